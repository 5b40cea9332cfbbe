/*
 * Part of the backend stand-in (see Backend): its whole state, in memory, seeded from seed.json.
 */
package com.calnelix.stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

	private static State instance;

	/** The seed data as loaded: doctors, specialities, testimonials, ISD codes, answered questions, users. */
	public final JSONObject seed;
	/** deviceId -> installationId. */
	public final Map<String, String> devices = new HashMap<>();
	/** installationId -> currency code. */
	public final Map<String, String> installations = new HashMap<>();
	/** e-mail -> user record (keys as the app reads them: email, password, personName, userName, Gender, ...). */
	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** tokenId -> e-mail. */
	public final Map<String, String> tokens = new HashMap<>();
	/** Question threads, each with its messages. */
	public final List<JSONObject> threads = new ArrayList<>();
	/** Payments recorded, each with the user's e-mail. */
	public final List<JSONObject> payments = new ArrayList<>();
	/** Whatever else the actions store, by kind (reports, referrals, ratings, requests, ...). */
	public final Map<String, List<JSONObject>> stored = new HashMap<>();
	/** Uploaded images by id. */
	public final Map<String, byte[]> images = new HashMap<>();
	private int nextId = 1000;

	private State() {
		try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
			seed = new JSONObject(new String(Backend.readAll(in), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		Seed.load(this);
	}

	public static synchronized State get() {
		if (instance == null) {
			instance = new State();
		}
		return instance;
	}

	public synchronized String newId(String prefix) {
		return prefix + (nextId++);
	}

	public boolean knownInstallation(String installationId) {
		return installations.containsKey(installationId);
	}

	/** The user that the request's installationId and tokenId name, or null. */
	public JSONObject user(Backend.Request request) {
		if (!knownInstallation(request.p("installationId"))) {
			return null;
		}
		String email = tokens.get(request.p("tokenId"));
		return email == null ? null : users.get(email);
	}

	public List<JSONObject> stored(String kind) {
		return stored.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	public static JSONObject reply(String status, String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("status", status);
			o.put("responseMessage", message);
			o.put("serverTime", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public static JSONArray array(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}
}
