package com.bradenia.jiting.jwzt.bean;

/**
 * An event found by search.
 */
public class SearchActiveBean {

	/**
	 * The only field; null until setPic1 is called.
	 */
	private String pic1;

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}
}
