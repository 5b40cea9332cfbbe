/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * getErrorDialog says that Google sign-in is not available (the stand-in's failures all have a
 * resolution, so LoginActivity does not show it).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("Google sign-in")
				.setMessage("Google sign-in is not available on this device.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
