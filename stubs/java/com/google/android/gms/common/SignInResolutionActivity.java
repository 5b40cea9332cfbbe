/*
 * Stand-in for Google Play services' Google+ sign-in (the sign-in service is not available here).
 * The resolution of a SIGN_IN_REQUIRED connection, the account chooser, is not rebuilt: this screen
 * chooses no account and answers RESULT_CANCELED at once, always.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.os.Bundle;

public class SignInResolutionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
