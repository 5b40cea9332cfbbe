/*
 * Holds the reply to a question submission as six String fields with plain accessors: a status, a
 * server time, a response message and three references. Nothing here interprets status or links
 * the references to each other.
 */
package com.calnelix.bean;

public class QuestionBeforePaymentBean {
	private String status;
	private String serverTime;
	private String responseMessage;
	private String messageReference;
	/**
	 * threadRef and threadId are separate fields, and nothing keeps them consistent.
	 */
	private String threadRef;
	private String threadId;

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

	public String getMessageReference() {
		return messageReference;
	}

	public void setMessageReference(String messageReference) {
		this.messageReference = messageReference;
	}

	public String getThreadRef() {
		return threadRef;
	}

	public void setThreadRef(String threadRef) {
		this.threadRef = threadRef;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

}
