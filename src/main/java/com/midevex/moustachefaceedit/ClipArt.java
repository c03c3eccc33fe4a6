/*
 * A movable, resizable sticker over the photo, built as a frame of three image views. The picture
 * keeps its aspect ratio but is scaled down to at most half the screen width. It is inset by half
 * a control on every side, so the delete and resize icons sit across its corners. Both touch
 * listeners share lastX and lastY, and work in raw screen coordinates, because the view moves
 * under the finger.
 */
package com.midevex.moustachefaceedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

/**
 * A bitmap placed on the photo. While selected it shows a delete control (top left) and a resize
 * handle (bottom right); dragging the image moves the whole clip art.
 */
public class ClipArt extends FrameLayout {

	/**
	 * These are package-visible so that ClipArtTest can touch them directly.
	 */
	ImageView image, deleteButton, resizeHandle;
	/**
	 * This holds the raw screen position of the previous touch event, shared by the move and
	 * resize listeners.
	 */
	private float lastX, lastY;

	public ClipArt(Context context, Bitmap bitmap) {
		super(context);
		// The control size is 30 dp in pixels. At density 3 that is 90 px.
		final int controlSize = (int) (30 * getResources().getDisplayMetrics().density);
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// On a 1080 px screen maxWidth is 540. An 800×400 bitmap becomes 540 wide and 400*540/800
		// = 270 high.
		int maxWidth = getResources().getDisplayMetrics().widthPixels / 2;
		if (width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		image = new ImageView(context);
		image.setImageBitmap(bitmap);
		image.setScaleType(ScaleType.FIT_XY);
		LayoutParams imageParams = new LayoutParams(width, height);
		// Each margin is half a control, so a 90 px control overhangs the picture's corner by 45
		// px in each direction.
		imageParams.setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
		addView(image, imageParams);
		deleteButton = new ImageView(context);
		deleteButton.setImageResource(R.drawable.ic_cancel);
		addView(deleteButton, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.LEFT));
		resizeHandle = new ImageView(context);
		resizeHandle.setImageResource(R.drawable.ic_resize);
		addView(resizeHandle, new LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.RIGHT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// New clip art starts centred in its RelativeLayout holder. Moves and resizes are then
		// done only through translation.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);

		image.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Selection is cleared before this clip's controls are shown, so this clip
					// ends up selected even if clearSelection hides every clip's controls.
					FaceEditActivity.clearSelection();
					deleteButton.setVisibility(VISIBLE);
					resizeHandle.setVisibility(VISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The translation grows by the raw finger movement since the last event. A
					// drag of 30,40 from rest moves the clip to 30,40.
					setTranslationX(getTranslationX() + event.getRawX() - lastX);
					setTranslationY(getTranslationY() + event.getRawY() - lastY);
				}
				// This is updated on every event, DOWN included, so the first MOVE is measured
				// from where the finger went down.
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			}
		});
		resizeHandle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The clip art is centred in the holder, so half of each change is shifted back to
					// keep its top left corner in place.
					LayoutParams p = (LayoutParams) image.getLayoutParams();
					// Each side is kept at least one control size. With width 200, controlSize 90
					// and a drag of −250, the width becomes max(90, −50) = 90, so dw = −110.
					int dw = Math.max(controlSize, p.width + Math.round(event.getRawX() - lastX)) - p.width;
					int dh = Math.max(controlSize, p.height + Math.round(event.getRawY() - lastY)) - p.height;
					p.width += dw;
					p.height += dh;
					image.setLayoutParams(p);
					setTranslationX(getTranslationX() + dw / 2f);
					setTranslationY(getTranslationY() + dh / 2f);
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			}
		});
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(ClipArt.this);
			}
		});
	}

	/**
	 * Only the controls are hidden. The image can still be touched, and touching it selects the
	 * clip again.
	 */
	public void disableAll() {
		deleteButton.setVisibility(INVISIBLE);
		resizeHandle.setVisibility(INVISIBLE);
	}
}
