/*
 * Holds the user's profile reply: a status and message plus the name, email, phone number and its
 * ISD code, all strings with plain accessors.
 */
package com.calnelix.bean;

/**
 * Reply of GetUserProfileDetail / updateUserProfilePassword, filled by JsonParser:
 * the field names are the JSON keys.
 */
public class ProfileDataBean {
	/**
	 * Every field defaults to "", so a value that was never set reads as an empty string rather
	 * than null.
	 */
	private String status = "";
	private String responseMessage = "";
	private String userName = "";
	private String email = "";
	/**
	 * The number and its ISD code are stored separately, and nothing here combines or validates
	 * them.
	 */
	private String contactNumber = "";
	private String isdCode = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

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

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getIsdCode() {
		return isdCode;
	}

	public void setIsdCode(String isdCode) {
		this.isdCode = isdCode;
	}
}
