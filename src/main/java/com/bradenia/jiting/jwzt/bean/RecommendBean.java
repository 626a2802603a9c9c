/*
 * One recommendation entry: ID, type and URL say what it opens, title and node_name label it, and
 * pic and pic2 are two picture addresses. Everything is stored as a String exactly as set. Being
 * Serializable, an entry can be put in an Intent or Bundle extra.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * A recommendation (getRecommend): what it opens (type, ID, URL), its title and pictures.
 */
public class RecommendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;

	private String type;

	private String title;

	/**
	 * The accessors keep the underscore (getNode_name, setNode_name), so bean-style tools see the
	 * property as node_name.
	 */
	private String node_name;

	private String pic;

	private String pic2;

	private String URL;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNode_name() {
		return node_name;
	}

	public void setNode_name(String node_name) {
		this.node_name = node_name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
