/*
 * Drives the Contact Us screen's left drawer through tapDrawer to exercise the rating dialog and
 * sign-out. signedInScreen sets up a signed-in user through ProfileActivityTest, marks the app as
 * not yet rated and forgets earlier dialogs before building the screen. rate walks the star dialog
 * and returns the rating that State stored. The tests check the stored fields, the store page that
 * five stars open, the refusal of a second rating, and that signing out empties the "temp"
 * preferences so that a fresh home screen shows the signed-out drawer header.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.dialogWith;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.tapDrawer;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calnelix.stubs.backend.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The drawer's "Rate the app" dialog and "Log Out", from the Contact Us screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class CustomDrawerAdapterTest {

	private static ContactUsActivity signedInScreen() {
		ProfileActivityTest.newSignedInUser();
		// isAppRated is a static string, so a rating left by a previous test would otherwise make
		// the drawer answer "already rated" straight away.
		MainActivity.isAppRated = "false";
		// Forgetting recorded dialogs keeps latestAlert from reading a dialog left over from an
		// earlier test.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(ContactUsActivity.class).setup().get();
	}

	/** Rates with the given stars (and comment when the box shows); returns the stored rating. */
	private static JSONObject rate(ContactUsActivity screen, int stars, String comment) {
		// The list is read live from State, so its size before the tap is the index the new rating
		// will take; a first rating lands at index 0.
		List<JSONObject> ratings = State.get().stored("ratings");
		int before = ratings.size();
		tapDrawer(screen, "Rate the app");
		Dialog dialog = dialogWith(R.id.layout_star);
		// The star view id is computed from the star count, for example 10002 for three stars and
		// 10004 for five.
		dialog.findViewById(10000 + stars - 1).performClick();
		EditText box = dialog.findViewById(R.id.edit_text_rate_comment);
		// The comment box shows only below four stars, so three stars expect it visible and five
		// expect it hidden; setText is still called in both cases.
		assertEquals(stars < 4, box.getVisibility() == View.VISIBLE);
		box.setText(comment);
		dialog.findViewById(R.id.btn_submit).performClick();
		// The wait ends only when a new rating is stored and no progress dialog is still showing,
		// so the alert read afterwards is the result message and not the spinner.
		waitFor("the rating", () -> ratings.size() > before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return ratings.get(before);
	}

	/**
	 * Returns the message of the most recent AlertDialog, which may be either the result or a
	 * refusal.
	 */
	private static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void fewStarsAreSavedWithTheComment() {
		ContactUsActivity screen = signedInScreen();
		JSONObject rating = rate(screen, 3, "Answers come slowly");
		assertEquals(LoginActivity.userBean.getEmail(), rating.optString("email"));
		assertEquals("3", rating.optString("rating"));
		assertEquals("Answers come slowly", rating.optString("userComment"));
		assertEquals("Successfully rated the app.", latestAlert());
	}

	@Test
	public void fiveStarsLeadToTheStoreAndARatedUserIsToldSo() {
		ContactUsActivity screen = signedInScreen();
		assertEquals("5", rate(screen, 5, "").optString("rating"));
		// For five stars the screen goes on to a view intent for the store page.
		Intent store = started(screen);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.calnelix.askadoctor", store.getDataString());

		// A second rating must add nothing, so the count is taken before the tap and compared
		// after it.
		int ratings = State.get().stored("ratings").size();
		tapDrawer(screen, "Rate the app");
		assertEquals("You have already rated the app.", latestAlert());
		assertEquals(ratings, State.get().stored("ratings").size());
	}

	@Test
	public void logOutClearsTheSessionAndHomeShowsTheSignInHeader() {
		ContactUsActivity screen = signedInScreen();
		// The test fills the "temp" preferences itself so that the sign-out has a session to
		// clear.
		SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE);
		session.edit().putString("TOKEN_ID", LoginActivity.userBean.getTokenId()).putString("EMAIL", LoginActivity.userBean.getEmail()).commit();
		tapDrawer(screen, "Log Out");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.logout_app_message), latestAlert());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Log Out must leave "temp" with no keys at all, not only without the two written above.
		assertTrue(session.getAll().isEmpty());
		assertEquals("", LoginActivity.userBean.getTokenId());

		// Home is built from the intent that the sign-out started, as the user would land on it.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, started(screen)).setup().get();
		ListView drawer = home.findViewById(R.id.left_drawer);
		// Position 0 of the left drawer's adapter is the header view.
		View header = drawer.getAdapter().getView(0, null, drawer);
		assertEquals(View.VISIBLE, header.findViewById(R.id.sign_register_layout).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.already_login_layout).getVisibility());
		// When signed out, no drawer row may be named "Log Out".
		for (int row = 0; row < drawer.getAdapter().getCount(); row++) {
			assertFalse("Log Out".equals(((DrawerItem) drawer.getAdapter().getItem(row)).getItemName()));
		}
	}
}
