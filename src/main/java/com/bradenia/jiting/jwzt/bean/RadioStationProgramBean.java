/*
 * Serves both as a programme entry and as an ORMLite entity. Each field marked @DatabaseField is a
 * column named after the field, so renaming a field changes its column and it no longer matches
 * rows already stored. ORMLite builds rows through the implicit no-argument constructor and fills
 * fields by reflection, which is why rowId works without a getter or setter.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A programme of a channel's day. Also the local table of booked reminders (YuYueBuser),
 * rows matched on id and day.
 */
@DatabaseTable
public class RadioStationProgramBean {

	/** Row key of the local table, made by the database; the server never sends it. */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int rowId;

	@DatabaseField
	private String id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String day;

	@DatabaseField
	private String startTime;

	@DatabaseField
	private String endTime;

	@DatabaseField
	private String type;

	@DatabaseField
	private String canReplay;

	@DatabaseField
	private String m3U8;

	/**
	 * isPlay, isYueyue and canReplay are Strings rather than booleans. Tests on them must compare
	 * text, and a null value matches no flag string.
	 */
	@DatabaseField
	private String isPlay;

	@DatabaseField
	private String isYueyue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCanReplay() {
		return canReplay;
	}

	public void setCanReplay(String canReplay) {
		this.canReplay = canReplay;
	}

	public String getM3U8() {
		return m3U8;
	}

	public void setM3U8(String m3U8) {
		this.m3U8 = m3U8;
	}

	public String getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getIsYueyue() {
		return isYueyue;
	}

	public void setIsYueyue(String isYueyue) {
		this.isYueyue = isYueyue;
	}
}
