/*
 * Holds the purchase reply as five strings with plain getters and setters: status, server time,
 * message, followUpQuestions and the thread reference.
 */
package com.calnelix.bean;

/**
 * Reply of the purchase of a video-call package.
 */
public class PurchaseQuestionAndroidBean {
	/**
	 * Each field starts as "", so an unset field reads as empty, and reads as null only if a
	 * setter stores null.
	 */
	private String status = "";
	private String serverTime = "";
	private String responseMessage = "";
	/**
	 * Held as a string, so any numeric use needs parsing by the caller.
	 */
	private String followUpQuestions = "";
	private String threadRef = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getFollowUpQuestions() {
		return followUpQuestions;
	}

	public void setFollowUpQuestions(String followUpQuestions) {
		this.followUpQuestions = followUpQuestions;
	}

	public String getThreadRef() {
		return threadRef;
	}

	public void setThreadRef(String threadRef) {
		this.threadRef = threadRef;
	}
}
