/*
 * Drives the home screen under Robolectric against the test backend that AppTestSupport.backend()
 * returns. The tests cover asking while signed out (through login and patient details to the
 * answer screen), refusing a blank question, the signed-in premium path, and attaching and
 * deleting a gallery photo. The screens share static fields that outlive any one activity: the
 * question, the attached images, the signed-in user, the chosen specialty and Util.flag. signedOut
 * resets them all before each test. Screens are chained by taking the intent the previous screen
 * started and building the next activity from it with follow.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.dialogWith;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.SpecialtyListBean;
import com.calnelix.stubs.backend.Backend;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Backend data for this test, read at the end to check what the flow saved.
	 */
	private State state;

	/** Nobody signed in (an empty saved session), a known installation, a fresh question. */
	@Before
	public void signedOut() {
		state = backend();
		// Registers the installation ID that the app will send, so backend calls from these
		// screens name a known installation.
		state.installations.put("inst-home", "USD");
		SplashActivity.installationID = "inst-home";
		// commit writes synchronously, so the preferences are already empty when the activity
		// reads them during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity.userBean = null;
		MainActivity.query = "";
		MainActivity.attachedImageList.clear();
		AskASpecialtyActivity.selectedSpecialty = null;
		// The premium test sets this static to "PREMIUM", so it is reset here to keep that out of
		// later tests.
		Util.flag = "FREE";
	}

	private MainActivity home() {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners are ready.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static <T extends Activity> T follow(Class<T> screen, Intent intent) {
		// Checks the target before launching it, so a wrong navigation fails on this assertion
		// rather than later on a cast or a missing view.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@After
	public void noSpecialty() {
		// Also cleared afterwards because the signed-in test sets this static and other test
		// classes read it.
		AskASpecialtyActivity.selectedSpecialty = null;
	}

	private static void waitIdle(String what) {
		// A ProgressDialog still showing is taken as a request in flight, so this polls until none
		// is showing.
		waitFor(what, () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void askFromHomeSignsInThenSavesMyDetailsAndOpensTheAnswerScreen() {
		// A new email on each run means the backend has no user under it yet, so the record read
		// at the end can only have been made by this flow.
		String email = "home-ask-" + System.nanoTime() + "@example.com";
		MainActivity home = home();
		((EditText) home.findViewById(R.id.query_textView)).setText("Sore throat for three days");
		home.findViewById(R.id.layout_consult_doc_btn).performClick();
		Intent toLogin = started(home);
		assertEquals("Sore throat for three days", toLogin.getStringExtra("QUERY"));

		LoginActivity login = follow(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.email_edit_text)).setText(email);
		login.findViewById(R.id.layout_consult_doc_btn).performClick();
		// Login reaches the backend asynchronously, so the test polls for the next started
		// activity instead of asserting straight away.
		waitFor("patient details", () -> shadowOf(login).peekNextStartedActivity() != null);

		PatientDetailActivity details = follow(PatientDetailActivity.class, started(login));
		waitIdle("the profile");
		((EditText) details.findViewById(R.id.your_name_edit_text)).setText("Robin Gray");
		((EditText) details.findViewById(R.id.age_edit_text)).setText("41");
		((Spinner) details.findViewById(R.id.gender_spinner)).setSelection(2);
		// Runs pending main-looper work so the spinner's selection callback fires before the
		// button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		details.findViewById(R.id.layout_consult_doc_btn).performClick();
		waitFor("the answer screen", () -> shadowOf(details).peekNextStartedActivity() != null);

		Intent answer = started(details);
		assertEquals(GetAnswerActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("Sore throat for three days", answer.getStringExtra("QUERY"));
		JSONObject user = state.users.get(email);
		assertEquals("Robin Gray", user.optString("personName"));
		assertEquals("41", user.optString("age"));
		// Gender position 2 is saved as the string "false".
		assertEquals("false", user.optString("Gender"));
	}

	@Test
	public void anEmptyQuestionIsRefusedAndOpensNothing() {
		MainActivity home = home();
		((EditText) home.findViewById(R.id.query_textView)).setText("   ");
		// The request count is taken before the click; an equal count afterwards shows the blank
		// question was refused without any backend call.
		int asked = Backend.REQUESTS.size();
		home.findViewById(R.id.layout_consult_doc_btn).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.empty_query), shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(asked, Backend.REQUESTS.size());
	}

	@Test
	public void signedInConsultGoesToPatientDetailsWithTheQuestionAndPremiumChoice() {
		AppTestSupport.signIn(AppTestSupport.PATIENT);
		// With a specialty already chosen, the home screen shows it in its label, as the next
		// assertion checks.
		AskASpecialtyActivity.selectedSpecialty = new SpecialtyListBean();
		AskASpecialtyActivity.selectedSpecialty.setSpecialty("Dermatology");
		MainActivity home = home();
		assertEquals("Specialist: Dermatology", ((TextView) home.findViewById(R.id.txt_selected_specialty)).getText().toString());
		home.findViewById(R.id.premium_button).performClick();
		// The premium button sets the shared static flag that the later screens read.
		assertEquals("PREMIUM", Util.flag);
		((EditText) home.findViewById(R.id.query_textView)).setText("Rash on my arm");
		home.findViewById(R.id.layout_consult_doc_btn).performClick();
		Intent intent = started(home);
		assertEquals(PatientDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Rash on my arm", intent.getStringExtra("QUERY"));
	}

	@Test
	public void aGalleryPhotoShowsAsAThumbnailAndDeleteRemovesIt() throws Exception {
		// Grants storage access and registers a 20×10 PNG under the content URI, so reading the
		// picked image gives a real bitmap whose width can be checked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Uri photo = Uri.parse("content://media/external/images/media/77");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(photo, new ByteArrayInputStream(State.png(20, 10, 0x3366cc)));
		MainActivity home = home();
		home.findViewById(R.id.camera_relative_layout).performClick();
		// dialogWith returns the shown dialog that contains the given view, which here is the
		// upload sheet.
		Dialog sheet = dialogWith(R.id.upload_from_galary);
		sheet.findViewById(R.id.upload_from_galary).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		assertFalse(sheet.isShowing());

		// Delivers the picker's result as onActivityResult would, carrying the registered photo
		// URI.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
		LinearLayout thumbnails = home.findViewById(R.id.horizontal_scroll_view);
		assertEquals(1, thumbnails.getChildCount());
		assertEquals(1, MainActivity.attachedImageList.size());
		Bitmap attached = MainActivity.attachedImageList.get(0);
		assertEquals(20, attached.getWidth());

		thumbnails.getChildAt(0).performClick();
		Dialog view = dialogWith(R.id.delete_attachment);
		view.findViewById(R.id.delete_attachment).performClick();
		assertEquals(0, thumbnails.getChildCount());
		assertTrue(MainActivity.attachedImageList.isEmpty());
		// Once the only attachment is deleted, the camera button is visible again.
		assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.camera_relative_layout).getVisibility());
	}
}
