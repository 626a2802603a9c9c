/*
 * Stores one credit rule as an ORMLite row and a Serializable object, with plain getters and
 * setters and no validation. Values such as rewardNum and maxTime are strings, so any arithmetic
 * on them needs parsing by the caller.
 */
package com.bradenia.jiting.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * None of the fields is marked as id, so ruleId is an ordinary column rather than a key.
 */
@DatabaseTable
public class CreditRuleBean implements Serializable {

	@DatabaseField
	private String rewardNum;
	@DatabaseField
	private String name;
	@DatabaseField
	private String action;
	@DatabaseField
	private String repeatType;
	@DatabaseField
	private String ruleId;
	@DatabaseField
	private String maxTime;
	@DatabaseField
	private String rewardType;
	@DatabaseField
	private String done;
	/**
	 * AlreadyDone is the only int field and starts at 0 on a new object, while done and YuliuDone
	 * are strings that start null; the capitalised field names become the column names.
	 */
	@DatabaseField
	private int AlreadyDone;
	@DatabaseField
	private String YuliuDone;

	public String getYuliuDone() {
		return YuliuDone;
	}

	public void setYuliuDone(String yuliuDone) {
		YuliuDone = yuliuDone;
	}

	public int getAlreadyDone() {
		return AlreadyDone;
	}

	public void setAlreadyDone(int alreadyDone) {
		AlreadyDone = alreadyDone;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public String getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}
}
