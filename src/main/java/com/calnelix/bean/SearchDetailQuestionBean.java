/*
 * Holds one question-detail record as mutable String fields, each read by a getter that returns
 * the stored reference and written by a setter that replaces it. No constructor is declared, so
 * Java supplies a no-argument one and every field starts as null until its setter runs. The
 * methods share no state beyond their own field and do no parsing, validation or defaulting. They
 * need no call order: a getter read before its setter yields null, and repeated setter calls keep
 * only the last value.
 */
package com.calnelix.bean;

/**
 * Declares no equals, hashCode or toString, so two instances with identical field values are still
 * unequal under equals and hash by identity.
 */
public class SearchDetailQuestionBean {
	/**
	 * Identifiers are kept as text, so matching is by exact characters: "007" and "7" count as
	 * different ids, and no numeric range or format is checked.
	 */
	private String id;
	private String userQueryId;
	private String productId;
	private String communityName;
	private String age;
	/**
	 * age is text with no parsing, so null, an empty string or "abc" all round-trip unchanged; a
	 * caller doing arithmetic must convert it and handle the failure itself.
	 */
	private String gender;
	private String medicalHistory;

	/**
	 * These free-text fields have no length limit or trimming here; empty, blank or very long text
	 * is returned exactly as set.
	 */
	private String currentMedication;
	private String knownAllergies;
	private String askedBy;
	private String answeredBy;
	private String status;
	/**
	 * counter and viewed hold count-like values as strings, and String comparison goes character
	 * by character, so sorting them as text puts "10" before "9"; convert to a number before
	 * ordering.
	 */
	private String counter;
	private String viewed;
	/**
	 * askedOn and the later time-like fields have no enforced format; compareTo on two of them
	 * follows time order only when every value uses one fixed-width layout, since an unpadded "9"
	 * sorts after "10".
	 */
	private String askedOn;

	private String lastUpdatedOn;

	private String lastApprovedUpdatedOn;

	private String lastAnswerByDoctorOn;
	private String lastPaidOn;
	private String latestMessage;
	private String doctorProfileId;
	private String communityId;
	private String message;
	/**
	 * Flag-like fields such as showMessage, hidden, fromMobile and accounted are strings, not
	 * booleans, so any text or null is accepted; each reader must decide how null and unexpected
	 * values count.
	 */
	private String showMessage;
	private String specialistQuery;
	private String hidden;
	private String askingOn;
	/**
	 * updatedCommunityId and updatedCommunityName are separate from communityId and communityName;
	 * setting one pair never touches the other, so keeping them consistent is up to the caller.
	 */
	private String updatedCommunityId;
	private String updatedCommunityName;
	private String fromMobile;
	private String corporateQuery;
	private String accounted;
	private String rating;

	private String subscriptionQuery;
	/**
	 * moderatedBy and moderatedByName are set independently; nothing here looks up or refreshes
	 * the name when the id changes.
	 */
	private String moderatedBy;
	
	private String moderatedByName;
	private String moderationStatus;

	private String title;
	private String tags;

	private String nameMasked;

	private String zemantaResponse;

	private String backendJobStatus;

	/**
	 * originalContent and answerContent are distinct fields, and nothing copies or compares one
	 * with the other.
	 */
	private String originalContent;

	private String askDoctorQueryId;

	private String contentModerationTime;

	private String contentCreationTime;

	/**
	 * numberOfView is not kept in step with viewed or counter; each changes only through its own
	 * setter.
	 */
	private String numberOfView;
	
	private String answerByTitle;
	private String answerByImagePath;
	private String answerByUrl;
	private String interlinked;
	private String answerContent;

	private String opclResponse;
	
	/**
	 * nextObjects is a single String, so if it carries several items, splitting and joining them
	 * is left to whoever builds and reads it.
	 */
	private String nextObjects;

