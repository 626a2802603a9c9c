package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * One picture of an ad, by its address.
 */
public class PicBean implements Serializable {

	/**
	 * Fixed serial version; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
