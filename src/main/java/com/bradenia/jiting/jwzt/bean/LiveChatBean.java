/*
 * Holds one live-room message as parsed. Every field is a String, including identifiers, levels
 * and flags, so callers compare or parse text. It is not Serializable and has no database mapping.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A message of a live room (chat or host post).
 */
public class LiveChatBean {

	/**
	 * Text, so ordering or equality checks on ids are string comparisons.
	 */
	private String msgId;

	private String msgType;

	private String liveMsgType;

	private String content;

	/**
	 * Raw text. It must be parsed before use as a colour, and parsing fails on malformed or null
	 * values.
	 */
	private String fontColor;

	private String createTime;

	private String senderName;

	private String senderImage;

	private String senderLevel;

	/**
	 * Flags kept as text. Nothing here converts them to booleans.
	 */
	private String update;

	private String deleted;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getLiveMsgType() {
		return liveMsgType;
	}

	public void setLiveMsgType(String liveMsgType) {
		this.liveMsgType = liveMsgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public void setSenderImage(String senderImage) {
		this.senderImage = senderImage;
	}

	public String getSenderLevel() {
		return senderLevel;
	}

	public void setSenderLevel(String senderLevel) {
		this.senderLevel = senderLevel;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
