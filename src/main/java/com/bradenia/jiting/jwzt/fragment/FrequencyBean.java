/*
 * Holds one radio channel's pictures, IDs, URLs, names, play count and a play flag, with plain
 * getters and setters and no logic. Being Serializable lets it travel in Intent extras or Bundles.
 */
package com.bradenia.jiting.jwzt.fragment;

import java.io.Serializable;

/**
 * Every field is a String or a boolean, so serializing an instance needs no extra handling.
 */
public class FrequencyBean implements Serializable {

	/**
	 * 获取电台列表详情接口返回对象
	 */
	private String  channelPic;
	private String  channelPic2;
	private String  channelPic3;
	private String  channelID;//电台ID
	private String  shareURL;//电台共享地址
	private String  playUrl;//电台播放地址
	private String  name;
	private String  fullName;
	private String  shortName;
	private String  rateName;
	/**
	 * Kept as text, so a caller must parse it before doing any arithmetic.
	 */
	private String  playCount;
	/**
	 * Defaults to false; by bean naming, isPlay and setPlay expose it as the property play, not
	 * isPlay.
	 */
	private boolean isPlay;
    
	public String getShareURL() {
		return shareURL;
	}
	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getChannelPic3() {
		return channelPic3;
	}
	public void setChannelPic3(String channelPic3) {
		this.channelPic3 = channelPic3;
	}
	public String getPlayCount() {
		return playCount;
	}
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
	public String getChannelPic() {
		return channelPic;
	}
	public void setChannelPic(String channelPic) {
		this.channelPic = channelPic;
	}
	public String getChannelPic2() {
		return channelPic2;
	}
	public void setChannelPic2(String channelPic2) {
		this.channelPic2 = channelPic2;
	}
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getRateName() {
		return rateName;
	}
	public void setRateName(String rateName) {
		this.rateName = rateName;
	}
	public boolean isPlay() {
		return isPlay;
	}
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	
	
}
