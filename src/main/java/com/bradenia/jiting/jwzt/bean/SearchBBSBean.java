/*
 * Holds one community search result as strings: counts, channel and node ids, images, live and
 * share URLs, community and check flags, and a CommuniTypeBean. Each field is reached through a
 * plain getter and setter pair with no validation, so nulls pass through unchanged. The same
 * fields appear in SearchBean, where typeBean is named type and name is named communityName. Any
 * code that copies between the two classes must map those two names by hand.
 */
package com.bradenia.jiting.jwzt.bean;

public class SearchBBSBean {

	/**
	 * This field and its accessors are declared ahead of the other fields; its position has no
	 * effect on behaviour.
	 */
	private String BBSFavCount;
	public String getBBSFavCount() {
		return BBSFavCount;
	}

	/**
	 * The parameter's lowercase first letter makes it a different identifier from the field, so
	 * the assignment reaches the field without this.
	 */
	public void setBBSFavCount(String bBSFavCount) {
		BBSFavCount = bBSFavCount;
	}

	/**
	 * isLive, community, closeCommunity, needCheck and download are strings rather than booleans,
	 * so callers compare their text themselves.
	 */
	private String isLive;
	private String audioCount;
	private String nodePic2;
	private String channelName;
	private String channelID;
	private String community;
	private String closeCommunity;
	private String needCheck;
	private String stationId;
	private String channelRate;
	private String latestContent;
	private String actor;
	private String nodePic;
	private String nodeID; // 频道ID号
	private String playCount;
	/**
	 * BBSURL and BBSID follow the same capitalised naming as BBSFavCount, and their setters assign
	 * the same way.
	 */
	private String BBSURL;

	private String name;
	private String shareUrl;
	private String BBSID;

	private String download;
	private String channelDes;
	private String liveUrl;

	/**
	 * Holds a nested bean reference; the setter stores the given object itself, so changes made to
	 * it elsewhere show here.
	 */
	private CommuniTypeBean typeBean;

	public String getIsLive() {
		return isLive;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public String getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(String audioCount) {
		this.audioCount = audioCount;
	}

	public String getNodePic2() {
		return nodePic2;
	}

	public void setNodePic2(String nodePic2) {
		this.nodePic2 = nodePic2;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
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

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getChannelDes() {
		return channelDes;
	}

	public void setChannelDes(String channelDes) {
		this.channelDes = channelDes;
	}

	public CommuniTypeBean getTypeBean() {
		return typeBean;
	}

	public void setTypeBean(CommuniTypeBean typeBean) {
		this.typeBean = typeBean;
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

	/**
	 * As with setBBSFavCount, the differing case keeps the parameter and field apart.
	 */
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

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getBBSID() {
		return BBSID;
	}

	public void setBBSID(String bBSID) {
		BBSID = bBSID;
	}

}
