/*
 * Drives the My Consultations screens under Robolectric against the backend's shared State. Each
 * test first calls answeredPatient, which signs in a fresh patient who owns one answered premium
 * thread. The test then opens the thread list and moves into the thread screen and the follow-up
 * screen by clicking a control and building the next activity from the intent that click started.
 * Downloads run in the background, so results are awaited with waitFor and not read at once. Test
 * edits to the State happen inside synchronized(state), the same lock that the backend's answers
 * depend on.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.doctorPhotoColor;
import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.dialogWith;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.texts;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelix.bean.FollowupBean;
import com.calnelix.bean.UserBean;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My Consultations: the thread list, one thread (QuestionDetailActivity) and a follow-up (FollowupActivity).
 * Conscrypt is off, as in SearchResultActivityTest: the doctors' photos come over https.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QuestionAndAnswerActivityTest {

	/**
	 * The State returned by backend(). The thread objects a test puts in it are the ones the
	 * backend reads and updates, so a test can assert on its own JSONObject after a request and
	 * see the server's changes.
	 */
	private State state;

	@Before
	public void freshDraft() {
		// Static screen fields keep their values from one test to the next, so each draft field
		// the screens share is reset here before every test.
		state = backend();
		MainActivity.query = "";
		MainActivity.attachedImageList.clear();
		AskASpecialtyActivity.selectedSpecialty = null;
		QuestionDetailActivity.followupBean = new FollowupBean();
	}

	/**
	 * A new patient, signed in and remembered on the device, whose premium question a doctor answered: a copy
	 * of the seeded thread 501 with its photo (doctors answer through a program of their own).
	 */
	private JSONObject answeredPatient() throws Exception {
		// The nanoTime suffix gives each call its own user, so no thread from an earlier test or
		// call belongs to it.
		String email = "consult-" + System.nanoTime() + "@example.com";
		JSONObject thread;
		synchronized (state) {
			// The seeded patient's record is copied through toString, so changing the email and
			// free quota leaves the original user as it was.
			state.users.put(email, new JSONObject(state.users.get(PATIENT).toString()).put("email", email).put("freeQuotaRemaining", "1"));
			// Keeps the last thread whose threadRef is "501"; if the seed has none, seeded stays
			// null and the copy below throws NullPointerException.
			JSONObject seeded = null;
			for (JSONObject t : state.threads) {
				seeded = t.getString("threadRef").equals("501") ? t : seeded;
			}
			// A deep copy, so the seeded thread 501 itself is never changed by the edits below.
			thread = new JSONObject(seeded.toString());
			String ref = state.newId("");
			JSONArray messages = new JSONArray();
			// Only the first two messages, the question and its answer, are copied; each gets a
			// new messageRef and points to the new thread.
			for (int i = 0; i < 2; i++) {
				messages.put(thread.getJSONArray("messages").getJSONObject(i).put("messageRef", state.newId("")).put("threadRef", ref));
			}
			// The photo's bytes are stored again under a new image id, and the attachment is tied
			// to the copied question message, so this thread's photo can be replaced without
			// touching thread 501.
			JSONObject photo = thread.getJSONArray("attachments").getJSONObject(0);
			String image = state.newId("");
			state.images.put(image, state.images.get(photo.getString("id")));
			photo.put("id", image).put("messageRef", messages.getJSONObject(0).getString("messageRef"));
			// threadType "1" is the kind the premium tab lists, followUpAllowance "2" drops to "1"
			// after one follow-up, and accepted false lets a thank go through.
			thread.put("threadRef", ref).put("email", email).put("threadType", "1").put("readStatus", "1").put("followUpAllowance", "2")
					.put("accepted", false).put("messages", messages).put("attachments", new JSONArray().put(photo));
			state.threads.add(thread);
		}
		// The token from signIn and the email are written to the preferences the screens read to
		// treat the user as signed in; commit writes them before the next activity is built.
		String token = signIn(email);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("temp", Context.MODE_PRIVATE).edit().putString("TOKEN_ID", token).putString("EMAIL", email)
				.putString("PERSON_NAME", "Pat Lee").commit();
		app.getSharedPreferences("temp_id_currency_detail", Context.MODE_PRIVATE).edit()
				.putString("INSTALLATION_ID", SplashActivity.installationID).putString("CURRENCY_CODE", "USD").commit();
		// Returns the instance held in state.threads, not a copy, so callers observe what the
		// backend does to it.
		return thread;
	}

	private static QuestionAndAnswerActivity consultations(Intent intent) {
		// The list is filled by a background download; the wait ends either when the adapter is
		// set or when the empty-list layout shows, which covers the signed-in and the
		// rejected-session cases.
		QuestionAndAnswerActivity list = Robolectric.buildActivity(QuestionAndAnswerActivity.class, intent).setup().get();
		waitFor("the threads", () -> ((ListView) list.findViewById(R.id.question_answer_list_view)).getAdapter() != null
				|| list.findViewById(R.id.layout_no_question).getVisibility() == View.VISIBLE);
		return list;
	}

	private static List<String> titles(Activity list) {
		// Rows are built through the adapter with no convertView instead of read from visible
		// children, so rows off screen are counted too, in adapter order.
		ListView view = list.findViewById(R.id.question_answer_list_view);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			out.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.txt_question)).getText().toString());
		}
		return out;
	}

	/** Taps the row of the list as a user would and opens the thread screen it starts. */
	private static QuestionDetailActivity open(QuestionAndAnswerActivity list, int row) {
		ListView view = list.findViewById(R.id.question_answer_list_view);
		view.getAdapter().getView(row, null, view).performClick(); // the row is row_layout, its id set to the position
		// Building the detail screen from the intent the click started is the same as the platform
		// launching it, extras included.
		return Robolectric.buildActivity(QuestionDetailActivity.class, started(list)).setup().get();
	}

	/** The first thumbnail of the thread's photos, once downloaded. */
	private static ImageView thumbnail(Activity screen) {
		waitFor("the thumbnails", () -> ((ViewGroup) screen.findViewById(R.id.image_horizontal_scroll_view)).getChildCount() > 0);
		// Each thumbnail is a container added to the scroll view's layout that wraps an ImageView,
		// so the first container's first child is returned.
		return (ImageView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.image_horizontal_scroll_view)).getChildAt(0)).getChildAt(0);
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Empty text while no alert exists keeps waitFor comparisons false until one appears.
		return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
	}

	@Test
	public void listsTheThreadsAndTheOneJustAskedFiltersThemByTabAndFindsRelatedQuestions() throws Exception {
		backend();
		// An empty token makes the screen count as signed out, so it must start LoginActivity and
		// finish.
		LoginActivity.userBean = new UserBean();
		LoginActivity.userBean.setTokenId("");
		QuestionAndAnswerActivity signedOut = Robolectric.buildActivity(QuestionAndAnswerActivity.class,
				new Intent().putExtra("QUERY", "")).setup().get();
		assertEquals(LoginActivity.class.getName(), started(signedOut).getComponent().getClassName());
		assertTrue(signedOut.isFinishing());

		// answeredPatient signs in again, replacing the empty token.
		answeredPatient();
		Util.flag = "FREE";
		GetAnswerActivity ask = Robolectric.buildActivity(GetAnswerActivity.class,
				new Intent().putExtra("QUERY", "I have had a fever since Monday")).setup().get();
		ask.findViewById(R.id.layout_get_answer_now).performClick();
		waitFor("My Consultations", () -> shadowOf(ask).peekNextStartedActivity() != null);
		// Marks where this screen's requests begin, so the photo check below ignores requests made
		// by earlier screens.
		int served = Backend.REQUESTS.size();
		QuestionAndAnswerActivity list = consultations(started(ask));
		// The seeded thread comes first and the question just asked second.
		assertEquals(Arrays.asList("Q: Headache every morning", "Q: I have had a fever since Monday"), titles(list));
		waitFor("the doctor's photo", () -> Backend.REQUESTS.subList(served, Backend.REQUESTS.size()).contains("images/doctor11"));

		// The free tab shows only the question just asked, and the premium tab shows only the
		// answered thread; the premium button also sets the static Util.flag.
		list.findViewById(R.id.free_button).performClick();
		assertEquals(Arrays.asList("Q: I have had a fever since Monday"), titles(list));
		list.findViewById(R.id.premium_button).performClick();
		assertEquals(Arrays.asList("Q: Headache every morning"), titles(list));
		assertEquals("PREMIUM", Util.flag);

		// The fever text from the question just asked drives the related search, so its first
		// result must mention fever.
		ListView related = list.findViewById(R.id.list_view_related_query);
		assertEquals(View.GONE, list.findViewById(R.id.layout_no_question_related_query).getVisibility());
		TextView first = related.getAdapter().getView(0, null, related).findViewById(R.id.txt_related_question);
		assertTrue(first.getText().toString(), first.getText().toString().toLowerCase().contains("fever"));
	}

	@Test
	public void aReplyWithoutSenderIsListedAsAwaitedAndAQueryWithAnAmpersandFindsRelatedQuestions() throws Exception {
		JSONObject thread = answeredPatient();
		// Removing the sender of the reply makes the row show the awaiting text, even though the
		// reply body is still shown in the thread screen.
		synchronized (state) {
			thread.getJSONArray("messages").getJSONObject(1).remove("senderName");
		}
		// A query that contains an ampersand must still reach the related search and return rows.
		QuestionAndAnswerActivity list = consultations(new Intent().putExtra("QUERY", "Itching & rash"));
		ListView rows = list.findViewById(R.id.question_answer_list_view);
		assertEquals("Awaiting doctor's response",
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_answered_date)).getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.layout_no_question_related_query).getVisibility());
		String reply = thread.getJSONArray("messages").getJSONObject(1).getString("messageBody");
		assertTrue(texts(open(list, 0).getWindow().getDecorView()).contains(reply));
	}

	@Test
	public void turnedWhileTheFirstDownloadRunsTheListLoadsAndItsControlsWork() throws Exception {
		answeredPatient();
		// With no cached map, the list has to download while the screen is turned.
		QuestionAndAnswerActivity.linkedHashMap = null; // nothing downloaded yet in this process
		QuestionAndAnswerActivity list;
		// The backend can't answer while this lock is held, so the configuration change lands
		// before the first download completes.
		synchronized (state) { // the stand-in answers once the screen has turned
			list = Robolectric.buildActivity(QuestionAndAnswerActivity.class, new Intent().putExtra("QUERY", "")).setup().get();
			Configuration landscape = new Configuration(list.getResources().getConfiguration());
			landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
			list.onConfigurationChanged(landscape);
		}
		// Done once every dialog shown so far, including the progress dialogs, has been dismissed.
		waitFor("the downloads", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(Arrays.asList("Q: Headache every morning"), titles(list));
		assertEquals("My Consultations", ((TextView) list.findViewById(R.id.txt_Ask_a_doctor)).getText().toString());
		// The search panel opens from img_search, and goBtn starts the results screen with the
		// typed text in SEARCH_KEY.
		list.findViewById(R.id.img_search).performClick();
		((EditText) list.findViewById(R.id.edit_text_search)).setText("fever");
		list.findViewById(R.id.goBtn).performClick();
		assertEquals("fever", started(list).getStringExtra("SEARCH_KEY"));
		AppTestSupport.tapDrawer(list, "Payment History");
		assertEquals(PaymentHistoryActivity.class.getName(), started(list).getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void twoThreadsAnsweredByTwoDoctorsEachShowTheirOwnDoctorsPhoto() throws Exception {
		JSONObject first = answeredPatient();
		synchronized (state) {
			// The second thread is a full copy with a new ref and no photo; its messages get new
			// refs so both threads can be told apart.
			JSONObject second = new JSONObject(first.toString()).put("threadRef", state.newId("")).put("attachments", new JSONArray());
			for (int i = 0; i < 2; i++) {
				second.getJSONArray("messages").getJSONObject(i).put("messageRef", state.newId("")).put("threadRef", second.get("threadRef"));
			}
			// Only the reply's doctor and sender change, so each row's photo has to follow its own
			// doctor.
			second.getJSONArray("messages").getJSONObject(1).put("doctorID", "12").put("senderName", "Dr. Rahul Mehta");
			state.threads.add(second);
		}
		ListView rows = consultations(new Intent().putExtra("QUERY", "")).findViewById(R.id.question_answer_list_view);
		assertEquals(2, rows.getChildCount());
		// doctorPhotoColor stays -1 until a row shows a photo; the wait needs both rows to show
		// one.
		waitFor("the doctors' photos", () -> doctorPhotoColor(rows.getChildAt(0)) != -1 && doctorPhotoColor(rows.getChildAt(1)) != -1);
		for (int i = 0; i < 2; i++) {
			String doctor = ((TextView) rows.getChildAt(i).findViewById(R.id.txt_doctor_name)).getText().toString();
			// The expected color is chosen by the doctor name the row shows, so the check holds in
			// either row order.
			assertEquals(doctor, doctor.equals("Dr. Anna Reyes") ? 0x3b82c4 : 0x4caf50, doctorPhotoColor(rows.getChildAt(i)));
		}
	}

	@Test
	public void theAnsweredThreadShowsQuestionAnswerPhotoAndTimeLeftIsMarkedReadAndThankClosesIt() throws Exception {
		JSONObject thread = answeredPatient();
		QuestionDetailActivity detail = open(consultations(new Intent().putExtra("QUERY", "")), 0);
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.contains(thread.getJSONArray("messages").getJSONObject(0).getString("messageBody")));
		assertTrue(shown.contains(thread.getJSONArray("messages").getJSONObject(1).getString("messageBody")));
		assertTrue(shown.contains("Dr. Anna Reyes"));
		ImageView photo = thumbnail(detail);
		// The thumbnail must have a picture and a positive width, not just an empty placeholder.
		assertTrue(photo.getDrawable() != null && photo.getLayoutParams().width > 0);
		String left = ((TextView) detail.findViewById(R.id.text_time_left)).getText().toString();
		// The number of days is fixed at 2, while hours, minutes and seconds may be any value,
		// since the countdown runs while the test does.
		assertTrue(left, left.matches("2 days \\d+ hours \\d+ minutes \\d+ seconds left before discussion closes automatically"));
		// Opening the thread makes the backend set readStatus to "0" on the shared object.
		waitFor("the answer marked read", () -> thread.optString("readStatus").equals("0"));

		// A thank sets readStatus "2" and threadType "3", and the thread screen swaps its
		// follow-up and thank controls for the ask-another-question layout.
		detail.findViewById(R.id.layout_thank).performClick();
		waitFor("the thanks", () -> alertMessage().equals(detail.getString(R.string.doctor_answer_accepted)));
		assertEquals("2", thread.getString("readStatus"));
		assertEquals("3", thread.getString("threadType"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_ask_another_question_and_thanked).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_follow_up_and_thank).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures: the thread's photo is read back from its file
	public void aFollowUpWithAPhotoGoesThroughTheAnswerScreenIntoTheSameThread() throws Exception {
		JSONObject thread = answeredPatient();
		QuestionDetailActivity detail = open(consultations(new Intent().putExtra("QUERY", "")), 0);
		// The thread screen's photo must be ready before the follow-up screen opens, because that
		// screen shows the same photo.
		thumbnail(detail);
		detail.findViewById(R.id.layout_follow_up).performClick();
		FollowupActivity followup = Robolectric.buildActivity(FollowupActivity.class, started(detail)).setup().get();
		ImageView photo = thumbnail(followup);
		assertTrue(photo.getLayoutParams().width > 0 && photo.getLayoutParams().height > 0);
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

		// An empty follow-up text only raises the empty_query alert and starts no screen.
		followup.findViewById(R.id.layout_consult_doc_btn).performClick();
		assertEquals(followup.getString(R.string.empty_query), alertMessage());
		assertNull(shadowOf(followup).peekNextStartedActivity());

		String text = "The headache is better but I still feel tired";
		((EditText) followup.findViewById(R.id.query_textView)).setText(text);
		// Picking the camera option must start ACTION_IMAGE_CAPTURE; the result returns a 40 by 30
		// bitmap in the "data" extra, and the screen adds it to the shared attachment list.
		followup.findViewById(R.id.camera_relative_layout).performClick();
		dialogWith(R.id.photo_from_camera).findViewById(R.id.photo_from_camera).performClick();
		Intent camera = started(followup);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(followup).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(1, MainActivity.attachedImageList.size());
		// The follow-up goes through GetAnswerActivity, as a new question does, and ends on the
		// consultation list.
		followup.findViewById(R.id.layout_consult_doc_btn).performClick();
		GetAnswerActivity answer = Robolectric.buildActivity(GetAnswerActivity.class, started(followup)).setup().get();
		answer.findViewById(R.id.layout_get_answer_now).performClick();
		waitFor("My Consultations", () -> shadowOf(answer).peekNextStartedActivity() != null);
		assertEquals(QuestionAndAnswerActivity.class.getName(), started(answer).getComponent().getClassName());

		// The follow-up is added to the same thread as its third message. Its photo is the second
		// attachment, tied to that message. The allowance drops from 2 to 1, and the patient still
		// has one thread.
		JSONArray messages = thread.getJSONArray("messages");
		assertEquals(3, messages.length());
		assertEquals(text, messages.getJSONObject(2).getString("messageBody"));
		JSONArray photos = thread.getJSONArray("attachments");
		assertEquals(2, photos.length());
		assertEquals(messages.getJSONObject(2).getString("messageRef"), photos.getJSONObject(1).getString("messageRef"));
		assertEquals("1", thread.getString("followUpAllowance"));
		assertEquals(1, state.threads.stream().filter(t -> t.optString("email").equals(thread.optString("email"))).count());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: bytes that are no picture give none
	public void aThumbnailThatCouldNotBeReadIsFetchedAgainOnTheNextOpening() throws Exception {
		JSONObject thread = answeredPatient();
		String id = thread.getJSONArray("attachments").getJSONObject(0).getString("id");
		byte[] photo;
		synchronized (state) {
			// put returns the real photo bytes, kept so they can be restored later.
			photo = state.images.put(id, "not a picture".getBytes());
		}
		QuestionAndAnswerActivity list = consultations(new Intent().putExtra("QUERY", ""));
		QuestionDetailActivity detail = open(list, 0);
		// The view exists but its BitmapDrawable holds no bitmap, because the bytes did not
		// decode.
		assertNull(((BitmapDrawable) thumbnail(detail).getDrawable()).getBitmap());
		detail.findViewById(R.id.layout_follow_up).performClick();
		FollowupActivity followup = Robolectric.buildActivity(FollowupActivity.class, started(detail)).setup().get();
		// The follow-up screen also gets no picture, so no good copy of the photo exists yet.
		assertNull(((BitmapDrawable) thumbnail(followup).getDrawable()).getBitmap());
		synchronized (state) {
			state.images.put(id, photo);
		}
		// Once the bytes are restored, reopening from the same list downloads the photo again and
		// shows it, so the earlier failure was not cached.
		assertNotNull(((BitmapDrawable) thumbnail(open(list, 0)).getDrawable()).getBitmap());
	}

	@Test
	public void aThankWhileTheServerIsUnreachableOrThatTheStandInRefusesIsShownAndTheThreadStaysOpen() throws Exception {
		JSONObject thread = answeredPatient();
		QuestionDetailActivity detail = open(consultations(new Intent().putExtra("QUERY", "")), 0);
		// MAIN_URL is static and shared by every test, so it is saved and restored in finally even
		// if the wait fails.
		String backend = Util.MAIN_URL;
		Util.MAIN_URL = "http://127.0.0.1:1/serviceAPI?serviceType=mobileApplication&action="; // nothing listens there
		try {
			detail.findViewById(R.id.layout_thank).performClick();
			waitFor("the failure", () -> alertMessage().equals(detail.getString(R.string.Internet_Connection)));
		} finally {
			Util.MAIN_URL = backend;
		}
		// After a failed thank, the follow-up and thank controls stay visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_follow_up_and_thank).getVisibility());
		synchronized (state) {
			// The thread is marked accepted behind the screen's back, so the next thank is refused
			// by the backend, and its message is shown without closing the thread.
			thread.put("accepted", true).put("readStatus", "2").put("threadType", "3"); // accepted on another device
		}
		detail.findViewById(R.id.layout_thank).performClick();
		waitFor("the refusal", () -> alertMessage().equals("You have already accepted the answer to this question."));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_follow_up_and_thank).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_ask_another_question_and_thanked).getVisibility());
	}

	@Test
	public void aThreadAwaitingTheDoctorsAnswerCannotBeThanked() throws Exception {
		JSONObject thread = answeredPatient();
		// The appended third message is a copy of the patient's question, so the newest message
		// comes from the patient; readStatus "0" and an allowance of 1 mark a follow-up that has
		// had no answer.
		synchronized (state) { // a follow-up sent, as QBeforePayment leaves it
			JSONObject pending = new JSONObject(thread.getJSONArray("messages").getJSONObject(0).toString())
					.put("messageRef", state.newId("")).put("messageBody", "Should I stop coffee too?");
			thread.getJSONArray("messages").put(pending);
			thread.put("readStatus", "0").put("followUpAllowance", "1");
		}
		QuestionAndAnswerActivity list = consultations(new Intent().putExtra("QUERY", ""));
		ListView rows = list.findViewById(R.id.question_answer_list_view);
		assertEquals("Awaiting doctor's response",
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_answered_date)).getText().toString());
		QuestionDetailActivity detail = open(list, 0);
		// An unanswered follow-up can't be thanked and has no countdown, but another follow-up can
		// still be sent.
		assertFalse(detail.findViewById(R.id.layout_thank).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_time_left).getVisibility());
		assertTrue(detail.findViewById(R.id.layout_follow_up).isEnabled());
	}

	@Test
	public void anExpiredSessionListsNoConsultations() throws Exception {
		answeredPatient();
		// The backend rejects this token, so the list shows the empty layout and hides the list
		// view.
		LoginActivity.userBean.setTokenId("expired-token");
		QuestionAndAnswerActivity list = consultations(new Intent().putExtra("QUERY", ""));
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_no_question).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.question_answer_list_view).getVisibility());
	}
}
