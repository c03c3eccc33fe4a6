/*
 * A one-row adapter view. On the first layout after an adapter is set, it creates a view for every
 * position and keeps all of them. Each layout measures the children and places them side by side
 * from −scroll, centred vertically. Touch handling moves scroll within the content's bounds and
 * asks for a new layout. A touch that never moved past the touch slop becomes an item click on the
 * child under the finger.
 */
package com.midevex.moustachefaceedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every view of its adapter in one row, scrolled sideways by dragging. A tap calls the
 * item click listener with the tapped position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * This is how many pixels the row is shifted left. It stays between 0 and content width minus
	 * view width.
	 */
	private int scroll;
	private float downX, lastX;
	/**
	 * This is set once a gesture has moved further than the touch slop from its down point. It
	 * then blocks the click on release.
	 */
	private boolean dragged;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		scroll = 0;
		// Removing the children makes the next onLayout build them again from the new adapter.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// No selection is kept, so there is never a selected view, and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (adapter == null) {
			return;
		}
		// Children are built only when there are none, which happens after setAdapter. Later
		// layouts reuse them.
		if (getChildCount() == 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				// A child with no layout params gets its natural width and the full height.
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int height = b - t;
		// The first child starts at −scroll. With scroll 120 it starts 120 px left of the view's
		// edge.
		int left = -scroll;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed size is exact. An unset width is measured freely, and an unset height is
			// capped at the view's height.
			child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			// This centres the child vertically. A 120 px child in a 200 px row gets top 40.
			int top = (height - child.getMeasuredHeight()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Slop is measured from the down point, not the last event, so small jitters add up
			// until they cross it.
			if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragged = true;
			}
			// The last child's right edge plus scroll is the full content width, because layout
			// began at −scroll.
			int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + scroll;
			// Content 1000 wide in a 400 px view allows scroll 0..600. A 200 px leftward drag from
			// 500 gives min(600, 700) = 600. Narrow content makes the upper bound negative, and
			// max then keeps scroll at 0.
			scroll = Math.max(0, Math.min(contentWidth - getWidth(), scroll + (int) (lastX - event.getX())));
			lastX = event.getX();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			// Only a gesture that was not a drag is looked up. It looks for the first child whose
			// left-to-right span contains the release point.
			for (int i = 0; !dragged && i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
					performItemClick(child, i, adapter.getItemId(i));
					break;
				}
			}
			break;
		}
		// Every event is taken, so the view keeps receiving MOVE and UP after DOWN.
		return true;
	}
}
