/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * The answer of a stand-in Graph request.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject jsonObject;

	public GraphResponse(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
