/*
 * Drives the BeBetter questionnaire screens under Robolectric against the in-process backend. That
 * backend's State keeps what each request stored, and its REQUESTS list logs each call by name.
 * Helpers open BeBetterActivity and wait for its RecyclerView to show option rows, find a CheckBox
 * by its text, and click through the steps. openScreening passes each question with Next until
 * Prev appears, then presses Prev, which on the last step starts BeBetterScreening. Tests read
 * back the latest stored answers per sectionId to check what the screens posted. Some tests swap a
 * handler in one of the backend's private static maps by reflection and put it back in a finally
 * block, so later tests see the normal handler.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.CORPORATE;
import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.texts;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelix.askadoctor.adapter.QuestionAdapter;
import com.calnelix.askadoctor.modelClas.Options;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** BeBetter (the HRA questionnaire over Retrofit), its screening step, and PaymentActivity's key. */
@RunWith(RobolectricTestRunner.class)
public class BeBetterTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The answer box with this text in the questionnaire's list. */
	private static CheckBox option(Activity bebetter, String optionText) {
		RecyclerView list = bebetter.findViewById(R.id.recy_id);
		// Only the rows the RecyclerView has laid out as children are scanned, so an option
		// scrolled out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = list.getChildAt(i).findViewById(R.id.chk_ques);
			if (box.getText().toString().equals(optionText)) {
				return box;
			}
		}
		// The failure message lists every text in the list, so a renamed or missing option is easy
		// to spot.
		throw new AssertionError("no option " + optionText + " in " + texts(list));
	}

	private static void click(Activity activity, View view) {
		view.performClick();
		// The condition holds at once, so this call waits on no state; it is used only to let the
		// screen settle after the click before the test reads it.
		waitFor("the screen to settle", () -> true);
	}

	private static BeBetterActivity openBeBetter(Intent intent) {
		// setup() takes the activity through create, start and resume, but the questionnaire
		// arrives later, so the helper waits until the list has rows before any test looks for
		// options.
		BeBetterActivity bebetter = Robolectric.buildActivity(BeBetterActivity.class, intent).setup().get();
		waitFor("the questionnaire", () -> ((RecyclerView) bebetter.findViewById(R.id.recy_id)).getChildCount() > 0);
		return bebetter;
	}

	/** The screening screen, reached as a user does: the questionnaire's steps, then Continue. */
	private static BeBetterScreening openScreening() {
		BeBetterActivity bebetter = openBeBetter(new Intent());
		// Only the gender is answered; later questions are passed with Next unanswered, which is
		// why the screening test expects an empty stored birth date.
		click(bebetter, option(bebetter, "Male"));
		// The loop depends on Prev staying hidden until the final step, where Next is hidden
		// instead; if Prev showed earlier, the loop would stop short of the hand-off.
		while (!shown(bebetter, R.id.btn_prev)) {
			click(bebetter, bebetter.findViewById(R.id.btn_next));
		}
		click(bebetter, bebetter.findViewById(R.id.btn_prev));
		// started() gives the Intent the questionnaire launched, and the screening activity is
		// built from it by hand because Robolectric records launched activities but does not start
		// them.
		BeBetterScreening screening = Robolectric.buildActivity(BeBetterScreening.class, started(bebetter)).setup().get();
		waitFor("the screening section", () -> shown(screening, R.id.rr_screening));
		return screening;
	}

	/** The stand-in's map of serviceAPI actions ("ACTIONS") or Retrofit paths ("PATHS"), for switching one off. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> handlers(String map) throws Exception {
		// Reads a private static field of Backend by reflection, giving the live map, so removing
		// or putting an entry changes the backend's answers for all later requests until it is put
		// back.
		Field field = Backend.class.getDeclaredField(map);
		field.setAccessible(true);
		return (Map<String, Object>) field.get(null);
	}

	/** The latest stored answers of the section. */
	private static JSONObject answers(State state, String sectionId) {
		// Stored entries are scanned in order and the last match is kept, so the result is the
		// most recent post for the section, or null when none was stored.
		JSONObject last = null;
		for (JSONObject stored : state.stored("hraAnswers")) {
			if (stored.optString("sectionId").equals(sectionId)) {
				last = stored;
			}
		}
		return last;
	}

	/**
	 * Opens BeBetter from a corporate user's drawer, answers the first three questions, and checks
	 * both the hand-off to screening and the section 2 answers that were posted.
	 */
	@Test
	public void questionnaireFromTheDrawerStepsThroughItsQuestionsToScreening() {
		State state = backend();
		signIn(CORPORATE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = main.findViewById(R.id.left_drawer);
		ListAdapter rows = drawer.getAdapter();
		int row = 0;
		// Walks the adapter until the item named BeBetter; without such a row the index runs past
		// the end and getItem fails.
		while (!((DrawerItem) rows.getItem(row)).getItemName().equals("BeBetter")) {
			row++;
		}
		// The click goes to the view tagged BeBetter inside a row view built fresh by getView, not
		// to the ListView row itself.
		rows.getView(row, null, drawer).findViewWithTag("BeBetter").performClick();
		Intent intent = started(main);
		assertEquals(BeBetterActivity.class.getName(), intent.getComponent().getClassName());

		BeBetterActivity bebetter = openBeBetter(intent);
		assertEquals("About You", text(bebetter, R.id.txt_label));
		assertEquals("What is your gender?", text(bebetter, R.id.txt_ques));
		click(bebetter, option(bebetter, "Male"));
		assertTrue(option(bebetter, "Male").isChecked());
		// Choosing Female must untick Male, the single-choice rule checked on the next lines.
		click(bebetter, option(bebetter, "Female"));
		assertTrue(option(bebetter, "Female").isChecked());
		assertFalse(option(bebetter, "Male").isChecked());

		click(bebetter, bebetter.findViewById(R.id.btn_next));
		assertEquals("What is your date of birth?", text(bebetter, R.id.txt_ques));
		assertTrue(shown(bebetter, R.id.edt_dob));
		assertFalse(shown(bebetter, R.id.recy_id));
		click(bebetter, bebetter.findViewById(R.id.edt_dob));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 10 is November and the field shows 20-11-1992
		// as day-month-year with dashes.
		picker.updateDate(1992, 10, 20);
		click(bebetter, picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("20-11-1992", text(bebetter, R.id.edt_dob));

		click(bebetter, bebetter.findViewById(R.id.btn_next));
		assertEquals("Who do you live with? (choose all that apply)", text(bebetter, R.id.txt_ques));
		// Spouse or partner is ticked and then unticked, leaving Children and Parents, which is
		// the array checked in the posted answers at the end.
		click(bebetter, option(bebetter, "Children"));
		click(bebetter, option(bebetter, "Spouse or partner"));
		click(bebetter, option(bebetter, "Parents"));
		click(bebetter, option(bebetter, "Spouse or partner"));
		assertTrue(option(bebetter, "Children").isChecked());
		assertFalse(option(bebetter, "Spouse or partner").isChecked());

		click(bebetter, bebetter.findViewById(R.id.btn_next));
		assertFalse(shown(bebetter, R.id.btn_next));
		click(bebetter, bebetter.findViewById(R.id.btn_prev));
		Intent next = started(bebetter);
		assertEquals(BeBetterScreening.class.getName(), next.getComponent().getClassName());
		// The token handed to screening must be one the backend issued and stored under hraTokens.
		String token = next.getStringExtra("token");
		assertTrue(state.stored("hraTokens").stream().anyMatch(t -> t.optString("token").equals(token)));
		List<String> requests = Backend.REQUESTS;
		// GetHRA must come after the latest GetAuthToken, so the questionnaire is fetched only
		// once a token exists.
		assertTrue(requests.lastIndexOf("GetHRA") > requests.lastIndexOf("GetAuthToken"));

		BeBetterScreening screening = Robolectric.buildActivity(BeBetterScreening.class, next).setup().get();
		waitFor("the screening section", () -> shown(screening, R.id.rr_screening));
		// The birth date is stored as 20/11/1992, with slashes rather than the dashes shown on
		// screen, and the living-with array keeps the two ticked values in list order.
		JSONObject given = answers(state, "2").optJSONObject("answers");
		assertEquals("2", given.optString("80570_Gender_1"));
		assertEquals("20/11/1992", given.optString("80571_BirthDate_1"));
		assertEquals("[\"HomeChildren\",\"HomeParents\"]", given.optJSONArray("80572_LivingWith_1").toString());
	}

	@Test
	public void screeningShowsItsSectionTakesHeightWithinItsBoundsPostsWhatIsTypedAndSubmitOpensPhysicalActivity() {
		State state = backend();
		BeBetterScreening screening = openScreening();
		assertEquals("", answers(state, "2").optJSONObject("answers").optString("80571_BirthDate_1"));
		assertEquals("Screening", text(screening, R.id.txt_label));
		assertEquals("Your body measurements and recent test results", text(screening, R.id.txt_header));
		assertEquals("How tall are you?", text(screening, R.id.txt_header_second));

		EditText feet = screening.findViewById(R.id.edt_feet);
		EditText inches = screening.findViewById(R.id.edt_inches);
		// Out-of-range values are dropped as they are typed: 9 feet and 12 inches leave their
		// fields empty, while 5 and 11 are kept.
		feet.setText("9");
		assertEquals("", feet.getText().toString());
		feet.setText("5");
		assertEquals("5", feet.getText().toString());
		inches.setText("12");
		assertEquals("", inches.getText().toString());
		inches.setText("11");
		assertEquals("11", inches.getText().toString());
		((EditText) screening.findViewById(R.id.edt_weight)).setText("70");
		((EditText) screening.findViewById(R.id.edt_waist)).setText("32");
		((EditText) screening.findViewById(R.id.edt_sysbp)).setText("120");
		((EditText) screening.findViewById(R.id.edt_diabp)).setText("80");

		// With feet cleared, Next must show a toast, send no request (REQUESTS keeps its size) and
		// keep the first panel.
		feet.setText("");
		int served = Backend.REQUESTS.size();
		click(screening, screening.findViewById(R.id.btn_next));
		assertEquals("Please enter data", ShadowToast.getTextOfLatestToast());
		assertEquals(served, Backend.REQUESTS.size());
		assertTrue(shown(screening, R.id.rr_screening));

		feet.setText("5");
		JSONObject before = answers(state, "3");
		// The post completes later, so the test waits for the second panel instead of using
		// click(); assertNotSame shows a new section 3 entry was stored.
		screening.findViewById(R.id.btn_next).performClick();
		waitFor("the second panel", () -> shown(screening, R.id.rr_screening_second));
		assertFalse(shown(screening, R.id.rr_screening));
		assertEquals("Physical Activity", text(screening, R.id.txt_label));
		JSONObject after = answers(state, "3");
		assertNotSame(before, after);
		assertEquals("demo_user", after.optString("username"));
		JSONObject typed = after.optJSONObject("answers");
		// The six answers are joined with slashes so one assertion checks them all:
		// 5/11/70/32/120/80 for feet, inches, weight, waist, systolic and diastolic.
		assertEquals("5/11/70/32/120/80", typed.optString("80573_1_feet") + "/" + typed.optString("80573_1_inches") + "/"
				+ typed.optString("80573_2_Weight") + "/" + typed.optString("80573_3_Waist") + "/"
				+ typed.optString("80573_4_SystolicBP") + "/" + typed.optString("80573_5_DiastolicBP"));

		screening.findViewById(R.id.btn_submit).performClick();
		// Submit must start the physical activity screen, whose window text includes
		// be_better_physical_text.
		BeBetterPhysicalAct physical = Robolectric.buildActivity(BeBetterPhysicalAct.class, started(screening)).setup().get();
		assertTrue(texts(physical.getWindow().getDecorView()).contains(physical.getString(R.string.be_better_physical_text)));
	}

	@Test
	public void paymentShowsTheKeyThatGetRsaAnswers() {
		// The toast must show the publicKey stored for access code YOUR_ACCESS_CODE and order
		// 4567; if several entries match, the last one is expected.
		State state = backend();
		Robolectric.buildActivity(com.calnelix.PaymentActivity.class).setup();
		waitFor("the key", () -> ShadowToast.getLatestToast() != null);
		String key = null;
		for (JSONObject stored : state.stored("rsaKeys")) {
			if (stored.optString("accessCode").equals("YOUR_ACCESS_CODE") && stored.optString("orderId").equals("4567")) {
				key = stored.optString("publicKey");
			}
		}
		assertEquals(key, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentShowsServerErrorWhenTheServerFails() throws Exception {
		backend();
		// Without a GetRSA handler the backend fails that action; finally puts it back even if the
		// wait times out, so other tests are unaffected.
		Object rsa = handlers("ACTIONS").remove("GetRSA");
		try {
			Robolectric.buildActivity(com.calnelix.PaymentActivity.class).setup();
			waitFor("the error", () -> ShadowToast.getLatestToast() != null);
		} finally {
			handlers("ACTIONS").put("GetRSA", rsa);
		}
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
	}

	// Faults: no network, Next before the questionnaire has come, a choice carried to the next
	// question, and a failed post of the screening answers.

	@Test
	public void offlineBeBetterShowsTheConnectionAlertAndAsksNothing() {
		backend();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int served = Backend.REQUESTS.size();
		BeBetterActivity bebetter = Robolectric.buildActivity(BeBetterActivity.class).setup().get();
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(bebetter.getString(R.string.Internet_Connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing may be requested while offline.
		assertEquals(served, Backend.REQUESTS.size());
		// With no questionnaire loaded, Next must not move on: Prev stays hidden.
		click(bebetter, bebetter.findViewById(R.id.btn_next));
		assertFalse(shown(bebetter, R.id.btn_prev));
	}

	@Test
	public void nextPressedBeforeTheQuestionnaireHasComeSkipsNoQuestion() throws Exception {
		backend();
		CountDownLatch pressed = new CountDownLatch(1);
		Backend.Action hra = (Backend.Action) handlers("PATHS").get("GetHRA");
		// The wrapped handler blocks on the latch, so the questionnaire cannot arrive before Next
		// is pressed; it then hands the request to the saved handler.
		handlers("PATHS").put("GetHRA", (Backend.Action) request -> {
			pressed.await();
			return hra.handle(request);
		});
		BeBetterActivity bebetter;
		try {
			bebetter = Robolectric.buildActivity(BeBetterActivity.class).setup().get();
			bebetter.progress.cancel();
			bebetter.findViewById(R.id.btn_next).performClick();
		} finally {
			// countDown sits in finally so the blocked request is released even if the click
			// throws, and the saved handler is put back for later tests.
			pressed.countDown();
			handlers("PATHS").put("GetHRA", hra);
		}
		waitFor("the questionnaire", () -> ((RecyclerView) bebetter.findViewById(R.id.recy_id)).getChildCount() > 0);
		// Once loaded, one Next must reach question two, showing the early press skipped nothing.
		click(bebetter, bebetter.findViewById(R.id.btn_next));
		assertEquals("What is your date of birth?", text(bebetter, R.id.txt_ques));
	}

	@Test
	public void aSingleChoiceIsNotCarriedToTheNextSingleChoiceQuestion() {
		backend();
		BeBetterActivity bebetter = openBeBetter(new Intent());
		click(bebetter, option(bebetter, "Female"));
		// A new Yes/No single-choice question is loaded straight into the QuestionAdapter, as
		// moving to another question would; the earlier Female choice must leave no box ticked.
		ArrayList<Options> next = new ArrayList<>();
		for (String text : new String[]{"Yes", "No"}) {
			Options choice = new Options();
			choice.setOptiontext(text);
			choice.setOptionvalue(text);
			next.add(choice);
		}
		((QuestionAdapter) ((RecyclerView) bebetter.findViewById(R.id.recy_id)).getAdapter()).updateListData(next, "SingleSelectRadioButton");
		waitFor("the screen to settle", () -> true);
		assertFalse(option(bebetter, "No").isChecked());
		click(bebetter, option(bebetter, "No"));
		assertTrue(option(bebetter, "No").isChecked());
	}

	@Test
	public void screeningKeepsItsPanelWhenThePostFails() throws Exception {
		backend();
		BeBetterScreening screening = openScreening();
		((EditText) screening.findViewById(R.id.edt_feet)).setText("5");
		((EditText) screening.findViewById(R.id.edt_inches)).setText("7");
		// Without a PostHRAData handler the screening post fails and a Server Error toast is
		// shown.
		Object post = handlers("PATHS").remove("PostHRAData");
		try {
			screening.findViewById(R.id.btn_next).performClick();
			waitFor("the error", () -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			handlers("PATHS").put("PostHRAData", post);
		}
		// After the failed post the first panel stays and the second is not shown.
		assertTrue(shown(screening, R.id.rr_screening));
		assertFalse(shown(screening, R.id.rr_screening_second));
	}
}
