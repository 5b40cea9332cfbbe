/*
 * Describes one community discussion search result as String fields plus a list of
 * SearchDetailAnswers, each with a plain getter and setter. Besides the list it has single-answer
 * fields such as answerId, answerBy and answerContent, which are set on their own and never
 * derived from the list. Every count, score and time is text, so callers parse it before comparing
 * or doing arithmetic.
 */
package com.calnelix.bean;

import java.util.List;

public class SearchCommunityBean {
	private String id;
	private String clusterId;
	private String discussionTitle;
	private String description;
	private String createdBy;
	/**
	 * numberOfPosts and numberOfViews are stored as text, and nothing here checks that they hold
	 * digits.
	 */
	private String numberOfPosts;
	private String numberOfViews;
	private String isAnnonymous;
	private String lastPostTime;
	private String postedInCommunityId;
	private String postedInCommunityName;
	private String postedByTitle;
	private String postedByUrl;
	/**
	 * Held as a String, so sorting results by it as text differs from numeric order: "9" sorts
	 * after "10".
	 */
	private String searchScore;
	/**
	 * The answerBy fields describe a single answer held directly on this bean; nothing keeps them
	 * in step with searchDetailAnswersList.
	 */
	private String answerByUrl;
	private String answerByImagePath;
	private String answerByTitle;
	/**
	 * Set independently of the list, so it need not equal searchDetailAnswersList.size(), for
	 * example when the list holds fewer entries than the total.
	 */
	private String numberOfTotalAnswers;
	private String updateStatus;
	private String creationTime;
	private String answerBy;
	private String answerContent;
	private String answerByDoctorId;
	private String answerId;
	/**
	 * null until the setter is called, so callers must check for null before iterating.
	 */
	private List<SearchDetailAnswers> searchDetailAnswersList;
	
	
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this bean's
	 * contents.
	 */
	public List<SearchDetailAnswers> getSearchDetailAnswersList() {
		return searchDetailAnswersList;
	}


	/**
	 * Keeps the reference that was passed, without copying it, and accepts null.
	 */
	public void setSearchDetailAnswersList(
			List<SearchDetailAnswers> searchDetailAnswersList) {
		this.searchDetailAnswersList = searchDetailAnswersList;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getSearchScore() {
		return searchScore;
	}


	public void setSearchScore(String searchScore) {
		this.searchScore = searchScore;
	}


	public String getDiscussionTitle() {
		return discussionTitle;
	}


	public void setDiscussionTitle(String discussionTitle) {
		this.discussionTitle = discussionTitle;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getCreatedBy() {
		return createdBy;
	}


	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}


	public String getNumberOfPosts() {
		return numberOfPosts;
	}


	public void setNumberOfPosts(String numberOfPosts) {
		this.numberOfPosts = numberOfPosts;
	}


	public String getNumberOfViews() {
		return numberOfViews;
	}


	public void setNumberOfViews(String numberOfViews) {
		this.numberOfViews = numberOfViews;
	}


	public String getIsAnnonymous() {
		return isAnnonymous;
	}


	public void setIsAnnonymous(String isAnnonymous) {
		this.isAnnonymous = isAnnonymous;
	}


	public String getLastPostTime() {
		return lastPostTime;
	}


	public void setLastPostTime(String lastPostTime) {
		this.lastPostTime = lastPostTime;
	}


	public String getPostedInCommunityId() {
		return postedInCommunityId;
	}


	public void setPostedInCommunityId(String postedInCommunityId) {
		this.postedInCommunityId = postedInCommunityId;
	}


	public String getPostedInCommunityName() {
		return postedInCommunityName;
	}


	public void setPostedInCommunityName(String postedInCommunityName) {
		this.postedInCommunityName = postedInCommunityName;
	}


	public String getPostedByTitle() {
		return postedByTitle;
	}


	public void setPostedByTitle(String postedByTitle) {
		this.postedByTitle = postedByTitle;
	}


	public String getPostedByUrl() {
		return postedByUrl;
	}


	public void setPostedByUrl(String postedByUrl) {
		this.postedByUrl = postedByUrl;
	}


	public String getClusterId() {
		return clusterId;
	}


	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}


	public String getAnswerByTitle() {
		return answerByTitle;
	}


	public void setAnswerByTitle(String answerByTitle) {
		this.answerByTitle = answerByTitle;
	}


	public String getAnswerByImagePath() {
		return answerByImagePath;
	}


	public void setAnswerByImagePath(String answerByImagePath) {
		this.answerByImagePath = answerByImagePath;
	}


	public String getAnswerByUrl() {
		return answerByUrl;
	}


	public void setAnswerByUrl(String answerByUrl) {
		this.answerByUrl = answerByUrl;
	}


	public String getAnswerBy() {
		return answerBy;
	}


	public void setAnswerBy(String answerBy) {
		this.answerBy = answerBy;
	}





	public String getAnswerByDoctorId() {
		return answerByDoctorId;
	}


	public void setAnswerByDoctorId(String answerByDoctorId) {
		this.answerByDoctorId = answerByDoctorId;
	}


	public String getAnswerContent() {
		return answerContent;
	}


	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}


	public String getCreationTime() {
		return creationTime;
	}


	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
	


	public String getUpdateStatus() {
		return updateStatus;
	}


	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}


	public String getAnswerId() {
		return answerId;
	}


	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}


	public String getNumberOfTotalAnswers() {
		return numberOfTotalAnswers;
	}


	public void setNumberOfTotalAnswers(String numberOfTotalAnswers) {
		this.numberOfTotalAnswers = numberOfTotalAnswers;
	}


	
	
}
