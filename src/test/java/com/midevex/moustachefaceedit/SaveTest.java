/*
 * Robolectric tests of the editor's Save button and leaving the editor. They check the JPEG
 * written to the app's folder and its media-store row. They check the share screen started after
 * posted work runs, and the rate dialog offered every third save that starts no screen. The last
 * test covers the exit dialog on back and up.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Save, the rate dialog; back/up asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Before
	public void setUp() throws Exception {
		Steps.reset();
		// Robolectric's media store refuses _data (as Android 10 does), which the app writes.
		ShadowContentResolver.registerProviderInternal("media", null);
	}

	/** Presses Save n times, running what it posts; the screen the last one started. */
	static Intent save(FaceEditActivity e, int n) {
		// Only the last press's started intent is returned. Earlier ones are overwritten.
		Intent started = null;
		for (int i = 0; i < n; i++) {
			e.findViewById(R.id.action_send_image).performClick();
			// Idling lets posted work run, so a screen started after an ad shows up here.
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(e).getNextStartedActivity();
		}
		return started;
	}

	static int count(Bitmap b, int c) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++) {
				int p = b.getPixel(x, y), d = 0;
				// Only the three low bytes are compared, so alpha is ignored. rgb(210,150,120)
				// against rgb(200,150,120) gives d = 10, which counts.
				for (int s = 0; s < 24; s += 8)
					d += Math.abs((p >> s & 255) - (c >> s & 255));
				n += d < 40 ? 1 : 0;
			}
		return n;
	}

	/** The dialog showing last, drawn to target/screens/NAME.png. */
	static Dialog shown(String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// The newest dialog must still be showing before it is drawn.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		Steps.screen(d.getWindow().getDecorView(), name);
		return d;
	}

	@Test
	public void saveWritesTheEditedPhotoAndSharesItAfterTheAd() throws Exception {
		FaceEditActivity e = Steps.openEditor();
		e.findViewById(R.id.musthaches).performClick();
		Steps.settle();
		Steps.touch(((ViewGroup) e.findViewById(R.id.stickers_listview)).getChildAt(0), 50);
		ViewGroup holder = (ViewGroup) e.findViewById(R.id.image_holder_layout);
		ClipArt clipArt = (ClipArt) holder.getChildAt(1);
		// The clip is selected so that its controls are on screen when Save is pressed.
		Steps.touch(clipArt.image, 50);
		assertEquals(View.VISIBLE, clipArt.deleteButton.getVisibility());
		Steps.screen(e, "save_editor");

		e.findViewById(R.id.action_send_image).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), e.getString(R.string.app_name));
		File saved = dir.listFiles()[0];
		assertTrue(saved.getName().matches("Image-.*\\.jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The saved image is as wide as the image holder.
		assertEquals(holder.getWidth(), jpeg.getWidth());
		// More than half the pixels must be near the first colour, over 500 near the second, and
		// none near either of the last two.
		assertTrue(count(jpeg, Color.rgb(200, 150, 120)) > jpeg.getWidth() * jpeg.getHeight() / 2);
		assertTrue(count(jpeg, 0xff482c17) > 500);
		assertEquals(0, count(jpeg, 0xffd32f2f) + count(jpeg, 0xff1976d2));
		ShadowContentResolver.InsertStatement row = shadowOf(e.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
		assertEquals(saved.getPath(), row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));

		// Nothing starts at once. The share screen comes only after the main looper has run.
		assertNull(shadowOf(e).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(saved.getPath(), Steps.next(e, FinalScreenActivity.class).getIntent().getStringExtra("final_image_path"));
	}

	@Test
	public void everyThirdSaveWithoutAnAdOffersToRateAndNeverShowIsKept() throws Exception {
		FaceEditActivity e = Steps.openEditor();
		// The first two saves each start a screen. The third starts none and shows the rate
		// dialog.
		assertNotNull(save(e, 2));
		assertNull(save(e, 1));
		Dialog d = shown("rate_dialog");
		d.findViewById(R.id.tvWillDoLater).performClick();
		assertFalse(d.isShowing());
		// After "later" and "close", every third save shows the dialog again.
		assertNull(save(e, 3));
		d = shown("rate_dialog");
		d.findViewById(R.id.ivClose).performClick();
		assertFalse(d.isShowing());
		save(e, 3);
		shown("rate_dialog").findViewById(R.id.ivRateUs).performClick();
		assertEquals("market://details?id=com.midevex.moustachefaceedit", shadowOf(e).getNextStartedActivity().getDataString());

		// A new editor still shows the dialog on its third save.
		save(Steps.openEditor(), 3);
		shown("rate_dialog").findViewById(R.id.tvNeverShow).performClick();
		// After "never show", the third save of a new editor starts a screen again.
		assertNotNull(save(Steps.openEditor(), 3));
	}

	@Test
	public void withoutTheSplashAdTheEditorShowsItsOwn() throws Exception {
		Steps.openEditor();
		// The splash ad is cleared so the new editor has no ad to reuse.
		SplashScreen.interstitialAd = null;
		FaceEditActivity e = Robolectric.buildActivity(FaceEditActivity.class).setup().get();
		e.findViewById(R.id.action_send_image).performClick();
		assertNull(shadowOf(e).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		// The screen starts only after the main looper has run.
		assertNotNull(shadowOf(e).getNextStartedActivity());
	}

	@Test
	public void backAndUpAskBeforeLeaving() throws Exception {
		FaceEditActivity e = Steps.openEditor();
		e.onBackPressed();
		Dialog d = shown("exit_dialog");
		assertEquals("Do you want to exit?", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
		// Cancel closes the dialog and leaves the editor open.
		d.findViewById(R.id.btn_cancel).performClick();
		assertFalse(d.isShowing());
		assertFalse(e.isFinishing());
		// The up arrow is found as the ImageButton among the toolbar's touchables.
		for (View up : e.findViewById(R.id.toolbar).getTouchables())
			if (up instanceof ImageButton)
				up.performClick();
		shown("exit_dialog").findViewById(R.id.btn_exit).performClick();
		assertTrue(e.isFinishing());
	}
}
