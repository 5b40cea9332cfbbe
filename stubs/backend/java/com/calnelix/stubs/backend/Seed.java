/*
 * Part of the backend stand-in (see Backend): fills the State from seed.json (the real backend's
 * database can't be had): the known devices and their installations, the users, the doctors'
 * photos, and then (QuestionActions.seed) the seeded question threads and payments.
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class Seed {

	/** The keys of a user record, each "" unless the seed or an action sets it. */
	static final String[] USER_KEYS = {"email", "password", "personName", "userName", "Gender", "age", "mobile",
			"isdCode", "freeQuotaRemaining", "corporateName", "aadUnlimited", "aasUnlimited", "packageName",
			"receiveWeeklyHealthTip"};

	private Seed() {
	}

	static void load(State state) {
		try {
			JSONArray devices = State.array(state.seed, "devices");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject d = devices.getJSONObject(i);
				state.devices.put(d.getString("deviceId"), d.getString("installationId"));
				state.installations.put(d.getString("installationId"), d.optString("currencyCode", "USD"));
			}
			JSONArray users = State.array(state.seed, "users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = new JSONObject(users.getJSONObject(i).toString());
				String email = u.getString("email").trim().toLowerCase();
				u.put("email", email);
				state.users.put(email, completeUser(u));
			}
			JSONArray doctors = State.array(state.seed, "doctors");
			for (int i = 0; i < doctors.length(); i++) {
				JSONObject d = doctors.getJSONObject(i);
				if (d.has("photo")) {
					state.images.put(d.getString("photo"), State.png(64, 64, Integer.parseInt(d.optString("photoColor", "888888"), 16)));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed devices/users/doctors", e);
		}
		QuestionActions.seed(state);
	}

	/** Gives a user record every key of a user (as "") and a relatives array. */
	static JSONObject completeUser(JSONObject u) throws Exception {
		for (String key : USER_KEYS) {
			if (!u.has(key)) {
				u.put(key, "");
			}
		}
		if (!u.has("relatives")) {
			u.put("relatives", new JSONArray());
		}
		return u;
	}
}
