/*
 * Carries one RSS item: title, type, author, content, the path of its data XML and a list of
 * entries. It only stores what the setters give it and does no I/O itself.
 */
package com.bradenia.jiting.jwzt.bean;

import java.util.ArrayList;

/**
 * An RSS item written by FileToZip.
 */
public class RSSBean {

	private String title;

	private String type;

	private String author;

	private String content;

	private String dataXmlPath;

	/**
	 * A raw ArrayList, so elements come out as Object and need a cast. setList stores the
	 * reference it is given.
	 */
	private ArrayList list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDataXmlPath() {
		return dataXmlPath;
	}

	public void setDataXmlPath(String dataXmlPath) {
		this.dataXmlPath = dataXmlPath;
	}

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}
}
