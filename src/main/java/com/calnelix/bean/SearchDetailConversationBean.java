/*
 * Represents one reply in a question conversation as thirteen String fields with plain accessors
 * and no logic. It carries three separate identifiers, the reply text in two forms, details of who
 * replied and when, and status values kept as text. Nothing here links a reply to its conversation
 * beyond the strings a caller sets, and every unset field reads null.
 */
package com.calnelix.bean;

public class SearchDetailConversationBean {
	private String id;

	/**
	 * id, askDoctorQueryId and conversationId are independent keys, and none is derived from
	 * another.
	 */
	private String askDoctorQueryId;
	private String message;
	private String repliedBy;
	private String repliedByName;
	/**
	 * isDoctorReply, isViewed and approved are Strings rather than booleans; their meaning depends
	 * on the text the caller stores.
	 */
	private String isDoctorReply;
	private String isViewed;
	private String approved;
	private String repliedOn;
	private String repliedByImagePath;
	/**
	 * originalContent is stored separately from message, so changing one does not change the
	 * other.
	 */
	private String originalContent;
	private String interlinked;
	private String conversationId;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAskDoctorQueryId() {
		return askDoctorQueryId;
	}
	public void setAskDoctorQueryId(String askDoctorQueryId) {
		this.askDoctorQueryId = askDoctorQueryId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getRepliedBy() {
		return repliedBy;
	}
	public void setRepliedBy(String repliedBy) {
		this.repliedBy = repliedBy;
	}
	public String getIsDoctorReply() {
		return isDoctorReply;
	}
	public void setIsDoctorReply(String isDoctorReply) {
		this.isDoctorReply = isDoctorReply;
	}
	public String getIsViewed() {
		return isViewed;
	}
	public void setIsViewed(String isViewed) {
		this.isViewed = isViewed;
	}
	public String getApproved() {
		return approved;
	}
	public void setApproved(String approved) {
		this.approved = approved;
	}
	public String getRepliedOn() {
		return repliedOn;
	}
	public void setRepliedOn(String repliedOn) {
		this.repliedOn = repliedOn;
	}
	public String getRepliedByName() {
		return repliedByName;
	}
	public void setRepliedByName(String repliedByName) {
		this.repliedByName = repliedByName;
	}
	
	public String getOriginalContent() {
		return originalContent;
	}
	public void setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
	}
	public String getInterlinked() {
		return interlinked;
	}
	public void setInterlinked(String interlinked) {
		this.interlinked = interlinked;
	}
	public String getConversationId() {
		return conversationId;
	}
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
	public String getRepliedByImagePath() {
		return repliedByImagePath;
	}
	public void setRepliedByImagePath(String repliedByImagePath) {
		this.repliedByImagePath = repliedByImagePath;
	}
	
}
