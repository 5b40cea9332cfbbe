/*
 * Groups the question and its conversation replies for one page: a SearchDetailQuestionBean, a
 * list of SearchDetailConversationBean and an isCachedBean flag kept as text. The setters store
 * what they are given, so each part stays null until it is set.
 */
package com.calnelix.bean;

import java.util.List;

public class SearchDetailPremiumQuestionPageBean {
	private String isCachedBean;
	private SearchDetailQuestionBean searchDetailQuestionBean;
	/**
	 * The setter keeps the passed list reference without copying it, so later changes to that list
	 * show through the getter.
	 */
	private List<SearchDetailConversationBean> searchDetailConversationBeanList;
	public String getIsCachedBean() {
		return isCachedBean;
	}
	public void setIsCachedBean(String isCachedBean) {
		this.isCachedBean = isCachedBean;
	}
	public SearchDetailQuestionBean getSearchDetailQuestionBean() {
		return searchDetailQuestionBean;
	}
	public void setSearchDetailQuestionBean(
			SearchDetailQuestionBean searchDetailQuestionBean) {
		this.searchDetailQuestionBean = searchDetailQuestionBean;
	}
	public List<SearchDetailConversationBean> getSearchDetailConversationBeanList() {
		return searchDetailConversationBeanList;
	}
	public void setSearchDetailConversationBeanList(
			List<SearchDetailConversationBean> searchDetailConversationBeanList) {
		this.searchDetailConversationBeanList = searchDetailConversationBeanList;
	}
	
	
}
