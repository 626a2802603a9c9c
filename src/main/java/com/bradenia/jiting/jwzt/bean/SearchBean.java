/*
 * Holds one search result that may come from any of several groups: lists of host, community and
 * activity beans, person details, community channel fields, news fields and activity fields, all
 * in one flat class. typeCount is the only int; every other scalar is a String, and each member is
 * reached through a plain getter and setter pair with no validation. Nothing in the class links
 * dataBeanType to which group is filled, so callers must decide for themselves which fields are
 * meaningful. toString builds a readable dump by string concatenation.
 */
package com.bradenia.jiting.jwzt.bean;

import java.util.List;

public class SearchBean {

	/**
	 * The only primitive field, so it reads as 0 rather than null when never set.
	 */
	private int typeCount;
	/**
	 * These three list fields store whatever list is passed in, so the same list object is shared
	 * with the caller.
	 */
	private List<SearchHostBean> host;
	private List<CommunityListBean> bbs;
	private List<SearchActiveBean> active;
	/**
	 * Stored as free text; no constant set of values is checked here.
	 */
	private String dataBeanType;
	private String favCount;
	/**
	 * These fields hold person details; nothing ties them to the community or activity fields
	 * below.
	 */
	private String birString;
	private String channelName;

	private String fav;
	private String star;
	private String addr;
	private String blood;
	private String recommendImage;

	/**
	 * A list of photo beans stored as given, which may be null if never set.
	 */
	private List<FamousPhotosBean> photos;
	private String weiboUrl;
	private String userId;
	private String name;
	private String realname;

	private String weiboName;
	private String programName;

	/**
	 * This block repeats the fields of SearchBBSBean, with communityName and type taking the
	 * places of name and typeBean.
	 */
	private String BBSFavCount;
	private String communityChannelName;
	private String nodePic2;
	private String audioCount;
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
	private String BBSURL;

	private String communityName;
	private String shareUrl;
	private String BBSID;

	private String download;
	private String channelDes;
	private String liveUrl;
	private String isLive;

	/**
	 * The same nested bean type SearchBBSBean keeps under typeBean.
	 */
	private CommuniTypeBean type;

	/**
	 * These fields hold news data alongside the others; a single instance can carry values from
	 * several groups at once.
	 */
	private String pic;
	private String pic1; // 新闻图片
	private String pubtime;
	private String title;
	private String lifetime;

	/**
	 * Activity fields; activePic and activeType have setters whose parameter names differ from the
	 * fields without changing what is stored.
	 */
	private String activitySchedule;
	private String activeID;
	private String des;
	private String subType;
	private String creditspolicy;
	private String activePic;
	private String URL;
	private String activeType;

	public int getTypeCount() {
		return typeCount;
	}

	public void setTypeCount(int typeCount) {
		this.typeCount = typeCount;
	}

	public List<SearchHostBean> getHost() {
		return host;
	}

	public void setHost(List<SearchHostBean> host) {
		this.host = host;
	}

	public List<CommunityListBean> getBbs() {
		return bbs;
	}

	public void setBbs(List<CommunityListBean> bbs) {
		this.bbs = bbs;
	}

	public List<SearchActiveBean> getActive() {
		return active;
	}

	public void setActive(List<SearchActiveBean> active) {
		this.active = active;
	}

	public String getDataBeanType() {
		return dataBeanType;
	}

	public void setDataBeanType(String dataBeanType) {
		this.dataBeanType = dataBeanType;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getBirString() {
		return birString;
	}

	public void setBirString(String birString) {
		this.birString = birString;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBlood() {
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getRecommendImage() {
		return recommendImage;
	}

	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}

	public List<FamousPhotosBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<FamousPhotosBean> photos) {
		this.photos = photos;
	}

	public String getWeiboUrl() {
		return weiboUrl;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getBBSFavCount() {
		return BBSFavCount;
	}

	/**
	 * The differing first-letter case makes the parameter a distinct identifier, so no this is
	 * needed.
	 */
	public void setBBSFavCount(String bBSFavCount) {
		BBSFavCount = bBSFavCount;
	}

	public String getCommunityChannelName() {
		return communityChannelName;
	}

	public void setCommunityChannelName(String communityChannelName) {
		this.communityChannelName = communityChannelName;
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

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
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

	public String getChannelDes() {
		return channelDes;
	}

	public void setChannelDes(String channelDes) {
		this.channelDes = channelDes;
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

	public CommuniTypeBean getType() {
		return type;
	}

	public void setType(CommuniTypeBean type) {
		this.type = type;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLifetime() {
		return lifetime;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

	public String getActivitySchedule() {
		return activitySchedule;
	}

	public void setActivitySchedule(String activitySchedule) {
		this.activitySchedule = activitySchedule;
	}

	public String getActiveID() {
		return activeID;
	}

	public void setActiveID(String activeID) {
		this.activeID = activeID;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getCreditspolicy() {
		return creditspolicy;
	}

	public void setCreditspolicy(String creditspolicy) {
		this.creditspolicy = creditspolicy;
	}

	public String getActivePic() {
		return activePic;
	}

	/**
	 * The parameter is named activityPic, but the value is stored in activePic.
	 */
	public void setActivePic(String activityPic) {
		this.activePic = activityPic;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * URL and uRL are different identifiers because Java is case-sensitive.
	 */
	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getActiveType() {
		return activeType;
	}

	/**
	 * Stores into activeType despite the parameter being named activityType.
	 */
	public void setActiveType(String activityType) {
		this.activeType = activityType;
	}

	@Override
	public String toString() {
		return "SearchBean [host=" + host + ", bbs=" + bbs + ", active="
				+ active + ", dataBeanType=" + dataBeanType + ", favCount="
				+ favCount + ", birString=" + birString + ", des=" + des
				+ ", channelName=" + channelName + ", fav=" + fav + ", star="
				+ star + ", addr=" + addr + ", pic=" + pic + ", blood=" + blood
				+ ", recommendImage=" + recommendImage + ", photos=" + photos
				+ ", weiboUrl=" + weiboUrl + ", userId=" + userId + ", name="
				+ name + ", realname=" + realname + ", weiboName=" + weiboName
				+ ", programName=" + programName + ", BBSFavCount="
				+ BBSFavCount + ", communityChannelName=" + communityChannelName
				+ ", nodePic2=" + nodePic2 + ", audioCount=" + audioCount
				+ ", channelID=" + channelID + ", community=" + community
				+ ", needCheck=" + needCheck + ", stationId=" + stationId
				+ ", channelRate=" + channelRate + ", latestContent="
				+ latestContent + ", actor=" + actor + ", nodePic=" + nodePic
				+ ", nodeID=" + nodeID + ", playCount=" + playCount
				+ ", BBSURL=" + BBSURL + ", communityName=" + communityName
				+ ", shareUrl=" + shareUrl + ", BBSID=" + BBSID + ", download="
				+ download + ", channelDes=" + channelDes + ", liveUrl="
				+ liveUrl + ", isLive=" + isLive + ", type=" + type + ", pic1="
				+ pic1 + ", pubtime=" + pubtime + ", title=" + title
				+ ", lifetime=" + lifetime + ", activitySchedule="
				+ activitySchedule + ", activeID=" + activeID + ", subType="
				+ subType + ", creditspolicy=" + creditspolicy + ", activePic="
				+ activePic + ", URL=" + URL + ", activeType=" + activeType
				+ "]";
	}

}
