/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * It stands for a device that has the services but no signed-in account: a failed stand-in
 * connection is SIGN_IN_REQUIRED, and its resolution is the account chooser, which is not rebuilt
 * (SignInResolutionActivity answers RESULT_CANCELED to the request code it was started for).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	/** Starts the stand-in account chooser, which answers RESULT_CANCELED to requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SignInResolutionActivity.class), requestCode);
	}
}
