/*
 * Exercises the patient details screen that sits between the question and the answer. It covers
 * loading the signed-in user's profile, adding a relative, restoring a saved gender, saving a name
 * with query-string characters, and the alerts for a failed save, missing fields, an expired token
 * and an account with no free questions left. Each test signs in a user from AppTestSupport and
 * builds the screen with a QUERY extra, as the home screen does. It then waits for the profile
 * load's progress dialog to close before touching any field. Saves finish asynchronously, so
 * results are awaited by polling for a started activity or an alert.
 */
package com.calnelix.askadoctor;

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
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PatientDetailActivityTest {

	/**
	 * The same text goes into MainActivity.query and into the intent extra.
	 */
	private static final String QUESTION = "Knee pain after running";

	/** Spinners report a selection once laid out, as on a device (Robolectric's default reports every setSelection). */
	@Before
	public void freeQuestion() {
		AppTestSupport.backend();
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Util.flag = "FREE";
		// Sets the shared static question to match the QUERY extra that details() sends.
		MainActivity.query = QUESTION;
	}

	@After
	public void defaultSpinners() {
		// A system property is process-wide, so it is cleared after each test to give other test
		// classes Robolectric's default spinners.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The screen as the home screen opens it, once the profile has loaded. */
	private PatientDetailActivity details() {
		Intent intent = new Intent().putExtra("QUERY", QUESTION);
		PatientDetailActivity details = Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
		// A ProgressDialog still showing means the profile load has not finished.
		waitFor("the profile", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return details;
	}

	private void fill(PatientDetailActivity details, String name, int gender) {
		((EditText) details.findViewById(R.id.your_name_edit_text)).setText(name);
		((EditText) details.findViewById(R.id.age_edit_text)).setText("9");
		((Spinner) details.findViewById(R.id.gender_spinner)).setSelection(gender);
		// With real spinner selection on, the selection is reported only when the looper runs, so
		// it is idled before the next click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void addSomeoneSavesTheRelativeWithItsRelationship() {
		signIn(AppTestSupport.PATIENT);
		State state = State.get();
		JSONObject user = state.users.get(AppTestSupport.PATIENT);
		// The same array object is read before and after, so the test relies on the backend
		// appending to it in place.
		JSONArray relatives = user.optJSONArray("relatives");
		int before = relatives.length();
		String name = user.optString("personName");
		PatientDetailActivity details = details();
		assertEquals(name, ((EditText) details.findViewById(R.id.your_name_edit_text)).getText().toString());
		details.findViewById(R.id.add_someone_layout).performClick();
		fill(details, "Sam Lee", 1);
		((Spinner) details.findViewById(R.id.relationship_spinner)).setSelection(2); // Son or daughter
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.layout_consult_doc_btn).performClick();
		waitFor("the answer screen", () -> shadowOf(details).peekNextStartedActivity() != null);

		Intent answer = started(details);
		assertEquals(GetAnswerActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(QUESTION, answer.getStringExtra("QUERY"));
		assertEquals(before + 1, relatives.length());
		JSONObject relative = relatives.optJSONObject(before);
		assertEquals("Sam Lee", relative.optString("personName"));
		// Relationship position 2 is saved as relationType "3", and gender position 1 is saved as
		// "true".
		assertEquals("3", relative.optString("relationType"));
		assertEquals("true", relative.optString("Gender"));
		// The relative's name must not overwrite the account holder's own name.
		assertEquals(name, user.optString("personName"));
	}

	@Test
	public void aUserSavedAsFemaleReopensWithFemaleSelectedAndContinueGoesOn() throws Exception {
		State state = State.get();
		String email = "female-" + System.nanoTime() + "@example.com";
		// Copies the shared PATIENT record through toString and stores it under a new email with
		// Gender "false", so the shared record stays as it was.
		JSONObject user = new JSONObject(state.users.get(AppTestSupport.PATIENT).toString()).put("email", email).put("Gender", "false");
		state.users.put(email, user);
		signIn(email);
		PatientDetailActivity details = details();
		assertEquals(2, ((Spinner) details.findViewById(R.id.gender_spinner)).getSelectedItemPosition());
		details.findViewById(R.id.layout_consult_doc_btn).performClick();
		waitFor("the answer screen", () -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals(GetAnswerActivity.class.getName(), started(details).getComponent().getClassName());
		// Continuing without changes leaves the saved gender as "false".
		assertEquals("false", user.optString("Gender"));
	}

	@Test
	public void aNameWithAnAmpersandIsSavedWhole() {
		ProfileActivityTest.newSignedInUser();
		JSONObject user = State.get().users.get(LoginActivity.userBean.getEmail());
		PatientDetailActivity details = details();
		// "&" and "=" would split a query-string value, so the assertion shows the name reached
		// the backend whole.
		fill(details, "Lee & Sons=Ltd", 1);
		details.findViewById(R.id.layout_consult_doc_btn).performClick();
		waitFor("the answer screen", () -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals(GetAnswerActivity.class.getName(), started(details).getComponent().getClassName());
		assertEquals("Lee & Sons=Ltd", user.optString("personName"));
	}

	/** A save that gets no reply is shown, not taken for the profile load's "OK". */
	@Test
	public void aSaveThatGetsNoReplyIsShownAndOpensNothing() {
		signIn(AppTestSupport.PATIENT);
		PatientDetailActivity details = details();
		fill(details, "Pat Lee", 1);
		String live = Util.MAIN_URL;
		// Points requests at an address where no server answers, and restores the real one in
		// finally so later tests still reach the backend.
		Util.MAIN_URL = "http://127.0.0.1:1/serviceAPI?serviceType=mobileApplication&action=";
		try {
			details.findViewById(R.id.layout_consult_doc_btn).performClick();
			// Waits for this exact message, because an earlier alert or the profile load's result
			// must not pass for the save's outcome.
			waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& details.getString(R.string.Internet_Connection).equals(alertMessage()));
		} finally {
			Util.MAIN_URL = live;
		}
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aMissingFieldShowsItsAlertAndSendsNothing() {
		signIn(AppTestSupport.PATIENT);
		PatientDetailActivity details = details();
		details.findViewById(R.id.add_someone_layout).performClick();
		fill(details, "", 0);
		int asked = Backend.REQUESTS.size();
		details.findViewById(R.id.layout_consult_doc_btn).performClick();
		// Each missing item gets its own line with a leading newline. Here the name is empty,
		// gender is position 0, and the relationship was never chosen after "add someone".
		assertEquals("\nPlease enter your name.\nPlease select gender.\nPlease select relationship.", alertMessage());
		assertEquals(asked, Backend.REQUESTS.size());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void anExpiredSessionShowsTheBackendsRefusalAndOpensNothing() {
		signIn(AppTestSupport.PATIENT);
		// The backend treats this token as expired, so the save is refused.
		LoginActivity.userBean.setTokenId("token-expired");
		PatientDetailActivity details = details();
		fill(details, "Pat Lee", 1);
		details.findViewById(R.id.layout_consult_doc_btn).performClick();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && alertMessage().startsWith("Your session has expired"));
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aFreeQuestionWithNoFreeQuestionsLeftOffersPremiumAndOkGoesHome() {
		// For this account the premium offer appears while the screen loads, before any click.
		signIn(AppTestSupport.CORPORATE);
		PatientDetailActivity details = details();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alertMessage().contains("premium question"));
		// The neutral button leads back to the home screen, which is started once the looper runs.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = started(details);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}
}
