package com.calnelix.bean;

import java.util.List;

/**
 * Related questions of a thread (mobileSearch reply): the list stays null when the reply
 * has no premiumQuestionBean.
 */
public class RelatedSearchBean {
	private String status = "";
	private List<SearchPremiumQuestionBean> searchPremiumQuestionBeanList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<SearchPremiumQuestionBean> getSearchPremiumQuestionBeanList() {
		return searchPremiumQuestionBeanList;
	}

	public void setSearchPremiumQuestionBeanList(List<SearchPremiumQuestionBean> searchPremiumQuestionBeanList) {
		this.searchPremiumQuestionBeanList = searchPremiumQuestionBeanList;
	}
}
