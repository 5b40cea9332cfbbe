/*
 * Holds one message of a thread as twelve String fields, each with a plain getter and setter and
 * no other logic. Every field starts null and keeps whatever a setter last passed, so status
 * values, identifiers and the timestamp stay as unparsed text that callers must check and convert.
 */
package com.calnelix.bean;

public class AnswerBean {
	/**
	 * messageRefference and threadRefference are set separately, and nothing here ties a message
	 * to its thread, so a caller that fills only one leaves the other null.
	 */
	private String messageRefference;
	private String threadRefference;
	private String publicAccepted;
	private String readStatus;
	/**
	 * Kept as raw text with no format check, so ordering or arithmetic on timestamps needs parsing
	 * by the caller.
	 */
	private String messageTimeStamp;
	private String senderName;
	private String messageBody;
	private String publicDoctor;
	private String publicQMessage;
	private String publicThanked;
	/**
	 * The URL is stored as given; nothing here checks that it is well formed or non-empty.
	 */
	private String avtarURL;
	private String doctorID;

	

	public String getThreadRefference() {
		return threadRefference;
	}

	public void setThreadRefference(String threadRefference) {
		this.threadRefference = threadRefference;
	}

	public String getMessageRefference() {
		return messageRefference;
	}

	public void setMessageRefference(String messageRefference) {
		this.messageRefference = messageRefference;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getMessageTimeStamp() {
		return messageTimeStamp;
	}

	public void setMessageTimeStamp(String messageTimeStamp) {
		this.messageTimeStamp = messageTimeStamp;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}




	public String getPublicAccepted() {
		return publicAccepted;
	}

	public void setPublicAccepted(String publicAccepted) {
		this.publicAccepted = publicAccepted;
	}

	public String getPublicDoctor() {
		return publicDoctor;
	}

	public void setPublicDoctor(String publicDoctor) {
		this.publicDoctor = publicDoctor;
	}

	public String getPublicQMessage() {
		return publicQMessage;
	}

	public void setPublicQMessage(String publicQMessage) {
		this.publicQMessage = publicQMessage;
	}

	public String getPublicThanked() {
		return publicThanked;
	}

	public void setPublicThanked(String publicThanked) {
		this.publicThanked = publicThanked;
	}

	public String getAvtarURL() {
		return avtarURL;
	}

	public void setAvtarURL(String avtarURL) {
		this.avtarURL = avtarURL;
	}

	public String getDoctorID() {
		return doctorID;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

}
