/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * The result of a failed stand-in connection: SERVICE_MISSING, with no resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	/** Nothing to start: a stand-in result never has a resolution. */
	public void startResolutionForResult(Activity activity, int requestCode) {
	}
}
