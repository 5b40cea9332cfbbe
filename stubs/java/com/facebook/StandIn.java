/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * Shared helper of the stand-in: the signed-in Facebook account is the e-mail address in the JVM
 * system property "signin.account"; with none set, nobody can sign in.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class StandIn {

	private StandIn() {
	}

	/** The account named by "signin.account", or null when none is set. */
	public static String account() {
		String account = System.getProperty("signin.account");
		if (account == null || account.trim().equals("")) {
			return null;
		}
		return account.trim();
	}

	/** The Graph "me" object of an account: email, first_name, last_name and id. */
	static JSONObject me(String account) {
		JSONObject object = new JSONObject();
		try {
			String local = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
			String[] parts = local.split("[._-]", 2);
			object.put("email", account);
			object.put("first_name", capitalize(parts[0]));
			object.put("last_name", parts.length > 1 ? capitalize(parts[1]) : "");
			object.put("id", String.valueOf(Math.abs((long) account.toLowerCase().hashCode())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String capitalize(String word) {
		if (word.equals("")) {
			return word;
		}
		return Character.toUpperCase(word.charAt(0)) + word.substring(1);
	}
}
