/*
 * Exercises the report-a-problem screen: valid reports, stored in the backend's "problems" list,
 * field validation, an unreachable server, and signed-out or expired sessions. open clears the
 * recorded alerts so no dialog from an earlier screen is read. submit fills both fields, clicks
 * submit, and waits past any progress dialog for the alert that follows.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportAProblemActivityTest {

	private static ReportAProblemActivity open() {
		// Without this reset, getLatestAlertDialog could return an alert shown by a previous
		// screen in the same test.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(ReportAProblemActivity.class).setup().get();
	}

	/** Fills the fields, submits, and returns the alert that follows (after any wait dialog). */
	private static AlertDialog submit(ReportAProblemActivity report, String title, String comments) {
		((EditText) report.findViewById(R.id.edit_text_title_problem)).setText(title);
		((EditText) report.findViewById(R.id.edit_text_report_problem)).setText(comments);
		report.findViewById(R.id.layout_submit_problem).performClick();
		// ProgressDialog is an AlertDialog too, so it is skipped; the wait ends on the first
		// showing alert that is not a wait dialog.
		waitFor("the alert", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sendsTheTitleAndCommentsAndGoesHome() {
		signIn(PATIENT);
		List<JSONObject> problems = State.get().stored("problems");
		int before = problems.size();
		ReportAProblemActivity report = open();
		// The ampersand and newline check that the comments reach the backend unchanged.
		AlertDialog alert = submit(report, "Payment page", "It froze after I paid & closed.\nTwice today.");
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Thank you."));
		JSONObject sent = problems.get(before);
		assertEquals(PATIENT, sent.optString("email"));
		assertEquals("Payment page", sent.optString("problem_title"));
		assertEquals("It froze after I paid & closed.\nTwice today.", sent.optString("problem_comments"));
		// Closing the thank-you alert with its neutral button sends the user home once the main
		// looper has run.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), started(report).getComponent().getClassName());
	}

	@Test
	public void aReportThatGetsNoReplyIsShownAndStaysHere() {
		signIn(PATIENT);
		ReportAProblemActivity report = open();
		String live = Util.MAIN_URL;
		// Nothing listens on port 1, so the request fails; the live URL is restored in finally
		// because other tests use the same static value.
		Util.MAIN_URL = "http://127.0.0.1:1/serviceAPI?serviceType=mobileApplication&action=";
		AlertDialog alert;
		try {
			alert = submit(report, "Crash", "On start");
		} finally {
			Util.MAIN_URL = live;
		}
		assertEquals(report.getString(R.string.Internet_Connection), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the failure alert is closed, no screen starts and the user stays on the report.
		assertNull(shadowOf(report).getNextStartedActivity());
	}

	@Test
	public void anEmptyFieldIsNamedAndNothingIsSent() {
		signIn(PATIENT);
		int asked = Backend.REQUESTS.size();
		ReportAProblemActivity report = open();
		// Each field is checked before anything is sent, and the description message starts with a
		// newline; the request count stays the same.
		assertEquals("Please enter problem title", shadowOf(submit(report, "", "Crashes")).getMessage().toString());
		assertEquals("\nPlease enter problem description", shadowOf(submit(report, "Crash", "")).getMessage().toString());
		assertEquals(asked, Backend.REQUESTS.size());
	}

	@Test
	public void aSignedOutUserIsSentToSignIn() {
		signIn(PATIENT);
		// An empty token sends the user to sign in as soon as the screen is created, and the
		// screen finishes.
		LoginActivity.userBean.setTokenId("");
		ReportAProblemActivity signedOut = open();
		assertEquals(LoginActivity.class.getName(), started(signedOut).getComponent().getClassName());
		assertTrue(signedOut.isFinishing());

		// An expired token passes the local check, but the backend rejects it; closing the alert
		// opens LoginActivity with COMING_FROM naming this screen.
		LoginActivity.userBean.setTokenId("expired-token");
		ReportAProblemActivity expired = open();
		AlertDialog alert = submit(expired, "Crash", "On start");
		assertEquals("Your session has expired. Please log in again.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent login = started(expired);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("ReportAProblemActivity", login.getStringExtra("COMING_FROM"));
	}
}
