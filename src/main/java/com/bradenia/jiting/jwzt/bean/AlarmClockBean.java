/*
 * Holds one alarm-clock record as an ORMLite-mapped row and as a Serializable object, with only
 * private fields, matching getters and setters, and no checking or conversion. Each @DatabaseField
 * maps to a column named after its Java field, so renaming a field changes the column that is read
 * and written.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class AlarmClockBean implements Serializable{
	/**
	 * ID is an ordinary column: no field here sets id or generatedId, so ORMLite does not treat it
	 * as the primary key.
	 */
	@DatabaseField
	private long ID;
	@DatabaseField
	private int statues;
	@DatabaseField
	private String clockvideoname;
	@DatabaseField
	private String diantaiviewoname;
	/**
	 * hour and minute are kept as text; nothing here parses them or limits them to clock ranges.
	 */
	@DatabaseField
	private String hour;
	@DatabaseField
	private String minute;
	@DatabaseField
	private String clockvideo;
	@DatabaseField
	private String diantaiviewo;
	@DatabaseField
	private int chongfutype;
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public int getStatues() {
		return statues;
	}
	public void setStatues(int statues) {
		this.statues = statues;
	}
	public String getClockvideoname() {
		return clockvideoname;
	}
	public void setClockvideoname(String clockvideoname) {
		this.clockvideoname = clockvideoname;
	}
	public String getDiantaiviewoname() {
		return diantaiviewoname;
	}
	public void setDiantaiviewoname(String diantaiviewoname) {
		this.diantaiviewoname = diantaiviewoname;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	public String getClockvideo() {
		return clockvideo;
	}
	public void setClockvideo(String clockvideo) {
		this.clockvideo = clockvideo;
	}
	public String getDiantaiviewo() {
		return diantaiviewo;
	}
	public void setDiantaiviewo(String diantaiviewo) {
		this.diantaiviewo = diantaiviewo;
	}
	public int getChongfutype() {
		return chongfutype;
	}
	public void setChongfutype(int chongfutype) {
		this.chongfutype = chongfutype;
	}
}
