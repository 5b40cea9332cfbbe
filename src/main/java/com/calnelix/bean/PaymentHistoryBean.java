package com.calnelix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of paymentHistory. responseMessage stays null when the reply has none (the screen
 * then shows the list instead of the message).
 */
public class PaymentHistoryBean {
	private String status = "";
	private String responseMessage;
	private List<TransactionDetailBean> transactionDetailBeanList = new ArrayList<TransactionDetailBean>();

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

	public List<TransactionDetailBean> getTransactionDetailBeanList() {
		return transactionDetailBeanList;
	}

	public void setTransactionDetailBeanList(List<TransactionDetailBean> transactionDetailBeanList) {
		this.transactionDetailBeanList = transactionDetailBeanList;
	}
}
