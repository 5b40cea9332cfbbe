/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * The token of a signed-in account; the current token is set by the stand-in LoginButton and
 * cleared by LoginManager.logOut().
 */
package com.facebook;

public class AccessToken {

	private static AccessToken currentAccessToken;

	private final String token;
	private final String account;

	public AccessToken(String token, String account) {
		this.token = token;
		this.account = account;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getToken() {
		return token;
	}

	String getAccount() {
		return account;
	}
}
