package com.midevex.moustachefaceedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.midevex.moustachefaceedit.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The steps the tests share: the app's start as the launcher does it, a picked photo, touches. */
class Steps {

	/** Clears what the app keeps in static fields, and Glide's singleton, between tests. */
	static void reset() throws Exception {
		// These statics outlive a test, so each one is set back to empty here.
		SplashScreen.interstitialAd = null;
		AppConfig.moreAppsData = null;
		AppConfig.moreAppsList = new ArrayList<>();
		ViewFiles.pendingDelete = false;
		ViewFiles.viewingImage = false;
		// Glide keeps its instance in the private static field glide; clearing it makes the next
		// use build a new one.
		Field glide = Glide.class.getDeclaredField("glide");
		glide.setAccessible(true);
		glide.set(null, null);
	}

	/** Runs what is due on the main thread, giving background loads (Glide, the feed) time to land. */
	static void settle() throws InterruptedException {
		// Ten rounds of 30 ms of real time, about 300 ms, because background threads run on the
		// wall clock, not on the paused looper.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the app as the launcher does. */
	static SplashScreen launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.midevex.moustachefaceedit");
		return (SplashScreen) Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
	}

	/** Starts the activity that {@code from} asked for last, checking that it is of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Compares class names only; the intent's extras are passed on as they are.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A JPEG in external storage, as a picker would hand it back. */
	static File photo(String name, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// JPEG at quality 95 is lossy, so decoded pixels can differ slightly from color.
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** From the launcher: Pick a photo, the picker returns a JPEG, and the editor opens on it. */
	static FaceEditActivity openEditor() throws Exception {
		SplashScreen splash = launch();
		splash.findViewById(R.id.pick_photo).performClick();
		Intent pick = shadowOf(splash).getNextStartedActivity();
		shadowOf(splash).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo("picked.jpg", Color.rgb(200, 150, 120)))));
		return next(splash, FaceEditActivity.class);
	}

	/** A finger down and up (after {@code holdMs}) at the centre of the view, sent through its window. */
	static void touch(View view, long holdMs) {
		drag(view, 0, 0, holdMs);
	}

	/** A finger pressed at the view's centre, held {@code holdMs}, moved by (dx, dy) if at all, lifted. */
	static void drag(View view, int dx, int dy, long holdMs) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre in window coordinates; a 50 × 40 view at (100, 200) gives (125, 220).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View root = view.getRootView();
		// Sent to the root so the event goes through normal dispatch to whatever view is under it.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves the looper clock by holdMs, so a long-press timer fires only when holdMs reaches
		// its timeout.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
		// With no offset only down and up are sent, as touch() does.
		if (dx != 0 || dy != 0)
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// A view posts its click on up, so the click runs only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a person would see: the activity's window drawn to target/screens/NAME.png. */
	static Bitmap screen(Activity activity, String name) throws Exception {
		return screen(activity.getWindow().getDecorView(), name);
	}

	/** A window's root view (an activity's or a dialog's) drawn to target/screens/NAME.png. */
	static Bitmap screen(View root, String name) throws Exception {
		// The root must have been laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; the same name overwrites the earlier file.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}
}
