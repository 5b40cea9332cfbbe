/*
 * Stand-in for the Braintree Drop-in billing SDK (com.braintreepayments.api:drop-in), which is not
 * served here. Only the members the app calls. Its payment screen, DropInActivity, charges
 * nothing: it answers unpaid (RESULT_CANCELED), always.
 */
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

/** What the payment screen is asked to collect: the client token, the amount, PayPal or not. */
public class DropInRequest {

	/** Intent extras of the payment screen. */
	public static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
	public static final String EXTRA_AMOUNT = "com.braintreepayments.api.dropin.EXTRA_AMOUNT";
	public static final String EXTRA_PAYPAL_DISABLED = "com.braintreepayments.api.dropin.EXTRA_PAYPAL_DISABLED";

	private String clientToken;
	private String amount;
	private boolean payPalDisabled;

	public DropInRequest clientToken(String clientToken) {
		this.clientToken = clientToken;
		return this;
	}

	public DropInRequest amount(String amount) {
		this.amount = amount;
		return this;
	}

	public DropInRequest disablePayPal() {
		this.payPalDisabled = true;
		return this;
	}

	/** The intent that opens the payment screen, for startActivityForResult. */
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, DropInActivity.class);
		intent.putExtra(EXTRA_CLIENT_TOKEN, clientToken);
		intent.putExtra(EXTRA_AMOUNT, amount);
		intent.putExtra(EXTRA_PAYPAL_DISABLED, payPalDisabled);
		return intent;
	}
}
