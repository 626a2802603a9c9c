/*
 * One message in a private-letter conversation: id and type, text content, thumbnail addresses, a
 * duration, send time, sender name and picture, and an isSelf marker. All are Strings kept as
 * given. Nothing here interprets msgType or isSelf; their meaning lies with the code that reads
 * them.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A message of a private-letter dialog.
 */
public class SiXinBean {

	private String messageId;

	private String msgType;

	private String msgContent;

	private String thumbImages;

	/**
	 * The duration is held as text, so any arithmetic on it needs parsing first.
	 */
	private String duration;

	private String sendTime;

	private String senderName;

	private String senderImg;

	/**
	 * A String, not a boolean. Checking which side sent the message means comparing text, and null
	 * (unset) matches no value.
	 */
	private String isSelf;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getThumbImages() {
		return thumbImages;
	}

	public void setThumbImages(String thumbImages) {
		this.thumbImages = thumbImages;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderImg() {
		return senderImg;
	}

	public void setSenderImg(String senderImg) {
		this.senderImg = senderImg;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}
}
