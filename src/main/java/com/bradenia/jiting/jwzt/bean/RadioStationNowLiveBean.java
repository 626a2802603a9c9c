/*
 * Describes the programme airing on one channel: its ID, channel id, name and two pairs of
 * start/end strings. All values are Strings stored as given. The class is Serializable, so it can
 * be put in an Intent or Bundle extra.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * The programme now on air on a channel.
 */
public class RadioStationNowLiveBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;

	private String channelId;

	private String name;

	/**
	 * start/end and startTime/endTime are separate fields with no link between them. Setting one
	 * pair leaves the other pair unchanged.
	 */
	private String start;

	private String end;

	private String startTime;

	private String endTime;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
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
}
