/*
 * Holds one private-letter list entry as strings: the column's name and image, the community id,
 * and the last message's content, type, send time, duration and size. Each value is only stored
 * and returned through a plain getter and setter pair.
 */
package com.bradenia.jiting.jwzt.bean;

public class MyPrivateLetterBean {

	/**
	 * All values, including the numeric-looking duration, height and width, are strings that
	 * callers must parse themselves.
	 */
	private String columnImage;
	private String duration;
	private String lastSendTime;
	private String height;
	private String lastMsgContent;
	private String width;
	private String columnName;
	private String communityId;

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	/**
	 * lastMsgType is declared further down the class; Java resolves fields regardless of their
	 * position, so this accessor compiles.
	 */
	public String getLastMsgType() {
		return lastMsgType;
	}

	public void setLastMsgType(String lastMsgType) {
		this.lastMsgType = lastMsgType;
	}

	private String lastMsgType;

	public String getColumnImage() {
		return columnImage;
	}

	public void setColumnImage(String columnImage) {
		this.columnImage = columnImage;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getLastSendTime() {
		return lastSendTime;
	}

	public void setLastSendTime(String lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getLastMsgContent() {
		return lastMsgContent;
	}

	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
