/*
 * Holds one list entry with channel, community and live-stream attributes, stored through ORMLite
 * and Serializable so it can be passed whole. Only fields marked @DatabaseField reach the table:
 * latestContent, isLive, liveUrl and type are memory-only and come back null after a read from the
 * database. Every accessor assigns or returns its field directly, and toString builds a one-line
 * text dump of most fields.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table and column names derive from the class and field names, and no field is an id, so renaming
 * any annotated field changes the stored schema.
 */
@DatabaseTable
public class FindListBean implements Serializable {
	@DatabaseField
	private String actor;
	/**
	 * Not annotated, so these three values are lost when the object is saved and reloaded, though
	 * Java serialization keeps them.
	 */
	private String latestContent;
	private String isLive;
	private String liveUrl;
	@DatabaseField
	private String nodePic;
	@DatabaseField
	private String nodeID;
	@DatabaseField
	private String playCount;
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
	/**
	 * newTitle and isFollow exist here but not in CommunityListBean; isFollow is a string flag the
	 * bean never interprets.
	 */
	@DatabaseField
	private String newTitle;
	@DatabaseField
	private String download;
	@DatabaseField
	private String isFollow;
	/**
	 * type is left out of the table; serializing a bean with a non-null type needs TypeBean to be
	 * Serializable.
	 */
	private TypeBean type;

	/**
	 * community, needCheck and closeCommunity are strings; the bean does not turn them into
	 * booleans.
	 */
	@DatabaseField
	private String community;
	@DatabaseField
	private String needCheck;
	@DatabaseField
	private String closeCommunity;
	@DatabaseField
	private String channelRate;
	/**
	 * stationId is a column, but toString leaves it out, along with community, needCheck,
	 * closeCommunity, isLive and liveUrl.
	 */
	@DatabaseField
	private String stationId;

	public String getLatestContent() {
		return latestContent;
	}

	public void setLatestContent(String latestContent) {
		this.latestContent = latestContent;
	}

	public String getIsLive() {
		return isLive;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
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

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public TypeBean getType() {
		return type;
	}

	/**
	 * Stores the reference as given, so later changes to that TypeBean show through getType.
	 */
	public void setType(TypeBean type) {
		this.type = type;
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

	public String getNewTitle() {
		return newTitle;
	}

	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}

	public String getBBSID() {
		return BBSID;
	}

	public void setBBSID(String bBSID) {
		BBSID = bBSID;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the word null and calls type's toString only
		// when type is non-null, so an empty bean yields every listed field as null without
		// throwing.
		return "FindListBean [BBSFavCount=" + BBSFavCount + ", channelName=" + channelName + ", nodePic2=" + nodePic2
				+ ", audioCount=" + audioCount + ", channelID=" + channelID + ", channelRate=" + channelRate
				+ ", actor=" + actor + ", isFollow=" + isFollow + ", nodePic=" + nodePic + ", nodeID=" + nodeID
				+ ", playCount=" + playCount + ", BBSURL=" + BBSURL + ", name=" + name + ", shareUrl=" + shareUrl
				+ ", newTitle=" + newTitle + ", BBSID="
				+ BBSID + ", download=" + download + ", latestContent=" + latestContent + ", type=" + type +  "]";
	}
	
	

}
