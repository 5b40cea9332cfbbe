/*
 * Carries the doctor call-back reply as four strings with bare accessors. It matches
 * GetCallFromCounselor field for field, so code handling one can mirror the other.
 */
package com.calnelix.bean;

/**
 * Reply of the requestDoctorOnCall request.
 */
public class GetCallFromDoctor {
	/**
	 * All four start as empty strings, so a getter returns "" rather than null for any field never
	 * set.
	 */
	private String responseMessage = "";
	private String serverTime = "";
	private String serviceID = "";
	private String status = "";

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
