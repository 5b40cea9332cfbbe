/*
 * Describes one answer within a discussion as twenty-one String fields with plain getters and
 * setters. Ratings, counts and flags are all text, and no method computes one value from another,
 * so for example avgRating is stored as given rather than worked out from totalRating and
 * numRating. A caller that needs numbers or booleans must parse each value and handle null for any
 * field left unset.
 */
package com.calnelix.bean;

public class SearchDetailAnswers {
	private String id;
	private String disscussionId;
	private String answerText;
	/**
	 * totalRating, avgRating and numRating are independent; if a caller derives an average itself,
	 * totalRating "10" with numRating "4" gives 2.5, which need not match the stored avgRating.
	 */
	private String totalRating;
	private String postedByTitle;
	private String postedByUrl;
	private String postedByImagePath;
	private String postedByDoctorId;
	/**
	 * comments and numberOfComments are set separately, so the count is not taken from the
	 * comments text.
	 */
	private String comments;
	private String numberOfComments;
	private String avgRating;
	private String numRating;
	/**
	 * isDoctorReply, isFirstAnswer, isAnnonymous and edited hold text rather than booleans, so
	 * callers choose which strings mean true.
	 */
	private String isDoctorReply;
	private String isFirstAnswer;
	private String isAnnonymous;
	private String createdBy;
	private String edited;
	/**
	 * userlikecount and doctoragreecount are counts held as Strings with no digit check.
	 */
	private String userlikecount;
	private String doctoragreecount;
	private String accounted;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisscussionId() {
		return disscussionId;
	}

	public void setDisscussionId(String disscussionId) {
		this.disscussionId = disscussionId;
	}

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * This field is declared between the accessors rather than with the others, but it behaves the
	 * same: it is null until setCreationTime is called.
	 */
	private String creationTime;

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getIsAnnonymous() {
		return isAnnonymous;
	}

	public void setIsAnnonymous(String isAnnonymous) {
		this.isAnnonymous = isAnnonymous;
	}

	public String getTotalRating() {
		return totalRating;
	}

	public void setTotalRating(String totalRating) {
		this.totalRating = totalRating;
	}

	public String getIsDoctorReply() {
		return isDoctorReply;
	}

	public void setIsDoctorReply(String isDoctorReply) {
		this.isDoctorReply = isDoctorReply;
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

	public String getPostedByImagePath() {
		return postedByImagePath;
	}

	public void setPostedByImagePath(String postedByImagePath) {
		this.postedByImagePath = postedByImagePath;
	}

	public String getPostedByDoctorId() {
		return postedByDoctorId;
	}

	public void setPostedByDoctorId(String postedByDoctorId) {
		this.postedByDoctorId = postedByDoctorId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getNumberOfComments() {
		return numberOfComments;
	}

	public void setNumberOfComments(String numberOfComments) {
		this.numberOfComments = numberOfComments;
	}

	public String getAvgRating() {
		return avgRating;
	}

	public void setAvgRating(String avgRating) {
		this.avgRating = avgRating;
	}

	public String getNumRating() {
		return numRating;
	}

	public void setNumRating(String numRating) {
		this.numRating = numRating;
	}

	

	public String getIsFirstAnswer() {
		return isFirstAnswer;
	}

	public void setIsFirstAnswer(String isFirstAnswer) {
		this.isFirstAnswer = isFirstAnswer;
	}

	public String getEdited() {
		return edited;
	}

	public void setEdited(String edited) {
		this.edited = edited;
	}

	public String getUserlikecount() {
		return userlikecount;
	}

	public void setUserlikecount(String userlikecount) {
		this.userlikecount = userlikecount;
	}

	public String getDoctoragreecount() {
		return doctoragreecount;
	}

	public void setDoctoragreecount(String doctoragreecount) {
		this.doctoragreecount = doctoragreecount;
	}

	public String getAccounted() {
		return accounted;
	}

	public void setAccounted(String accounted) {
		this.accounted = accounted;
	}
}
