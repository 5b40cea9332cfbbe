package com.calnelix.bean;

/**
 * Reply of reportforProblem, filled by JsonParser: the field names are the JSON keys.
 */
public class ReportProblemBean {
	private String status = "";
	private String responseMessage = "";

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
}
