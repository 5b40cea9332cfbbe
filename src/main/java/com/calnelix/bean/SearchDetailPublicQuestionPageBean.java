/*
 * Holds one page of SearchCommunityBean results with its record range, total and an isCachedBean
 * flag, all numbers and the flag stored as Strings. The list is kept by reference and starts null.
 */
package com.calnelix.bean;

import java.util.List;

public class SearchDetailPublicQuestionPageBean {
	private List<SearchCommunityBean> discussionList;
	/**
	 * startRecordNumber, endRecordNumber and totalRecords are not checked against one another, so
	 * values such as 11, 20 and 35 are accepted as text, and nothing ensures that start is no
	 * greater than end, or end no greater than total.
	 */
	private String startRecordNumber;
	private String endRecordNumber;
	private String totalRecords;
	private String isCachedBean;
	public List<SearchCommunityBean> getDiscussionList() {
		return discussionList;
	}
	public void setDiscussionList(List<SearchCommunityBean> discussionList) {
		this.discussionList = discussionList;
	}
	public String getStartRecordNumber() {
		return startRecordNumber;
	}
	public void setStartRecordNumber(String startRecordNumber) {
		this.startRecordNumber = startRecordNumber;
	}
	public String getEndRecordNumber() {
		return endRecordNumber;
	}
	public void setEndRecordNumber(String endRecordNumber) {
		this.endRecordNumber = endRecordNumber;
	}
	public String getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(String totalRecords) {
		this.totalRecords = totalRecords;
	}
	public String getIsCachedBean() {
		return isCachedBean;
	}
	public void setIsCachedBean(String isCachedBean) {
		this.isCachedBean = isCachedBean;
	}
	
}
