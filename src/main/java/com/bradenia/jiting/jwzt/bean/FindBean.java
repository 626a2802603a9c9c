/*
 * Holds one discovery category as three strings. It is not Serializable, so it cannot go into an
 * Intent as a Serializable extra without change.
 */
package com.bradenia.jiting.jwzt.bean;

/**
 * A discovery category (getType): its id, name and icon.
 */
public class FindBean {

	private String typeID;

	private String name;

	private String typepic;

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypepic() {
		return typepic;
	}

	public void setTypepic(String typepic) {
		this.typepic = typepic;
	}
}
