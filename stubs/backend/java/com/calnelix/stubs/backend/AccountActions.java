/*
 * Part of the backend stand-in (see Backend): devices and installations, sign-up and sign-in
 * (e-mail, password, Facebook, Google), tokens, the user's profile, relatives, password resets,
 * problem reports, referrals and app ratings; also the doctors' count and featured list and the
 * ISD codes. Each action checks what the real backend would (a known installation, a valid
 * token, its required parameters) and replies with the keys and status words the app reads.
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.calnelix.stubs.backend.QuestionActions.now;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

final class AccountActions {

	/** The currencies an installation may use (the countries the app offers). */
	static final List<String> CURRENCIES = Arrays.asList("AUD", "EUR", "INR", "GBP", "USD");
	static final String DEVICE_EXISTS = "DeviceId Already exist";
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private AccountActions() {
	}

	static void register() {
		Backend.action("searchDeviceId", AccountActions::searchDeviceId);
		Backend.action("NewInstall", AccountActions::newInstall);
		Backend.action("DoctorCount", AccountActions::doctorCount);
		Backend.action("FetchFeatureDocs", AccountActions::fetchFeatureDocs);
		Backend.action("userSignup", AccountActions::userSignup);
		Backend.action("GetUserProfile", AccountActions::getUserProfile);
		Backend.action("resetPassword", AccountActions::resetPassword);
		Backend.action("GetUserProfileDetail", AccountActions::getUserProfileDetail);
		Backend.action("UserProfileUpdate", AccountActions::userProfileUpdate);
		Backend.action("addRelationShip", AccountActions::addRelationShip);
		Backend.action("getCountryISDList", AccountActions::getCountryISDList);
		Backend.action("updateUserProfilePassword", AccountActions::updateUserProfilePassword);
		Backend.action("reportforProblem", AccountActions::reportForProblem);
		Backend.action("mobileReferAndShare", AccountActions::mobileReferAndShare);
		Backend.action("saveUserAppRatingDetail", AccountActions::saveUserAppRatingDetail);
	}

	// ---- helpers (also usable by the other actions) ----

	static JSONObject fail(String message) {
		return State.reply("FAIL", message);
	}

	static String email(Backend.Request r, String param) {
		return r.p(param).trim().toLowerCase();
	}

	static boolean validEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/** Records what a request was sent, with the user's e-mail and the time, under state.stored(kind). */
	static JSONObject store(State state, String kind, JSONObject user, Backend.Request r, String... params) throws Exception {
		JSONObject o = new JSONObject();
		o.put("email", user == null ? "" : user.optString("email"));
		o.put("installationId", r.p("installationId"));
		for (String p : params) {
			o.put(p, r.p(p));
		}
		o.put("time", now());
		state.stored(kind).add(o);
		return o;
	}

	/** "OK" with the user's profile as LoginActivity and PatientDetailActivity read it. */
	static JSONObject profile(JSONObject user, String tokenId) throws Exception {
		JSONObject o = State.reply("OK", "");
		o.put("tokenId", tokenId);
		State.copy(o, user, "email", "userName", "personName", "Gender", "age", "freeQuotaRemaining", "receiveWeeklyHealthTip");
		for (String key : new String[] {"corporateName", "aadUnlimited", "aasUnlimited"}) {
			if (!user.optString(key).isEmpty()) {
				o.put(key, user.optString(key));
			}
		}
		return o;
	}

	/** Signs the user in: a new token, and the profile reply. */
	static JSONObject signIn(State state, JSONObject user, Backend.Request r) throws Exception {
		String token = state.newId("TOK");
		state.tokens.put(token, user.getString("email"));
		if (!r.p("deviceId").isEmpty()) {
			user.put("deviceId", r.p("deviceId"));
		}
		user.put("lastLogin", now());
		return profile(user, token);
	}

	// ---- installations ----

	static Object searchDeviceId(Backend.Request r) throws Exception {
		State state = State.get();
		String deviceId = r.p("deviceId");
		if (deviceId.isEmpty()) {
			return fail("deviceId is required");
		}
		String installationId = state.devices.get(deviceId);
		if (installationId == null) {
			JSONObject o = fail("DeviceId does not exist");
			o.put("deviceId", deviceId);
			return o;
		}
		JSONObject o = State.reply("OK", DEVICE_EXISTS);
		o.put("deviceId", deviceId);
		o.put("installationId", installationId);
		o.put("currencyCode", state.installations.get(installationId));
		return o;
	}

	static Object newInstall(Backend.Request r) throws Exception {
		State state = State.get();
		String deviceId = r.p("deviceId");
		String currency = r.p("currency").trim().toUpperCase();
		if (currency.isEmpty() || currency.equals("NULL")) {
			currency = "USD";
		}
		if (!CURRENCIES.contains(currency)) {
			return fail("Unsupported currency: " + currency);
		}
		String installationId = deviceId.isEmpty() ? null : state.devices.get(deviceId);
		String message = "Installation updated";
		if (installationId == null) {
			installationId = state.newId("INS");
			message = "Installation registered";
			if (!deviceId.isEmpty()) {
				state.devices.put(deviceId, installationId);
			}
		}
		state.installations.put(installationId, currency);
		JSONObject o = State.reply("OK", message);
		if (!deviceId.isEmpty()) {
			o.put("deviceId", deviceId);
		}
		o.put("installationId", installationId);
		o.put("currencyCode", currency);
		return o;
	}

	static Object doctorCount(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		int online = 0;
		JSONArray doctors = State.array(state.seed, "doctors");
		for (int i = 0; i < doctors.length(); i++) {
			if (doctors.getJSONObject(i).optBoolean("online")) {
				online++;
			}
		}
		JSONObject o = State.reply("OK", "");
		o.put("doctorCount", String.valueOf(online));
		return o;
	}

	static Object fetchFeatureDocs(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		JSONArray list = new JSONArray();
		JSONArray doctors = State.array(state.seed, "doctors");
		for (int i = 0; i < doctors.length(); i++) {
			JSONObject d = doctors.getJSONObject(i);
			JSONObject e = new JSONObject();
			e.put("entryId", d.optString("id"));
			e.put("entryName", d.optString("name"));
			e.put("entryQualification", d.optString("qualification"));
			e.put("entryTitle", d.optString("speciality"));
			e.put("entryPhotoURL", State.imageUrl(d.optString("photo")));
			e.put("entryBlurb", d.optString("blurb"));
			e.put("entryAffiliations", d.optString("afiliatedHospitals"));
			e.put("entryAcademic", d.optString("qualification"));
			e.put("entryExpertise", d.optString("speciality"));
			e.put("entryClinic", d.optString("afiliatedHospitals"));
			e.put("totalQuesAnswered", d.optString("numberOfAllAnswers"));
			e.put("entryCategory", new JSONArray(State.array(d, "category").toString()));
			list.put(e);
		}
		JSONObject o = State.reply("OK", "");
		o.put("databaseChanges", list);
		return o;
	}

	// ---- sign-up and sign-in ----

	static Object userSignup(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		String email = email(r, "userEmail");
		if (email.isEmpty()) {
			return fail("Please enter your e-mail address.");
		}
		if (!validEmail(email)) {
			return fail("Please enter a valid e-mail address.");
		}
		String source = r.p("openIdSource").trim().toLowerCase();
		if (!source.isEmpty() && !source.equals("facebook") && !source.equals("google")) {
			return fail("Unknown sign-in source: " + source);
		}
		JSONObject user = state.users.get(email);
		if (user == null) {
			user = new JSONObject();
			user.put("email", email);
			user.put("userName", email.substring(0, email.indexOf('@')));
			JSONObject defaults = state.seed.optJSONObject("newUser");
			user.put("freeQuotaRemaining", defaults == null ? "1" : defaults.optString("freeQuotaRemaining", "1"));
			user.put("receiveWeeklyHealthTip", defaults == null ? "yes" : defaults.optString("receiveWeeklyHealthTip", "yes"));
			user.put("signedUpOn", now());
			Seed.completeUser(user);
			state.users.put(email, user);
		}
		if (!source.isEmpty()) {
			user.put("openIdSource", source);
		}
		return signIn(state, user, r);
	}

	static Object getUserProfile(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		String email = email(r, "userEmail");
		String password = r.p("sessionId");
		if (email.isEmpty() || password.isEmpty()) {
			return fail("Please enter your e-mail address and password.");
		}
		JSONObject user = state.users.get(email);
		if (user == null || user.optString("password").isEmpty() || !user.optString("password").equals(password)) {
			return fail("The e-mail address or password is incorrect.");
		}
		return signIn(state, user, r);
	}

	static Object resetPassword(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		String email = email(r, "userEmail");
		if (!validEmail(email)) {
			return fail("Please enter a valid e-mail address.");
		}
		JSONObject user = state.users.get(email);
		if (user == null) {
			return fail("No account exists for this e-mail address.");
		}
		store(state, "resets", user, r).put("resetKey", state.newId("RST"));
		return State.reply("OK", "A link to reset your password has been sent to " + email + ".");
	}

	// ---- profile ----

	static Object getUserProfileDetail(Backend.Request r) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(r, "LOGIN");
		JSONObject o = profile(user, r.p("tokenId"));
		o.put("contactNumber", user.optString("mobile"));
		o.put("isdCode", user.optString("isdCode"));
		return o;
	}

	/** The server's Gender value for the app's gender spinner position ("1" male, "2" female), or null if invalid. */
	private static String gender(String position, String current) {
		switch (position.trim().toLowerCase()) {
			case "":
				return current;
			case "1":
			case "true":
				return "true";
			case "2":
			case "false":
				return "false";
			default:
				return null;
		}
	}

	/** The validation error of a person's name, gender and age, or null. */
	private static String personError(Backend.Request r) {
		if (r.p("personName").trim().isEmpty()) {
			return "Please enter your name.";
		}
		if (gender(r.p("gender"), "") == null) {
			return "Please select gender.";
		}
		String age = r.p("age").trim();
		if (!age.isEmpty()) {
			try {
				int a = Integer.parseInt(age);
				if (a < 0 || a > 130) {
					return "Please enter a valid age.";
				}
			} catch (NumberFormatException e) {
				return "Please enter a valid age.";
			}
		}
		return null;
	}

	static Object userProfileUpdate(Backend.Request r) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(r, "LOGIN");
		String error = personError(r);
		if (error != null) {
			return fail(error);
		}
		user.put("personName", r.p("personName").trim());
		user.put("Gender", gender(r.p("gender"), user.optString("Gender")));
		user.put("age", r.p("age").trim());
		if (!r.p("receiveWeeklyHealthTip").isEmpty()) {
			user.put("receiveWeeklyHealthTip", r.p("receiveWeeklyHealthTip"));
		}
		return profile(user, r.p("tokenId"));
	}

	static Object addRelationShip(Backend.Request r) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(r, "LOGIN");
		String error = personError(r);
		if (error != null) {
			return fail(error);
		}
		int relationType;
		try {
			relationType = Integer.parseInt(r.p("relationType").trim());
		} catch (NumberFormatException e) {
			relationType = 0;
		}
		if (relationType < 1) {
			return fail("Please select relationship.");
		}
		JSONObject relative = new JSONObject();
		relative.put("id", state.newId("REL"));
		relative.put("personName", r.p("personName").trim());
		relative.put("Gender", gender(r.p("gender"), ""));
		relative.put("age", r.p("age").trim());
		relative.put("relationType", String.valueOf(relationType));
		relative.put("receiveWeeklyHealthTip", r.p("receiveWeeklyHealthTip"));
		relative.put("addedOn", now());
		if (!user.has("relatives")) {
			user.put("relatives", new JSONArray());
		}
		user.getJSONArray("relatives").put(relative);
		JSONObject o = profile(user, r.p("tokenId"));
		o.put("personName", relative.getString("personName"));
		o.put("Gender", relative.getString("Gender"));
		o.put("age", relative.getString("age"));
		o.put("relativeId", relative.getString("id"));
		o.put("relationType", relative.getString("relationType"));
		return o;
	}

	static Object getCountryISDList(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		JSONObject o = State.reply("OK", "");
		o.put("countryISDList", new JSONArray(State.array(state.seed, "isdCodes").toString()));
		return o;
	}

	static Object updateUserProfilePassword(Backend.Request r) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(r, "LOGIN");
		String password = r.p("userPassword");
		String userName = r.p("userName").trim();
		String mobile = r.p("userMobile").trim();
		String isd = r.p("userMobileISD").trim();
		if (userName.isEmpty()) {
			return fail("Please enter your user name.");
		}
		if (!password.isEmpty() && password.length() < 4) {
			return fail("The password must have at least 4 characters.");
		}
		if (!mobile.matches("[0-9]*") || (!mobile.isEmpty() && mobile.length() < 6)) {
			return fail("Please enter a valid mobile number.");
		}
		if (!isd.isEmpty() && !knownIsd(state, isd)) {
			return fail("Please select a valid country code.");
		}
		if (!password.isEmpty()) {
			user.put("password", password);
		}
		user.put("userName", userName);
		user.put("mobile", mobile);
		if (!isd.isEmpty()) {
			user.put("isdCode", isd);
		}
		JSONObject o = profile(user, r.p("tokenId"));
		o.put("responseMessage", "Your profile has been updated.");
		o.put("contactNumber", mobile);
		o.put("isdCode", user.optString("isdCode"));
		return o;
	}

	private static boolean knownIsd(State state, String isd) {
		JSONArray codes = State.array(state.seed, "isdCodes");
		for (int i = 0; i < codes.length(); i++) {
			if (codes.optJSONObject(i).optString("isdcode").equals(isd)) {
				return true;
			}
		}
		return false;
	}

	// ---- reports, referrals, ratings ----

	static Object reportForProblem(Backend.Request r) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(r, "LOGIN");
		if (r.p("problem_title").trim().isEmpty() || r.p("problem_comments").trim().isEmpty()) {
			return fail("Please enter the title and the description of the problem.");
		}
		store(state, "problems", user, r, "problem_title", "problem_comments");
		return State.reply("OK", "Thank you. Your problem has been reported and our team will get back to you soon.");
	}

	static Object mobileReferAndShare(Backend.Request r) throws Exception {
		State state = State.get();
		JSONObject user = state.signedIn(r, "LOGIN");
		store(state, "referrals", user, r);
		return State.reply("OK", "Thank you for sharing the app.");
	}

	static Object saveUserAppRatingDetail(Backend.Request r) throws Exception {
		State state = State.get();
		state.installation(r);
		JSONObject user = r.p("tokenId").isEmpty() ? null : state.signedIn(r, "LOGIN");
		int rating;
		try {
			rating = Integer.parseInt(r.p("rating").trim());
		} catch (NumberFormatException e) {
			rating = 0;
		}
		if (rating < 1 || rating > 5) {
			return fail("Please choose a rating from 1 to 5 stars.");
		}
		store(state, "ratings", user, r, "appType", "appVersion", "rating", "userComment");
		if (user != null) {
			user.put("appRating", String.valueOf(rating));
		}
		return State.reply("OK", "Thank you for rating the app.");
	}
}
