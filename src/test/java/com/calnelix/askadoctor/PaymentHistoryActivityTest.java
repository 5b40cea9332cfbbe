/*
 * Checks the payment history list against the backend's records. It covers a payment made during
 * the test, the seeded payments, date display on a French device, and the alert shown when there
 * are no payments. payForAQuestion calls the backend directly through Util.callAPI in the same
 * order as the paid question flow, so the history holds a fresh transaction. rows renders every
 * adapter row and joins its five text views, so whole rows can be compared as strings.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelix.stubs.backend.QuestionActions;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryActivityTest {

	private static JSONObject call(String action) throws Exception {
		// Every call appends the installation ID and the signed-in user's token, so a user must be
		// signed in before the first call.
		return new JSONObject(new Util().callAPI(Util.MAIN_URL + action + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId()));
	}

	/** Pays for a premium question as the app's paid sequence does; returns the transaction id. */
	private static String payForAQuestion() throws Exception {
		// The question is percent-encoded because it travels in the URL.
		JSONObject asked = call("QBeforePayment&questionType=1&Question=Dry%20cough%20at%20night");
		// Each step feeds the next: threadRef comes from the question, amount and messageReference
		// come from the pre-purchase, the nonce is derived from the client token, and txnId comes
		// from result.target.id in the verification reply.
		JSONObject bought = call("PrePurchaseQ_New&productCode=AskDoctor&threadRef=" + asked.getString("threadRef"));
		String nonce = QuestionActions.nonceFor(call("getBrainTreeClientToken").getString("token"));
		String txnId = call("verifyBrainTreeTransaction&nonce=" + nonce + "&amount=" + bought.getString("amount"))
				.getJSONObject("result").getJSONObject("target").getString("id");
		JSONObject paid = call("purchaseQ_BrainTree&nonce=" + nonce + "&txnId=" + txnId + "&messageReference=" + bought.getString("messageReference"));
		assertEquals("OK", paid.getString("status"));
		return txnId;
	}

	private static PaymentHistoryActivity openHistory() {
		// Reset so an alert from an earlier test is not taken as this screen's.
		ShadowAlertDialog.reset();
		PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
		// Loading is treated as done once the latest dialog is no longer showing or is not a
		// progress dialog, such as the empty-history alert.
		waitFor("the history", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()
				|| !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return history;
	}

	/** Each row's texts, joined by " | ". */
	private static List<String> rows(PaymentHistoryActivity history) {
		ListView list = history.findViewById(R.id.list_view_payment_history);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate each row afresh, so rows that would be
			// off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			List<String> shown = new ArrayList<>();
			for (int id : new int[] {R.id.txt_doctor_category, R.id.txt_transaction_id, R.id.txt_transaction_date,
					R.id.txt_transaction_status, R.id.txt_transaction_amount}) {
				shown.add(((TextView) row.findViewById(id)).getText().toString());
			}
			rows.add(String.join(" | ", shown));
		}
		return rows;
	}

	@Test
	public void listsTheSeededPaymentsAndTheOnePaidForHere() throws Exception {
		signIn(PATIENT);
		String txnId = payForAQuestion();
		List<String> rows = rows(openHistory());
		// The payment just made is expected as the first row.
		assertTrue(rows.toString(), rows.get(0).startsWith("Ask a Doctor - Premium question | Transaction ID: " + txnId));
		assertTrue(rows.toString(), rows.contains("Ask a Doctor - Premium question | Transaction ID: PAY-1001 | 05 Jan 2024 | Success | 10.00"));
		assertTrue(rows.toString(), rows.contains("Ask a Specialist - Premium question | Transaction ID: PAY-1002 | 20 Feb 2024 | Success | 15.00"));
		// The row count must equal this user's payments, so no other user's payments are listed.
		long mine = State.get().payments.stream().filter(p -> PATIENT.equals(p.optString("email"))).count();
		assertEquals(mine, rows.size());
	}

	/** On a French device the English dates the server writes still read; one written otherwise shows as sent. */
	@Test
	@Config(qualifiers = "fr")
	public void datesAreReadWhateverTheDeviceLanguage() throws Exception {
		String email = ProfileActivityTest.newSignedInUser().getString("email");
		// The day-month-year entry is expected reformatted with a two-digit day and listed first.
		// The ISO-style entry is expected unchanged, as sent.
		String[] times = {"2024-03-05", "5 Mar 2024"};
		for (int i = 0; i < times.length; i++) {
			State.get().payments.add(new JSONObject().put("email", email).put("productPackage", "Ask a Doctor - Premium question")
					.put("paymentId", "PAY-" + i).put("paymentTime", times[i]).put("paymentStatus", "Success").put("paymentAmount", "10.00"));
		}
		assertEquals(Arrays.asList("Ask a Doctor - Premium question | Transaction ID: PAY-1 | 05 Mar 2024 | Success | 10.00",
				"Ask a Doctor - Premium question | Transaction ID: PAY-0 | 2024-03-05 | Success | 10.00"), rows(openHistory()));
	}

	@Test
	public void aUserWithNoPaymentsIsToldSoAndOkCloses() {
		ProfileActivityTest.newSignedInUser();
		PaymentHistoryActivity history = openHistory();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button on this alert closes the screen, which is checked through
		// isFinishing.
		assertEquals("You have not made any payments yet.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(history.isFinishing());
	}
}
