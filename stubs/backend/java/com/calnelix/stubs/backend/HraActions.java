/*
 * Part of the backend stand-in (see Backend): the health-risk questionnaire (HRA, "Be Better") and
 * the payment key, which the app calls through Retrofit (interfaces/ApiInterface):
 * - POST GetAuthToken (form fields username, clientId, accessCode of a client in hra.json): a
 *   SecurityToken with Status "Success"; else Status "Fail" and the reason in StatusDescription.
 * - GET GetHRA?userName=&programName=&token=: the program's first section as Schema.sections[0],
 *   for a token issued to that user name.
 * - GET PostHRAData?postResponse=&programName=&token=: postResponse is the app's JSON text (quotes
 *   escaped with backslashes, read as the body of a JSON string) {"SchemaData":{"hraId","sectionId",
 *   "<field id>": answer, ...}}; the answers are checked against the section's fields, stored
 *   (State.stored "hraAnswers") and the next section is answered (no sections after the last one).
 * - serviceAPI?...&action=GetRSA&access_code=&order_id=: an RSA public key (Base64 of its X.509
 *   encoding) for that access code and order, in responseMessage.
 * The questionnaire and the accepted clients are in the resource hra.json.
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

final class HraActions {

	private static JSONObject hra;

	private HraActions() {
	}

	static void register() {
		Backend.path("GetAuthToken", HraActions::authToken);
		Backend.path("GetHRA", HraActions::getHra);
		Backend.path("PostHRAData", HraActions::postHra);
		Backend.action("GetRSA", HraActions::rsa);
	}

	static synchronized JSONObject hra() {
		if (hra == null) {
			try (InputStream in = HraActions.class.getResourceAsStream("/hra.json")) {
				hra = new JSONObject(new String(Backend.readAll(in), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("hra.json", e);
			}
		}
		return hra;
	}

	private static boolean knownClient(String clientId, String accessCode) {
		JSONArray clients = State.array(hra(), "clients");
		for (int i = 0; i < clients.length(); i++) {
			JSONObject c = clients.optJSONObject(i);
			if (c != null && (clientId == null || c.optString("clientId").equals(clientId))
					&& c.optString("accessCode").equals(accessCode)) {
				return true;
			}
		}
		return false;
	}

	/** An HRAResponse / MainResponse shaped reply. */
	private static JSONObject status(String status, String description) throws Exception {
		JSONObject o = new JSONObject();
		o.put("Status", status);
		o.put("StatusDescription", description);
		return o;
	}

	/** The user name the token was issued to, or null. */
	private static String tokenUser(String token) {
		for (JSONObject t : State.get().stored("hraTokens")) {
			if (t.optString("token").equals(token) && !token.isEmpty()) {
				return t.optString("username");
			}
		}
		return null;
	}

	static Object authToken(Backend.Request request) throws Exception {
		if (!request.method.equalsIgnoreCase("POST")) {
			return status("Fail", "GetAuthToken takes a POST.");
		}
		String username = request.p("username").trim();
		if (username.isEmpty()) {
			JSONObject o = status("Fail", "The user name is missing.");
			o.put("SecurityToken", "");
			return o;
		}
		if (!knownClient(request.p("clientId"), request.p("accessCode"))) {
			JSONObject o = status("Fail", "The client id or access code is not valid.");
			o.put("SecurityToken", "");
			return o;
		}
		String token = UUID.randomUUID().toString();
		JSONObject t = new JSONObject();
		t.put("token", token);
		t.put("username", username);
		t.put("clientId", request.p("clientId"));
		State.get().stored("hraTokens").add(t);
		JSONObject o = status("Success", "Token issued.");
		o.put("SecurityToken", token);
		return o;
	}

	/** The section reply: Schema with just this section, and schemaData naming it. */
	private static JSONObject sectionReply(JSONObject program, JSONObject section) throws Exception {
		JSONObject o = status("Success", section == null ? "Thank you, your questionnaire is complete." : "");
		JSONObject schema = new JSONObject();
		schema.put("hraId", program.getString("hraId"));
		JSONArray sections = new JSONArray();
		if (section != null) {
			sections.put(new JSONObject(section.toString()));
		}
		schema.put("sections", sections);
		o.put("Schema", schema);
		JSONObject data = new JSONObject();
		data.put("hraId", program.getString("hraId"));
		data.put("sectionId", section == null ? "" : section.getString("sectionId"));
		o.put("schemaData", data);
		return o;
	}

	static Object getHra(Backend.Request request) throws Exception {
		String user = tokenUser(request.p("token"));
		if (user == null) {
			return status("Fail", "The token is not valid. Please sign in again.");
		}
		if (!user.equals(request.p("userName"))) {
			return status("Fail", "The token was issued to another user.");
		}
		JSONObject program = hra().getJSONObject("programs").optJSONObject(request.p("programName"));
		if (program == null) {
			return status("Fail", "Unknown program.");
		}
		return sectionReply(program, program.getJSONArray("sections").getJSONObject(0));
	}

	static Object postHra(Backend.Request request) throws Exception {
		String user = tokenUser(request.p("token"));
		if (user == null) {
			return status("Fail", "The token is not valid. Please sign in again.");
		}
		JSONObject program = hra().getJSONObject("programs").optJSONObject(request.p("programName"));
		if (program == null) {
			return status("Fail", "Unknown program.");
		}
		JSONObject answers;
		try {
			// the app escapes the quotes of its JSON text with backslashes, as in a JSON string
			answers = new JSONObject((String) new JSONTokener("\"" + request.p("postResponse") + "\"").nextValue()).getJSONObject("SchemaData");
		} catch (Exception e) {
			return status("Fail", "The answers could not be read.");
		}
		if (!answers.optString("hraId").equals(program.getString("hraId"))) {
			return status("Fail", "The answers are for another questionnaire.");
		}
		JSONArray sections = program.getJSONArray("sections");
		int index = -1;
		for (int i = 0; i < sections.length(); i++) {
			if (sections.getJSONObject(i).getString("sectionId").equals(answers.optString("sectionId"))) {
				index = i;
			}
		}
		if (index < 0) {
			return status("Fail", "Unknown section.");
		}
		JSONArray fields = sections.getJSONObject(index).getJSONArray("fields");
		Iterator<String> keys = answers.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.equals("hraId") || key.equals("sectionId")) {
				continue;
			}
			String problem = checkAnswer(fields, key, answers.get(key));
			if (problem != null) {
				return status("Fail", problem);
			}
		}
		JSONObject stored = new JSONObject();
		stored.put("username", user);
		stored.put("programName", request.p("programName"));
		stored.put("hraId", program.getString("hraId"));
		stored.put("sectionId", answers.optString("sectionId"));
		stored.put("answers", answers);
		java.util.List<JSONObject> all = State.get().stored("hraAnswers");
		all.removeIf(o -> o.optString("username").equals(user) && o.optString("sectionId").equals(answers.optString("sectionId"))
				&& o.optString("programName").equals(request.p("programName")));
		all.add(stored);
		return sectionReply(program, index + 1 < sections.length() ? sections.getJSONObject(index + 1) : null);
	}

	/** Why an answer does not fit its field, or null when it does. */
	private static String checkAnswer(JSONArray fields, String key, Object value) {
		JSONObject field = null;
		for (int i = 0; i < fields.length(); i++) {
			if (fields.optJSONObject(i).optString("id").equals(key)) {
				field = fields.optJSONObject(i);
			}
		}
		if (field == null) {
			return "Unknown question " + key + ".";
		}
		String type = field.optString("type");
		JSONArray options = State.array(field, "options");
		if (type.equals("FreeTextField")) {
			return value instanceof JSONArray || value instanceof JSONObject ? "A single value is expected for " + key + "." : null;
		}
		JSONArray picked = new JSONArray();
		if (value instanceof JSONArray) {
			if (type.equals("SingleSelectRadioButton")) {
				return "One choice is expected for " + key + ".";
			}
			picked = (JSONArray) value;
		} else {
			picked.put(String.valueOf(value));
		}
		for (int p = 0; p < picked.length(); p++) {
			boolean found = false;
			for (int o = 0; o < options.length(); o++) {
				found |= options.optJSONObject(o).optString("optionvalue").equals(picked.optString(p));
			}
			if (!found) {
				return "Not a choice of " + key + ": " + picked.optString(p) + ".";
			}
		}
		return null;
	}

	static Object rsa(Backend.Request request) throws Exception {
		String accessCode = request.p("access_code");
		String orderId = request.p("order_id").trim();
		if (!knownClient(null, accessCode)) {
			return State.reply("FAIL", "The access code is not valid.");
		}
		if (orderId.isEmpty()) {
			return State.reply("FAIL", "The order id is missing.");
		}
		String key = null;
		for (JSONObject k : State.get().stored("rsaKeys")) {
			if (k.optString("accessCode").equals(accessCode) && k.optString("orderId").equals(orderId)) {
				key = k.optString("publicKey");
			}
		}
		if (key == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			key = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
			JSONObject k = new JSONObject();
			k.put("accessCode", accessCode);
			k.put("orderId", orderId);
			k.put("publicKey", key);
			State.get().stored("rsaKeys").add(k);
		}
		return State.reply("OK", key);
	}
}
