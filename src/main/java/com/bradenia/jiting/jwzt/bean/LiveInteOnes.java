/*
 * Holds the settings of one live broadcast: names, description, images, start and end times, play
 * URL and several enable flags, all as strings. It is Serializable and has no ORMLite annotations,
 * so it is carried in memory or serialized whole and never mapped to a table. Each accessor reads
 * or writes one field directly, so the meaning of flags and times is left to callers.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

public class LiveInteOnes implements Serializable{
	/**
	 * bannerImage, recommendImage, indexImage and reviewImage each hold one string; the bean does
	 * not check that they are URLs.
	 */
	private String bannerImage;
	/**
	 * liveStartTime and liveEndTime are unparsed text, so no order between them is enforced, and
	 * comparing them needs parsing first.
	 */
	private String liveEndTime;
	private String liveName;
	/**
	 * enableEndCloseCommunity, enableCountdown, enableLive, enableCommunity and isFinished are
	 * string flags; null, empty and any other value are stored alike.
	 */
	private String enableEndCloseCommunity;
	private String liveId;
	private String liveStartTime;
	private String enableCountdown;
	private String playName;
	private String enableLive;
	private String recommendImage;
	private String enableCommunity;
	private String indexImage;
	private String liveDesc;
	private String liveType;
	private String isFinished;
	private String liveOneWord;
	private String playUrl;
	private String reviewImage;




	public String getBannerImage() {
		return bannerImage;
	}

	/**
	 * Accessor order does not matter: setEnableLive stands here while getEnableLive appears
	 * further down, and both touch the same field.
	 */
	public void setEnableLive(String enableLive) {
		this.enableLive = enableLive;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public String getEnableEndCloseCommunity() {
		return enableEndCloseCommunity;
	}

	public void setEnableEndCloseCommunity(String enableEndCloseCommunity) {
		this.enableEndCloseCommunity = enableEndCloseCommunity;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveStartTime() {
		return liveStartTime;
	}

	public void setLiveStartTime(String liveStartTime) {
		this.liveStartTime = liveStartTime;
	}

	public String getEnableCountdown() {
		return enableCountdown;
	}

	public void setEnableCountdown(String enableCountdown) {
		this.enableCountdown = enableCountdown;
	}

	public String getPlayName() {
		return playName;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public String getLiveOneWord() {
		return liveOneWord;
	}

	public void setLiveOneWord(String liveOneWord) {
		this.liveOneWord = liveOneWord;
	}

	public String getEnableLive() {
		return enableLive;
	}

	public String getRecommendImage() {
		return recommendImage;
	}

	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}

	public String getEnableCommunity() {
		return enableCommunity;
	}

	public void setEnableCommunity(String enableCommunity) {
		this.enableCommunity = enableCommunity;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getReviewImage() {
		return reviewImage;
	}

	public void setReviewImage(String reviewImage) {
		this.reviewImage = reviewImage;
	}

	public String getLiveEndTime() {
		return liveEndTime;
	}

	public void setLiveEndTime(String liveEndTime) {
		this.liveEndTime = liveEndTime;
	}

	public String getIndexImage() {
		return indexImage;
	}

	public void setIndexImage(String indexImage) {
		this.indexImage = indexImage;
	}

	public String getLiveDesc() {
		return liveDesc;
	}

	public void setLiveDesc(String liveDesc) {
		this.liveDesc = liveDesc;
	}

	public String getLiveType() {
		return liveType;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	public String getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}
}
