/*
 * Tests the sign-in screen against the backend State. It covers signing up with an email alone,
 * signing in with a password, the Facebook and Google buttons, and input the screen refuses before
 * sending. open builds the screen with a question in QUERY and an optional COMING_FROM. The tests
 * read the next started screen, the email State maps to the token, the user's openIdSource and the
 * "temp" session preferences. The "signin.account" system property chooses the account the social
 * buttons sign in; when it is unset, a Google account added to the AccountManager does. The
 * property is cleared after each test so it cannot carry over.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnelix.askadoctor.videoConsultation.VideoConsultationActivity;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;
import com.google.android.gms.common.SignInResolutionActivity;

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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private State state;

	@Before
	public void knownInstallation() {
		state = backend();
		state.installations.put("inst-login", "USD");
		SplashActivity.installationID = "inst-login";
		LoginActivity.userBean = null;
		// notSignInFlag is reset together with userBean, so each test starts from the same
		// signed-out state.
		Util.notSignInFlag = "false";
	}

	@After
	public void noSignedInAccount() {
		System.clearProperty("signin.account");
	}

	private LoginActivity open(String comingFrom) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("QUERY", "Why do I sneeze?");
		if (comingFrom != null) {
			intent.putExtra("COMING_FROM", comingFrom);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Idling runs whatever the screen posts at startup. With signin.account already set, that
		// alone signs in through Google without a tap, as the Video Call test shows.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	private void continueWith(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.email_edit_text)).setText(email);
		// A null password leaves the box unticked, which is the email-only path.
		if (password != null) {
			((CheckBox) login.findViewById(R.id.password_check_box)).setChecked(true);
			((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
		}
		login.findViewById(R.id.layout_consult_doc_btn).performClick();
	}

	private Intent next(LoginActivity login) {
		waitFor("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		return started(login);
	}

	private String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Yields an empty string when there is no alert or it has no message, so waitFor
		// conditions can compare it without null checks.
		return alert == null || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
	}

	private SharedPreferences session() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE);
	}

	private String newEmail(String name) {
		// The nanoTime suffix makes each address new to State, so the sign-up path is taken.
		return name + System.nanoTime() + "@example.org";
	}

	@Test
	public void anEmailAloneSignsUpANewUserAndKeepsTheSession() {
		String email = newEmail("new");
		LoginActivity login = open(null);
		continueWith(login, email, null);
		Intent question = next(login);
		assertEquals(PatientDetailActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("Why do I sneeze?", question.getStringExtra("QUERY"));
		String token = LoginActivity.userBean.getTokenId();
		// state.tokens maps tokens to emails. The token in userBean must map to this address, and
		// the same token and email must be kept in "temp".
		assertEquals(email, state.tokens.get(token));
		assertEquals("1", state.users.get(email).optString("freeQuotaRemaining"));
		assertEquals("1", LoginActivity.userBean.getFreeQuotaRemaining());
		assertEquals(token, session().getString("TOKEN_ID", ""));
		assertEquals(email, session().getString("EMAIL", ""));
	}

	@Test
	public void theRightPasswordSignsInAndAWrongOneShowsTheServersMessage() {
		LoginActivity login = open("MAIN ACTIVITY");
		// The screen is opened from MAIN ACTIVITY so that a correct password returns to home; a
		// wrong one leaves the server's message in an alert and starts nothing.
		continueWith(login, AppTestSupport.PATIENT, "wrong");
		waitFor("the refusal", () -> alertMessage().equals("The e-mail address or password is incorrect."));
		assertNull(shadowOf(login).getNextStartedActivity());

		continueWith(login, AppTestSupport.PATIENT, "secret");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("Pat Lee", LoginActivity.userBean.getPersonName());
		assertEquals(AppTestSupport.PATIENT, state.tokens.get(session().getString("TOKEN_ID", "")));
	}

	@Test
	public void facebookSignsInTheAccountThatTheStandInNames() {
		String email = newEmail("fb");
		LoginActivity login = open(null);
		// The property is set after open, because a property present at startup signs in through
		// Google at once.
		System.setProperty("signin.account", email);
		login.findViewById(R.id.facebook_signin_btn).performClick();
		next(login);
		assertEquals("facebook", state.users.get(email).optString("openIdSource"));
		assertEquals(email, state.tokens.get(LoginActivity.userBean.getTokenId()));
	}

	@Test
	public void googleSignsInAtOnceAndACorporateVideoCallGoesToTheConsultation() {
		// Set before open, the property makes the screen sign in with Google at startup. Coming
		// from "Video Call", a corporate user goes straight to the video consultation and the
		// company name is stored in the session.
		System.setProperty("signin.account", AppTestSupport.CORPORATE);
		LoginActivity login = open("Video Call");
		assertEquals(VideoConsultationActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("google", state.users.get(AppTestSupport.CORPORATE).optString("openIdSource"));
		assertEquals("Acme Corp", session().getString("CORPORATE_NAME", ""));
	}

	@Test
	public void withNoAccountNamedEachGoogleTapSignsInTheDevicesGoogleAccount() {
		String email = newEmail("device");
		// With the accounts permission granted and no property set, a Google tap starts
		// SignInResolutionActivity for result. Building it and returning its result signs in the
		// device's account.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		LoginActivity login = open(null);
		// No dialog may appear at startup when no account is named.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(AccountManager.get(login)).addAccount(new Account(email, "com.google"));
		for (int tap = 0; tap < 2; tap++) {
			// userBean is cleared before each of the two taps, so the second tap must sign in
			// again rather than reuse the first session.
			LoginActivity.userBean = null;
			login.findViewById(R.id.google_signin_btn).performClick();
			ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
			assertEquals(SignInResolutionActivity.class.getName(), started(login).getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(SignInResolutionActivity.class, chooser.intent).setup().get();
			shadowOf(login).receiveResult(chooser.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			assertEquals(PatientDetailActivity.class.getName(), next(login).getComponent().getClassName());
			assertEquals(email, state.tokens.get(LoginActivity.userBean.getTokenId()));
		}
		assertEquals("google", state.users.get(email).optString("openIdSource"));
	}

	@Test
	public void aGoogleTapAfterAFacebookSignInSignsInTheGoogleAccount() {
		String facebook = newEmail("fb-first"), google = newEmail("google-next");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		LoginActivity login = open(null);
		System.setProperty("signin.account", facebook);
		login.findViewById(R.id.facebook_signin_btn).performClick();
		next(login);
		// Once the property is cleared, the Google tap uses the device account, so the final token
		// must belong to the Google address and not the Facebook one.
		System.clearProperty("signin.account");
		shadowOf(AccountManager.get(login)).addAccount(new Account(google, "com.google"));
		login.findViewById(R.id.google_signin_btn).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
		// Takes the plain started intent for the chooser so that next() waits for the screen that
		// follows sign-in.
		started(login);
		Activity screen = Robolectric.buildActivity(SignInResolutionActivity.class, chooser.intent).setup().get();
		shadowOf(login).receiveResult(chooser.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		next(login);
		assertEquals(google, state.tokens.get(LoginActivity.userBean.getTokenId()));
		assertEquals("google", state.users.get(google).optString("openIdSource"));
	}

	@Test
	public void badInputIsRefusedOnTheScreenAndNothingIsSent() {
		LoginActivity login = open(null);
		// None of the refused inputs below may add a request.
		int asked = Backend.REQUESTS.size();
		continueWith(login, "", null);
		assertEquals(login.getString(R.string.Empty_multiple_Fields), alertMessage());
		continueWith(login, "not-an-address", null);
		assertEquals(login.getString(R.string.valid_email), alertMessage());
		// Ticking the password box with an empty password is refused like an empty email.
		continueWith(login, AppTestSupport.PATIENT, "");
		assertEquals(login.getString(R.string.Empty_multiple_Fields), alertMessage());
		login.findViewById(R.id.facebook_signin_btn).performClick(); // no account: Facebook cancels
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked, Backend.REQUESTS.size());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aGoogleTapThatSignsNobodyInLeavesTheEmailSignInAlone() {
		String email = newEmail("after-google");
		LoginActivity login = open(null);
		// Without GET_ACCOUNTS granted, the Google tap only asks for the permission. The email
		// sign-up that follows must create a user with no openIdSource.
		login.findViewById(R.id.google_signin_btn).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(login).getAction()); // not granted
		continueWith(login, email, null);
		next(login);
		JSONObject user = state.users.get(email);
		assertEquals(email, user.optString("email"));
		assertFalse(user.has("openIdSource"));
	}
}
