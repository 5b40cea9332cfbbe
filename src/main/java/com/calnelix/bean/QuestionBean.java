/*
 * Describes one question thread as fourteen String fields with plain getters and setters and no
 * logic. Counts, flags and times are all kept as text, so a caller reading messageCount or
 * isAnswer gets exactly the string last set, or null if none was set. Sorting or filtering on
 * these values needs conversion by the caller.
 */
package com.calnelix.bean;

public class QuestionBean {
	/**
	 * category, categoryName and messageBoxCategory are three independent fields; setting one does
	 * not update the others.
	 */
	private String category;
	private String title;
	/**
	 * followupAllowance, messageCount and publicViews are numbers held as Strings, so comparing
	 * "9" with "10" as text puts "10" first.
	 */
	private String followupAllowance;
	private String messageCount;
	private String publicViews;
	private String lastUpdated;
	private String readStatus;
	private String threadRefference;
	private String threadType;
	private String serverTime;
	/**
	 * isAnswer is a String rather than a boolean, so getIsAnswer returns text, or null when it was
	 * never set, and callers decide what counts as true.
	 */
	private String isAnswer;
	private String questionType;
	private String categoryName;
	private String messageBoxCategory;
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}


	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	

	public String getThreadType() {
		return threadType;
	}

	public void setThreadType(String threadType) {
		this.threadType = threadType;
	}

	public String getThreadRefference() {
		return threadRefference;
	}

	public void setThreadRefference(String threadRefference) {
		this.threadRefference = threadRefference;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFollowupAllowance() {
		return followupAllowance;
	}

	public void setFollowupAllowance(String followupAllowance) {
		this.followupAllowance = followupAllowance;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public String getPublicViews() {
		return publicViews;
	}

	public void setPublicViews(String publicViews) {
		this.publicViews = publicViews;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}
	public String getMessageBoxCategory() {
		return messageBoxCategory;
	}

	public void setMessageBoxCategory(String messageBoxCategory) {
		this.messageBoxCategory = messageBoxCategory;
	}
}
