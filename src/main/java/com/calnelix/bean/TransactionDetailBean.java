/*
 * Carries one payment as five String properties that start as "" and are read and replaced only
 * through their getters and setters.
 */
package com.calnelix.bean;

/**
 * One payment of the paymentHistory reply (trasactionDetails entry), filled by
 * JsonParser: the field names are the JSON keys.
 */
public class TransactionDetailBean {
	/**
	 * Renaming any field here also changes the JSON key that fills it, and the old key would then
	 * be left unread with the field staying "".
	 */
	private String productPackage = "";
	private String paymentId = "";
	private String paymentTime = "";
	private String paymentStatus = "";
	/**
	 * The amount stays as received; Util.setTwoDigitAfterDecimal can turn "12.5" into "12.50" for
	 * display.
	 */
	private String paymentAmount = "";

	public String getProductPackage() {
		return productPackage;
	}

	public void setProductPackage(String productPackage) {
		this.productPackage = productPackage;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
}
