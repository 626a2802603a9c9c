/*
 * Carries six string settings, each with a getter and a setter, and has no other logic.
 */
package com.bradenia.jiting.jwzt.bean;

public class WebViewBean {
	/**
	 * All six fields start null and stay null until their setter is called; nothing here checks or
	 * copies the values.
	 */
	private String help,privacy,about,shop,copyright,support;

	public String getHelp() {
		return help;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}
	
	
}
