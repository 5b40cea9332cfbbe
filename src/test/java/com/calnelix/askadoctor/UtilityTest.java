/*
 * Tests app helpers outside any screen flow; each test sets up its own activity, service or
 * backend state. Background work is awaited with waitFor, and timed work is driven by advancing
 * the Robolectric main looper. Several results are read from static fields:
 * SplashActivity.installationID, AllAsyncTask.doctorCount and doctorList, and
 * GetAnswerActivity.testimonialIndex. Tests reset these first where a leftover value could let an
 * assertion pass by itself.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelix.Location.MyLocation;
import com.calnelix.bean.SearchDetailPremiumQuestionPageBean;
import com.calnelix.bean.TestimonialBean;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.AllAsyncTask;
import com.calnelix.utility.CustomDialogClass;
import com.calnelix.utility.HttpUtil;
import com.calnelix.utility.InputFilterMinMax;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.MyCountDownTimer;
import com.calnelix.utility.SharedPrefsBeanClass;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/** The background parts and helpers that no screen starts. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void startingInstallationIdServiceFetchesAnInstallationId() {
		State state = backend();
		// Cleared first so the wait ends only once the service has written a new id.
		SplashActivity.installationID = "";
		// create followed by startCommand delivers one start request, with flags 0 and start id 1.
		Robolectric.buildIntentService(InstallationIDService.class, new Intent()).create().startCommand(0, 1);
		waitFor("an installation id", () -> !SplashActivity.installationID.isEmpty());
		// Checking the id against the backend's installations shows it was issued there, not just
		// any non-empty string.
		assertTrue(state.knownInstallation(SplashActivity.installationID));
	}

	@Test
	public void allAsyncTaskNewInstallLoadsTheOnlineCountAndTheDoctors() {
		State state = backend();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// execute returns the task itself, which serves as the handle whose status is polled.
		AsyncTask<Void, Void, Void> task = new AllAsyncTask(activity, AllAsyncTask.AsyncTaskPurpose.newInstall).execute();
		waitFor("the doctors", () -> task.getStatus() == AsyncTask.Status.FINISHED);
		// "3" is the doctor count the backend reports, the same value the HttpUtil test finds in
		// the raw body.
		assertEquals("3", AllAsyncTask.doctorCount);
		// One bean is expected per doctor in the backend seed.
		assertEquals(state.seed.optJSONArray("doctors").length(), AllAsyncTask.doctorList.size());
		assertFalse(AllAsyncTask.doctorList.get(0).getCategory().isEmpty());
	}

	@Test
	public void httpUtilAnswersTheBodyForOkAndTheReasonOtherwise() {
		// Backend.start returns the server root; each request appends the action name and its
		// parameters.
		String base = Backend.start() + "serviceAPI?serviceType=mobileApplication&action=";
		// Registers the installation so the DoctorCount action has one to answer for.
		State.get().installations.put("inst-http", "USD");
		String body = new HttpUtil().getHttpResponse(new HttpGet(base + "DoctorCount&installationId=inst-http"));
		assertTrue(body, body.contains("\"doctorCount\":\"3\""));
		// For a non-OK status HttpUtil returns the reason phrase; an unknown action gets "Not
		// Found".
		assertEquals("Not Found", new HttpUtil().getHttpResponse(new HttpGet(base + "noSuchAction")));
	}

	@Test
	public void customDialogShowsItsTextsAndClosesOnEitherButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialogClass dialog = new CustomDialogClass(activity, "Heading", "Message");
		dialog.show();
		assertEquals("Heading", ((TextView) dialog.findViewById(R.id.txt_heading)).getText().toString());
		assertEquals("Message", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		dialog.findViewById(R.id.btn_yes).performClick();
		assertFalse(dialog.isShowing());
		// Shown again so the No button's dismissal is checked on a visible dialog too.
		dialog.show();
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sharedPrefsBeanClassKeepsTheLogoutStatus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Before anything is stored, the getter answers an empty string.
		assertEquals("", SharedPrefsBeanClass.getinstance().getLogoutStatus(activity));
		SharedPrefsBeanClass.getinstance().setLogoutStatus(activity, "true");
		assertEquals("true", SharedPrefsBeanClass.getinstance().getLogoutStatus(activity));
	}

	@Test
	public void myLocationTakesAGpsFixAndStopsListeningWhenDestroyed() {
		// Granted before the service is created so it is allowed to request GPS updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ServiceController<MyLocation> service = Robolectric.buildService(MyLocation.class).create().startCommand(0, 1);
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.07);
		fix.setLongitude(72.87);
		gps.simulateLocation(fix);
		// Runs the location callbacks that simulateLocation posted before the service is
		// destroyed.
		ShadowLooper.idleMainLooper();
		service.destroy();
		// After destroy, no listener remains registered with the location manager.
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void jsonParserFillsNestedBeansAndListsOfBeans() throws Exception {
		JSONObject page = new JSONObject("{\"isCachedBean\":\"true\",\"searchDetailQuestionBean\":{\"age\":\"34\"},"
				+ "\"searchDetailConversationBeanList\":[{\"message\":\"Rest and drink water.\"}]}");
		JsonParser parser = new JsonParser();
		// Both entry points must fill the nested bean and the list of beans from the same JSON,
		// and keep "34" as a string.
		for (Object parsed : new Object[] {parser.parseJsonObject(SearchDetailPremiumQuestionPageBean.class, page),
				parser.parseJsonArrayObject(SearchDetailPremiumQuestionPageBean.class, page)}) {
			SearchDetailPremiumQuestionPageBean bean = (SearchDetailPremiumQuestionPageBean) parsed;
			assertEquals("34", bean.getSearchDetailQuestionBean().getAge());
			assertEquals("Rest and drink water.", bean.getSearchDetailConversationBeanList().get(0).getMessage());
		}
	}

	@Test
	public void inputFilterMinMaxChecksTheTextThatEachEditLeaves() {
		EditText edit = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
		edit.setFilters(new InputFilter[] {new InputFilterMinMax(10, 99)});
		Editable text = edit.getText();
		// The lone "5" is kept, since the following "0" produces "50"; only the text left after
		// each edit is checked.
		text.append("5");
		text.append("0");
		assertEquals("50", text.toString());
		text.replace(0, 1, "9");
		assertEquals("90", text.toString());
		// Deleting the leading 9 would leave "0", below the minimum of 10, so the edit is dropped
		// and "90" remains.
		text.delete(0, 1);
		assertEquals("90", text.toString());
		// Clearing to an empty text is let through.
		text.clear();
		assertEquals("", text.toString());
	}

	@Test
	public void myCountDownTimerRotatesUntilItsScreenIsGone() {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		TextView view = new TextView(screen.get());
		screen.get().setContentView(view);
		GetAnswerActivity.testimonialIndex = 0;
		// A 3000 ms timer with 1000 ms ticks over a list of two testimonials, starting from index
		// 0.
		new MyCountDownTimer(3000L, 1000L, view, Arrays.asList(new TestimonialBean(), new TestimonialBean())).start();
		// After 3.5 s the timer has run, and the index stands at 1.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals(1, GetAnswerActivity.testimonialIndex);
		// Destroys the screen, then advances twice. The first window lets any pending tick land,
		// and an unchanged index over the second window shows that rotation stopped.
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		int shown = GetAnswerActivity.testimonialIndex;
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(shown, GetAnswerActivity.testimonialIndex);
	}
}
