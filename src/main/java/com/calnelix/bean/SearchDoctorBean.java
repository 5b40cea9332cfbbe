/*
 * Holds one doctor search result as mutable String fields, each exposed through a getter that
 * returns the stored reference and a setter that overwrites it. Without a declared constructor,
 * the implicit no-argument one leaves every field null. Numeric-looking values such as
 * searchScore, counts and credit points stay as text, so any parsing, arithmetic or ranking
 * happens outside this class. The accessors share no state, do no validation and need no
 * particular call order.
 */
package com.calnelix.bean;

/**
 * Has no equals, hashCode or toString, so instances compare and hash by identity even when every
 * field matches.
 */
public class SearchDoctorBean {
	private String id;
	/**
	 * searchScore is text, so ordering results by it with String comparison is lexical: "10.5"
	 * sorts before "9.2" because '1' precedes '9'. Parse it first to rank numerically.
	 */
	private String searchScore;
	/**
	 * name, middleName and lastName are stored separately; no full name is assembled here, and a
	 * missing middle name simply stays null.
	 */
	private String name;
	private String middleName;
	private String lastName;
	private String speciality;
	/**
	 * yearsExperience is not computed from yearOfGraduation; the two are set independently and may
	 * disagree.
	 */
	private String yearOfGraduation;
	private String yearsExperience;
	private String gender;
	private String qualification;
	/**
	 * Phone fields stay as text, so a leading zero, plus sign or spaces survive unchanged because
	 * no numeric conversion happens.
	 */
	private String mobile;
	private String homePhone;
	private String officePhone;
	private String university;
	/**
	 * lastUpdatedBy, createdBy and lastUpdatedTime are not filled in automatically; a setter call
	 * changes only its own field and never stamps these.
	 */
	private String lastUpdatedBy;
	private String createdBy;
	private String lastUpdatedTime;
	private String doctorStatus;
	private String afiliatedHospitals;
	private String registrationNumber;
	private String reviewed;
	/**
	 * Counts from here through overAllVisits are strings with no range check, so negative or
	 * non-numeric text is stored as given.
	 */
	private String numberOfReviews;
	private String profileImagePath;
	private String fanCount;
	private String numberOfAllAnswers;
	private String numberOfPQAnswers;
	private String numberOfPFQAnswers;
	private String countOfLast15DaysContribution;
	private String weeklyVisits;
	private String overAllVisits;
	private String patientEducationSystem;
	/**
	 * autoApproval, acceptNewPatient and the other yes/no-like fields accept any text or null
	 * rather than a boolean.
	 */
	private String autoApproval;
	/**
	 * address2 is declared before address1; field order has no effect on how the getters and
	 * setters behave.
	 */
	private String address2;
	private String address1;
	private String oddhours;
	private String acceptNewPatient;
	private String profileCompleted;
	/**
	 * paidAnswerScore and numPaidAnswersRated are kept apart; no average or weighting is derived
	 * from them here.
	 */
	private String paidAnswerScore;
	private String numPaidAnswersRated;
	private String allowedForGPException;
	/**
	 * GPIgnore begins with capitals unlike the other fields, and its accessors are getGPIgnore and
	 * setGPIgnore.
	 */
	private String GPIgnore;
	private String noOfDailyAppointments;
	private String profileCompletionPointsGiven;
	/**
	 * creditLevel, creditPoints and lastJumpCreditPoints are unlinked; changing the points does
	 * not recompute the level.
	 */
	private String creditLevel;
	private String creditPoints;
	private String lastJumpCreditPoints;
	private String isdoctorofmonth;
	private String elitePanelist;
	private String sendSMSOnlyForSpc;
	private String mobileforumAnswer;

