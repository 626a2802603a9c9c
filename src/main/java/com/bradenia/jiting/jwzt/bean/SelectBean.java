package com.bradenia.jiting.jwzt.bean;

/**
 * The checked state of one row of a list in edit mode.
 */
public class SelectBean {

	/**
	 * Defaults to false, so a new row starts unchecked.
	 */
	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
