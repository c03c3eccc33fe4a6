/*
 * Holds the image, name label and container views of one album grid cell, looked up once when the
 * holder is created.
 */
package com.midevex.moustachefaceedit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Image cell of the album grid, from layout_viewholder_user.
 */
public class UserViewHolder extends RecyclerView.ViewHolder {

/**
 * These are package-visible so that the album adapter can bind them directly.
 */
ImageView imageView;
TextView nameLabel;
LinearLayout container;

public UserViewHolder(View itemView) {
	super(itemView);
	imageView = (ImageView) itemView.findViewById(R.id.imageView);
	nameLabel = (TextView) itemView.findViewById(R.id.nameLabel);
	container = (LinearLayout) itemView.findViewById(R.id.container);
}

}