	/**
	 * Returns the stored id, or null if it was never set.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Overwrites id with the given reference; null is accepted and clears it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getSearchScore() {
		return searchScore;
	}

	public void setSearchScore(String searchScore) {
		this.searchScore = searchScore;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getYearOfGraduation() {
		return yearOfGraduation;
	}

	public void setYearOfGraduation(String yearOfGraduation) {
		this.yearOfGraduation = yearOfGraduation;
	}

	public String getYearsExperience() {
		return yearsExperience;
	}

	public void setYearsExperience(String yearsExperience) {
		this.yearsExperience = yearsExperience;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public void setLastUpdatedTime(String lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public String getDoctorStatus() {
		return doctorStatus;
	}

	public void setDoctorStatus(String doctorStatus) {
		this.doctorStatus = doctorStatus;
	}

	public String getAfiliatedHospitals() {
		return afiliatedHospitals;
	}

	public void setAfiliatedHospitals(String afiliatedHospitals) {
		this.afiliatedHospitals = afiliatedHospitals;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getReviewed() {
		return reviewed;
	}

	public void setReviewed(String reviewed) {
		this.reviewed = reviewed;
	}

	public String getNumberOfReviews() {
		return numberOfReviews;
	}

	public void setNumberOfReviews(String numberOfReviews) {
		this.numberOfReviews = numberOfReviews;
	}

	public String getProfileImagePath() {
		return profileImagePath;
	}

	public void setProfileImagePath(String profileImagePath) {
		this.profileImagePath = profileImagePath;
	}

	public String getFanCount() {
		return fanCount;
	}

	public void setFanCount(String fanCount) {
		this.fanCount = fanCount;
	}

	public String getNumberOfAllAnswers() {
		return numberOfAllAnswers;
	}

	public void setNumberOfAllAnswers(String numberOfAllAnswers) {
		this.numberOfAllAnswers = numberOfAllAnswers;
	}

	public String getNumberOfPQAnswers() {
		return numberOfPQAnswers;
	}

	public void setNumberOfPQAnswers(String numberOfPQAnswers) {
		this.numberOfPQAnswers = numberOfPQAnswers;
	}

	public String getNumberOfPFQAnswers() {
		return numberOfPFQAnswers;
	}

	public void setNumberOfPFQAnswers(String numberOfPFQAnswers) {
		this.numberOfPFQAnswers = numberOfPFQAnswers;
	}

	public String getCountOfLast15DaysContribution() {
		return countOfLast15DaysContribution;
	}

	public void setCountOfLast15DaysContribution(String countOfLast15DaysContribution) {
		this.countOfLast15DaysContribution = countOfLast15DaysContribution;
	}

	public String getWeeklyVisits() {
		return weeklyVisits;
	}

	public void setWeeklyVisits(String weeklyVisits) {
		this.weeklyVisits = weeklyVisits;
	}

	public String getOverAllVisits() {
		return overAllVisits;
	}

	public void setOverAllVisits(String overAllVisits) {
		this.overAllVisits = overAllVisits;
	}

	public String getPatientEducationSystem() {
		return patientEducationSystem;
	}

	public void setPatientEducationSystem(String patientEducationSystem) {
		this.patientEducationSystem = patientEducationSystem;
	}

	public String getAutoApproval() {
		return autoApproval;
	}

	public void setAutoApproval(String autoApproval) {
		this.autoApproval = autoApproval;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getOddhours() {
		return oddhours;
	}

	public void setOddhours(String oddhours) {
		this.oddhours = oddhours;
	}

	public String getAcceptNewPatient() {
		return acceptNewPatient;
	}

	public void setAcceptNewPatient(String acceptNewPatient) {
		this.acceptNewPatient = acceptNewPatient;
	}

	public String getProfileCompleted() {
		return profileCompleted;
	}

	public void setProfileCompleted(String profileCompleted) {
		this.profileCompleted = profileCompleted;
	}

	public String getPaidAnswerScore() {
		return paidAnswerScore;
	}

	public void setPaidAnswerScore(String paidAnswerScore) {
		this.paidAnswerScore = paidAnswerScore;
	}

	public String getNumPaidAnswersRated() {
		return numPaidAnswersRated;
	}

	public void setNumPaidAnswersRated(String numPaidAnswersRated) {
		this.numPaidAnswersRated = numPaidAnswersRated;
	}

	public String getAllowedForGPException() {
		return allowedForGPException;
	}

	public void setAllowedForGPException(String allowedForGPException) {
		this.allowedForGPException = allowedForGPException;
	}

	public String getGPIgnore() {
		return GPIgnore;
	}

	/**
	 * The parameter gPIgnore differs from the field GPIgnore only by case, so the assignment needs
	 * no this prefix; renaming the parameter to GPIgnore would assign the parameter to itself and
	 * leave the field unchanged.
	 */
	public void setGPIgnore(String gPIgnore) {
		GPIgnore = gPIgnore;
	}

	public String getNoOfDailyAppointments() {
		return noOfDailyAppointments;
	}

	public void setNoOfDailyAppointments(String noOfDailyAppointments) {
		this.noOfDailyAppointments = noOfDailyAppointments;
	}

	public String getProfileCompletionPointsGiven() {
		return profileCompletionPointsGiven;
	}

	public void setProfileCompletionPointsGiven(String profileCompletionPointsGiven) {
		this.profileCompletionPointsGiven = profileCompletionPointsGiven;
	}

	public String getCreditLevel() {
		return creditLevel;
	}

	public void setCreditLevel(String creditLevel) {
		this.creditLevel = creditLevel;
	}

	public String getCreditPoints() {
		return creditPoints;
	}

	public void setCreditPoints(String creditPoints) {
		this.creditPoints = creditPoints;
	}

	public String getLastJumpCreditPoints() {
		return lastJumpCreditPoints;
	}

	public void setLastJumpCreditPoints(String lastJumpCreditPoints) {
		this.lastJumpCreditPoints = lastJumpCreditPoints;
	}

	public String getIsdoctorofmonth() {
		return isdoctorofmonth;
	}

	public void setIsdoctorofmonth(String isdoctorofmonth) {
		this.isdoctorofmonth = isdoctorofmonth;
	}

	public String getElitePanelist() {
		return elitePanelist;
	}

	public void setElitePanelist(String elitePanelist) {
		this.elitePanelist = elitePanelist;
	}

	public String getSendSMSOnlyForSpc() {
		return sendSMSOnlyForSpc;
	}

	public void setSendSMSOnlyForSpc(String sendSMSOnlyForSpc) {
		this.sendSMSOnlyForSpc = sendSMSOnlyForSpc;
	}

	/**
	 * Returns the stored text; like the other getters it neither copies nor converts it.
	 */
	public String getMobileforumAnswer() {
		return mobileforumAnswer;
	}

	/**
	 * Replaces mobileforumAnswer with the argument, null included, and touches no other field.
	 */
	public void setMobileforumAnswer(String mobileforumAnswer) {
		this.mobileforumAnswer = mobileforumAnswer;
	}

}
