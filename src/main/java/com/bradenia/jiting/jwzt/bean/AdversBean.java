/*
 * Holds one ad as it is parsed from the server, serializable so it can be passed along whole. It
 * is not a database table.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A start-up ad (getAd): its page, name, pictures, countdown seconds and whether it may be skipped.
 */
public class AdversBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String adUrl;

	/**
	 * Held as an int, so a missing value reads as 0.
	 */
	private int adDun;

	/**
	 * An int flag. It is 0 when absent, so callers must treat 0 by whatever rule they use for that
	 * case.
	 */
	private int adCanClose;

	/**
	 * Stays null when the answer carries no pictures, so check it before iterating.
	 */
	private List<PicBean> pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public int getAdDun() {
		return adDun;
	}

	public void setAdDun(int adDun) {
		this.adDun = adDun;
	}

	public int getAdCanClose() {
		return adCanClose;
	}

	public void setAdCanClose(int adCanClose) {
		this.adCanClose = adCanClose;
	}

	public List<PicBean> getPic() {
		return pic;
	}

	public void setPic(List<PicBean> pic) {
		this.pic = pic;
	}
}
