/*
 * Holds five String values, a server time, a message reference, a thread reference, a status and
 * finalProductCode, behind plain accessors. No method here parses or validates these values or
 * relates one to another, so a status can be stored together with any product code or reference.
 */
package com.calnelix.bean;

public class PrePurchaseDataBean {
	private String serverTime;
	private String messageReference;
	private String threadRef;
	private String status;
	/**
	 * Set and read independently of status; nothing here clears or changes it when status changes.
	 */
	private String finalProductCode;

	public String getFinalProductCode() {
		return finalProductCode;
	}

	public void setFinalProductCode(String finalProductCode) {
		this.finalProductCode = finalProductCode;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
