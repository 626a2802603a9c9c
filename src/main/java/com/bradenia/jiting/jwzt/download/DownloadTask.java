package com.bradenia.jiting.jwzt.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One episode download, stored by DownloadTaskManager in the app database (table
 * "downloadtask", keyed by the download address). The file goes to filePath + "/" + fileName,
 * which is where the offline player reads it.
 */
@DatabaseTable(tableName = "downloadtask")
public class DownloadTask implements Serializable {
	/**
	 * Keeps serialized tasks readable across changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	/** Download address; one task per address. */
	@DatabaseField(id = true)
	private String url;
	/** Folder of the file. */
	@DatabaseField
	private String filePath;
	@DatabaseField
	private String fileName;
	/** Episode title shown in the lists. */
	@DatabaseField
	private String title;
	/** Picture of the programme the episode belongs to. */
	@DatabaseField
	private String thumbnail;
	/** Programme (column) id and name the episode belongs to. */
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String parentName;
	/** Episode duration text. */
	@DatabaseField
	private String putTime;
	/** Episode publish time text. */
	@DatabaseField
	private String updateTime;
	@DatabaseField
	private String fileId;
	/** Streaming address of the same episode. */
	@DatabaseField
	private String playUrl;
	@DatabaseField
	private String actor;
	@DatabaseField
	private String shareurl;
	/**
	 * Tasks made in code start as INITIALIZE.
	 */
	@DatabaseField
	private DownloadState downloadState = DownloadState.INITIALIZE;
	/** Bytes on disk. */
	@DatabaseField
	private long finishedSize;
	/** Bytes of the whole file, 0 while unknown. */
	@DatabaseField
	private long totalSize;
	/** finishedSize as a percentage of totalSize. */
	@DatabaseField
	private int percent;
	/** Last measured speed in KB/s (not stored). */
	private int speed;
	/** When the task was added, for list order. */
	@DatabaseField
	private long addTime;

	/** For ormlite. */
	public DownloadTask() {
	}

	/**
	 * parentId, playUrl and the other details are set afterwards through the setters.
	 */
	public DownloadTask(String url, String filePath, String fileName, String title, String thumbnail) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.title = title;
		this.thumbnail = thumbnail;
		// Wall-clock milliseconds, so list order follows the order tasks were added unless the
		// clock is changed.
		this.addTime = System.currentTimeMillis();
	}

	/**
	 * There is no setter, because the url is the row id.
	 */
	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPutTime() {
		return putTime;
	}

	public void setPutTime(String putTime) {
		this.putTime = putTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public long getFinishedSize() {
		return finishedSize;
	}

	public void setFinishedSize(long finishedSize) {
		this.finishedSize = finishedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Package-private: only code in this package reads the list order key.
	 */
	long getAddTime() {
		return addTime;
	}
}
