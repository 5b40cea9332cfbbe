/*
 * Holds one testimonial as nine String properties, each starting as "" and read or replaced only
 * through its getter and setter pair, so a getter returns null only after a setter was given null.
 */
package com.calnelix.bean;

/**
 * One review of the testimonials list shown while a paid question is prepared.
 */
public class TestimonialBean {
	private String reviewName = "";
	private String reviewText = "";
	private String createdBy = "";
	/**
	 * createdTime and createdTimeAsString are separate fields: setting one never updates the
	 * other, so whoever fills the bean must set both if both are shown.
	 */
	private String createdTime = "";
	private String reviewed = "";
	private String createdTimeAsString = "";
	private String reviewType = "";
	private String objectID = "";
	/**
	 * The rating is kept as text. Nothing here parses it or checks its range, so a value such as
	 * "4.5" or "" passes through unchanged.
	 */
	private String rating = "";

	public String getReviewName() {
		return reviewName;
	}

	public void setReviewName(String reviewName) {
		this.reviewName = reviewName;
	}

	public String getReviewText() {
		return reviewText;
	}

	public void setReviewText(String reviewText) {
		this.reviewText = reviewText;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getReviewed() {
		return reviewed;
	}

	public void setReviewed(String reviewed) {
		this.reviewed = reviewed;
	}

	public String getCreatedTimeAsString() {
		return createdTimeAsString;
	}

	public void setCreatedTimeAsString(String createdTimeAsString) {
		this.createdTimeAsString = createdTimeAsString;
	}

	public String getReviewType() {
		return reviewType;
	}

	public void setReviewType(String reviewType) {
		this.reviewType = reviewType;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
}
