/*
 * Holds the profile of one featured doctor as plain strings plus a list of category names. Each
 * value has a getter and setter that store and return it as given, with no checks or copying.
 */
package com.calnelix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A featured doctor of the FetchFeatureDocs reply (AllAsyncTask.doctorList).
 */
public class DoctorBean {
	/**
	 * The string fields all start empty, so a field that was never set yields "" from its getter
	 * rather than null.
	 */
	private String id = "";
	private String name = "";
	private String qualification = "";
	private String title = "";
	private String photoURL = "";
	private String blurb = "";
	private String affiliation = "";
	private String academic = "";
	private String expertise = "";
	private String clinic = "";
	/**
	 * Held as a string, so any numeric use of the count needs parsing by the caller.
	 */
	private String totalQuestionAnswered = "";
	/**
	 * Starts as an empty, mutable ArrayList, so getCategory() returns null only after
	 * setCategory(null).
	 */
	private List<String> category = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

	public String getBlurb() {
		return blurb;
	}

	public void setBlurb(String blurb) {
		this.blurb = blurb;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getAcademic() {
		return academic;
	}

	public void setAcademic(String academic) {
		this.academic = academic;
	}

	public String getExpertise() {
		return expertise;
	}

	public void setExpertise(String expertise) {
		this.expertise = expertise;
	}

	public String getClinic() {
		return clinic;
	}

	public void setClinic(String clinic) {
		this.clinic = clinic;
	}

	public String getTotalQuestionAnswered() {
		return totalQuestionAnswered;
	}

	public void setTotalQuestionAnswered(String totalQuestionAnswered) {
		this.totalQuestionAnswered = totalQuestionAnswered;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this bean's categories.
	 */
	public List<String> getCategory() {
		return category;
	}

	/**
	 * Stores the given list by reference, so later changes the caller makes to it show up here.
	 */
	public void setCategory(List<String> category) {
		this.category = category;
	}
}
