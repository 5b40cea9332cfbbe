/*
 * Drives VideoConsultationActivity from a filled form to the backend request, and
 * VideoCallPackageActivity from the drawer through its testimonials and a Drop-in payment. The
 * helpers are meant to run in order. The form path is openForm, fill, then optionally
 * pickDateAndTime and attachPhoto, then the create-request tap. The package path is openPackage,
 * then buy, then either payScreenAnswers or a paid result handed in directly. Some static state
 * lives across tests: attachedImageList, the latest shadow alert, testimonialIndex,
 * Util.currencyCode and LoginActivity.userBean. The openers therefore reset it first. Backend
 * effects are read from State's collections and from the action names in Backend.REQUESTS after a
 * recorded index.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.CORPORATE;
import static com.calnelix.askadoctor.AppTestSupport.dialogWith;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.tapDrawer;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.calnelix.askadoctor.videoConsultation.VideoCallPackageActivity;
import com.calnelix.askadoctor.videoConsultation.VideoConsultationActivity;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The video consultation form (with a photo) and the video package bought through the Drop-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultationTest {

	/**
	 * Runs main-thread work that clicks and selections posted, such as spinner callbacks and
	 * dialogs opened in response.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static VideoConsultationActivity openForm() {
		// Resets the latest alert and the static attachment list, so assertions see only what this
		// form produced.
		ShadowAlertDialog.reset();
		VideoConsultationActivity.attachedImageList.clear();
		return Robolectric.buildActivity(VideoConsultationActivity.class).setup().get();
	}

	/** Fills the form as a user does: Myself, Female, Consultation, the texts and this phone number. */
	private static void fill(VideoConsultationActivity form, String phone) {
		((Spinner) form.findViewById(R.id.spineerWho)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinnerGender)).setSelection(2);
		((Spinner) form.findViewById(R.id.spinnerReason)).setSelection(1);
		// Paired with texts by index; both arrays must keep the same length and order.
		int[] ids = {R.id.edtName, R.id.edtEmail, R.id.edtAge, R.id.edtCountry, R.id.edtPhone, R.id.edTimezone};
		// The name and country texts contain '&', and the first test expects both back unchanged
		// in the sent request.
		String[] texts = {"Casey & Morgan", CORPORATE, "41", "Trinidad & Tobago", phone, "EST"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(texts[i]);
		}
		// Lets the three spinner selections deliver their listener callbacks before the form is
		// used.
		idle();
	}

	/**
	 * Picks the day after tomorrow at 15:05 in the date and time pickers (the time picker opens at
	 * the hour of day now); returns the text expected.
	 */
	private static String pickDateAndTime(VideoConsultationActivity form) {
		// Two days ahead, so the chosen moment is always in the future.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		form.findViewById(R.id.imgCalendar).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// the date is picked where it is now the afternoon
		int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Offset from UTC that makes the local hour 15, folded into -12..+14. For example, UTC
		// hour 20 gives -5, or "GMT-05:00". UTC hour 0 gives 15, which folds to -9. %+03d always
		// prints the sign and two digits.
		TimeZone afternoon = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset));
		TimeZone zone = TimeZone.getDefault();
		// The default zone is swapped only around the OK click, which opens the time picker at the
		// current hour. finally restores it even if the click fails, so later tests keep their
		// zone.
		TimeZone.setDefault(afternoon);
		try {
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		} finally {
			TimeZone.setDefault(zone);
		}
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time picker opened at the hour it is now in that zone, which shows it read the
		// swapped default.
		assertEquals(Calendar.getInstance(afternoon).get(Calendar.HOUR_OF_DAY), shadowOf(time).getHourOfDay());
		time.updateTime(15, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The %1$t conversions give a zero-padded year-month-day for the picked day, followed by
		// the fixed time with seconds 00.
		return String.format("%1$tY-%1$tm-%1$td 15:05:00", day);
	}

	/** Attaches a photo taken with the camera (the camera answers with a small bitmap). */
	private static void attachPhoto(VideoConsultationActivity form) {
		// Goes attach button, then the source chooser dialog, then the camera started for result.
		// The result's "data" extra carries the bitmap the form attaches.
		form.findViewById(R.id.img_attach_active).performClick();
		dialogWith(R.id.photo_from_camera).findViewById(R.id.photo_from_camera).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// A 24x16 image; its width of 24 is what the first test later finds in the stored upload.
		byte[] png = State.png(24, 16, 0x3366cc);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeByteArray(png, 0, png.length)));
	}

	@Test
	public void theFormWithADateAPhotoAndTheReasonCreatesTheRequestWithThePhotoAndLeadsHome() {
		signIn(CORPORATE);
		List<JSONObject> requests = State.get().stored("videoCallRequests");
		// Records how many requests already exist, so the new one is found at that index
		// afterwards.
		int before = requests.size();
		VideoConsultationActivity form = openForm();
		fill(form, "5551234567");
		String when = pickDateAndTime(form);
		assertEquals(when, ((EditText) form.findViewById(R.id.edtDateTimeConsult)).getText().toString());
		attachPhoto(form);
		assertEquals(1, VideoConsultationActivity.attachedImageList.size());

		form.findViewById(R.id.relativeCreateRequest).performClick();
		Dialog done = dialogWith(R.id.btnOk);
		assertTrue(((TextView) done.findViewById(R.id.txtMessage)).getText().toString()
				.startsWith("Video Call Request generated successfully."));
		JSONObject sent = requests.get(before);
		assertEquals(CORPORATE, sent.optString("email"));
		// Several fields are joined with '|' to check them in one assertion. "First" is the
		// consult type the form sends by itself, since fill does not choose it.
		assertEquals("Myself|Female|Consultation|First", sent.optString("profileName") + "|" + sent.optString("gender")
				+ "|" + sent.optString("reason") + "|" + sent.optString("consultType"));
		assertEquals(when, sent.optString("requestedTime"));
		assertEquals("Casey & Morgan|Trinidad & Tobago", sent.optString("userName") + "|" + sent.optString("country"));
		assertEquals("5551234567", sent.optString("mobileNumber"));
		assertEquals(1, sent.optJSONArray("attachments").length());
		// The attachment's id keys the backend's images map, and decoding it ties the stored bytes
		// to the photo attached.
		byte[] stored = State.get().images.get(sent.optJSONArray("attachments").optJSONObject(0).optString("id"));
		assertEquals(24, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

		done.findViewById(R.id.btnOk).performClick();
		assertEquals(MainActivity.class.getName(), started(form).getComponent().getClassName());
		assertTrue(form.isFinishing());
	}

	@Test
	public void aShortPhoneNumberShowsItsAlertAndARefusedRequestSendsNoPhoto() {
		signIn(CORPORATE);
		VideoConsultationActivity form = openForm();
		fill(form, "55512345");
		// "55512345" has eight digits; the form rejects it with an alert before making any backend
		// call.
		int sent = Backend.REQUESTS.size();
		form.findViewById(R.id.relativeCreateRequest).performClick();
		assertEquals("Phone Number should be correct", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(sent, Backend.REQUESTS.size());

		// a session that ended meanwhile: the backend refuses, the user is told, no photo leaves
		((EditText) form.findViewById(R.id.edtPhone)).setText("5551234567");
		attachPhoto(form);
		// Replacing the token makes the backend refuse. The slice of recorded actions then holds
		// only the create action, with no image upload.
		LoginActivity.userBean.setTokenId("expired-token");
		form.findViewById(R.id.relativeCreateRequest).performClick();
		Dialog failed = dialogWith(R.id.btnOk);
		assertEquals("Server error.", ((TextView) failed.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals(List.of("createVideoCallReqest"), Backend.REQUESTS.subList(sent, Backend.REQUESTS.size()));
	}

	// ---- the video package (a user without a corporate plan) ----------------------------------

	/** A new user without a corporate plan opens the package from the drawer; the testimonials load. */
	private static VideoCallPackageActivity openPackage() {
		// A fresh signed-in user has no corporate plan, so the drawer entry leads to the package
		// screen.
		ProfileActivityTest.newSignedInUser();
		Util.currencyCode = "USD";
		// Fixed currency and index, so the package screen and its testimonials start from a known
		// state.
		GetAnswerActivity.testimonialIndex = 0;
		ShadowAlertDialog.reset();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		tapDrawer(home, "Video Call Consultation");
		Intent intent = started(home);
		assertEquals(VideoCallPackageActivity.class.getName(), intent.getComponent().getClassName());
		VideoCallPackageActivity pack = Robolectric.buildActivity(VideoCallPackageActivity.class, intent).setup().get();
		// The testimonials load under a progress dialog, so the wait ends when the latest dialog
		// is hidden.
		waitFor("the testimonials", () -> !ShadowDialog.getLatestDialog().isShowing());
		return pack;
	}

	/** Taps Buy and waits for the Drop-in screen to be asked for. */
	private static ShadowActivity.IntentForResult buy(VideoCallPackageActivity pack) {
		pack.findViewById(R.id.layout_get_answer_now).performClick();
		// Waits until the pending start-for-result is specifically the Drop-in, not some other
		// screen.
		waitFor("the payment screen", () -> shadowOf(pack).peekNextStartedActivityForResult() != null && DropInActivity.class
				.getName().equals(shadowOf(pack).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		ShadowActivity.IntentForResult pay = shadowOf(pack).getNextStartedActivityForResult();
		assertEquals(DropInActivity.class.getName(), pay.intent.getComponent().getClassName());
		return pay;
	}

	/** Runs the Drop-in stand-in from the intent and hands its result back to the package screen. */
	private static void payScreenAnswers(VideoCallPackageActivity pack, ShadowActivity.IntentForResult pay) {
		DropInActivity dropIn = Robolectric.buildActivity(DropInActivity.class, pay.intent).setup().get();
		// Hands the Drop-in's own result code and intent back, exactly as the package screen would
		// receive them.
		shadowOf(pack).receiveResult(pay.intent, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
	}

	private static String testimonial(VideoCallPackageActivity pack, int tap) {
		pack.findViewById(tap).performClick();
		// Keeps only the first line of the shown testimonial, the name line.
		return ((TextView) pack.findViewById(R.id.text_view_testimonial)).getText().toString().split("\n")[0];
	}

	@Test
	public void theTestimonialsLoadAndNextAndPreviousStepThroughThem() {
		VideoCallPackageActivity pack = openPackage();
		// From the first testimonial, next moves to the second. Previous then returns to the first
		// and stays there. Next from the third wraps to the first. An index of 7 beyond the
		// three-item list makes previous show the third.
		assertEquals("Name: Mark T.", testimonial(pack, R.id.layout_next));
		assertEquals("Name: Priya S.", testimonial(pack, R.id.layout_previous));
		assertEquals("Name: Priya S.", testimonial(pack, R.id.layout_previous));
		testimonial(pack, R.id.layout_next);
		assertEquals("Name: Aisha K.", testimonial(pack, R.id.layout_next));
		assertEquals("Name: Priya S.", testimonial(pack, R.id.layout_next));
		GetAnswerActivity.testimonialIndex = 7; // left by another screen's longer list
		assertEquals("Name: Aisha K.", testimonial(pack, R.id.layout_previous));
	}

	@Test
	public void withNoTestimonialsLoadedNextAndPreviousLeaveTheScreenAsItIs() {
		ProfileActivityTest.newSignedInUser();
		Util.currencyCode = "USD";
		String backend = Util.MAIN_URL;
		// Port 1 on loopback refuses connections, so the testimonial load fails. finally puts the
		// real base URL back for other tests.
		Util.MAIN_URL = "http://127.0.0.1:1/serviceAPI?serviceType=mobileApplication&action=";
		try {
			VideoCallPackageActivity pack = Robolectric.buildActivity(VideoCallPackageActivity.class).setup().get();
			waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
			String shown = ((TextView) pack.findViewById(R.id.text_view_testimonial)).getText().toString();
			pack.findViewById(R.id.layout_next).performClick();
			pack.findViewById(R.id.layout_previous).performClick();
			// With no testimonials loaded, next and previous leave the shown text exactly as it
			// was.
			assertEquals(shown, ((TextView) pack.findViewById(R.id.text_view_testimonial)).getText().toString());
		} finally {
			Util.MAIN_URL = backend;
		}
	}

	@Test
	public void buyingWhenTheDropInAnswersUnpaidShowsPaymentCancelAndBuysNothing() {
		VideoCallPackageActivity pack = openPackage();
		int payments = State.get().payments.size();
		int sent = Backend.REQUESTS.size();
		payScreenAnswers(pack, buy(pack));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pack.getString(R.string.payment_cancel), shadowOf(alert).getMessage());
		idle();
		assertEquals(payments, State.get().payments.size());
		// The recorded actions stop at the client token, so no payment action reached the backend.
		assertEquals(List.of("QBeforePayment", "PrePurchaseQ_New", "getBrainTreeClientToken"),
				Backend.REQUESTS.subList(sent, Backend.REQUESTS.size()));
		// The pending start is still the Drop-in, so no consultation form was opened after the
		// cancel.
		assertEquals(DropInActivity.class.getName(), shadowOf(pack).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyingWithAPaymentTheDropInAcceptsOpensTheConsultationForm() {
		VideoCallPackageActivity pack = openPackage();
		String email = LoginActivity.userBean.getEmail();
		ShadowActivity.IntentForResult pay = buy(pack);
		// Skips running the Drop-in and hands back RESULT_OK, with a nonce that
		// AppTestSupport.paid builds from the client token the intent carried.
		shadowOf(pack).receiveResult(pay.intent, Activity.RESULT_OK,
				AppTestSupport.paid("nonce-" + pay.intent.getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN)));
		waitFor("the consultation form", () -> VideoConsultationActivity.class.getName()
				.equals(shadowOf(pack).peekNextStartedActivity().getComponent().getClassName()));
		assertTrue(pack.isFinishing());
		// The newest payment entry carries the user's email, the product and the amount "299".
		JSONObject payment = State.get().payments.get(State.get().payments.size() - 1);
		assertEquals(email + "|Video Consultation|299", payment.optString("email") + "|"
				+ payment.optString("productPackage") + "|" + payment.optString("paymentAmount"));
	}
}
