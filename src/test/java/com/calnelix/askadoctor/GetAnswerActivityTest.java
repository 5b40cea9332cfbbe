/*
 * Tests sending a question from the answer screen against the backend State. It covers a free
 * question from home with a photo, a premium question paid through the Drop-in, a follow-up in an
 * existing thread, and refusals. The draft travels between screens in static fields:
 * MainActivity.query and attachedImageList, QuestionDetailActivity.followupBean, Util.flag and
 * LoginActivity.userBean. freshDraft resets each of these and clears the "temp" session before
 * every test. dropIn answers the payment activity that the screen started for result. threads
 * finds the backend threads whose first message is the question, and the tests check their type,
 * read status, allowance and payments.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.dialogWith;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.calnelix.bean.FollowupBean;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.QuestionActions;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** Sending a question in: free (from home, with a photo), premium through the Drop-in stand-in, a follow-up. */
@RunWith(RobolectricTestRunner.class)
public class GetAnswerActivityTest {

	private State state;

	@Before
	public void freshDraft() {
		state = backend();
		state.installations.put("inst-answer", "USD");
		SplashActivity.installationID = "inst-answer";
		RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity.userBean = null;
		MainActivity.query = "";
		MainActivity.attachedImageList.clear();
		AskASpecialtyActivity.selectedSpecialty = null;
		QuestionDetailActivity.followupBean = new FollowupBean();
		// Util.flag chooses between the free and premium paths; tests that need premium set it
		// after signing in.
		Util.flag = "FREE";
	}

	@After
	public void unpaid() {
	}