	/**
	 * Returns the stored reference unchanged, or null if setId was never called.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Stores the given reference as is; passing null clears the field, and the last call wins when
	 * the setter runs more than once.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getUserQueryId() {
		return userQueryId;
	}

	public void setUserQueryId(String userQueryId) {
		this.userQueryId = userQueryId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMedicalHistory() {
		return medicalHistory;
	}

	public void setMedicalHistory(String medicalHistory) {
		this.medicalHistory = medicalHistory;
	}

	public String getCurrentMedication() {
		return currentMedication;
	}

	public void setCurrentMedication(String currentMedication) {
		this.currentMedication = currentMedication;
	}

	public String getKnownAllergies() {
		return knownAllergies;
	}

	public void setKnownAllergies(String knownAllergies) {
		this.knownAllergies = knownAllergies;
	}

	public String getAskedBy() {
		return askedBy;
	}

	public void setAskedBy(String askedBy) {
		this.askedBy = askedBy;
	}

	public String getAnsweredBy() {
		return answeredBy;
	}

	public void setAnsweredBy(String answeredBy) {
		this.answeredBy = answeredBy;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Accepts any text; no allowed set of status values is checked, so a misspelt status is stored
	 * without error.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getViewed() {
		return viewed;
	}

	public void setViewed(String viewed) {
		this.viewed = viewed;
	}

	public String getAskedOn() {
		return askedOn;
	}

	public void setAskedOn(String askedOn) {
		this.askedOn = askedOn;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getLastApprovedUpdatedOn() {
		return lastApprovedUpdatedOn;
	}

	public void setLastApprovedUpdatedOn(String lastApprovedUpdatedOn) {
		this.lastApprovedUpdatedOn = lastApprovedUpdatedOn;
	}

	public String getLastAnswerByDoctorOn() {
		return lastAnswerByDoctorOn;
	}

	public void setLastAnswerByDoctorOn(String lastAnswerByDoctorOn) {
		this.lastAnswerByDoctorOn = lastAnswerByDoctorOn;
	}

	public String getLastPaidOn() {
		return lastPaidOn;
	}

	public void setLastPaidOn(String lastPaidOn) {
		this.lastPaidOn = lastPaidOn;
	}

	public String getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(String latestMessage) {
		this.latestMessage = latestMessage;
	}

	public String getDoctorProfileId() {
		return doctorProfileId;
	}

	public void setDoctorProfileId(String doctorProfileId) {
		this.doctorProfileId = doctorProfileId;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getAskingOn() {
		return askingOn;
	}

	public void setAskingOn(String askingOn) {
		this.askingOn = askingOn;
	}

	public String getUpdatedCommunityId() {
		return updatedCommunityId;
	}

	public void setUpdatedCommunityId(String updatedCommunityId) {
		this.updatedCommunityId = updatedCommunityId;
	}

	public String getUpdatedCommunityName() {
		return updatedCommunityName;
	}

	public void setUpdatedCommunityName(String updatedCommunityName) {
		this.updatedCommunityName = updatedCommunityName;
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

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getSubscriptionQuery() {
		return subscriptionQuery;
	}

	public void setSubscriptionQuery(String subscriptionQuery) {
		this.subscriptionQuery = subscriptionQuery;
	}

	public String getModeratedBy() {
		return moderatedBy;
	}

	public void setModeratedBy(String moderatedBy) {
		this.moderatedBy = moderatedBy;
	}

	public String getModeratedByName() {
		return moderatedByName;
	}

	public void setModeratedByName(String moderatedByName) {
		this.moderatedByName = moderatedByName;
	}

	public String getModerationStatus() {
		return moderationStatus;
	}

	public void setModerationStatus(String moderationStatus) {
		this.moderationStatus = moderationStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getNameMasked() {
		return nameMasked;
	}

	public void setNameMasked(String nameMasked) {
		this.nameMasked = nameMasked;
	}

	public String getZemantaResponse() {
		return zemantaResponse;
	}

	public void setZemantaResponse(String zemantaResponse) {
		this.zemantaResponse = zemantaResponse;
	}

	public String getBackendJobStatus() {
		return backendJobStatus;
	}

	public void setBackendJobStatus(String backendJobStatus) {
		this.backendJobStatus = backendJobStatus;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}

	public String getAskDoctorQueryId() {
		return askDoctorQueryId;
	}

	public void setAskDoctorQueryId(String askDoctorQueryId) {
		this.askDoctorQueryId = askDoctorQueryId;
	}

	public String getContentModerationTime() {
		return contentModerationTime;
	}

	public void setContentModerationTime(String contentModerationTime) {
		this.contentModerationTime = contentModerationTime;
	}

	public String getContentCreationTime() {
		return contentCreationTime;
	}

	public void setContentCreationTime(String contentCreationTime) {
		this.contentCreationTime = contentCreationTime;
	}

	/**
	 * Returns the text as stored; it is not derived from any other field.
	 */
	public String getNumberOfView() {
		return numberOfView;
	}

	public void setNumberOfView(String numberOfView) {
		this.numberOfView = numberOfView;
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

	public String getInterlinked() {
		return interlinked;
	}

	public void setInterlinked(String interlinked) {
		this.interlinked = interlinked;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getOpclResponse() {
		return opclResponse;
	}

	public void setOpclResponse(String opclResponse) {
		this.opclResponse = opclResponse;
	}

	public String getNextObjects() {
		return nextObjects;
	}

	/**
	 * Like every other setter, replaces the field outright, so a null argument discards any
	 * earlier value.
	 */
	public void setNextObjects(String nextObjects) {
		this.nextObjects = nextObjects;
	}

}
