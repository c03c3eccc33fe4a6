/*
 * Drives FinalScreenActivity under Robolectric, both reached from the editor's send button and
 * opened straight on an image path extra. The helpers register fake ACTION_SEND image targets in
 * the shadow package manager, read the share grid's tile labels, and tap a tile to pull the
 * ACTION_SEND out of the chooser it starts. Static app state and Glide are cleared before each
 * test so results don't leak between tests. The first test also runs the local more-apps feed
 * server, which must be stopped even when an assertion fails.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.midevex.moustachefaceedit.util.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The share screen: the saved image, share targets, more apps, the banner, Delete. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

	@Before
	public void setUp() throws Exception {
		// Clears the statics that another test may have filled, such as the loaded more-apps data
		// and the pending-delete flag.
		Steps.reset();
	}

	/** An installed activity, package app.LABEL, taking ACTION_SEND of image/*. */
	static void target(String label) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName("app." + label, "Send");
		// addActivityIfNotPresent returns the ActivityInfo, and its label is the name the share
		// tile shows.
		pm.addActivityIfNotPresent(c).nonLocalizedLabel = label;
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addDataType("image/*");
		pm.addIntentFilterForActivity(c, f);
	}

	static FinalScreenActivity open(File image) {
		return Robolectric.buildActivity(FinalScreenActivity.class,
				new Intent().putExtra("final_image_path", image.getPath())).setup().get();
	}

	static String tiles(FinalScreenActivity a) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.share_grid);
		String s = "";
		// Joins the labels with a trailing space each; trim drops the last one, so three tiles
		// give "A B C".
		for (int i = 0; i < grid.getChildCount(); i++)
			s += ((TextView) grid.getChildAt(i).findViewById(R.id.appnametv)).getText() + " ";
		return s.trim();
	}

	/** Taps tile i: the ACTION_SEND inside the chooser it starts. */
	static Intent tap(FinalScreenActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.share_grid)).getChildAt(i).findViewById(R.id.shareicon).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The tile must wrap its ACTION_SEND in a chooser, or the test fails here before
		// unwrapping it.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void idle(int ms) {
		// Moves the main looper's clock forward, so delayed posts and animations due within that
		// time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void savedImageSharedWithMoreAppsAndBanner() throws Exception {
		target("WhatsApp");
		target("Gmail");
		HttpServer server = feed.MoreAppsServer.start();
		try {
			FaceEditActivity editor = Steps.openEditor();
			// Waits until the feed has been parsed: each settle sleeps 10 x 30 ms, so 100 rounds
			// allow about 30 seconds before going on without it.
			for (int i = 0; i < 100 && AppConfig.moreAppsData == null; i++)
				Steps.settle();
			editor.findViewById(R.id.action_send_image).performClick();
			Steps.settle();
			FinalScreenActivity share = Steps.next(editor, FinalScreenActivity.class);
			// Lets delayed work on the new screen run before a second settle picks up background
			// loads.
			idle(1000);
			Steps.settle();
			Steps.screen(share, "share");

			File saved = new File(share.getIntent().getStringExtra("final_image_path"));
			Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
			// The preview is a third of the saved file's width with integer division, so a
			// 300-pixel-wide file must show 100 pixels.
			assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth() / 3, shown.getWidth());
			assertEquals("WhatsApp Gmail More", tiles(share));
			// Tile 1 is Gmail, the second of the two registered targets.
			Intent send = tap(share, 1);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("app.Gmail", send.getPackage());
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.midevex.moustachefaceedit.provider", uri.getAuthority());
			// Reading through the content resolver must give the file's exact bytes, which proves
			// the URI resolves back to the saved image.
			assertArrayEquals(Files.readAllBytes(saved.toPath()), share.getContentResolver().openInputStream(uri).readAllBytes());

			View list = share.findViewById(R.id.appgrid);
			// Scrolls the more-apps list into view so it is laid out and drawn.
			list.requestRectangleOnScreen(new Rect(0, 0, list.getWidth(), list.getHeight()), true);
			Steps.screen(share, "share_more"); // starts Glide's fade-in
			// The second screenshot, after a second of looper time, overwrites the first once the
			// fade has finished.
			idle(1000);
			Steps.screen(share, "share_more");
			TextView name = (TextView) list.findViewById(R.id.app_name);
			assertEquals("Sunny Notes", name.getText().toString());
			((View) name.getParent()).findViewById(R.id.install_button).performClick();
			// The install button opens the market page of the app named in the feed.
			assertEquals("market://details?id=com.example.sunnynotes", shadowOf(share).getNextStartedActivity().getDataString());
			assertTrue(((ViewGroup) share.findViewById(R.id.banner1)).getChildAt(0) instanceof AdView);
		} finally {
			// Frees the server's fixed port so a later test can bind it again.
			server.stop(0);
		}
	}

	@Test
	public void atMostThreeTargetsByNameThenMoreWithoutPackage() throws Exception {
		for (String label : "Skype Notes Gmail Facebook WhatsApp Hike".split(" "))
			target(label);
		FinalScreenActivity share = open(Steps.photo("p.jpg", Color.RED));
		// Six targets are registered, yet only three tiles appear, ordered by name rather than by
		// registration, and then More.
		assertEquals("WhatsApp Facebook Gmail More", tiles(share));
		assertEquals("app.WhatsApp", tap(share, 0).getPackage());
		// The More tile sends without a package, so the chooser lists every target.
		assertNull(tap(share, 3).getPackage());
	}

	@Test
	public void offlineNoBannerNorMoreApps() throws Exception {
		// A null active network makes the device look offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		FinalScreenActivity share = open(Steps.photo("p.jpg", Color.RED));
		assertEquals(0, ((ViewGroup) share.findViewById(R.id.banner1)).getChildCount());
		assertEquals(View.GONE, share.findViewById(R.id.appgrid).getVisibility());
	}

	@Test
	public void deleteAsksNoKeepsYesRemoves() throws Exception {
		File image = Steps.photo("p.jpg", Color.RED);
		FinalScreenActivity share = open(image);
		share.findViewById(R.id.delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must close the dialog and leave the file on disk.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(image.exists());
		share.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertFalse(image.exists());
		// ViewFiles is flagged so that it can react to the removed image.
		assertTrue(ViewFiles.pendingDelete);
		assertTrue(share.isFinishing());
	}
}
