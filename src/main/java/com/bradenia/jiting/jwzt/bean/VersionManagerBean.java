/*
 * Describes the newest app build: a version code and name, release notes, an update type, a
 * download path and a store address. Every value is a String kept as set.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * The newest app version (getAppUpdate).
 */
public class VersionManagerBean {

	/**
	 * Comparing this with the installed version code means parsing the text. A null or non-numeric
	 * value fails that parse.
	 */
	private String verCode;

	private String verName;

	private String content;

	private String updateType;

	private String path;

	private String shopUrl;

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}
}
