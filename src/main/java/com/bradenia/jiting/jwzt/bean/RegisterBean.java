package com.bradenia.jiting.jwzt.bean;

/**
 * The answer to registering: status, message and the new user's id.
 */
public class RegisterBean {

	private String status;

	private String message;

	/**
	 * Nothing here ties it to status, so check status before relying on it.
	 */
	private String userID;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
