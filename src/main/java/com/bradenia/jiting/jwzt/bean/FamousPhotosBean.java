/*
 * Holds one album photo as two address strings, serializable with a fixed id, with no checks on
 * either.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * One photo of a host's album: thumbnail and full-size address.
 */
public class FamousPhotosBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when absent, so a caller falling back to photoPath must test for that.
	 */
	private String thumbPath;

	private String photoPath;

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
