/*
 * Holds one live-room post as four strings, with no checks. It is not Serializable, and it has no
 * database mapping.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A picture-and-text post of a live room.
 */
public class ImageTextLiveBean {

	private String name;

	private String time;

	private String content;

	/**
	 * Held as text, so callers compare strings rather than numbers when choosing how to show the
	 * post.
	 */
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
