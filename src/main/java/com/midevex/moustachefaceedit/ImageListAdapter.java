/*
 * Binds a mixed list to a RecyclerView: ImageItem entries become thumbnail cells with a name over
 * a translucent black backing, String entries become date headers, and any other object becomes a
 * plain text row. getItemViewType produces the codes 0, 1 and -1 that onCreateViewHolder and
 * onBindViewHolder switch on, so all three must stay in step. A SparseBooleanArray keyed by
 * adapter position records the multi-selection, and every change to it calls notifyDataSetChanged.
 * The list is held by reference, so a caller that edits it must notify the adapter itself.
 */
package com.midevex.moustachefaceedit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

private List<Object> items = new ArrayList<>();
Context context;
/**
 * Holds only true entries, because selectView deletes a key instead of storing false; its size()
 * is therefore the number of selected positions.
 */
private SparseBooleanArray selectedItems;

public ImageListAdapter(List<Object> items, Context c) {
	this.items = items;
	this.context = c;
	selectedItems = new SparseBooleanArray();

}

public int getSelectedCount() {
	return selectedItems.size();
}

/**
 * Returns the live array rather than a copy, so callers see later selection changes until
 * removeSelection replaces it.
 */
public SparseBooleanArray getSelectedIds() {
	return selectedItems;
}

public void removeSelection() {
	// The array is replaced rather than cleared, so an array handed out earlier by getSelectedIds
	// keeps its old entries.
	selectedItems = new SparseBooleanArray();
	notifyDataSetChanged();
}

public void selectView(int position, boolean value) {
	if (value)
		selectedItems.put(position, value);
	else
		selectedItems.delete(position);
	notifyDataSetChanged();
}

public void toggleSelection(int position) {
	// get returns false for an absent key, so the first toggle on a position selects it and the
	// second removes it.
	selectView(position, !selectedItems.get(position));
}

@Override
public int getItemViewType(int position) {
	if (this.items.get(position) instanceof ImageItem)
		return 0;
	else if (this.items.get(position) instanceof String)
		return 1;
	// Any other element type gets -1, which the default branches map to the plain list row.
	return -1;
}


@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	RecyclerView.ViewHolder viewHolder = null;
	LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

	switch (viewType) {
		case 0:
			View viewUser = layoutInflater.inflate(R.layout.layout_viewholder_user, parent, false);
			viewHolder = new UserViewHolder(viewUser);
			break;
		case 1:
			View viewString = layoutInflater.inflate(R.layout.datexml, parent, false);
			viewHolder = new DateViewHolder(viewString);
			break;
		default:
			View viewDefult = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			viewHolder = new SimpleViewHolder(viewDefult);
			break;
	}

	return viewHolder;
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	switch (holder.getItemViewType()) {
		case 0:
			UserViewHolder userViewHolder = (UserViewHolder) holder;
			bindUserItem(userViewHolder, position);
			break;
		case 1:
			DateViewHolder stringViewHolder = (DateViewHolder) holder;
			stringViewHolder.dateLabel.setText(this.items.get(position).toString());
			break;
		default:
			SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
			bindSimpleLabel(simpleViewHolder, position);
			break;
	}
}


private void bindUserItem(UserViewHolder userViewHolder, int position) {

	ImageItem user = (ImageItem) this.items.get(position);
	if (user != null) {

		Glide.with(context)
				.load(user.getImageUrl())
				.placeholder(R.drawable.ic_stub)
				.into(userViewHolder.imageView);
		userViewHolder.nameLabel.setText(user.getUserName());
		// The backing is set to opaque black and then its alpha lowered to 70 of 255, about 27
		// percent, giving a translucent strip behind the name.
		userViewHolder.container.setBackgroundColor(Color.parseColor("#000000"));
		userViewHolder.container.getBackground().setAlpha(70);
	} else {
		Log.e("", "  ----------------- user null     " + position);

	}

}


private void bindSimpleLabel(SimpleViewHolder simpleViewHolder, int position) {
	// This row expects a CharSequence element; the cast throws ClassCastException for any other
	// type.
	simpleViewHolder.getSimpleLabel().setText((CharSequence) this.items.get(position));
}

@Override
public int getItemCount() {
	return items.size();
}


/**
 * Header holder for String items; the dateText view is looked up once here so binding only has to
 * set text.
 */
public class DateViewHolder extends RecyclerView.ViewHolder {

	TextView dateLabel;

	public DateViewHolder(View itemView) {
		super(itemView);
		dateLabel = (TextView) itemView.findViewById(R.id.dateText);
	}

}


}
