package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.calnelix.bean.FollowupBean;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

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

/** Ask a specialist: the specialty list, picking one, and the question that goes in for it. */
@RunWith(RobolectricTestRunner.class)
public class AskASpecialtyActivityTest {

	private State state;

	/** The patient signed in; the device remembers no package (as after a sign in of a user without one). */
	@Before
	public void signedInWithoutAPackage() {
		signIn(PATIENT);
		state = State.get();
		// Clearing "temp" makes getDataFromSharedPreference return an empty package, so no package
		// check blocks a pick until a test writes one.
		RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity.query = "";
		MainActivity.attachedImageList.clear();
		AskASpecialtyActivity.selectedSpecialty = null;
		QuestionDetailActivity.followupBean = new FollowupBean();
	}

	/** The question left waiting for payment is dropped, as the home button would. */
	@After
	public void noSpecialtyLeft() {
		// A picked specialty left here would carry into the next test's home screen.
		AskASpecialtyActivity.selectedSpecialty = null;
		MainActivity.query = "";
	}

	private static <T extends Activity> T follow(Class<T> screen, Intent intent) {
		// Failing here, before the screen is built, names the wrong target instead of leaving a
		// later findViewById to fail.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen once getSpecialitiesList has filled its list. */
	private static ListView specialties(AskASpecialtyActivity ask) {
		ListView list = ask.findViewById(R.id.specialty_list_view);
		// The adapter is set only after the list request returns, so null means the reply has not
		// arrived yet.
		waitFor("the specialties", () -> list.getAdapter() != null);
		return list;
	}

	/** Taps a row as a user would (the row's layout holds the click). */
	private static void tapRow(ListView list, int row, String expected) {
		// A null convertView builds a fresh row, so the text check and the click use the row's own
		// bound views.
		View view = list.getAdapter().getView(row, null, list);
		assertEquals(expected, ((TextView) view.findViewById(R.id.txt_specialty)).getText().toString());
		view.findViewById(R.id.layout_specialty).performClick();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aPickedSpecialtyShowsOnHomeAndTheQuestionGoesInForItsSpecialistProduct() throws Exception {
		// The nanoTime suffix makes the title unique, so the thread lookup below finds this run's
		// question among threads stored by earlier tests.
		String question = "Blocked ear after a flight " + System.nanoTime();
		AskASpecialtyActivity ask = Robolectric.buildActivity(AskASpecialtyActivity.class).setup().get();
		ListView list = specialties(ask);
		// Row 1 of the nine specialties must read "ENT"; tapRow checks the text before clicking.
		assertEquals(9, list.getAdapter().getCount());
		tapRow(list, 1, "ENT");
		ask.findViewById(R.id.layout_ask_doctor_now).performClick();

		MainActivity home = follow(MainActivity.class, started(ask));
		assertEquals(home.getString(R.string.main_selected_specialty, "ENT"), ((TextView) home.findViewById(R.id.txt_selected_specialty)).getText().toString());
		home.findViewById(R.id.premium_button).performClick();
		((EditText) home.findViewById(R.id.query_textView)).setText(question);
		home.findViewById(R.id.layout_consult_doc_btn).performClick();
		PatientDetailActivity details = follow(PatientDetailActivity.class, started(home));
		// PatientDetailActivity shows a dialog while the profile loads; the skip button is tapped
		// only once it closes.
		waitFor("the profile", () -> !ShadowDialog.getLatestDialog().isShowing());
		details.findViewById(R.id.skip_text).performClick();
		GetAnswerActivity answer = follow(GetAnswerActivity.class, started(details));
		answer.findViewById(R.id.layout_get_answer_now).performClick();
		// the screen's own start is in the started-for-result list too: wait for the Drop-in itself
		waitFor("the Drop-in", () -> {
			ShadowActivity.IntentForResult next = shadowOf(answer).getNextStartedActivityForResult();
			return next != null && DropInActivity.class.getName().equals(next.intent.getComponent().getClassName());
		});

		JSONObject thread = null;
		JSONObject purchase = null;
		// Each loop keeps the last match, and the purchase is matched by the thread's threadRef.
		synchronized (state) {
			for (JSONObject t : state.threads) {
				thread = t.optString("title").equals(question) ? t : thread;
			}
			for (JSONObject p : state.stored("purchases")) {
				purchase = p.optString("threadRef").equals(thread.optString("threadRef")) ? p : purchase;
			}
		}
		assertEquals(PATIENT, thread.optString("email"));
		assertEquals("AAS", thread.optString("questionType"));
		assertEquals("2", thread.optString("category"));
		assertEquals("4", thread.optString("readStatus"));
		assertEquals("AskSpecialist", purchase.optString("productCode"));
	}

	@Test
	public void noPickedRowOrAPackageWithoutSpecialistsShowsItsAlertAndOpensNothing() {
		AskASpecialtyActivity ask = Robolectric.buildActivity(AskASpecialtyActivity.class).setup().get();
		ListView list = specialties(ask);
		// Tapping "ask now" with no row picked must only alert.
		ask.findViewById(R.id.layout_ask_doctor_now).performClick();
		assertEquals(ask.getString(R.string.select_specialty), alertMessage());
		assertNull(shadowOf(ask).getNextStartedActivity());

		// A user whose package covers only doctors' questions (as LoginActivity.saveData stores it).
		RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE).edit()
				.putString("PACKAGE", "AskDoctor").putString("CORPORATE_NAME", "").commit();
		// The preferences are written after the screen was built, so this alert shows that the
		// package is read when the row is tapped.
		tapRow(list, 6, "Cardiology");
		assertEquals(ask.getString(R.string.package_upgrade), alertMessage());
		// A blocked tap must not leave the specialty picked.
		assertNull(AskASpecialtyActivity.selectedSpecialty);
	}
}
