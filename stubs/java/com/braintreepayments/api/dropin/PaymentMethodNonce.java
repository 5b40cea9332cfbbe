/*
 * Stand-in for the Braintree Drop-in billing SDK (com.braintreepayments.api:drop-in), which is not
 * served here: the one-time token of a payment method, which the app hands to its backend.
 */
package com.braintreepayments.api.dropin;

public class PaymentMethodNonce {

	private final String nonce;

	public PaymentMethodNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getNonce() {
		return nonce;
	}
}
