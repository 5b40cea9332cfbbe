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

	/** The request's installationId; refuses (FAIL) an unknown installation. */
	public String installation(Backend.Request request) throws Backend.Refused {
		String id = request.p("installationId");
		if (!knownInstallation(id)) {
			throw new Backend.Refused(reply("FAIL", "This installation is not registered. Please restart the app."));
		}
		return id;
	}

	/** The signed-in user of the request; refuses an unknown installation (FAIL) or a bad token (status badToken). */
	public JSONObject signedIn(Backend.Request request, String badToken) throws Backend.Refused {
		installation(request);
		JSONObject user = user(request);
		if (user == null) {
			throw new Backend.Refused(reply(badToken, "Your session has expired. Please log in again."));
		}
		return user;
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

	/** The item of the array with this id, or null. */
	public static JSONObject byId(JSONArray items, String id) {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null && item.optString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** Copies the keys' values (as strings, "" when missing) from one object to another; returns to. */
	public static JSONObject copy(JSONObject to, JSONObject from, String... keys) {
		try {
			for (String key : keys) {
				to.put(key, from.optString(key));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return to;
	}

	/** The seeded doctor with this id, or null. */
	public JSONObject doctor(String id) {
		return byId(array(seed, "doctors"), id);
	}

	/** The absolute URL at which the server serves the image with this id (path images/<id>). */
	public static String imageUrl(String id) {
		String base = Backend.url() == null ? System.getProperty("backend.url", "") : Backend.url();
		return base + "images/" + id;
	}

	/** A small PNG of one solid colour (rgb as 0xRRGGBB). */
	public static byte[] png(int width, int height, int rgb) {
		try {
			java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
			header.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			chunk(png, "IHDR", header.array());
			java.io.ByteArrayOutputStream deflated = new java.io.ByteArrayOutputStream();
			try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(deflated)) {
				z.write(raw.toByteArray());
			}
			chunk(png, "IDAT", deflated.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
