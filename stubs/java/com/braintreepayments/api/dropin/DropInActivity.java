/*
 * Stand-in for the Braintree Drop-in billing SDK (com.braintreepayments.api:drop-in), which is not
 * served here, and which would charge a real card. This payment screen charges nothing: it answers
 * unpaid (RESULT_CANCELED) at once. Only tests may make it pay, by setting testNonce; the app never
 * sets it.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DropInActivity extends Activity {

	/** The result intent's extra that holds an Exception when the screen fails (never here). */
	public static final String EXTRA_ERROR = "com.braintreepayments.api.dropin.EXTRA_ERROR";

	/**
	 * Set only by tests: when not null, the screen answers RESULT_OK with a DropInResult carrying
	 * this nonce (the backend then decides whether it belongs to the client token it issued, see
	 * DropInRequest.EXTRA_CLIENT_TOKEN in the starting intent). When null it answers unpaid.
	 */
	public static String testNonce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (testNonce != null) {
			Intent data = new Intent();
			data.putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult().paymentMethodNonce(new PaymentMethodNonce(testNonce)));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
