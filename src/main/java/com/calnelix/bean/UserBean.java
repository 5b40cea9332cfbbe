/*
 * Holds the signed-in user as thirteen String properties, each read and replaced only through its
 * getter and setter pair. Util.getDataFromSharedPreference fills token, email, names, gender,
 * corporate name and package from the "temp" preferences. Util.alertboxLogout resets
 * LoginActivity.userBean to a new instance, so every field is "" again after logout.
 */
package com.calnelix.bean;

/**
 * The signed-in user (LoginActivity.userBean), filled from the login/profile reply or
 * from the "temp" preferences. Every value is a String and starts as "" (signed out).
 */
public class UserBean {
	private String tokenId = "";
	private String email = "";
	private String personName = "";
	private String userName = "";
	private String gender = "";
	/**
	 * age, receiveWeeklyHealthTip, freeQuotaRemaining and notificationHTML are not read from the
	 * preferences, so a bean rebuilt by getDataFromSharedPreference keeps them at "".
	 */
	private String age = "";
	private String receiveWeeklyHealthTip = "";
	private String freeQuotaRemaining = "";
	/**
	 * Only one of aadUnlimited and aasUnlimited is filled, with the PACKAGE value, and only when
	 * PACKAGE_NAME is exactly its name. For example, PACKAGE "AskDoctor" with no PACKAGE_NAME
	 * gives packageName "AskDoctor" and leaves both flags "".
	 */
	private String aadUnlimited = "";
	private String aasUnlimited = "";
	private String packageName = "";
	private String corporateName = "";
	private String notificationHTML = "";

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getReceiveWeeklyHealthTip() {
		return receiveWeeklyHealthTip;
	}

	public void setReceiveWeeklyHealthTip(String receiveWeeklyHealthTip) {
		this.receiveWeeklyHealthTip = receiveWeeklyHealthTip;
	}

	public String getFreeQuotaRemaining() {
		return freeQuotaRemaining;
	}

	public void setFreeQuotaRemaining(String freeQuotaRemaining) {
		this.freeQuotaRemaining = freeQuotaRemaining;
	}

	public String getAadUnlimited() {
		return aadUnlimited;
	}

	public void setAadUnlimited(String aadUnlimited) {
		this.aadUnlimited = aadUnlimited;
	}

	public String getAasUnlimited() {
		return aasUnlimited;
	}

	public void setAasUnlimited(String aasUnlimited) {
		this.aasUnlimited = aasUnlimited;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getNotificationHTML() {
		return notificationHTML;
	}

	public void setNotificationHTML(String notificationHTML) {
		this.notificationHTML = notificationHTML;
	}
}
