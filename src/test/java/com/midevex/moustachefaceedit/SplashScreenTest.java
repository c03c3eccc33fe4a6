/*
 * Launches SplashScreen the way the launcher does and checks where its buttons lead, using the
 * shared Steps helpers. With the local feed server running, the start test waits for the more-apps
 * data, draws the screen, and checks that the interstitial ad and the list have loaded. Another
 * test picks a photo through a faked picker result and follows the album and privacy buttons to
 * their activities. The last test returns a cancelled pick and expects the splash screen to stay
 * open.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.midevex.moustachefaceedit.util.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher prepares the ad and the "more apps" list and leads to the three screens. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Before
	public void setUp() throws Exception {
		Steps.reset();
	}

	/** The README's start command: the app as launched, with the feed served, drawn to target/screens/start.png. */
	@Test
	public void start() throws Exception {
		HttpServer server = feed.MoreAppsServer.start();
		try {
			SplashScreen splash = Steps.launch();
			// Up to 100 settle rounds of about 300 ms each, stopping once the feed data has
			// arrived.
			for (int i = 0; i < 100 && AppConfig.moreAppsData == null; i++)
				Steps.settle();
			Steps.screen(splash, "start");
			assertTrue(SplashScreen.interstitialAd.isLoaded());
			// The served feed lists three apps.
			assertEquals(3, AppConfig.moreAppsList.size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pickedPhotoOpensTheEditorAndTheOtherButtonsTheirScreens() throws Exception {
		FaceEditActivity editor = Steps.openEditor();
		ImageView person = (ImageView) editor.findViewById(R.id.person_image);
		// The editor shows the very bitmap held in AppConfig, not a copy.
		assertSame(AppConfig.bitmap, ((android.graphics.drawable.BitmapDrawable) person.getDrawable()).getBitmap());
		// The picked photo is 300 pixels wide and keeps that width.
		assertEquals(300, AppConfig.bitmap.getWidth());

		SplashScreen splash = Steps.launch();
		splash.findViewById(R.id.albums).performClick();
		Steps.next(splash, ViewFiles.class);
		splash.findViewById(R.id.privacy).performClick();
		Steps.next(splash, PrivacyActivity.class);
	}

	@Test
	public void cancelledPickStaysOnTheSplashScreen() {
		SplashScreen splash = Steps.launch();
		splash.findViewById(R.id.pick_photo).performClick();
		Intent pick = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A cancelled result carries no data intent.
		shadowOf(splash).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// Nothing is started after the cancel.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(!splash.isFinishing());
	}
}
