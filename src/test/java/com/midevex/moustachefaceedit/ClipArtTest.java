/*
 * Robolectric tests of the editor's clip art lists and of ClipArt itself. The editor is opened
 * through Steps. Each list item is tapped to add art to the image holder, then the new clip is
 * moved, resized, deleted and selected through touches on its own views.
 */
package com.midevex.moustachefaceedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clip art lists and a ClipArt on the photo. */
@RunWith(RobolectricTestRunner.class)
public class ClipArtTest {

	FaceEditActivity editor;
	ViewGroup holder, list;

	@Before
	public void setUp() throws Exception {
		Steps.reset();
		editor = Steps.openEditor();
		holder = (ViewGroup) editor.findViewById(R.id.image_holder_layout);
		list = (ViewGroup) editor.findViewById(R.id.stickers_listview);
	}

	/**
	 * The newest clip is the holder's last child. Its bitmap must match the tapped drawable, and
	 * its controls must start visible.
	 */
	ClipArt tapItem(int position, int drawable) {
		Steps.touch(list.getChildAt(position), 0);
		ClipArt clip = (ClipArt) holder.getChildAt(holder.getChildCount() - 1);
		assertTrue(((BitmapDrawable) clip.image.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(editor.getResources(), drawable)));
		assertEquals(View.VISIBLE, clip.deleteButton.getVisibility());
		return clip;
	}

	@Test
	public void moustacheIsPutOnThePhotoMovedResizedAndRemoved() throws Exception {
		Steps.touch(editor.findViewById(R.id.musthaches), 0);
		Steps.settle();
		// Position 2 of the moustache list is moustache3.
		ClipArt clip = tapItem(2, R.drawable.moustache3);
		Steps.screen(editor, "editor_moustache");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// This is drawn again after a second, once delayed drawing has run.
		Steps.screen(editor, "editor_moustache");

		Steps.drag(clip.image, 30, 40, 0);
		// The drag lands in translation exactly, with no tolerance.
		assertEquals(30f, clip.getTranslationX(), 0);
		assertEquals(40f, clip.getTranslationY(), 0);
		int width = clip.image.getLayoutParams().width;
		Steps.drag(clip.resizeHandle, 20, 10, 0);
		// A 20 px drag right widens the image by 20. This is far from the controlSize floor.
		assertEquals(width + 20, clip.image.getLayoutParams().width);
		Steps.touch(clip.deleteButton, 0);
		assertNull(clip.getParent());
	}

	@Test
	public void eachListPutsItsOwnArtASecondTapClosesItAndOnlyOneClipShowsControls() {
		View gallery = editor.findViewById(R.id.gallery_holder);
		Steps.touch(editor.findViewById(R.id.beardImage), 0);
		ClipArt beard = tapItem(0, R.drawable.beard1);
		Steps.touch(editor.findViewById(R.id.beardImage), 0);
		assertEquals(View.GONE, gallery.getVisibility());

		Steps.touch(editor.findViewById(R.id.stickerImage), 0);
		// The list is dragged 400 px left so that position 14 can be reached.
		Steps.drag(list, -400, 0, 0);
		ClipArt sticker = tapItem(14, R.drawable.sticker15);
		// Adding the sticker hides the beard's controls.
		assertEquals(View.INVISIBLE, beard.deleteButton.getVisibility());
		Steps.touch(editor.findViewById(R.id.stickerImage), 0);
		assertEquals(View.GONE, gallery.getVisibility());

		Steps.drag(sticker.image, 0, 100, 0);
		Steps.drag(beard.image, 0, -100, 0);
		// Dragging the beard's image selects it again and hides the sticker's handle.
		assertEquals(View.VISIBLE, beard.resizeHandle.getVisibility());
		assertEquals(View.INVISIBLE, sticker.resizeHandle.getVisibility());
		// A touch on the photo clears every selection.
		Steps.touch(editor.findViewById(R.id.person_image), 0);
		assertEquals(View.INVISIBLE, beard.resizeHandle.getVisibility());
	}
}
