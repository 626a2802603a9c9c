/*
 * One host from search results: name, picture, channel and programme names, a weibo name, a
 * birthday string and a star value. Each is a String stored and returned unchanged, so any
 * formatting, such as of the date, is left to the reader.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A host found by search.
 */
public class SearchHostBean {

	private String name;

	private String pic;

	private String channelName;

	private String programName;

	private String weiboName;

	private String birString;

	/**
	 * star is text as well. Any numeric use must parse it and handle null or empty values.
	 */
	private String star;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public String getBirString() {
		return birString;
	}

	public void setBirString(String birString) {
		this.birString = birString;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
