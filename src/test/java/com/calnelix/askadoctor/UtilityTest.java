package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.AllAsyncTask;
import com.calnelix.utility.CustomDialogClass;
import com.calnelix.utility.HttpUtil;
import com.calnelix.utility.SharedPrefsBeanClass;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The background parts and helpers that no screen starts. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void startingInstallationIdServiceFetchesAnInstallationId() {
		State state = backend();
		SplashActivity.installationID = "";
		Robolectric.buildIntentService(InstallationIDService.class, new Intent()).create().startCommand(0, 1);
		waitFor("an installation id", () -> !SplashActivity.installationID.isEmpty());
		assertTrue(state.knownInstallation(SplashActivity.installationID));
	}

	@Test
	public void allAsyncTaskNewInstallLoadsTheOnlineCountAndTheDoctors() {
		State state = backend();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AsyncTask<Void, Void, Void> task = new AllAsyncTask(activity, AllAsyncTask.AsyncTaskPurpose.newInstall).execute();
		waitFor("the doctors", () -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("3", AllAsyncTask.doctorCount);
		assertEquals(state.seed.optJSONArray("doctors").length(), AllAsyncTask.doctorList.size());
		assertFalse(AllAsyncTask.doctorList.get(0).getCategory().isEmpty());
	}

	@Test
	public void httpUtilAnswersTheBodyForOkAndTheReasonOtherwise() {
		String base = Backend.start() + "serviceAPI?serviceType=mobileApplication&action=";
		State.get().installations.put("inst-http", "USD");
		String body = new HttpUtil().getHttpResponse(new HttpGet(base + "DoctorCount&installationId=inst-http"));
		assertTrue(body, body.contains("\"doctorCount\":\"3\""));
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
		dialog.show();
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sharedPrefsBeanClassKeepsTheLogoutStatus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("", SharedPrefsBeanClass.getinstance().getLogoutStatus(activity));
		SharedPrefsBeanClass.getinstance().setLogoutStatus(activity, "true");
		assertEquals("true", SharedPrefsBeanClass.getinstance().getLogoutStatus(activity));
	}
}
