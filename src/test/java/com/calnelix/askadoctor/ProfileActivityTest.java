/*
 * Tests the profile screen. It covers showing the user's details and country list, and saving
 * username, mobile, country code and password. It checks that the token and the new password stay
 * out of the requested address, and that alerts appear for no reply, mismatched passwords, backend
 * validation and an expired session. newSignedInUser makes a unique user on the backend and signs
 * it in; the other test classes use it too. Updates go through alertAfterUpdate, which clicks
 * update and waits for the resulting alert.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.backend;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.CountryCode;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	/** A new user on the stand-in (password "secret", mobile 5551234 in the UK), signed in. */
	static JSONObject newSignedInUser() {
		State state = backend();
		String email = "account-" + System.nanoTime() + "@example.com";
		JSONObject user = new JSONObject();
		try {
			// The user starts with one free question remaining.
			user.put("email", email).put("password", "secret").put("personName", "Sam Park").put("userName", "sampark")
					.put("mobile", "5551234").put("isdCode", "44").put("freeQuotaRemaining", "1");
		} catch (Exception e) {
			// JSONObject.put declares a checked JSONException, so it is rethrown as an error and
			// callers need no throws clause.
			throw new AssertionError(e);
		}
		state.users.put(email, user);
		signIn(email);
		return user;
	}

	private static ProfileActivity openProfile() {
		ShadowAlertDialog.reset();
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// The country spinner is given its adapter once the profile has loaded, so a non-null
		// adapter marks the screen ready.
		waitFor("the profile", () -> ((Spinner) profile.findViewById(R.id.spinner_country_code)).getAdapter() != null);
		return profile;
	}

	private static void type(ProfileActivity profile, int id, String text) {
		((EditText) profile.findViewById(id)).setText(text);
	}

	private static String alertAfterUpdate(ProfileActivity profile) {
		profile.findViewById(R.id.layout_update_profile).performClick();
		// A progress dialog as the latest dialog means the update is still running, so the wait is
		// for a shown alert of another kind.
		waitFor("the alert", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showsTheUserAndSavesNameMobileAndPassword() {
		JSONObject user = newSignedInUser();
		ProfileActivity profile = openProfile();
		Spinner countries = profile.findViewById(R.id.spinner_country_code);
		assertEquals(user.optString("email"), ((TextView) profile.findViewById(R.id.txt_profile_name)).getText().toString());
		assertEquals("sampark", ((EditText) profile.findViewById(R.id.edit_text_user_name)).getText().toString());
		assertEquals("5551234", ((EditText) profile.findViewById(R.id.edit_text_mobile)).getText().toString());
		// Seven countries are listed, and the stored isdCode "44" selects United Kingdom.
		assertEquals(7, countries.getCount());
		assertEquals("United Kingdom", ((CountryCode) countries.getSelectedView().getTag()).getCountryname());

		type(profile, R.id.edit_text_user_name, "sam.park");
		type(profile, R.id.edit_text_mobile, "9876543210");
		// Position 4 is saved as isdCode "91".
		countries.setSelection(4); // India
		type(profile, R.id.edit_text_new_password, "newpass");
		type(profile, R.id.edit_text_confirm_password, "newpass");
		assertEquals(profile.getString(R.string.profile_update_success_message), alertAfterUpdate(profile));
		assertEquals("sam.park", user.optString("userName"));
		assertEquals("9876543210", user.optString("mobile"));
		assertEquals("91", user.optString("isdCode"));
		assertEquals("newpass", user.optString("password"));
		// After a successful update the new-password field is cleared.
		assertEquals("", ((EditText) profile.findViewById(R.id.edit_text_new_password)).getText().toString());
	}

	/** The addresses requested (as a proxy would log them) carry neither the token nor the new password. */
	@Test
	public void theTokenAndTheNewPasswordStayOutOfTheAddress() {
		JSONObject user = newSignedInUser();
		ProfileActivity profile = openProfile();
		List<String> addresses = new ArrayList<>();
		ProxySelector system = ProxySelector.getDefault();
		// This selector records the URI of each connection that consults the default ProxySelector
		// and lets it connect directly.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				addresses.add(uri.toString());
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			type(profile, R.id.edit_text_new_password, "newpass");
			type(profile, R.id.edit_text_confirm_password, "newpass");
			assertEquals(profile.getString(R.string.profile_update_success_message), alertAfterUpdate(profile));
		} finally {
			// The default selector is JVM-wide, so it is restored even if the update fails.
			ProxySelector.setDefault(system);
		}
		assertEquals("newpass", user.optString("password"));
		// Only one address, the password update, was requested, so the token and new password must
		// travel outside the URL.
		assertEquals(1, addresses.size());
		assertTrue(addresses.get(0), addresses.get(0).contains("updateUserProfilePassword"));
		assertFalse(addresses.get(0), addresses.get(0).contains("newpass") || addresses.get(0).contains(LoginActivity.userBean.getTokenId()));
	}

	/** A failed update is shown as such, not as the profile's earlier "OK". */
	@Test
	public void anUpdateThatGetsNoReplyIsShownAsFailed() {
		newSignedInUser();
		ProfileActivity profile = openProfile();
		String live = Util.MAIN_URL;
		// An address where no server answers, restored in finally.
		Util.MAIN_URL = "http://127.0.0.1:1/serviceAPI?serviceType=mobileApplication&action=";
		try {
			assertEquals(profile.getString(R.string.Internet_Connection), alertAfterUpdate(profile));
		} finally {
			Util.MAIN_URL = live;
		}
	}

	@Test
	public void aPasswordUnlikeItsConfirmationIsRefusedBeforeAnythingIsSent() {
		JSONObject user = newSignedInUser();
		ProfileActivity profile = openProfile();
		int asked = Backend.REQUESTS.size();
		type(profile, R.id.edit_text_new_password, "newpass");
		type(profile, R.id.edit_text_confirm_password, "newpasz");
		assertEquals(profile.getString(R.string.New_Password_Confirm_Password_not_match), alertAfterUpdate(profile));
		// An unchanged request count shows the mismatch was caught before any call.
		assertEquals(asked, Backend.REQUESTS.size());
		assertEquals("secret", user.optString("password"));
	}

	@Test
	public void theStandInsRefusalsAreShown() {
		JSONObject user = newSignedInUser();
		ProfileActivity profile = openProfile();
		// The backend rejects "12" and its own message is shown, while the stored mobile stays as
		// it was.
		type(profile, R.id.edit_text_mobile, "12");
		assertEquals("Please enter a valid mobile number.", alertAfterUpdate(profile));
		assertEquals("5551234", user.optString("mobile"));

		// A second screen is opened with a token the backend treats as expired, so the refusal
		// comes from the profile load itself.
		LoginActivity.userBean.setTokenId("expired-token");
		ProfileActivity expired = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Your session has expired. Please log in again.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The refused load leaves the fields empty, and the screen stays open rather than
		// finishing.
		assertEquals("", ((EditText) expired.findViewById(R.id.edit_text_user_name)).getText().toString());
		assertFalse(expired.isFinishing());
	}
}
