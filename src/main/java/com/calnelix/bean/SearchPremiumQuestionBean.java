/*
 * Holds one premium question search result as mutable String fields with a getter and a setter
 * each. The implicit no-argument constructor leaves all fields null, and the accessors neither
 * validate nor convert. Values such as searchScore and the flag-like fields stay as text for the
 * caller to interpret.
 */
package com.calnelix.bean;

/**
 * Defines no equals or hashCode, so two results with the same fields are still distinct objects
 * under equals.
 */
public class SearchPremiumQuestionBean {

	private String id;
	/**
	 * searchScore is text; ranking by String comparison puts "10" before "9", so parse it before
	 * sorting numerically.
	 */
	private String searchScore;
	private String communityName;
	private String viewed;
	private String latestMessage;
	private String communityId;
	private String showMessage;
	private String specialistQuery;
	private String hidden;
	private String fromMobile;
	private String corporateQuery;
	private String accounted;
	private String subscriptionQuery;
	private String title;
	private String answerByTitle;
	private String answerByImagePath;
	private String answerByUrl;
	/**
	 * summary is its own field and is not derived from title or answerContent.
	 */
	private String summary;
	private String answerContent;
	
	/**
	 * opclResponse is declared last but its accessors come first; member order has no effect on
	 * behaviour.
	 */
	private String opclResponse;

	public String getOpclResponse() {
		return opclResponse;
	}

	public void setOpclResponse(String opclResponse) {
		this.opclResponse = opclResponse;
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

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getViewed() {
		return viewed;
	}

	public void setViewed(String viewed) {
		this.viewed = viewed;
	}

	public String getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(String latestMessage) {
		this.latestMessage = latestMessage;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getShowMessage() {
		return showMessage;
	}

	public void setShowMessage(String showMessage) {
		this.showMessage = showMessage;
	}

	public String getSpecialistQuery() {
		return specialistQuery;
	}

	public void setSpecialistQuery(String specialistQuery) {
		this.specialistQuery = specialistQuery;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getFromMobile() {
		return fromMobile;
	}

	public void setFromMobile(String fromMobile) {
		this.fromMobile = fromMobile;
	}

	public String getCorporateQuery() {
		return corporateQuery;
	}

	public void setCorporateQuery(String corporateQuery) {
		this.corporateQuery = corporateQuery;
	}

	public String getAccounted() {
		return accounted;
	}

	public void setAccounted(String accounted) {
		this.accounted = accounted;
	}

	public String getSubscriptionQuery() {
		return subscriptionQuery;
	}

	public void setSubscriptionQuery(String subscriptionQuery) {
		this.subscriptionQuery = subscriptionQuery;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	/**
	 * Stores the given reference as is, replacing any earlier value; null is accepted.
	 */
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

}
