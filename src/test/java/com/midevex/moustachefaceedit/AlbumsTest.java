/*
 * Robolectric tests of the album screen, reached from the launcher's Albums button. Each test
 * writes JPEG files with chosen modification times into the album folder in external storage. It
 * then reads the grid back as text by finding each adapter position on screen. The assertions
 * cover date headers, deleting from the share screen and from the selection action bar, and
 * sharing several files.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Albums, from the launcher's Albums button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AlbumsTest {
	/**
	 * DAY is one day in milliseconds.
	 */
	static final long DAY = 86400000L, T = 1714478400000L; // 30-04-2024 12:00 UTC
	ViewFiles albums;

	@Before
	public void setUp() throws Exception {
		Steps.reset();
	}

	/** The first n of: Image-1 on 30-04, Image-2 and -3 on 01-05, Image-4 on 02-05. */
	File[] album(int n) throws Exception {
		// Index 0 is unused, so f[i] is Image-i.
		File[] f = new File[n + 1];
		// Image-2 is one minute before Image-3's time, yet both fall on 01-05.
		long[] t = {0, T, T + DAY - 60000, T + DAY, T + 2 * DAY};
		new File(Environment.getExternalStorageDirectory(), "Moustache Face Edit").mkdirs();
		for (int i = 1; i <= n; i++) {
			// Each image gets its own colour from i, so the cells look different in screenshots.
			f[i] = Steps.photo("Moustache Face Edit/Image-" + i + ".jpg", Color.rgb(60 * i, 220 - 50 * i, 90 + 30 * i));
			f[i].setLastModified(t[i]);
		}
		return f;
	}

	void open() throws Exception {
		SplashScreen splash = Steps.launch();
		splash.findViewById(R.id.albums).performClick();
		albums = Steps.next(splash, ViewFiles.class);
		Steps.settle();
	}

	View item(int p) {
		// The looper is idled first so that pending layout and binding have run. Positions the
		// grid has not laid out come back null, which ends rows().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		RecyclerView g = (RecyclerView) albums.findViewById(R.id.recyclerView);
		for (int y = 0; y < g.getHeight(); y += 8)
			for (int x = 0; x < g.getWidth(); x += 8) {
				View v = g.findChildViewUnder(x, y);
				if (v != null && g.getChildAdapterPosition(v) == p)
					return v;
			}
		return null;
	}

	/** The grid as shown: each row starts with "|", then its date or its image names. */
	String rows() {
		String s = "";
		int[] at = new int[2];
		View v;
		// The first item always opens a row, because top starts at −1.
		for (int p = 0, top = -1; (v = item(p)) != null; p++, top = at[1]) {
			v.getLocationInWindow(at);
			// Date headers are plain TextViews, while image cells show nameLabel. Positions run 0
			// header, 1 Image-3, 2 Image-2, 3 header, 4 Image-1.
			s += (at[1] == top ? " " : "|") + ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.nameLabel))).getText();
		}
		return s;
	}

	void tap(int p) {
		// tap and press differ only in the second argument passed to Steps.touch, 0 here and 1000
		// in press.
		Steps.touch(item(p), 0);
	}

	void press(int p) {
		Steps.touch(item(p), 1000);
	}

	TextView shown(View v, String text) {
		// This searches depth-first for the first visible TextView with exactly this text, and
		// returns null if there is none.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		TextView t = null;
		for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			t = shown(((ViewGroup) v).getChildAt(i), text);
		return t;
	}

	TextView shown(String text) {
		return shown(albums.getWindow().getDecorView(), text);
	}

	/** Taps image p; on the share screen, Delete and yes (or not); back in Albums. */
	void onShareScreen(int p, boolean delete) {
		tap(p);
		FinalScreenActivity share = Steps.next(albums, FinalScreenActivity.class);
		if (delete)
			delete(share);
		// The share screen's result is fed back to Albums, as if it had just closed.
		shadowOf(albums).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), null);
	}

	static void delete(FinalScreenActivity share) {
		((Toolbar) share.findViewById(R.id.toolbar_share)).getMenu().performIdentifierAction(R.id.delete, 0);
		// The exit button of the confirm dialog agrees to the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void albumFromTheStart() throws Exception {
		File[] f = album(3);
		open();
		Steps.screen(albums, "albums");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Steps.screen(albums, "albums"); // drawn again once Glide's cross-fade has run
		// Newest date first, and newer images first within a date.
		assertEquals("|01-05-2024|Image-3.jpg Image-2.jpg|30-04-2024|Image-1.jpg", rows());
		assertTrue(((ViewGroup) albums.findViewById(R.id.banner1)).getChildAt(0) instanceof AdView);
		// Position 1 is Image-3. Deleting it leaves 01-05 with Image-2 alone.
		onShareScreen(1, true);
		assertFalse(f[3].exists());
		assertEquals("|01-05-2024|Image-2.jpg|30-04-2024|Image-1.jpg", rows());
		// A long press on Image-2 starts selection. Position 3 is now Image-1.
		press(1);
		tap(3);
		assertNotNull(shown("2 selected"));
		// Both URIs are expected in file order, Image-1 then Image-2.
		shown("Share").performClick();
		Intent send = shadowOf(albums).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(f[1]), Uri.fromFile(f[2])), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// After the share, a new long press gives a single selection, and Delete removes Image-2.
		press(1);
		assertNotNull(shown("1 selected"));
		shown("Delete").performClick();
		assertFalse(f[2].exists());
		assertEquals("|30-04-2024|Image-1.jpg", rows());
		assertNull(shown("1 selected"));
	}

	/** Deletes on the share screen and in the action mode; an empty album shows nofilesimg. */
	@Test
	public void aDateGoesWithItsLastImageOnly() throws Exception {
		File[] f = album(4);
		open();
		// Position 1 is Image-4, the only image of 02-05, so its header goes too.
		onShareScreen(1, true);
		assertEquals("|01-05-2024|Image-3.jpg Image-2.jpg|30-04-2024|Image-1.jpg", rows());
		// With the new layout, position 2 is Image-2 and then position 3 is Image-1. Each header
		// leaves with its last image.
		onShareScreen(2, true);
		onShareScreen(3, true);
		assertEquals("|01-05-2024|Image-3.jpg", rows());

		f = album(4);
		open();
		// Positions 1, 4 and 6 are Image-4, Image-2 and Image-1.
		press(1);
		tap(4);
		tap(6);
		shown("Delete").performClick();
		assertEquals("|01-05-2024|Image-3.jpg", rows());
		assertTrue(f[3].exists() && !f[1].exists() && !f[2].exists() && !f[4].exists());
		press(1);
		shown("Delete").performClick();
		// An empty grid makes rows() return an empty string.
		assertEquals("", rows());
		assertTrue(albums.findViewById(R.id.nofilesimg).isShown());

		// A file of another name in the folder still leaves the album showing nofilesimg.
		new File(f[1].getParent(), "notes.png").createNewFile();
		open();
		Steps.screen(albums, "albums_empty");
		assertTrue(albums.findViewById(R.id.nofilesimg).isShown());
	}

	/** Toggling off ends the mode; an earlier delete or share leaves nothing behind. */
	@Test
	public void nothingLingers() throws Exception {
		File[] f = album(3);
		// This deletes a file outside the album folder before Albums is opened.
		delete(Robolectric.buildActivity(FinalScreenActivity.class, new Intent().putExtra("final_image_path",
				Steps.photo("saved.jpg", Color.RED).getPath())).setup().get());
		open();
		press(1);
		// Tapping the only selected item again ends the mode, so no count is shown.
		tap(1);
		assertNull(shown("1 selected"));
		// Leaving the share screen without deleting keeps every row.
		onShareScreen(1, false);
		assertEquals("|01-05-2024|Image-3.jpg Image-2.jpg|30-04-2024|Image-1.jpg", rows());
		press(1);
		shown("Share").performClick();
		// Position 4 is Image-1. The intent checked carries only its URI.
		press(4);
		shown("Share").performClick();
		assertEquals(Arrays.asList(Uri.fromFile(f[1])), shadowOf(albums).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}
}
