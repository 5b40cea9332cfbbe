/*
 * Part of the backend stand-in (see Backend): the corporate services that the app posts as JSON
 * (Util.httpPostJsonRequest to serviceAPI?...&action=NAME&installationId=...&tokenId=...):
 * createdietrequest, requestDoctorOnCall, requestCounselorOnCall and schedAppointment. Each checks
 * the installation, the token and that the user belongs to a corporate plan, checks the body's
 * fields, stores the request (State.stored: dietRequests, doctorCallRequests,
 * counselorCallRequests, appointments) and answers responseMessage "Success" with status, serverTime
 * and serviceId, or status "FAIL" with the reason in responseMessage.
 */
package com.calnelix.stubs.backend;

import org.json.JSONObject;

final class CorporateActions {

	private CorporateActions() {
	}

	static void register() {
		Backend.action("createdietrequest", CorporateActions::dietRequest);
		Backend.action("requestDoctorOnCall", request -> callRequest(request, "doctorCallRequests"));
		Backend.action("requestCounselorOnCall", request -> callRequest(request, "counselorCallRequests"));
		Backend.action("schedAppointment", CorporateActions::appointment);
	}

	/** The corporate user of the request; refuses (FAIL) anyone else. */
	private static JSONObject corporateUser(Backend.Request request) throws Backend.Refused {
		JSONObject user = State.get().signedIn(request, "FAIL");
		if (QuestionActions.blank(user.optString("corporateName"))) {
			throw new Backend.Refused(State.reply("FAIL", "This service is available to corporate members only."));
		}
		return user;
	}

	/** The object under key in the posted JSON body; refuses (FAIL, missing) when there is none. */
	private static JSONObject data(Backend.Request request, String key, String missing) throws Backend.Refused {
		JSONObject data;
		try {
			data = new JSONObject(request.bodyText()).optJSONObject(key);
		} catch (Exception e) {
			data = null;
		}
		if (data == null) {
			throw new Backend.Refused(State.reply("FAIL", missing));
		}
		return data;
	}

	/** Stores the request and answers "Success" with its service id. */
	private static JSONObject store(String kind, JSONObject user, JSONObject data) throws Exception {
		State state = State.get();
		String serviceId = state.newId("");
		JSONObject stored = new JSONObject(data.toString());
		stored.put("serviceId", serviceId);
		stored.put("email", user.optString("email"));
		stored.put("corporateName", user.optString("corporateName"));
		stored.put("requestTime", QuestionActions.now());
		state.stored(kind).add(stored);
		JSONObject reply = State.reply("OK", "Success");
		reply.put("serviceId", serviceId);
		return reply;
	}

	private static boolean positiveNumber(String s) {
		try {
			return Double.parseDouble(s.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean numberOrBlank(String s) {
		try {
			return QuestionActions.blank(s) || Double.parseDouble(s.trim()) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static Object dietRequest(Backend.Request request) throws Exception {
		JSONObject user = corporateUser(request);
		// the app sends the key with a trailing space
		JSONObject data = data(request, "DietRequestData ", "The diet request is missing.");
		if (QuestionActions.blank(data.optString("Name"))) {
			return State.reply("FAIL", "Please enter your name.");
		}
		String gender = data.optString("gender");
		if (!gender.isEmpty() && !gender.equals("Male") && !gender.equals("Female")) {
			return State.reply("FAIL", "Please choose your gender.");
		}
		JSONObject height = data.optJSONObject("height");
		if (height == null) {
			return State.reply("FAIL", "Please enter your height.");
		}
		String feet = height.optString("feet");
		String inch = height.optString("inch");
		String cm = height.optString("cm");
		if (!numberOrBlank(feet) || !numberOrBlank(inch) || !numberOrBlank(cm)
				|| !(positiveNumber(feet) || positiveNumber(cm))) {
			return State.reply("FAIL", "Please enter a valid height.");
		}
		if (QuestionActions.blank(data.optString("DietObjective"))) {
			return State.reply("FAIL", "Please add your objective.");
		}
		return store("dietRequests", user, data);
	}

	static Object callRequest(Backend.Request request, String kind) throws Exception {
		JSONObject user = corporateUser(request);
		JSONObject data = data(request, "data", "The request is missing.");
		String number = data.optString("contactNumber").replaceAll("[\\s()+-]", "");
		if (number.isEmpty()) {
			return State.reply("FAIL", "Please enter your contact number.");
		}
		if (!number.matches("[0-9]{6,15}")) {
			return State.reply("FAIL", "Please enter a valid contact number.");
		}
		if (QuestionActions.blank(data.optString("comments"))) {
			return State.reply("FAIL", "Please add your comments.");
		}
		return store(kind, user, data);
	}

	static Object appointment(Backend.Request request) throws Exception {
		JSONObject user = corporateUser(request);
		JSONObject data = data(request, "data", "The appointment request is missing.");
		if (QuestionActions.speciality(data.optString("speciality")) == null) {
			return State.reply("FAIL", "Please select a specialty.");
		}
		if (QuestionActions.blank(data.optString("city"))) {
			return State.reply("FAIL", "Please enter your city.");
		}
		if (QuestionActions.blank(data.optString("comments"))) {
			return State.reply("FAIL", "Please add your comments.");
		}
		return store("appointments", user, data);
	}
}
