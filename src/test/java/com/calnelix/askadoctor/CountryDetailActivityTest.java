/*
 * Robolectric tests for the country screen, both working on the State that backend() returns. One
 * picks a country in the spinner and submits, then checks three things: that the backend tied the
 * device to an installation with the chosen currency, that the app kept that installation id in
 * SplashActivity and in preferences, and that home opened. The other checks that leaving asks for
 * confirmation and that only the positive button finishes the screen.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CountryDetailActivityTest {

	@Test
	public void submitRegistersTheDeviceWithTheChosenCurrencyAndOpensHome() {
		State state = backend();
		// A nanoTime suffix keeps the device id distinct from any earlier registration in the same
		// State, so devices.get(device) can only return this test's entry.
		String device = "device-country-" + System.nanoTime();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// The id is set both in secure settings and in SplashActivity's static field, so the
		// screen is built with the same device id that the assertions look up in state.devices.
		SplashActivity.deviceID = device;
		CountryDetailActivity screen = Robolectric.buildActivity(CountryDetailActivity.class).setup().get();
		((Spinner) screen.findViewById(R.id.spinner_country_name)).setSelection(9); // India
		// Idling the main looper lets the spinner's selection callback run before the click, so
		// the submit sees the newly chosen country.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.layout_submit_country).performClick();
		// The registration answers asynchronously, so waitFor polls until an activity start has
		// been queued.
		waitFor("home", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// devices maps a device id to an installation id, and installations maps an installation
		// id to a currency. Following the chain from the device to "INR" proves that the spinner
		// choice reached the backend.
		String installation = state.devices.get(device);
		assertEquals(installation, SplashActivity.installationID);
		assertEquals("INR", state.installations.get(installation));
		assertEquals(installation, screen.getSharedPreferences("temp_id_currency_detail", 0).getString("INSTALLATION_ID", ""));
	}

	@Test
	public void backAsksToLeaveAndOnlyOkCloses() {
		backend();
		CountryDetailActivity screen = Robolectric.buildActivity(CountryDetailActivity.class).setup().get();
		screen.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.exit_app_message), shadowOf(ask).getMessage().toString());
		// The negative button must leave the activity running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		// The menu image raises the same exit dialog as a back press; this time the positive
		// button is the one that must finish the screen.
		screen.findViewById(R.id.img_menu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
