package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * The type (category) of a programme column: its ID and name.
 */
public class TypeBean implements Serializable {

	/**
	 * Fixed serial version; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;

	private String name;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
