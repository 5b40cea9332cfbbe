/*
 * Checks that the refer screen's send control opens a share chooser, and that a referral is
 * recorded in the backend's "referrals" store only when a share went through, after which the
 * screen starts MainActivity. Each test signs in the seeded patient and compares sizes before and
 * after, because the store is shared and may already hold entries.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;

import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferFriendActivityTest {

	@Test
	public void sendOpensTheShareChooserAndACompletedShareIsRecorded() {
		signIn(PATIENT);
		// stored returns the live list, so later entries show up in waitFor without reading it
		// again.
		List<JSONObject> referrals = State.get().stored("referrals");
		int before = referrals.size();
		ReferFriendActivity refer = Robolectric.buildActivity(ReferFriendActivity.class).setup().get();
		refer.findViewById(R.id.layout_refer_send).performClick();
		Intent chooser = started(refer);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text ends with the app link on a line of its own.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://www.medconsult.example/app/"));

		// RESULT_OK with no data counts as a completed share.
		shadowOf(refer).receiveResult(chooser, Activity.RESULT_OK, null);
		waitFor("the referral", () -> referrals.size() > before);
		// The new entry is appended, so it sits at the old size's index.
		assertEquals(PATIENT, referrals.get(before).optString("email"));
		waitFor("home", () -> shadowOf(refer).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), started(refer).getComponent().getClassName());
	}

	/** Most apps return RESULT_CANCELED after a share; the chooser has named the app picked. */
	@Test
	public void aShareToAPickedAppIsRecordedThoughTheAppReturnsCanceled() throws Exception {
		signIn(PATIENT);
		List<JSONObject> referrals = State.get().stored("referrals");
		int before = referrals.size();
		ReferFriendActivity refer = Robolectric.buildActivity(ReferFriendActivity.class).setup().get();
		refer.findViewById(R.id.layout_refer_send).performClick();
		Intent chooser = started(refer);
		IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER); // where API 35 puts it
		// Sending the chooser's IntentSender with EXTRA_CHOSEN_COMPONENT is how the chooser
		// reports the app the user picked.
		chosen.sendIntent(refer, Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.mail", "Compose")), null, null);
		// Idling runs the callback for the picked app before the canceled result arrives, so the
		// app is already known when RESULT_CANCELED comes in.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(refer).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		waitFor("the referral", () -> referrals.size() > before);
		waitFor("home", () -> shadowOf(refer).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), started(refer).getComponent().getClassName());
	}

	@Test
	public void aCancelledShareIsNotRecorded() {
		signIn(PATIENT);
		ReferFriendActivity refer = Robolectric.buildActivity(ReferFriendActivity.class).setup().get();
		refer.findViewById(R.id.layout_refer_send).performClick();
		// Counted after the click, so only requests made after the cancel would change the count.
		int asked = Backend.REQUESTS.size();
		shadowOf(refer).receiveResult(started(refer), Activity.RESULT_CANCELED, null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(asked, Backend.REQUESTS.size());
		// started already took the chooser, so any further started intent would mean the cancel
		// navigated away.
		assertNull(shadowOf(refer).getNextStartedActivity());
	}
}
