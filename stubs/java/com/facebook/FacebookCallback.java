/*
 * Stand-in for the Facebook login SDK (the sign-in service is not available here).
 * The login callback the app registers on the LoginButton.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
