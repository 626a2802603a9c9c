/*
 * Holds the login answer field by field: the call's status and message, then the user's profile.
 * Every one of its 22 fields is a String, including age, level, exp, point, silenced and
 * firstLogin, so callers parse numbers and compare flags as text. A missing field stays null. The
 * class is Serializable but declares no serialVersionUID, so the serial id is computed from the
 * class shape. Adding or removing a field therefore makes older serialized copies unreadable.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * The signed-in user as the login call answers it.
 */
public class LoginResultBean implements Serializable {

	/**
	 * The call's outcome, held as text. The profile fields below are only meaningful when the
	 * caller has accepted this status.
	 */
	private String status;

	private String message;

	/**
	 * The user's identifier as text. Nothing here checks that it is present.
	 */
	private String userID;

	private String username;

	private String phoneNum;

	private String photo;

	private String gender;

	/**
	 * Text, not a number, so comparing ages needs Integer.parseInt, which throws on null or
	 * non-numeric input.
	 */
	private String age;

	private String birthday;

	private String address;

	private String comefrom;

	private String hobby;

	private String zodiac;

	private String education;

	private String profession;

	private String incomeLevel;

	private String licensePlateNum;

	/**
	 * Level, exp and point arrive as text. For example, "12" becomes 12 only after parsing, and ""
	 * makes the parse throw.
	 */
	private String level;

	private String exp;

	private String point;

	/**
	 * A flag kept as text. Nothing here converts it to a boolean.
	 */
	private String silenced;

	/**
	 * Also a text flag. The caller decides which value counts as true.
	 */
	private String firstLogin;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getIncomeLevel() {
		return incomeLevel;
	}

	public void setIncomeLevel(String incomeLevel) {
		this.incomeLevel = incomeLevel;
	}

	public String getLicensePlateNum() {
		return licensePlateNum;
	}

	public void setLicensePlateNum(String licensePlateNum) {
		this.licensePlateNum = licensePlateNum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSilenced() {
		return silenced;
	}

	public void setSilenced(String silenced) {
		this.silenced = silenced;
	}

	public String getFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(String firstLogin) {
		this.firstLogin = firstLogin;
	}
}
