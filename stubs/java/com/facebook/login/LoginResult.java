/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * The result of a stand-in login: the signed-in account's token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
