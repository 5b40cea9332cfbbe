/*
 * Wraps a search-detail reply: status and server time as strings, plus two nested page beans that
 * callers tell apart by which one is non-null.
 */
package com.calnelix.bean;

/**
 * Reply of mobileSearchDetails: status plus the premium or the public question page;
 * the page not sent stays null.
 */
public class SearchDetailBean {
	/**
	 * The strings start empty and read as null only if a setter stores null.
	 */
	private String status = "";
	private String serverTime = "";
	/**
	 * Neither page has a default object, so callers must null-check each page getter before
	 * dereferencing it.
	 */
	private SearchDetailPremiumQuestionPageBean searchDetailPremiumQuestionPageBean;
	private SearchDetailPublicQuestionPageBean searchDetailPublicQuestionPageBean;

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

	public SearchDetailPremiumQuestionPageBean getSearchDetailPremiumQuestionPageBean() {
		return searchDetailPremiumQuestionPageBean;
	}

	public void setSearchDetailPremiumQuestionPageBean(SearchDetailPremiumQuestionPageBean searchDetailPremiumQuestionPageBean) {
		this.searchDetailPremiumQuestionPageBean = searchDetailPremiumQuestionPageBean;
	}

	public SearchDetailPublicQuestionPageBean getSearchDetailPublicQuestionPageBean() {
		return searchDetailPublicQuestionPageBean;
	}

	public void setSearchDetailPublicQuestionPageBean(SearchDetailPublicQuestionPageBean searchDetailPublicQuestionPageBean) {
		this.searchDetailPublicQuestionPageBean = searchDetailPublicQuestionPageBean;
	}
}
