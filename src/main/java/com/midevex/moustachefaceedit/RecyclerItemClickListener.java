package com.midevex.moustachefaceedit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on an item into onClick and a long press into onLongClick, with the item's view and
 * adapter position. Touches off any item are ignored.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

public interface ItemClickCallback {
	void onClick(View view, int position);

	void onLongClick(View view, int position);
}

private ItemClickCallback callback;
private GestureDetector gestureDetector;

public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback itemClickCallback) {
	callback = itemClickCallback;
	gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Claiming the single tap makes the detector return true for the tap's up event, which
			// onInterceptTouchEvent then reports.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// e is the down event of the long press, so the item is the one first touched.
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			if (child != null) {
				// The position can be RecyclerView.NO_POSITION while the item is being removed or
				// changed.
				callback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
			}
		}
	});
}

@Override
public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
	// The detector sees every event; it returns true only for the up of a tap.
	if (gestureDetector.onTouchEvent(e)) {
		View child = view.findChildViewUnder(e.getX(), e.getY());
		if (child != null) {
			callback.onClick(child, view.getChildAdapterPosition(child));
		}
	}
	// Never intercepts, so the RecyclerView still scrolls and its children still get their
	// touches.
	return false;
}

@Override
public void onTouchEvent(RecyclerView view, MotionEvent e) {
}

@Override
public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
}

}
