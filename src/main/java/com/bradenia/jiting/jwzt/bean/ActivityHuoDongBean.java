/*
 * Holds one event, serializable and mapped by ORMLite: each annotated field becomes a column named
 * after the field. MyActivityHuoDongBean extends it and so shares these columns. Fields are read
 * and written through plain getters and setters, with no checks.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * An event (活动) from the server list; also the local table of events the user follows
 * (ActivityHuoDongDBuser, rows matched on activeID).
 */
@DatabaseTable
public class ActivityHuoDongBean implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable after fields are added. Changing an existing
	 * field's type still breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/** Row key of the local table, made by the database; the server never sends it. */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int rowId;

	@DatabaseField
	private String id;

	/**
	 * No unique constraint is set, so saving the same activeID twice makes two rows unless the
	 * caller checks first.
	 */
	@DatabaseField
	private String activeID;

	@DatabaseField
	private String title;

	@DatabaseField
	private String pic;

	@DatabaseField
	private String pubtime;

	@DatabaseField
	private String lifetime;

	@DatabaseField
	private String activitySchedule;

	@DatabaseField
	private String type;

	@DatabaseField
	private String URL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActiveID() {
		return activeID;
	}

	public void setActiveID(String activeID) {
		this.activeID = activeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getLifetime() {
		return lifetime;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

	public String getActivitySchedule() {
		return activitySchedule;
	}

	public void setActivitySchedule(String activitySchedule) {
		this.activitySchedule = activitySchedule;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
