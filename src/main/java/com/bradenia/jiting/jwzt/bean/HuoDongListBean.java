/*
 * Holds a comment record together with a parallel set of reply fields; each set has content, type,
 * media size, duration, thumbnail, author and creation time. Unlike the other beans it has no
 * ORMLite annotations, so it is never mapped to a table and exists only in memory or as a
 * Java-serialized object. Every accessor is a plain field read or write, and all values except the
 * animation flag are strings with no parsing or checks.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape,
 * and adding or removing a field makes earlier serialized copies unreadable.
 */
public class HuoDongListBean implements Serializable{
	private String commentContent;
	private String commentType;
	/**
	 * duration, height and width stay as text; a caller that needs numbers must parse them and
	 * handle null or non-numeric values itself.
	 */
	private String duration;
	private String height;
	private String width;
	/**
	 * This is the only non-String field; it is false on a new object and, not being transient,
	 * travels with serialized copies.
	 */
	private boolean isStartAnimotion;//音频播放动画状态
	
	private String thumbImages;
	/**
	 * type sits beside commentType; the bean keeps both without relating them.
	 */
	private String type;
	private String createTime;
	private String commentId;
	private String commentUserId;
	private String commentUserNickname;
	/**
	 * The phone number is stored and serialized exactly as given, with no format check.
	 */
	private String commentUserPhoneNum;
	private String commentUserImg;
	
	/**
	 * The reply fields are independent of the comment fields: nothing checks that a reply is
	 * complete or that replyCommentId differs from commentId, so any subset may be null.
	 */
	private String replyDuration;
	private String replyCommentType;
	private String replyCommentId;
	private String replyThumbImages;
	private String replyHeight;
	private String replyWidth;
	private String replyCommentUserNickname;
	private String replyCommentUserImg;
	private String replyCommentContent;
	private String replyCreateTime;
	private String replyCommentUserId;
	private String replyCommentUserPhoneNum;
	

	
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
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
	public String getCommentUserImg() {
		return commentUserImg;
	}
	public void setCommentUserImg(String commentUserImg) {
		this.commentUserImg = commentUserImg;
	}
	public String getCommentUserId() {
		return commentUserId;
	}
	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}
	public String getThumbImages() {
		return thumbImages;
	}
	public void setThumbImages(String thumbImages) {
		this.thumbImages = thumbImages;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	/**
	 * The boolean accessors follow the isX/setX bean pattern with the is prefix dropped from the
	 * setter, giving isStartAnimotion and setStartAnimotion.
	 */
	public boolean isStartAnimotion() {
		return isStartAnimotion;
	}
	public void setStartAnimotion(boolean isStartAnimotion) {
		this.isStartAnimotion = isStartAnimotion;
	}
	public String getReplyDuration() {
		return replyDuration;
	}
	public void setReplyDuration(String replyDuration) {
		this.replyDuration = replyDuration;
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
	public String getReplyThumbImages() {
		return replyThumbImages;
	}
	public void setReplyThumbImages(String replyThumbImages) {
		this.replyThumbImages = replyThumbImages;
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
	public String getReplyCommentUserNickname() {
		return replyCommentUserNickname;
	}
	public void setReplyCommentUserNickname(String replyCommentUserNickname) {
		this.replyCommentUserNickname = replyCommentUserNickname;
	}
	public String getReplyCommentUserImg() {
		return replyCommentUserImg;
	}
	public void setReplyCommentUserImg(String replyCommentUserImg) {
		this.replyCommentUserImg = replyCommentUserImg;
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
	public String getReplyCommentUserPhoneNum() {
		return replyCommentUserPhoneNum;
	}
	public void setReplyCommentUserPhoneNum(String replyCommentUserPhoneNum) {
		this.replyCommentUserPhoneNum = replyCommentUserPhoneNum;
	}
	

}
