/*
 * Stand-in for the Braintree Drop-in billing SDK (com.braintreepayments.api:drop-in), which is not
 * served here: the result of a paid payment screen. The stand-in's screen never pays; only tests
 * hand the app such a result.
 */
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

public class DropInResult implements Parcelable {

	/** The result intent's extra that holds this result. */
	public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

	private PaymentMethodNonce paymentMethodNonce;

	public DropInResult() {
	}

	public DropInResult paymentMethodNonce(PaymentMethodNonce paymentMethodNonce) {
		this.paymentMethodNonce = paymentMethodNonce;
		return this;
	}

	public PaymentMethodNonce getPaymentMethodNonce() {
		return paymentMethodNonce;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentMethodNonce == null ? null : paymentMethodNonce.getNonce());
	}

	public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
		@Override
		public DropInResult createFromParcel(Parcel in) {
			String nonce = in.readString();
			return new DropInResult().paymentMethodNonce(nonce == null ? null : new PaymentMethodNonce(nonce));
		}

		@Override
		public DropInResult[] newArray(int size) {
			return new DropInResult[size];
		}
	};
}
