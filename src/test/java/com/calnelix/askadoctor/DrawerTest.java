/*
 * Tests the home screen's two drawers by building MainActivity and asking the list adapters for
 * the rows they would render. home() keeps the built activity in a field that row, leftRows, tap
 * and open all read, so each test calls it first, after setting who is signed in, because the rows
 * depend on that. tap finds a left row by its name, clicks the parent of the row's name view and
 * returns the class name of the activity the click started. The tests compare those names with the
 * expected screens for a patient, a corporate user and a signed-out user, and check the right
 * drawer's link rows against their pages.
 */
package com.calnelix.askadoctor;

import static com.calnelix.askadoctor.AppTestSupport.signIn;
import static com.calnelix.askadoctor.AppTestSupport.started;
import static com.calnelix.askadoctor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.askadoctor.videoConsultation.VideoCallPackageActivity;
import com.calnelix.askadoctor.videoConsultation.VideoConsultationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home screen's drawers (CustomDrawerAdapter, CustomDrawerAdapterRight). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private MainActivity home;

	private MainActivity home() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		return home;
	}

	/** The row the adapter builds for this position, as the list shows it. */
	private View row(int listId, int position) {
		ListView list = home.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** The left drawer's row names, in order. */
	private List<String> leftRows() {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((DrawerItem) adapter.getItem(i)).getItemName());
		}
		return names;
	}

	/** Taps the left drawer's row with this name and returns the screen it opened. */
	private String tap(String name) {
		// The adapter builds the row afresh, and the click goes to the name view's parent. indexOf
		// gives -1 for a name that is not in the drawer, so tap only works for rows that exist.
		View itemName = row(R.id.left_drawer, leftRows().indexOf(name)).findViewById(R.id.drawer_itemName);
		((View) itemName.getParent()).performClick();
		return started(home).getComponent().getClassName();
	}

	/** Taps the header button and draws frames until the drawer has opened. */
	private void open(int button, int gravity) {
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		home.findViewById(button).performClick();
		// A 480 by 800 ARGB bitmap gives the decor view something to draw into. Each poll draws
		// one frame, so the drawer animation can advance until isDrawerOpen turns true.
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		waitFor("the drawer", () -> {
			home.getWindow().getDecorView().draw(frame);
			return drawer.isDrawerOpen(gravity);
		});
	}

	@Test
	public void theMenuButtonOpensTheLeftDrawerAndItsRowsOpenTheirScreens() {
		signIn(AppTestSupport.PATIENT);
		home();
		open(R.id.img_menu_main, Gravity.LEFT);

		Map<String, Class<?>> screens = new LinkedHashMap<>();
		screens.put("Ask a Doctor", MainActivity.class);
		screens.put("Ask a Specialist", AskASpecialtyActivity.class);
		screens.put("Video Call Consultation", VideoCallPackageActivity.class);
		screens.put("My Consultations", QuestionAndAnswerActivity.class);
		screens.put("Payment History", PaymentHistoryActivity.class);
		screens.put("Report a Problem", ReportAProblemActivity.class);
		screens.put("Contact Us", ContactUsActivity.class);
		screens.put("Refer a Friend", ReferFriendActivity.class);
		screens.put("Blog", WebviewActivity.class);
		for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
			// The row name is the assertion message, so a failure says which row opened the wrong
			// screen.
			assertEquals(screen.getKey(), screen.getValue().getName(), tap(screen.getKey()));
		}
		// A patient must not see the rows that the corporate test expects.
		assertFalse(leftRows().contains("Ask a Dietitian"));
		assertFalse(leftRows().contains("BeBetter"));
		// Row 0 is the header. When signed in, its name text shows the user's full name, and
		// tapping the signed-in layout opens the profile.
		View header = row(R.id.left_drawer, 0);
		assertEquals("Pat Lee", ((TextView) header.findViewById(R.id.full_name_text)).getText().toString());
		header.findViewById(R.id.already_login_layout).performClick();
		assertEquals(ProfileActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void aCorporateUserGetsTheCorporateRows() {
		signIn(AppTestSupport.CORPORATE);
		home();
		assertEquals(VideoConsultationActivity.class.getName(), tap("Video Call Consultation"));
		assertEquals(AskADieticianActivity.class.getName(), tap("Ask a Dietitian"));
		assertEquals(GetACallFromDoctorActivity.class.getName(), tap("Phone Consultation"));
		assertEquals(GetACallFromCounselorActivity.class.getName(), tap("Get a Call from Counselor"));
		assertEquals(ScheduleAnAppointmentActivity.class.getName(), tap("Schedule an appointment"));
		assertEquals(BeBetterActivity.class.getName(), tap("BeBetter"));
	}

	@Test
	public void signedOutTheHeaderAndVideoCallAskToSignInAndThereIsNoLogOut() {
		AppTestSupport.backend();
		// Clearing the "temp" session and the static userBean is what makes home build with nobody
		// signed in.
		RuntimeEnvironment.getApplication().getSharedPreferences("temp", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity.userBean = null;
		home();
		assertFalse(leftRows().contains("Log Out"));
		// When signed out, Video Call Consultation leads to sign-in instead of to its own screen.
		assertEquals(LoginActivity.class.getName(), tap("Video Call Consultation"));
		row(R.id.left_drawer, 0).findViewById(R.id.sign_register_layout).performClick();
		Intent login = started(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The sign-in screen learns it was opened from home through the COMING_FROM extra.
		assertEquals("MAIN ACTIVITY", login.getStringExtra("COMING_FROM"));
	}

	@Test
	public void theRightDrawersLinksOpenTheTwoWebPages() {
		signIn(AppTestSupport.PATIENT);
		home();
		open(R.id.img_menu_right, Gravity.RIGHT);
		// The array is indexed by row: rows 1 and 3 are links and carry their page, while rows 0
		// and 2 are headers and hold null.
		String[] pages = {null, "https://twitter.com/ExampleTipsAccount", null, "https://www.facebook.com/ExampleTipsAccount/"};
		// i takes the values 1 and then 3, the two link rows.
		for (int i = 1; i < 4; i += 2) {
			View name = row(R.id.right_drawer, i).findViewById(R.id.drawer_itemName);
			((View) name.getParent()).performClick();
			Intent page = started(home);
			assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[i], page.getStringExtra("WEB_URL"));
		}
		// header takes the values 0 and then 2; clicking a header row must start nothing.
		for (int header = 0; header < 4; header += 2) {
			View name = row(R.id.right_drawer, header).findViewById(R.id.drawer_itemName);
			((View) name.getParent()).performClick();
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}
}
