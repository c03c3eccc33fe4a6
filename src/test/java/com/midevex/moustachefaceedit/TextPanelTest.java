/*
 * Opens the editor on a picked photo, then opens its text panel before each test by touching the
 * text button. Each test fills in the panel's text, swatch, spinners or colour picker, then
 * presses OK through ok(), which checks that the panel hid and returns the bitmap of the ClipArt
 * last added to the image holder. has() scans that bitmap pixel by pixel for a colour. Other
 * checks cover the font-based width, the picker's colour, Cancel, and reopening the panel.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text panel puts styled text on the photo as a ClipArt. */
@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {

	/**
	 * Fresh for each test, set in setUp after the editor opens.
	 */
	FaceEditActivity editor;
	ViewGroup holder;
	EditText text;

	@Before
	public void setUp() throws Exception {
		Steps.reset();
		editor = Steps.openEditor();
		holder = (ViewGroup) editor.findViewById(R.id.image_holder_layout);
		text = (EditText) editor.findViewById(R.id.dialogtext);
		Steps.touch(editor.findViewById(R.id.textImage), 0);
	}

	/** OK, then the text's bitmap on the photo, with the panel closed. */
	Bitmap ok() {
		Steps.touch(editor.findViewById(R.id.okdialog), 0);
		assertEquals(View.GONE, editor.findViewById(R.id.text_holder).getVisibility());
		// The newest ClipArt is the holder's last child.
		ClipArt clip = (ClipArt) holder.getChildAt(holder.getChildCount() - 1);
		return ((BitmapDrawable) clip.image.getDrawable()).getBitmap();
	}

	static boolean has(Bitmap b, int color) {
		// Visits every pixel and stops at the first match, so a 400 x 100 bitmap takes up to
		// 40,000 reads.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					return true;
		return false;
	}

	@Test
	public void typedTextWithSwatchFontAndStyleGoesOnThePhoto() throws Exception {
		text.setText("Hello");
		Steps.touch(editor.findViewById(R.id.gallerydialog6), 0);
		((Spinner) editor.findViewById(R.id.regularspinner)).setSelection(2);
		((Spinner) editor.findViewById(R.id.stylespinner)).setSelection(3);
		Steps.settle();
		Steps.screen(editor, "text_panel");
		// Style selection 3 must make the text field's typeface bold.
		assertTrue(text.getTypeface().isBold());
		Bitmap b = ok();
		// Swatch 6's colour must appear in the drawn text.
		assertTrue(has(b, Color.parseColor("#cc435d")));
		Paint mono = new Paint();
		mono.setTextSize(80);
		mono.setTypeface(Typeface.createFromAsset(editor.getAssets(), "font/f3.ttf"));
		// The width must be the measured width of "Hello" at size 80 in f3.ttf plus 50, cast to
		// int, so a 200.4-pixel measurement gives 250.
		assertEquals((int) (mono.measureText("Hello") + 50), b.getWidth());
	}

	@Test
	public void blankGivesTheDefaultPickerColourReachesTheTextCancelCloses() {
		text.setText("  ");
		Steps.touch(editor.findViewById(R.id.gallerydialog12), 0);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.hue)).setProgress(240);
		((SeekBar) picker.findViewById(R.id.saturation)).setProgress(100);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the picker's positive button posted, so the colour reaches the text before OK.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap blank = ok();
		assertTrue(has(blank, Color.BLUE));

		Steps.touch(editor.findViewById(R.id.textImage), 0);
		text.setText("Maple Labs");
		// The test expects this bitmap to match the blank one pixel for pixel.
		assertTrue(blank.sameAs(ok()));

		Steps.touch(editor.findViewById(R.id.textImage), 0);
		Steps.touch(editor.findViewById(R.id.canceldialog), 0);
		assertEquals(View.GONE, editor.findViewById(R.id.text_holder).getVisibility());
		// Cancel adds no ClipArt, so the count stays at 3.
		assertEquals(3, holder.getChildCount());
		Steps.touch(editor.findViewById(R.id.textImage), 0);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.relativedialog).getVisibility());
	}

	@Test
	public void eachSwatchShowsTheColourItPicks() {
		// Swatches 1 to 11; swatch 12 opens the colour picker instead.
		for (int n = 1; n <= 11; n++) {
			ImageView swatch = (ImageView) editor.findViewById(editor.getResources()
					.getIdentifier("gallerydialog" + n, "id", editor.getPackageName()));
			Steps.touch(swatch, 0);
			// The swatch's fill colour must match the text colour it sets.
			int shown = ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor();
			assertEquals("swatch " + n, shown, text.getCurrentTextColor());
		}
	}
}
