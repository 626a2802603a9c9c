/*
 * Holds one message entry as plain strings: a comment with its author, media size, duration and
 * creation time, a parallel set of reply fields, and a flag name and id. Each member is a private
 * String behind a getter and setter pair that stores or returns the value with no checks, so null
 * and blank values pass straight through. Nothing in the class ties the comment fields to the
 * reply fields; callers fill whichever ones their data carries.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes instances serialized before the change fail to deserialize.
 */
public class MyMessageBean implements Serializable {

	/**
	 * These fields describe the comment itself and the user who wrote it.
	 */
	private String commentContent;
	private String commentUserImg;
	private String commentUserId;
	private String commentUserNickname;
	private String commentUserPhoneNum;
	private String commentId;
	/**
	 * Duration and dimensions are kept as strings, so any caller that needs numbers must parse
	 * them and handle values that do not parse.
	 */
	private String duration;
	private String height;
	private String width;
	private String type;
	/**
	 * The time is stored as given; no format is enforced here.
	 */
	private String createTime;
	/**
	 * The reply fields mirror the comment fields for the answer to it, except that there is no
	 * reply-side user image field.
	 */
	private String replyDuration;
	private String replyWidth;
	private String replyHeight;
	private String replyCommentType;
	private String replyCommentContent;
	private String replyCommentUserId;
	private String replyCommentUserNickname;
	private String replyCommentUserPhoneNum;
	private String replyCommentId;
	private String replyCreateTime;
	/**
	 * Both flag fields are set independently; nothing keeps the name and id consistent with each
	 * other.
	 */
	private String flagName;
	private String flagId;
	/**
	 * This field is separate from type and replyCommentType; the class does not relate the three
	 * values.
	 */
	private String commentType;

	/**
	 * Accessors appear in a different order from the field declarations, so find them by name.
	 */
	public String getFlagId() {
		return flagId;
	}

	public void setFlagId(String flagId) {
		this.flagId = flagId;
	}

	public String getReplyDuration() {
		return replyDuration;
	}

	public void setReplyDuration(String replyDuration) {
		this.replyDuration = replyDuration;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getCommentUserImg() {
		return commentUserImg;
	}

	public void setCommentUserImg(String commentUserImg) {
		this.commentUserImg = commentUserImg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReplyCommentType() {
		return replyCommentType;
	}

	public void setReplyCommentType(String replyCommentType) {
		this.replyCommentType = replyCommentType;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getReplyHeight() {
		return replyHeight;
	}

	public void setReplyHeight(String replyHeight) {
		this.replyHeight = replyHeight;
	}

	public String getReplyWidth() {
		return replyWidth;
	}

	public void setReplyWidth(String replyWidth) {
		this.replyWidth = replyWidth;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getReplyCommentUserNickname() {
		return replyCommentUserNickname;
	}

	public void setReplyCommentUserNickname(String replyCommentUserNickname) {
		this.replyCommentUserNickname = replyCommentUserNickname;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getReplyCreateTime() {
		return replyCreateTime;
	}

	public void setReplyCreateTime(String replyCreateTime) {
		this.replyCreateTime = replyCreateTime;
	}

	public String getReplyCommentContent() {
		return replyCommentContent;
	}

	public void setReplyCommentContent(String replyCommentContent) {
		this.replyCommentContent = replyCommentContent;
	}

	public String getReplyCommentUserId() {
		return replyCommentUserId;
	}

	public void setReplyCommentUserId(String replyCommentUserId) {
		this.replyCommentUserId = replyCommentUserId;
	}

	public String getCommentUserNickname() {
		return commentUserNickname;
	}

	public void setCommentUserNickname(String commentUserNickname) {
		this.commentUserNickname = commentUserNickname;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getReplyCommentUserPhoneNum() {
		return replyCommentUserPhoneNum;
	}

	public void setReplyCommentUserPhoneNum(String replyCommentUserPhoneNum) {
		this.replyCommentUserPhoneNum = replyCommentUserPhoneNum;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentUserPhoneNum() {
		return commentUserPhoneNum;
	}

	public void setCommentUserPhoneNum(String commentUserPhoneNum) {
		this.commentUserPhoneNum = commentUserPhoneNum;
	}

	public String getFlagName() {
		return flagName;
	}

	public void setFlagName(String flagName) {
		this.flagName = flagName;
	}

}
