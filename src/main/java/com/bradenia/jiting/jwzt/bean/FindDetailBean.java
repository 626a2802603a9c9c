/*
 * Holds one episode, serializable and mapped by ORMLite: each annotated field becomes a column
 * named after the field. One table holds both history and favourites, told apart only by
 * isSelected. ORMLite reads and writes the fields directly by reflection, so accessor names do not
 * affect the columns.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * An on-demand episode of a column. Also the local table of browse history and favourites
 * (LiulanLishiBuser): rows are found by fileID, favourites have isSelected set.
 */
@DatabaseTable
public class FindDetailBean implements Serializable {

	/**
	 * Fixed so serialized copies survive added fields. A changed field type breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/** Row key of the local table, made by the database; the server never sends it. */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int rowId;

	/**
	 * No unique constraint is set, so recording the same episode again makes a second row unless
	 * the caller checks first.
	 */
	@DatabaseField
	private String fileID;

	@DatabaseField
	private String name;

	@DatabaseField
	private String playURL;

	@DatabaseField
	private String downURL;

	@DatabaseField
	private String img;

	@DatabaseField
	private String actor;

	@DatabaseField
	private String download;

	@DatabaseField
	private String dun;

	@DatabaseField
	private String fileSize;

	@DatabaseField
	private String playCount;

	@DatabaseField
	private String pubTime;

	/**
	 * Stored as text, so sorting by this column is textual. "9" sorts after "10" unless every
	 * value has the same width.
	 */
	@DatabaseField
	private String browsingTime;

	/**
	 * A boolean column that is false by default. It is the only thing marking a row as a favourite
	 * rather than plain history.
	 */
	@DatabaseField
	private boolean isSelected;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getDun() {
		return dun;
	}

	public void setDun(String dun) {
		this.dun = dun;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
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

	public String getBrowsingTime() {
		return browsingTime;
	}

	public void setBrowsingTime(String browsingTime) {
		this.browsingTime = browsingTime;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}
}
