/*
 * Wraps a row inflated from android.R.layout.simple_list_item_1 for use in a RecyclerView.
 */
package com.midevex.moustachefaceedit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Fallback row from android.R.layout.simple_list_item_1.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

public SimpleViewHolder(View itemView) {
	super(itemView);
}

/**
 * text1 is looked up again on each call rather than kept in a field.
 */
public TextView getSimpleLabel() {
	return (TextView) itemView.findViewById(android.R.id.text1);
}

}
