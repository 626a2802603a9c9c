package com.bradenia.jiting.jwzt.bean;

/**
 * The answer to follow/unfollow and similar calls: a status, "1" when done.
 */
public class GuanZhuBean {

	/**
	 * A string. Test it with "1".equals(status), not as a number.
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
