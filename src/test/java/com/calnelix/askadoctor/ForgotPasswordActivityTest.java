/*
 * Tests the forgot-password screen against the backend State, reaching it the way a user would,
 * through the sign-in screen. Before each test a known installation with a currency is put into
 * State and set as SplashActivity's installation id. Each test sends an address and checks which
 * of the two result layouts becomes visible and how many entries State records under "resets". Bad
 * input must only raise an alert and make no backend request.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	private State state;

	@Before
	public void knownInstallation() {
		state = backend();
		state.installations.put("inst-forgot", "USD");
		SplashActivity.installationID = "inst-forgot";
	}

	/** The screen as a user reaches it: the sign-in screen's password box, then its link. */
	private ForgotPasswordActivity openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Idling the looper lets the sign-in screen finish its startup work before its check box
		// and link are used.
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) login.findViewById(R.id.password_check_box)).setChecked(true);
		login.findViewById(R.id.forgot_password_text).performClick();
		// The screen is built from the intent the link started, so it receives whatever extras
		// sign-in passes.
		return Robolectric.buildActivity(ForgotPasswordActivity.class, started(login)).setup().get();
	}

	private void send(ForgotPasswordActivity screen, String email) {
		((EditText) screen.findViewById(R.id.email_edit_text)).setText(email);
		screen.findViewById(R.id.send_mail_btn).performClick();
	}

	private boolean shown(ForgotPasswordActivity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aKnownEmailGetsTheLinkAndAnUnknownOneTheFailureView() {
		ForgotPasswordActivity screen = openFromLogin();
		// The size of "resets" before the send is the index the new entry takes, for example 0
		// when the list is empty.
		int resets = state.stored("resets").size();
		send(screen, AppTestSupport.PATIENT);
		waitFor("link sent", () -> shown(screen, R.id.link_sent_layout));
		assertEquals(false, shown(screen, R.id.fail_layout));
		assertEquals(resets + 1, state.stored("resets").size());
		assertEquals(AppTestSupport.PATIENT, state.stored("resets").get(resets).optString("email"));

		// A nanoTime address matches no user, so the same screen must switch to the failure layout
		// and add no reset.
		send(screen, "nobody" + System.nanoTime() + "@example.org");
		waitFor("failure", () -> shown(screen, R.id.fail_layout));
		assertEquals(false, shown(screen, R.id.link_sent_layout));
		assertEquals(resets + 1, state.stored("resets").size());
	}

	@Test
	public void afterARotationAnAddressWithAPlusGetsTheLink() throws Exception {
		String email = "pat+" + System.nanoTime() + "@example.org";
		// The plus address is registered as a user, so only how the request carries it decides
		// whether the link is sent.
		state.users.put(email, new JSONObject().put("email", email));
		ForgotPasswordActivity screen = openFromLogin();
		Configuration landscape = new Configuration(screen.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.onConfigurationChanged(landscape); // as Android calls it where the screen handles rotation itself
		send(screen, email);
		waitFor("an answer", () -> shown(screen, R.id.link_sent_layout) || shown(screen, R.id.fail_layout));
		assertEquals(true, shown(screen, R.id.link_sent_layout));
		List<JSONObject> resets = state.stored("resets");
		// The last reset in the list is the one this send added.
		assertEquals(email, resets.get(resets.size() - 1).optString("email"));
	}

	@Test
	public void anEmptyOrMalformedEmailShowsItsAlertAndSendsNothing() {
		ForgotPasswordActivity screen = openFromLogin();
		// Backend.REQUESTS grows with each request, so an unchanged size proves that neither bad
		// address reached the server.
		int asked = Backend.REQUESTS.size();
		send(screen, "");
		assertEquals(screen.getString(R.string.empty_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		send(screen, "patient@example");
		assertEquals(screen.getString(R.string.valid_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(asked, Backend.REQUESTS.size());
		assertEquals(false, shown(screen, R.id.link_sent_layout) || shown(screen, R.id.fail_layout));
	}
}
