/*
 * Holds one host's profile as parsed from the server: text fields plus an album of
 * FamousPhotosBean. It is serializable with a fixed id, so it can be handed between screens whole.
 * Every scalar field is a String, so dates and counts reach callers as text to parse.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A host (主持人) as the host list and a host's page show it.
 */
public class FamousListBean implements Serializable {

	/**
	 * Keeps serialized copies readable while fields are added. Changing a field's type breaks
	 * them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the host. Nothing here checks that it is set.
	 */
	private String userId;

	private String name;

	private String realname;

	private String pic;

	private String recommendImage;

	private String channelName;

	private String programName;

	private String weiboName;

	private String weiboUrl;

	/**
	 * Kept as text in whatever format the server sends, so no date parsing happens here.
	 */
	private String birthday;

	private String star;

	private String blood;

	private String addr;

	private String fav;

	/**
	 * A String, so arithmetic needs parsing first. Non-numeric or null text makes Integer.parseInt
	 * throw.
	 */
	private String favCount;

	private String des;

	/**
	 * Null when the answer has no album, so check it before iterating.
	 */
	private List<FamousPhotosBean> photos;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRecommendImage() {
		return recommendImage;
	}

	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public String getWeiboUrl() {
		return weiboUrl;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getBlood() {
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Returns the held list itself, so changes made to it alter this bean.
	 */
	public List<FamousPhotosBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<FamousPhotosBean> photos) {
		this.photos = photos;
	}
}
