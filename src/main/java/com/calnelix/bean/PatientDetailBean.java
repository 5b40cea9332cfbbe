/*
 * Holds tokenId, personal details such as name, age, gender and email, a remaining free quota and
 * a response message as nine String fields with plain accessors. Values such as age and
 * freeQuotaRemaining stay text, so callers must parse and range-check them.
 */
package com.calnelix.bean;

public class PatientDetailBean {
	private String tokenId;
	private String personName;
	private String freeQuotaRemaining;
	private String age;
	private String responseMessage;
	/**
	 * This field is spelled Gender, with a capital letter, and its accessors are getGender and
	 * setGender.
	 */
	private String Gender;
	private String receiveWeeklyHealthTip;
	private String email;
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getReceiveWeeklyHealthTip() {
		return receiveWeeklyHealthTip;
	}

	public void setReceiveWeeklyHealthTip(String receiveWeeklyHealthTip) {
		this.receiveWeeklyHealthTip = receiveWeeklyHealthTip;
	}

	public String getGender() {
		return Gender;
	}

	/**
	 * The setter can assign without "this." because its parameter, gender, differs in case from
	 * the field Gender.
	 */
	public void setGender(String gender) {
		Gender = gender;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getFreeQuotaRemaining() {
		return freeQuotaRemaining;
	}

	public void setFreeQuotaRemaining(String freeQuotaRemaining) {
		this.freeQuotaRemaining = freeQuotaRemaining;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
