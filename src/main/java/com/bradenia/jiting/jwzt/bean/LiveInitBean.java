package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * The answer to entering a live room: the room (data) and the session token.
 */
public class LiveInitBean implements Serializable {

	/**
	 * Fixed so serialized copies stay readable when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private LiveInteOnes data;

	/**
	 * Sent with the room in the same answer.
	 */
	private String token;

	public LiveInteOnes getData() {
		return data;
	}

	public void setData(LiveInteOnes data) {
		this.data = data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
