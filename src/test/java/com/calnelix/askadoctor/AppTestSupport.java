package com.calnelix.askadoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.PaymentMethodNonce;
import com.calnelix.bean.UserBean;
import com.calnelix.stubs.backend.Backend;
import com.calnelix.stubs.backend.State;
import com.calnelix.utility.RoundImage;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the backend stand-in, waiting for the app's background work, signing in. */
public final class AppTestSupport {

	public static final String PATIENT = "patient@example.com";
	public static final String CORPORATE = "corporate@example.com";

	private AppTestSupport() {
	}

	/** Starts the backend stand-in (once) and points the app at it; gives the device an id. */
	public static State backend() {
		Backend.start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-test");
		return State.get();
	}

	/** Runs the main looper (and its clock) until the condition holds, while background tasks run. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A known installation and a signed-in user, as after a sign in; returns the token. */
	public static String signIn(String email) {
		State state = backend();
		String installation = "inst-test";
		state.installations.put(installation, "USD");
		SplashActivity.installationID = installation;
		String token = state.newId("token-");
		state.tokens.put(token, email);
		JSONObject user = state.users.get(email);
		UserBean bean = new UserBean();
		bean.setTokenId(token);
		bean.setEmail(email);
		bean.setPersonName(user.optString("personName"));
		bean.setUserName(user.optString("userName"));
		bean.setGender(user.optString("Gender"));
		bean.setFreeQuotaRemaining(user.optString("freeQuotaRemaining"));
		bean.setCorporateName(user.optString("corporateName"));
		LoginActivity.userBean = bean;
		return token;
	}

	/** The activity that the given one started last, or fails. */
	public static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + activity.getClass().getSimpleName());
		}
		return intent;
	}

	/** The result a paid Drop-in would hand back: made here, since the billing stand-in never pays. */
	public static Intent paid(String nonce) {
		return new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT,
				new DropInResult().paymentMethodNonce(new PaymentMethodNonce(nonce)));
	}

	/** Waits for a dialog on screen that holds the view, and returns it. */
	public static Dialog dialogWith(int viewId) {
		Dialog[] found = new Dialog[1];
		waitFor("a dialog with view " + viewId, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
					found[0] = dialog;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the left drawer's row with this name, as a user would (its row layout holds the click). */
	public static void tapDrawer(Activity activity, String name) {
		android.widget.ListView drawer = activity.findViewById(R.id.left_drawer);
		for (int row = 0; row < drawer.getAdapter().getCount(); row++) {
			if (((DrawerItem) drawer.getAdapter().getItem(row)).getItemName().equals(name)) {
				drawer.getAdapter().getView(row, null, drawer).findViewWithTag(name).performClick();
				return;
			}
		}
		throw new AssertionError("no drawer row " + name);
	}

	/** The colour (0xRRGGBB) at the middle of a list row's doctor photo, or -1 while it shows none. */
	public static int doctorPhotoColor(View row) {
		Drawable photo = ((ImageView) row.findViewById(R.id.doctor_image_view)).getDrawable();
		if (!(photo instanceof RoundImage)) {
			return -1;
		}
		Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.setBounds(0, 0, 8, 8);
		photo.draw(new Canvas(drawn));
		return drawn.getPixel(4, 4) & 0xffffff;
	}

	/** Every text shown in the view tree. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
