/*
 * Holds one followed programme column: an id, a name and node name, a picture, play and download
 * addresses, a play count and a publish time. Every field is a String with a plain getter and
 * setter, so nothing is parsed, checked or defaulted, and unset fields read as null.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A followed programme column (myVod).
 */
public class MyCollectProgramBean {

	private String fileID;

	private String name;

	private String nodeName;

	private String nodePic2;

	private String playURL;

	private String downURL;

	/**
	 * The count is kept as text. Sorting or summing counts needs parsing first, and that parsing
	 * must handle an empty or non-numeric value.
	 */
	private String playCount;

	private String pubTime;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodePic2() {
		return nodePic2;
	}

	public void setNodePic2(String nodePic2) {
		this.nodePic2 = nodePic2;
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public String getDownURL() {
		return downURL;
	}

	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
}
