/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * Only the "me" request: executeAsync() answers on the main thread with the token's account as
 * {email, first_name, last_name, id} (a null object for a missing token).
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				JSONObject object = accessToken == null ? null : StandIn.me(accessToken.getAccount());
				if (callback != null) {
					callback.onCompleted(object, new GraphResponse(object));
				}
			}
		});
	}
}
