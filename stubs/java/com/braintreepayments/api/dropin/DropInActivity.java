/*
 * Stand-in for the Braintree Drop-in billing SDK (com.braintreepayments.api:drop-in), which is not
 * served here, and which would charge a real card. This payment screen charges nothing: it answers
 * unpaid (RESULT_CANCELED) at once, always. Only tests hand the app a paid result, by code of their own.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class DropInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