	/**
	 * The intent is checked to target the expected screen before that screen is built from it, so
	 * the next screen receives the extras the previous one put in.
	 */
	private static <T extends Activity> T follow(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The answer screen as PatientDetailActivity opens it, and a tap on "Send my question". */
	private GetAnswerActivity send(String question) {
		GetAnswerActivity answer = follow(GetAnswerActivity.class, new Intent(RuntimeEnvironment.getApplication(), GetAnswerActivity.class).putExtra("QUERY", question));
		answer.findViewById(R.id.layout_get_answer_now).performClick();
		return answer;
	}

	/** Waits for My Consultations to open with the question. */
	private static void consultationsOpen(GetAnswerActivity answer, String question) {
		// Success means the screen started My Consultations with the question in QUERY and is
		// finishing itself.
		waitFor("My Consultations", () -> shadowOf(answer).peekNextStartedActivity() != null);
		Intent intent = started(answer);
		assertEquals(QuestionAndAnswerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(question, intent.getStringExtra("QUERY"));
		assertTrue(answer.isFinishing());
	}

	/** Answers the Drop-in that the screen started: null runs the stand-in (unpaid); a nonce hands back a paid result. */
	private static void dropIn(GetAnswerActivity answer, String nonce) {
		// The Drop-in is started for result with request code 1001. The same intent also appears
		// as a plain started activity, and taking it here keeps later checks for started
		// activities from seeing it.
		waitFor("the Drop-in", () -> shadowOf(answer).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(answer).getNextStartedActivityForResult();
		assertEquals(1001, request.requestCode);
		assertEquals(request.intent, shadowOf(answer).getNextStartedActivity());
		if (nonce == null) {
			// With no nonce, a DropInActivity built from the request finishes at once, and its
			// result code and intent are handed back as the payment outcome.
			DropInActivity screen = Robolectric.buildActivity(DropInActivity.class, request.intent).setup().get();
			assertTrue(screen.isFinishing());
			shadowOf(answer).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			return;
		}
		// "VALID" is replaced by the nonce that QuestionActions issues for this client token, so
		// the payment verifies; any other string is passed through unchanged.
		String clientToken = request.intent.getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN);
		shadowOf(answer).receiveResult(request.intent, Activity.RESULT_OK,
				AppTestSupport.paid("VALID".equals(nonce) ? QuestionActions.nonceFor(clientToken) : nonce));
	}

	private List<JSONObject> threads(String email, String question) {
		List<JSONObject> found = new ArrayList<>();
		// state.threads is read under the State's monitor, the same lock the tests hold when they
		// add a thread.
		synchronized (state) {
			for (JSONObject t : state.threads) {
				// A thread matches on its email and on the body of its first message, so threads
				// that later gain more messages still match.
				if (t.optString("email").equals(email) && t.optJSONArray("messages").optJSONObject(0).optString("messageBody").equals(question)) {
					found.add(t);
				}
			}
		}
		return found;
	}

	@Test
	public void aFreeQuestionFromHomeGoesInWithItsPhotoAndOpensMyConsultations() throws Exception {
		String email = "answer-free-" + System.nanoTime() + "@example.com";
		String question = "Itchy eyes every spring";
		byte[] photo = State.png(24, 16, 0x33aa66);
		Uri uri = Uri.parse("content://media/external/images/media/501");
		// The read permission is granted and the uri is backed by the PNG bytes, so the image that
		// the gallery result names can be opened.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The camera area opens a dialog, and its gallery option starts a picker whose result is
		// fed back with the uri.
		home.findViewById(R.id.camera_relative_layout).performClick();
		dialogWith(R.id.upload_from_galary).findViewById(R.id.upload_from_galary).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		((EditText) home.findViewById(R.id.query_textView)).setText(question);
		// Consulting without a session goes to sign-in, and an email alone signs up a new user
		// whose details screen then loads the profile.
		home.findViewById(R.id.layout_consult_doc_btn).performClick();

		LoginActivity login = follow(LoginActivity.class, started(home));
		((EditText) login.findViewById(R.id.email_edit_text)).setText(email);
		login.findViewById(R.id.layout_consult_doc_btn).performClick();
		waitFor("patient details", () -> shadowOf(login).peekNextStartedActivity() != null);
		PatientDetailActivity details = follow(PatientDetailActivity.class, started(login));
		// The profile loads behind a dialog, so waiting for the dialog to close means the free
		// quota has arrived.
		waitFor("the profile", () -> !ShadowDialog.getLatestDialog().isShowing());
		// A new user starts with one free question, and sending it must bring the count to "0" in
		// both the backend and userBean.
		assertEquals("1", state.users.get(email).optString("freeQuotaRemaining"));
		details.findViewById(R.id.skip_text).performClick();

		GetAnswerActivity answer = follow(GetAnswerActivity.class, started(details));
		assertEquals(question, ((TextView) answer.findViewById(R.id.txt_question)).getText().toString());
		assertEquals(answer.getString(R.string.question_type_free), ((TextView) answer.findViewById(R.id.txt_question_type)).getText().toString());
		answer.findViewById(R.id.layout_get_answer_now).performClick();
		consultationsOpen(answer, question);

		JSONObject thread = threads(email, question).get(0);
		// The free thread is stored with threadType and readStatus "0". The photo becomes one
		// attachment, tied by messageRef to the first message, and its id is a key in
		// state.images.
		assertEquals("0", thread.optString("threadType"));
		assertEquals("0", thread.optString("readStatus"));
		JSONArray attachments = thread.getJSONArray("attachments");
		assertEquals(1, attachments.length());
		assertEquals(thread.getJSONArray("messages").getJSONObject(0).getString("messageRef"), attachments.getJSONObject(0).getString("messageRef"));
		assertTrue(state.images.containsKey(attachments.getJSONObject(0).getString("id")));
		assertEquals("0", state.users.get(email).optString("freeQuotaRemaining"));
		assertEquals("0", LoginActivity.userBean.getFreeQuotaRemaining());
		// After sending, the static draft is emptied so the next question starts blank.
		assertTrue(MainActivity.attachedImageList.isEmpty());
		assertEquals("", MainActivity.query);
	}

	@Test
	public void aPremiumQuestionIsBoughtOnlyWhenTheDropInPays() throws Exception {
		signIn(PATIENT);
		Util.flag = "PREMIUM";
		String question = "Dizzy when I stand up " + System.nanoTime();
		int payments = state.payments.size();
		// On the premium path the question is stored before payment. An unpaid Drop-in leaves it
		// at readStatus "4", shows the cancel alert and starts nothing.
		GetAnswerActivity answer = send(question);
		dropIn(answer, null);
		assertEquals(answer.getString(R.string.payment_cancel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONObject thread = threads(PATIENT, question).get(0);
		assertEquals("4", thread.optString("readStatus"));
		assertEquals(payments, state.payments.size());
		assertNull(shadowOf(answer).getNextStartedActivity());

		// Tapping again pays for the same question, this time through a Drop-in that pays.
		answer.findViewById(R.id.layout_get_answer_now).performClick();
		dropIn(answer, "VALID");
		consultationsOpen(answer, question);
		assertEquals(1, threads(PATIENT, question).size());
		// thread is the same JSONObject that State holds, so it shows the backend's later updates:
		// readStatus "0", followUpAllowance "2", and still one thread for this question.
		assertEquals("0", thread.optString("readStatus"));
		assertEquals("2", thread.optString("followUpAllowance"));
		// Exactly one payment is added, for 299 under the premium package name.
		assertEquals(payments + 1, state.payments.size());
		JSONObject payment = state.payments.get(payments);
		assertEquals(PATIENT, payment.optString("email"));
		assertEquals("Ask a Doctor - Premium question", payment.optString("productPackage"));
		assertEquals("299", payment.optString("paymentAmount"));
	}

	@Test
	public void aFollowUpGoesIntoItsThreadWithoutAPayment() throws Exception {
		signIn(PATIENT);
		Util.flag = "PREMIUM";
		JSONObject thread;
		// A premium thread with one follow-up left is added straight into State, under its lock.
		synchronized (state) {
			String ref = state.newId("");
			JSONArray messages = new JSONArray().put(new JSONObject().put("messageRef", state.newId("")).put("senderName", "You").put("messageBody", "Back pain"));
			thread = new JSONObject().put("threadRef", ref).put("email", PATIENT).put("threadType", "1").put("readStatus", "1")
					.put("followUpAllowance", "1").put("messages", messages);
			state.threads.add(thread);
		}
		// followupBean makes the answer screen send into that thread instead of opening a new one.
		QuestionDetailActivity.followupBean.setThreadRefference(thread.getString("threadRef"));
		QuestionDetailActivity.followupBean.setPackageName("FollowUP");
		QuestionDetailActivity.followupBean.setIsFollowup(true);
		int asked = Backend.REQUESTS.size();
		GetAnswerActivity answer = send("Should I still take the painkillers?");
		consultationsOpen(answer, "Should I still take the painkillers?");
		JSONArray messages = thread.getJSONArray("messages");
		assertEquals(2, messages.length());
		assertEquals("Should I still take the painkillers?", messages.getJSONObject(1).getString("messageBody"));
		// The message is appended as the second entry, and the allowance drops from "1" to "0".
		assertEquals("0", thread.optString("followUpAllowance"));
		// Exactly one request, QBeforePayment, goes out, so a follow-up skips the Drop-in and
		// payment.
		assertArrayEquals(new Object[] {"QBeforePayment"}, Backend.REQUESTS.subList(asked, Backend.REQUESTS.size()).toArray());
		// The follow-up flag is cleared after sending, so a later question is not treated as a
		// follow-up.
		assertFalse(QuestionDetailActivity.followupBean.isFollowup());
	}

	@Test
	public void refusalsAreShownAndNothingIsSentOrBought() throws Exception {
		// The app still counts one free question, the backend none (used elsewhere): its refusal shows.
		String email = "answer-used-" + System.nanoTime() + "@example.com";
		synchronized (state) {
			// The copy starts from the patient's JSON, so the new user has the same profile with
			// only the email and the quota changed.
			state.users.put(email, new JSONObject(state.users.get(PATIENT).toString()).put("email", email).put("freeQuotaRemaining", "0"));
		}
		signIn(email);
		// userBean reports one free question left while the backend holds none, so only the
		// backend can refuse.
		LoginActivity.userBean.setFreeQuotaRemaining("1");
		int threads = state.threads.size();
		GetAnswerActivity free = send("Cough at night");
		// The wait ends when an alert starts with the backend's refusal text. After that nothing
		// may be started and no thread added.
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You have used all your free questions"));
		assertNull(shadowOf(free).getNextStartedActivity());
		assertEquals(threads, state.threads.size());

		// A Drop-in nonce that the backend did not issue is not accepted: nothing is bought.
		Util.flag = "PREMIUM";
		int payments = state.payments.size();
		GetAnswerActivity premium = send("Cough at night");
		dropIn(premium, "nonce-forged");
		// A forged nonce is refused with a toast. No payment is stored, and the question's thread,
		// created by the premium send, stays at readStatus "4".
		waitFor("the failure", () -> "transaction failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(premium).getNextStartedActivity());
		assertEquals(payments, state.payments.size());
		assertEquals("4", threads(email, "Cough at night").get(0).optString("readStatus"));
	}
}
