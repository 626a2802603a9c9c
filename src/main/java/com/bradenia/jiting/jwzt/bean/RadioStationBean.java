/*
 * Describes one station by id, name and picture, plus a focused flag. Being Serializable, it can
 * travel in an Intent or Bundle extra.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * A radio station (getStation); focused marks the one shown selected.
 */
public class RadioStationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stationID;

	private String name;

	private String pic;

	/**
	 * Defaults to false, so a new station is unselected until setFocused(true) is called.
	 */
	private boolean focused;

	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}
}
