/*
 * One system message: id, a type and subType pair, a related activity name, the message text and
 * its send time. Fields are plain Strings with no parsing or defaults, so unset ones read as null.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A system message.
 */
public class SystemMessageBean {

	private String id;

	private String type;

	/**
	 * subType is stored independently of type; nothing here ties their valid values together.
	 */
	private String subType;

	private String activityName;

	private String msgContent;

	private String sendTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
