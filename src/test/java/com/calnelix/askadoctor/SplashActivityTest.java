/*
 * Drives SplashActivity in Robolectric against the backend that backend() resets, and covers four
 * launch paths. A new device goes through the disclaimer and country dialogs to registration. A
 * device the backend already knows goes straight to MainActivity. Declining either dialog finishes
 * the activity, and with no network only the internet alert appears. Each test first gives the
 * emulated device a fresh ANDROID_ID through newDevice, so the backend treats it as unknown unless
 * the test seeds it. Results are checked in three places: the backend State, the statics
 * SplashActivity.installationID and Util.currencyCode, and the "temp_id_currency_detail"
 * preferences.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.dialogWith;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Spinner;

import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Counter shared by every test in the JVM. Together with System.nanoTime it keeps generated
	 * ids from repeating, e.g. "device-splash-3-" followed by the current nanos.
	 */
	private static int devices;

	private String newDevice() {
		String device = "device-splash-" + (++devices) + "-" + System.nanoTime();
		// The device id is published as ANDROID_ID. The first test later looks up state.devices by
		// this same string, so the app must report exactly this value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		return device;
	}

	/**
	 * Finds the disclaimer as the shown dialog that contains the R.id.btnYes view.
	 */
	private Dialog disclaimer(SplashActivity splash) {
		return dialogWith(R.id.btnYes);
	}

	private Dialog countryDialog(SplashActivity splash) {
		// The country dialog appears only after the disclaimer is accepted, so Yes is tapped
		// before searching for the country spinner.
		disclaimer(splash).findViewById(R.id.btnYes).performClick();
		return dialogWith(R.id.spinner_country_name);
	}

	/**
	 * The preferences file the splash fills with INSTALLATION_ID and CURRENCY_CODE. Tests read it
	 * back, and the known-device test seeds it.
	 */
	private SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("temp_id_currency_detail", Context.MODE_PRIVATE);
	}

	@Test
	public void newDeviceRegistersWithTheChosenCurrencyAndOpensHome() {
		State state = backend();
		String device = newDevice();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog country = countryDialog(splash);
		Spinner spinner = country.findViewById(R.id.spinner_country_name);
		spinner.setSelection(9); // India
		// Runs the spinner's posted selection callback, which is what has set Util.currencyCode by
		// the time of the next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("INR", Util.currencyCode);
		country.findViewById(R.id.layout_submit_country).performClick();
		// Registration completes asynchronously, so the test polls until an activity start has
		// been recorded.
		waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The backend maps the device to the installation it issued. That id must then match the
		// static field, key the currency in state.installations and be stored in preferences.
		String installation = state.devices.get(device);
		assertEquals(installation, SplashActivity.installationID);
		assertEquals("INR", state.installations.get(installation));
		assertEquals(installation, stored().getString("INSTALLATION_ID", ""));
		assertEquals("INR", stored().getString("CURRENCY_CODE", ""));
	}

	@Test
	public void knownDeviceGoesStraightHomeWithItsStoredInstallation() {
		State state = backend();
		String device = newDevice();
		// Seeds the backend and the preferences with the same installation and currency, so the
		// splash can find the device known from either source.
		state.devices.put(device, "inst-known");
		state.installations.put("inst-known", "GBP");
		stored().edit().putString("INSTALLATION_ID", "inst-known").putString("CURRENCY_CODE", "GBP").commit();
		// Clears statics left by earlier tests, so the later assertions pass only if the splash
		// restored them.
		SplashActivity.installationID = "";
		Util.currencyCode = "";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("inst-known", SplashActivity.installationID);
		assertEquals("GBP", Util.currencyCode);
		// The splash finishes itself once it has started home.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noOnTheDisclaimerOrCancelOnTheCountryClosesTheApp() {
		backend();
		newDevice();
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		disclaimer(first).findViewById(R.id.btnNo).performClick();
		assertTrue(first.isFinishing());

		// A second fresh device, so the second activity again meets the unknown-device path and
		// shows the disclaimer.
		newDevice();
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		countryDialog(second).findViewById(R.id.cancel_attachment).performClick();
		assertTrue(second.isFinishing());
	}

	@Test
	public void withoutNetworkTheInternetAlertShowsAndNothingIsAsked() {
		backend();
		newDevice();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the Robolectric ConnectivityManager shadow reports no
		// connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Baseline of recorded backend actions. An unchanged size afterwards proves the splash
		// made no call.
		int asked = Backend.REQUESTS.size();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.Internet_Connection), shadowOf(alert).getMessage().toString());
		assertEquals(asked, Backend.REQUESTS.size());
		// The splash stays open behind the alert instead of finishing.
		assertFalse(splash.isFinishing());
	}
}
