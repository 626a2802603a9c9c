/*
 * Pairs an id with the list of program beans returned for a radio station channel.
 */
package com.bradenia.jiting.jwzt.bean;

import java.util.List;

/**
 * 获取电台频道下的直播点播List对象
 */
public class RadioStationChannelBean {
	private String id;
	private List<RadioStationProgramBean> programes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<RadioStationProgramBean> getProgrames() {
		return programes;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show here.
	 */
	public void setProgrames(List<RadioStationProgramBean> programes) {
		this.programes = programes;
	}

}
