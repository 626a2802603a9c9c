/*
 * Holds one column's details for the download lists. It is serializable with a fixed id, and it is
 * a plain holder with no database mapping.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * A programme column that has downloaded episodes: its id, name, picture and host.
 */
public class DownLoadParentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key that groups downloaded episodes under this column. Nothing here enforces uniqueness.
	 */
	private String parentId;

	private String name;

	private String imgUrl;

	private String actor;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}
}
