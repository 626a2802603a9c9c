package com.bradenia.jiting.jwzt.bean;

/**
 * The answer to an avatar upload: the address of the new photo.
 */
public class EditHeadPhotoBean {

	/**
	 * The new avatar's address, as the upload answer gives it.
	 */
	private String photo;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
