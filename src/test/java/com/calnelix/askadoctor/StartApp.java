/*
 * Resolves the launcher activity through the package manager and runs it until it settles. Settled
 * means either an activity start is recorded or a dialog other than a ProgressDialog is showing.
 * If the launcher handed off, the run follows that one started screen. The texts of the final
 * screen and of each showing dialog are printed, and everything is composed into one bitmap, with
 * dialogs centred over the activity's decor view.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric against the backend stand-in. Launches the manifest's
 * launcher activity, lets it run until idle, prints the texts on screen (activity and dialogs) and
 * writes a PNG of the screen to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Backend.start returns the backend's base address, which is printed for reference before
		// the backend state is reset.
		System.out.println("Backend stand-in at " + com.calnelix.stubs.backend.Backend.start());
		AppTestSupport.backend();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first launcher match; a manifest without a launcher activity makes get(0)
		// throw.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity splash = Robolectric.buildActivity(launcher).setup().get();
		System.out.println("Screen " + launcher.getSimpleName() + ": " + AppTestSupport.texts(splash.getWindow().getDecorView()));
		// ProgressDialogs are excluded so that a loading spinner alone does not count as the
		// launch having settled.
		AppTestSupport.waitFor("the launch to settle", () -> shadowOf(splash).peekNextStartedActivity() != null
				|| ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && !(d instanceof ProgressDialog)));
		Activity activity = splash;
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// Builds the next screen from the very intent the launcher recorded, so any extras it
			// set carry over.
			activity = Robolectric.buildActivity(screen, next).setup().get();
			// An always-true condition, used only for whatever idling waitFor does before it
			// checks the condition.
			AppTestSupport.waitFor("idle", () -> true);
			System.out.println("Screen " + screen.getSimpleName() + ": " + AppTestSupport.texts(activity.getWindow().getDecorView()));
		}
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so a decor view that was never laid out
		// (0x0) yields a 1x1 bitmap instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View view = dialog.getWindow().getDecorView();
				System.out.println("Dialog: " + AppTestSupport.texts(view));
				canvas.save();
				// Centres each dialog by shifting half the size difference, e.g. a 480 px decor
				// and a 320 px dialog give an 80 px x offset. save/restore undoes the shift before
				// the next dialog.
				canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
				view.draw(canvas);
				canvas.restore();
			}
		}
		// The buildDir system property overrides the output directory, which defaults to "target".
		String png = System.getProperty("buildDir", "target") + "/start.png";
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}
}
