/*
 * Tests the search flow: the results screen with its first pages, paging on scroll, and its
 * no-match and refused states, a result's conversation in SearchQuestionDetailActivity, and a
 * doctor's profile. The results screen is built from an intent carrying SEARCH_KEY. The detail and
 * profile screens read static beans on SearchResultActivity, which some tests fill themselves by
 * calling the backend's mobileSearch through Util.callAPI and parsing it with Util's own parsers.
 * That gives the same beans a tap on a result would store.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.doctorPhotoColor;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.texts;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelix.bean.SearchDoctorBean;
import com.calnelix.bean.SearchPremiumQuestionBean;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Search: the results and their paging, a result's conversation, and a doctor's profile.
 * Conscrypt is off: Robolectric's https host check through it can't read the JDK's TLS session,
 * and the doctor photos come over https.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchResultActivityTest {

	/** Opens the results screen for the keywords, as the search panel does, and waits for the list. */
	private SearchResultActivity results(String keywords) {
		Intent intent = new Intent().putExtra("SEARCH_KEY", keywords);
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// The wait ends either when the list is hidden, as on a failed or empty search, or when it
		// shows at least one row.
		waitFor("the results", () -> !activity.findViewById(R.id.maintable).isShown()
				|| ((ListView) activity.findViewById(R.id.maintable)).getChildCount() > 0);
		return activity;
	}

	private static int rows(SearchResultActivity activity) {
		ListView list = activity.findViewById(R.id.maintable);
		// A list with no adapter yet counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Scrolls the list to its last row and lets it settle, as a fling to the end does. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row and idling lays it out at the end. The scroll listener is then
		// called with state 0, the idle state, which is when the list asks for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
	}

	/** What the backend's search sends back for the keywords, parsed as the app parses it. */
	private static JSONObject search(String keywords) throws Exception {
		// Builds the same mobileSearch request as the app, with the installation id and
		// isUserSearch=true, and returns its resultBean object.
		return new JSONObject(new Util().callAPI(Util.MAIN_URL + "mobileSearch&installationId="
				+ SplashActivity.installationID + "&search_keywords=" + keywords + "&isUserSearch=true")).getJSONObject("resultBean");
	}

	private static TextView row(SearchResultActivity activity, int index, int id) {
		// getChildAt counts only rows on screen, so the index must be a visible row.
		return ((ListView) activity.findViewById(R.id.maintable)).getChildAt(index).findViewById(id);
	}

	@Test
	public void searchFromThePanelListsMatchesAndPagesToTheEnd() {
		signIn(PATIENT);
		// Starts from a doctor profile so that the search panel on an existing screen is the one
		// used.
		DoctorProfileActivity from = doctorProfile("neurologist");
		from.findViewById(R.id.img_search).performClick();
		((EditText) from.findViewById(R.id.edit_text_search)).setText("headache");
		from.findViewById(R.id.goBtn).performClick();
		Intent intent = started(from);
		assertEquals("headache", intent.getStringExtra("SEARCH_KEY"));
		// Marks where the results screen's requests begin, so the two checked below are its first
		// two.
		int served = Backend.REQUESTS.size();
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.maintable);
		// Opening the results loads two pages of ten, 20 rows, through mobileSearch and then
		// mobileSearchLoadMore.
		waitFor("two pages", () -> rows(activity) == 20 && list.getChildCount() > 0);
		assertEquals("Headache every morning after waking up", row(activity, 0, R.id.txt_specialty).getText().toString());
		assertEquals(List.of("mobileSearch", "mobileSearchLoadMore"), Backend.REQUESTS.subList(served, served + 2));

		// The first scroll to the end adds the last page of 3 rows (23 in all); the second finds
		// nothing more, shows a toast, and keeps 23.
		scrollToEnd(list);
		waitFor("the last page", () -> rows(activity) == 23);
		scrollToEnd(list);
		waitFor("the end", () -> "No more data to display.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(23, rows(activity));

		// A search with no match hides the list and shows the failure text.
		SearchResultActivity none = results("xylophone");
		assertTrue(none.findViewById(R.id.txt_fail).isShown());
		assertEquals(View.GONE, none.findViewById(R.id.maintable).getVisibility());
	}

	@Test
	public void tappingAResultShowsItsConversationWithTheDoctorsAnswerAndPhoto() {
		signIn(PATIENT);
		SearchResultActivity activity = results("headache");
		((View) row(activity, 0, R.id.txt_specialty).getParent()).performClick();
		Intent intent = started(activity);
		// The tap stores the chosen question in the static bean the detail screen reads and passes
		// its type in QUESTION_TYPE.
		assertEquals("Premium Question", intent.getStringExtra("QUESTION_TYPE"));
		assertEquals("2001", SearchResultActivity.searchPremiumQuestionBeanFinal.getId());

		SearchQuestionDetailActivity detail = Robolectric.buildActivity(SearchQuestionDetailActivity.class, intent).setup().get();
		ListView list = detail.findViewById(R.id.question_detail_list_view);
		// Two rows: the question, then the doctor's answer, whose text is the last one shown.
		waitFor("the conversation", () -> list.getChildCount() == 2);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains("I wake up with a dull headache most mornings and it fades by noon."));
		assertTrue(shown.toString(), shown.contains("Asked on: 01 Jan 2024"));
		assertTrue(shown.toString(), shown.contains("Dr. Anna Reyes"));
		assertTrue(shown.toString(), shown.contains("Answered on: 01 Jan 2024"));
		assertTrue(shown.toString(), shown.get(shown.size() - 1).startsWith("Morning headaches often come from poor sleep"));
		ImageView photo = list.getChildAt(1).findViewById(R.id.doctor_image_view);
		// The doctor's photo becomes a RoundImage once it has been downloaded from
		// images/doctor11.
		waitFor("the doctor's photo", () -> photo.getDrawable() instanceof RoundImage);
		assertTrue(Backend.REQUESTS.contains("images/doctor11"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aConversationWithRepliesOfTwoDoctorsShowsEachDoctorsPhoto() throws Exception {
		signIn(PATIENT);
		// Under the State lock, a second answer from doctor 11 is added to seeded question 2013;
		// the search below then returns it among the question's answers.
		synchronized (State.get()) { // a second opinion from Dr. Anna Reyes after Dr. Rahul Mehta's answer
			State.byId(State.array(State.get().seed, "premiumQuestions"), "2013").put("moreAnswers", new JSONArray().put(
					new JSONObject().put("doctor", "11").put("text", "Rest and watch for vomiting.").put("answeredOn", "2024-01-02 10:00:00")));
		}
		SearchResultActivity.searchPremiumQuestionBeanFinal = new Util().getSearchPremiumQuestionBean(
				search("minor fall").getJSONObject("premiumQuestionBean").getJSONArray("questions")).stream()
				.filter(q -> q.getId().equals("2013")).findFirst().get();
		SearchQuestionDetailActivity detail = Robolectric.buildActivity(SearchQuestionDetailActivity.class,
				new Intent().putExtra("QUESTION_TYPE", "Premium Question")).setup().get();
		ListView list = detail.findViewById(R.id.question_detail_list_view);
		// Three rows: the question, the first answer, and the added answer. Each answer row must
		// show its own doctor's photo, not one photo used twice.
		waitFor("the doctors' photos", () -> list.getChildCount() == 3
				&& doctorPhotoColor(list.getChildAt(1)) != -1 && doctorPhotoColor(list.getChildAt(2)) != -1);
		assertEquals(0x4caf50, doctorPhotoColor(list.getChildAt(1)));
		assertEquals(0x3b82c4, doctorPhotoColor(list.getChildAt(2)));
	}

	@Test
	public void aRelatedQuestionFromMyConsultationsOpensTheSameWay() throws Exception {
		signIn(PATIENT);
		// Question 3001 is taken from a search and opened as a related search, the way the related
		// list of My Consultations opens it.
		SearchResultActivity.searchPremiumQuestionBeanFinal = new Util().getSearchPremiumQuestionBean(
				search("home remedies").getJSONObject("premiumQuestionBean").getJSONArray("questions")).stream()
				.filter(q -> q.getId().equals("3001")).findFirst().get();
		Intent intent = new Intent().putExtra("QUESTION_TYPE", "Related Search");
		SearchQuestionDetailActivity detail = Robolectric.buildActivity(SearchQuestionDetailActivity.class, intent).setup().get();
		ListView list = detail.findViewById(R.id.question_detail_list_view);
		// A related search shows the whole discussion in one row, and the screen title shows the
		// type that was passed.
		waitFor("the discussion", () -> list.getChildCount() == 1);
		assertEquals("Related Search", ((TextView) detail.findViewById(R.id.txt_Ask_a_doctor)).getText().toString());
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains("What can I do at home to ease a tension headache without taking pills?"));
		assertTrue(shown.toString(), shown.contains("Answers: 1"));
		assertTrue(shown.toString(), shown.contains("Dr. Rahul Mehta"));
		assertTrue(shown.toString(), shown.contains("Answered on: 03 Feb 2024"));
	}

	private DoctorProfileActivity doctorProfile(String keywords) {
		try {
			// The first doctor of the search's dtolist goes into the static bean that
			// DoctorProfileActivity reads. A checked exception becomes an AssertionError, so
			// callers need no throws clause.
			SearchResultActivity.searchDoctorBeanFinal = new Util().getSearchDoctorBean(
					search(keywords).getJSONObject("doctorbean").getJSONArray("dtolist")).get(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(DoctorProfileActivity.class).setup().get();
	}

	@Test
	public void aDoctorFromTheSearchShowsItsProfileAndHomeOpensHome() {
		signIn(PATIENT);
		DoctorProfileActivity profile = doctorProfile("neurologist");
		List<String> shown = texts(profile.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("Dr. Rahul Mehta"));
		assertTrue(shown.toString(), shown.contains("Neurologist"));
		assertTrue(shown.toString(), shown.contains("Total Experience : 11"));
		assertTrue(shown.toString(), shown.contains("Answers : 268"));
		// Home must also clear a question left unsent.
		MainActivity.query = "an unsent question";
		profile.findViewById(R.id.img_home).performClick();
		assertEquals(MainActivity.class.getName(), started(profile).getComponent().getClassName());
		assertEquals("", MainActivity.query);
	}

	// ---- rules and error paths ----

	@Test
	public void aShortResultIsListedAndARefusedSearchShowsTheFailureText() {
		signIn(PATIENT);
		// "rash" gives fewer than one page of 10 rows, and the failure text stays hidden.
		SearchResultActivity few = results("rash");
		assertTrue(rows(few) > 0 && rows(few) < 10);
		assertEquals(View.GONE, few.findViewById(R.id.txt_fail).getVisibility());
		assertTrue(rows(results("Itching & rash")) > 0); // only "rash" matches

		String installation = SplashActivity.installationID;
		// The backend refuses an unknown installation id, so the results screen shows the failure
		// text; the real id is put back before the check.
		SplashActivity.installationID = "no-such-installation";
		SearchResultActivity refused = results("headache");
		SplashActivity.installationID = installation;
		assertTrue(refused.findViewById(R.id.txt_fail).isShown());
	}
}
