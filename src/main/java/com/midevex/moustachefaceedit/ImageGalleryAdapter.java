/*
 * Supplies a Gallery widget with one square thumbnail per drawable resource id, each loaded
 * through Glide with a stub placeholder until the image is ready.
 */
package com.midevex.moustachefaceedit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageGalleryAdapter extends BaseAdapter {

	Context context;
	int[] imageIds;

	/* Constructor */
	public ImageGalleryAdapter(Context c, int[] ids) {
		context = c;
		imageIds = ids;
	}

	@Override
	public int getCount() {

		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {

		// getItem and getItemId both return the position itself, not the resource id, so callers
		// must index imageIds themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new ImageView is built on every call and convertView is not reused; each side is one
		// twelfth of FaceEditActivity.screenHeight, so a 1920-pixel-high screen gives 160-pixel
		// cells.
		ImageView imgView = new ImageView(context);
		Glide.with(context).load(imageIds[position]).placeholder(R.drawable.ic_stub).into(imgView);
		imgView.setLayoutParams(new Gallery.LayoutParams(FaceEditActivity.screenHeight / 12,
				FaceEditActivity.screenHeight / 12));
		imgView.setPadding(10, 5, 10, 5);
		return imgView;
	}

}
