/*
 * Checks the contact screen's taps under Robolectric: email, phone numbers, terms and the two
 * social links. Each tap is followed through the Intent the activity started, read with started().
 * Web links are checked by building WebviewActivity from that Intent and reading its title and
 * last loaded URL. The phone tests grant or deny CALL_PHONE first, since that decides whether a
 * call is started or the permission is requested.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.PATIENT;
import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

	private static ContactUsActivity open() {
		signIn(PATIENT);
		return Robolectric.buildActivity(ContactUsActivity.class).setup().get();
	}

	/** Taps the view and follows the started WebviewActivity: its title and the page it loads. */
	private static void opensPage(ContactUsActivity contact, int id, String title, String url) {
		// Each page is checked for its content and for its way out, since its home button must
		// lead back to MainActivity.
		contact.findViewById(id).performClick();
		Intent intent = started(contact);
		assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.txt_Ask_a_doctor)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		page.findViewById(R.id.img_home).performClick();
		assertEquals(MainActivity.class.getName(), started(page).getComponent().getClassName());
	}

	@Test
	public void emailPhoneTermsAndSocialLinksStartTheirIntentsOrPages() {
		ContactUsActivity contact = open();
		// One app is registered for a mailto SENDTO Intent so the package manager can resolve the
		// email Intent.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new android.content.pm.ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
		contact.findViewById(R.id.txt_email_cutomer_care).performClick();
		Intent sent = started(contact);
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		// EXTRA_EMAIL must hold exactly one recipient.
		assertArrayEquals(new String[] {"support@helpdesk.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// With CALL_PHONE granted, the tap must start ACTION_CALL whose data is tel: followed by
		// the number shown on the view, trimmed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		TextView uk = contact.findViewById(R.id.txt_uk_number);
		uk.performClick();
		Intent call = started(contact);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + uk.getText().toString().trim(), call.getDataString());

		opensPage(contact, R.id.layout_terms_and_condition, "Terms and Conditions", "file:///android_asset/tandc.html");
		opensPage(contact, R.id.txt_twitter_link, "Twitter", "https://twitter.com/ExampleAccount");
		opensPage(contact, R.id.txt_fb_link, "Facebook", "https://www.facebook.com/ExampleAccount/");
	}

	@Test
	public void withoutCallPermissionTappingANumberAsksForItAndDialsNothing() {
		ContactUsActivity contact = open();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		contact.findViewById(R.id.txt_usa_number).performClick();
		Intent next = shadowOf(contact).getNextStartedActivity();
		// Either nothing was started or what was started is not a call.
		assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
		// Instead the activity must have asked for exactly CALL_PHONE.
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
				shadowOf(contact).getLastRequestedPermission().requestedPermissions);
	}
}
