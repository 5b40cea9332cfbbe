/*
 * Exercises the corporate service forms (dietitian, phone consultation, counselor call and
 * appointment) under Robolectric against the test backend. Each test signs in and opens a form
 * with open(), which clears earlier alerts so the next alert read belongs to this form. The test
 * then types the fields, and submit() taps the shared layout_consult_doc_btn and waits for a
 * showing alert that is not a ProgressDialog. Stored requests are read from State lists by kind,
 * comparing sizes before and after, and Backend.REQUESTS shows whether anything was sent. Success
 * alerts are closed with their neutral button, which must start MainActivity.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.CORPORATE;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.tapDrawer;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnelix.askadoctor.videoConsultation.VideoConsultationActivity;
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

/** The corporate services: dietitian, phone consultation, counselor call, appointment. */
@RunWith(RobolectricTestRunner.class)
public class CorporateServicesTest {

	private static <T extends Activity> T open(Class<T> screen) {
		// Clears Robolectric's record of alerts so getLatestAlertDialog returns only dialogs shown
		// from this screen on.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps Submit and returns the alert that follows (after any wait dialog). */
	private static AlertDialog submit(Activity screen) {
		screen.findViewById(R.id.layout_consult_doc_btn).performClick();
		// A ProgressDialog is itself an AlertDialog, so the wait skips it to return the reply
		// alert rather than the wait dialog.
		waitFor("the alert", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog alert) {
		return shadowOf(alert).getMessage().toString();
	}

	/** The alert tells of success, and its OK leads home. */
	private static void assertLeadsHome(Activity screen, AlertDialog alert, String message) {
		assertEquals(message, message(alert));
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs queued main-looper work so the activity start from the click is recorded before
		// started() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
	}

	/** Fills a call-request form (phone consultation or counselor), submits it, and returns what was stored. */
	private static JSONObject callRequest(Class<? extends Activity> screen, String kind, String message) {
		// This is the backend's live list, so its size after submit includes the new entry;
		// exactly one must be added, and that one is returned.
		List<JSONObject> stored = State.get().stored(kind);
		int before = stored.size();
		Activity form = open(screen);
		type(form, R.id.edit_text_contact_number, "555 123 4567");
		type(form, R.id.edit_text_comments, "Evenings after 6 pm, please.");
		assertLeadsHome(form, submit(form), message);
		assertEquals(before + 1, stored.size());
		return stored.get(before);
	}

	@Test
	public void theDrawerOfACorporateUserStartsEachService() {
		signIn(CORPORATE);
		MainActivity home = open(MainActivity.class);
		// Each label is tapped in the drawer and must start the activity named beside it.
		String[][] rows = {{"Ask a Dietitian", AskADieticianActivity.class.getName()},
				{"Phone Consultation", GetACallFromDoctorActivity.class.getName()},
				{"Get a Call from Counselor", GetACallFromCounselorActivity.class.getName()},
				{"Schedule an appointment", ScheduleAnAppointmentActivity.class.getName()},
				{"Video Call Consultation", VideoConsultationActivity.class.getName()}};
		for (String[] row : rows) {
			tapDrawer(home, row[0]);
			assertEquals(row[1], started(home).getComponent().getClassName());
		}
	}

	@Test
	public void askADietitianSendsTheHeightInFeetAndInchesThenInCentimetres() {
		signIn(CORPORATE);
		List<JSONObject> diets = State.get().stored("dietRequests");
		int before = diets.size();
		AskADieticianActivity dietitian = open(AskADieticianActivity.class);
		type(dietitian, R.id.edit_text_your_name, "Casey Morgan");
		// Height typed as 5/7 in feet mode is stored as feet 5, inch 7, cm 0.
		type(dietitian, R.id.edit_text_height, "5/7");
		type(dietitian, R.id.edit_text_comments, "Lose 5 kg before summer");
		assertEquals("Your request has been submitted successfuly.", message(submit(dietitian)));
		JSONObject feet = diets.get(before);
		assertEquals(CORPORATE, feet.optString("email"));
		assertEquals("Casey Morgan", feet.optString("Name"));
		// The gender spinner is left unchanged here and sends Male.
		assertEquals("Male", feet.optString("gender"));
		assertEquals("5|7|0", height(feet));
		assertEquals("Lose 5 kg before summer", feet.optString("DietObjective"));

		// Switching to centimetres clears the height field; 172 is then sent as 0|0|172, and
		// spinner position 1 as Female.
		dietitian.findViewById(R.id.height_centimeters).performClick();
		assertEquals("", ((EditText) dietitian.findViewById(R.id.edit_text_height)).getText().toString());
		type(dietitian, R.id.edit_text_height, "172");
		((Spinner) dietitian.findViewById(R.id.spinner_gender)).setSelection(1);
		assertLeadsHome(dietitian, submit(dietitian), "Your request has been submitted successfuly.");
		assertEquals("0|0|172", height(diets.get(before + 1)));
		assertEquals("Female", diets.get(before + 1).optString("gender"));
	}

	/**
	 * Joins the height object's feet, inch and cm as feet|inch|cm, giving 5|7|0 for 5/7.
	 */
	private static String height(JSONObject diet) {
		JSONObject h = diet.optJSONObject("height");
		return h.optString("feet") + "|" + h.optString("inch") + "|" + h.optString("cm");
	}

	@Test
	public void aPhoneConsultationIsStoredAndLeadsHome() {
		signIn(CORPORATE);
		JSONObject sent = callRequest(GetACallFromDoctorActivity.class, "doctorCallRequests",
				"Your request has been submitted successfuly. Our doctor will contact you soon.");
		assertEquals("555 123 4567", sent.optString("contactNumber"));
		assertEquals("Evenings after 6 pm, please.", sent.optString("comments"));
	}

	@Test
	public void aCallFromACounselorIsStoredAndLeadsHome() {
		signIn(CORPORATE);
		JSONObject sent = callRequest(GetACallFromCounselorActivity.class, "counselorCallRequests",
				"Your request has been submitted successfuly. Our counselor will contact you soon.");
		assertEquals(CORPORATE, sent.optString("email"));
		assertEquals("555 123 4567", sent.optString("contactNumber"));
	}

	@Test
	public void anAppointmentForAChosenSpecialtyIsStoredAndLeadsHome() {
		signIn(CORPORATE);
		List<JSONObject> appointments = State.get().stored("appointments");
		int before = appointments.size();
		ScheduleAnAppointmentActivity schedule = open(ScheduleAnAppointmentActivity.class);
		Spinner specialties = schedule.findViewById(R.id.spinner_specialty);
		// The spinner holds a Select Specialty prompt at position 0 plus one entry per seeded
		// speciality, so its count is that array's length plus one.
		waitFor("the specialties", () -> specialties.getAdapter() != null && specialties.getCount() > 1);
		assertEquals("Select Specialty", specialties.getItemAtPosition(0));
		assertEquals(State.array(State.get().seed, "specialities").length() + 1, specialties.getCount());
		specialties.setSelection(1);
		waitFor("the selection", () -> true);
		type(schedule, R.id.edit_text_city, "Springfield");
		type(schedule, R.id.edit_text_comments, "Knee pain when climbing stairs");
		assertLeadsHome(schedule, submit(schedule), "Your request has been submitted successfuly.");
		JSONObject sent = appointments.get(before);
		// Choosing position 1 is sent as speciality "1".
		assertEquals("1", sent.optString("speciality"));
		assertEquals("Springfield", sent.optString("city"));
		assertEquals("Knee pain when climbing stairs", sent.optString("comments"));
	}

	@Test
	public void aMissingFieldShowsItsAlertAndSendsNothing() {
		signIn(CORPORATE);
		int requests = Backend.REQUESTS.size();
		AskADieticianActivity dietitian = open(AskADieticianActivity.class);
		type(dietitian, R.id.edit_text_your_name, "Casey Morgan");
		// Each form lists its missing fields in one alert, one per line after the heading.
		assertEquals("Mandatory fileds:\nPlease enter your height.\nPlease add your objective", message(submit(dietitian)));
		Activity phone = open(GetACallFromDoctorActivity.class);
		type(phone, R.id.edit_text_comments, "Call me");
		assertEquals("Mandatory fileds:\nPlease enter your contact number.", message(submit(phone)));
		Activity counselor = open(GetACallFromCounselorActivity.class);
		type(counselor, R.id.edit_text_contact_number, "5551234567");
		assertEquals("Mandatory fileds:\nPlease add comments.", message(submit(counselor)));
		// None of the three incomplete submits reached the backend.
		assertEquals(requests, Backend.REQUESTS.size());

		ScheduleAnAppointmentActivity schedule = open(ScheduleAnAppointmentActivity.class);
		waitFor("the specialties", () -> ((Spinner) schedule.findViewById(R.id.spinner_specialty)).getCount() > 1);
		// Counted after the specialties have loaded, so only the submit itself is checked for
		// sending nothing.
		int loaded = Backend.REQUESTS.size();
		type(schedule, R.id.edit_text_city, "Springfield");
		type(schedule, R.id.edit_text_comments, "Knee pain");
		assertEquals("Mandatory fileds:\nPlease select specialty", message(submit(schedule)));
		assertEquals(loaded, Backend.REQUESTS.size());
	}

	@Test
	public void aDietRequestThatGetsNoReplyIsNotToldSubmitted() {
		signIn(CORPORATE);
		AskADieticianActivity dietitian = open(AskADieticianActivity.class);
		type(dietitian, R.id.edit_text_your_name, "Casey Morgan");
		type(dietitian, R.id.edit_text_height, "5/7");
		type(dietitian, R.id.edit_text_comments, "Lose 5 kg");
		// MAIN_URL_NEW is static and shared with later tests, so finally puts it back. Port 1 on
		// the local host gives no reply, and the form must show the connection message rather than
		// success.
		String backend = Util.MAIN_URL_NEW;
		Util.MAIN_URL_NEW = "http://127.0.0.1:1/serviceAPI?serviceType=mobileApplication&action=";
		try {
			assertEquals(dietitian.getString(R.string.Internet_Connection), message(submit(dietitian)));
		} finally {
			Util.MAIN_URL_NEW = backend;
		}
	}

	/** A request that fails before any reply (no signed-in user left) still closes its wait dialog. */
	@Test
	public void aRequestThatFailsBeforeItsReplyClosesTheWaitDialog() {
		signIn(CORPORATE);
		ScheduleAnAppointmentActivity schedule = open(ScheduleAnAppointmentActivity.class);
		waitFor("the specialties", () -> ((Spinner) schedule.findViewById(R.id.spinner_specialty)).getCount() > 1);
		((Spinner) schedule.findViewById(R.id.spinner_specialty)).setSelection(1);
		type(schedule, R.id.edit_text_city, "Springfield");
		type(schedule, R.id.edit_text_comments, "Knee pain");
		AskADieticianActivity dietitian = open(AskADieticianActivity.class);
		type(dietitian, R.id.edit_text_your_name, "Casey Morgan");
		type(dietitian, R.id.edit_text_height, "5/7");
		type(dietitian, R.id.edit_text_comments, "Lose 5 kg");
		Activity phone = open(GetACallFromDoctorActivity.class);
		Activity counselor = open(GetACallFromCounselorActivity.class);
		for (Activity call : List.of(phone, counselor)) {
			type(call, R.id.edit_text_contact_number, "5551234567");
			type(call, R.id.edit_text_comments, "Call me");
		}
		waitFor("the selection", () -> true);
		// The user is cleared only after every form is filled, so only the submits run without a
		// signed-in user.
		LoginActivity.userBean = null;
		for (Activity form : List.of(schedule, dietitian, phone, counselor)) {
			form.findViewById(R.id.layout_consult_doc_btn).performClick();
			// The latest dialog must no longer be showing, meaning this form's wait dialog was
			// dismissed.
			waitFor("the wait dialog to close", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void aUserWithoutACorporatePlanIsToldWhyAndNothingIsStored() {
		// The fresh signed-in user made here has no corporate plan.
		ProfileActivityTest.newSignedInUser();
		List<JSONObject> calls = State.get().stored("doctorCallRequests");
		int before = calls.size();
		Activity phone = open(GetACallFromDoctorActivity.class);
		type(phone, R.id.edit_text_contact_number, "5551234567");
		type(phone, R.id.edit_text_comments, "Call me");
		AlertDialog alert = submit(phone);
		assertEquals("This service is available to corporate members only.", message(alert));
		// Closing this alert must start nothing, and no call request may be stored.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(phone).getNextStartedActivity() == null);
		assertEquals(before, calls.size());
	}
}
