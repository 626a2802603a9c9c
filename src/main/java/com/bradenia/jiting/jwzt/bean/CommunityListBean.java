/*
 * Carries one community/channel list entry. Every String field except type is an ORMLite column,
 * and the object is Serializable so it can also be passed whole. Accessors only read and write
 * fields, and counts, flags and URLs all stay as strings, so callers must parse values such as
 * playCount or isLive themselves. The table name comes from the class name and each column name
 * from its field name, so renames alter the stored schema.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds rows through the implicit no-argument constructor and then sets the annotated
 * fields; no field is marked as an id, so the mapping has no primary key.
 */
@DatabaseTable
public class CommunityListBean implements Serializable {
	
	@DatabaseField
	private String stationId;
	@DatabaseField
	private String community;
	@DatabaseField
	private String needCheck;
	@DatabaseField
	private String closeCommunity;
	@DatabaseField
	private String channelRate;
	@DatabaseField
	private String actor;

	@DatabaseField
	private String nodePic;

	@DatabaseField
	private String nodeID;

	/**
	 * playCount, audioCount and BBSFavCount are counts held as strings; an empty or non-numeric
	 * value is stored unchanged.
	 */
	@DatabaseField
	private String playCount;

	/**
	 * Column names keep the field's capitals, so this column is BBSURL while the setter parameter
	 * is bBSURL.
	 */
	@DatabaseField
	private String BBSURL;
	@DatabaseField
	private String name;
	@DatabaseField
	private String shareUrl;
	@DatabaseField
	private String BBSID;
	@DatabaseField
	private String audioCount;
	@DatabaseField
	private String channelID;
	@DatabaseField
	private String channelName;
	@DatabaseField
	private String nodePic2;
	@DatabaseField
	private String BBSFavCount;
	@DatabaseField
	private String download;
	@DatabaseField
	private String channelDes;

	/**
	 * Unlike FindListBean, liveUrl, isLive and latestContent are columns here, so they survive a
	 * database round trip.
	 */
	@DatabaseField
	private String liveUrl;
	@DatabaseField
	private String isLive;

	private CommuniTypeBean type;

	@DatabaseField
	private String latestContent;
	


	public String getChannelDes() {
		return channelDes;
	}

	public void setChannelDes(String channelDes) {
		this.channelDes = channelDes;
	}

	public String getBBSFavCount() {
		return BBSFavCount;
	}

	public void setBBSFavCount(String bBSFavCount) {
		BBSFavCount = bBSFavCount;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getNodePic2() {
		return nodePic2;
	}

	public void setNodePic2(String nodePic2) {
		this.nodePic2 = nodePic2;
	}

	public String getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(String audioCount) {
		this.audioCount = audioCount;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getCloseCommunity() {
		return closeCommunity;
	}

	public void setCloseCommunity(String closeCommunity) {
		this.closeCommunity = closeCommunity;
	}

	public String getNeedCheck() {
		return needCheck;
	}

	public void setNeedCheck(String needCheck) {
		this.needCheck = needCheck;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getChannelRate() {
		return channelRate;
	}

	public void setChannelRate(String channelRate) {
		this.channelRate = channelRate;
	}

	public String getLatestContent() {
		return latestContent;
	}

	public void setLatestContent(String latestContent) {
		this.latestContent = latestContent;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getNodePic() {
		return nodePic;
	}

	public void setNodePic(String nodePic) {
		this.nodePic = nodePic;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getBBSURL() {
		return BBSURL;
	}

	public void setBBSURL(String bBSURL) {
		BBSURL = bBSURL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getBBSID() {
		return BBSID;
	}

	public void setBBSID(String bBSID) {
		BBSID = bBSID;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	/**
	 * Returns the same CommuniTypeBean reference that was set, not a copy, so changes to it show
	 * through every holder.
	 */
	public CommuniTypeBean getType() {
		return type;
	}

	public void setType(CommuniTypeBean type) {
		this.type = type;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getIsLive() {
		return isLive;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}
	
	
}
