// Stand-in for the support library's RecyclerView: a small replacement written for this project,
// not the real library. A ScrollView holding a vertical LinearLayout of rows; each row is a
// horizontal LinearLayout whose item views are weighted by their span. The rows are rebuilt from
// the adapter whenever the adapter or layout manager is set or the data set changes.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

	private final LinearLayout rows;
	private Adapter<?> adapter;
	private LayoutManager layoutManager;
	private final List<ViewHolder> holders = new ArrayList<>();
	private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
	private OnItemTouchListener activeTouchListener;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Every rebuild measures the rows again, so there is nothing to skip. */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		rebuild();
	}

	/**
	 * A null adapter throws here, unlike RecyclerView, which accepts null to clear the list.
	 */
	public void setAdapter(Adapter<?> adapter) {
		this.adapter = adapter;
		adapter.recyclerView = this;
		rebuild();
	}

	public void addOnItemTouchListener(OnItemTouchListener listener) {
		touchListeners.add(listener);
	}

	/** The item view under (x, y), given in this view's coordinates, or null. */
	public View findChildViewUnder(float x, float y) {
		for (ViewHolder holder : holders) {
			View item = holder.itemView;
			View row = (View) item.getParent();
			float left = rows.getLeft() + row.getLeft() + item.getLeft() - getScrollX();
			float top = rows.getTop() + row.getTop() + item.getTop() - getScrollY();
			if (x >= left && x < left + item.getWidth() && y >= top && y < top + item.getHeight())
				return item;
		}
		return null;
	}

	/** The adapter position the item view was bound to, or -1. */
	public int getChildAdapterPosition(View child) {
		for (int i = 0; i < holders.size(); i++) {
			if (holders.get(i).itemView == child)
				return i;
		}
		return -1;
	}

	void rebuild() {
		rows.removeAllViews();
		holders.clear();
		if (adapter == null || layoutManager == null)
			return;
		int spanCount = layoutManager.getSpanCount();
		LinearLayout row = null;
		int used = 0;
		// Every position gets its own holder at once and none is reused; RecyclerView creates and
		// binds only the items it lays out.
		for (int position = 0; position < adapter.getItemCount(); position++) {
			int span = layoutManager.getSpanSize(position);
			if (row == null || used + span > spanCount) {
				row = new LinearLayout(getContext());
				row.setWeightSum(spanCount);
				rows.addView(row);
				used = 0;
			}
			ViewHolder holder = createAndBind(adapter, position);
			holders.add(holder);
			ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
			int height = params == null ? LayoutParams.WRAP_CONTENT : params.height;
			row.addView(holder.itemView, new LinearLayout.LayoutParams(0, height, span));
			used += span;
		}
	}

	private <VH extends ViewHolder> VH createAndBind(Adapter<VH> adapter, int position) {
		int viewType = adapter.getItemViewType(position);
		VH holder = adapter.onCreateViewHolder(this, viewType);
		holder.itemViewType = viewType;
		adapter.onBindViewHolder(holder, position);
		return holder;
	}

	/**
	 * Every touch is offered to the item touch listeners first. One that intercepts gets the rest
	 * of the gesture through onTouchEvent, and the children get a cancel.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			activeTouchListener = null;
		if (activeTouchListener != null) {
			activeTouchListener.onTouchEvent(this, e);
			return true;
		}
		for (OnItemTouchListener listener : touchListeners) {
			if (listener.onInterceptTouchEvent(this, e)) {
				activeTouchListener = listener;
				MotionEvent cancel = MotionEvent.obtain(e);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		for (OnItemTouchListener listener : touchListeners)
			listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView recyclerView;

		public int getItemViewType(int position) {
			return 0;
		}

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (recyclerView != null)
				recyclerView.rebuild();
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int itemViewType;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getItemViewType() {
			return itemViewType;
		}
	}

	public abstract static class LayoutManager {
		abstract int getSpanCount();

		abstract int getSpanSize(int position);
	}

	public interface OnItemTouchListener {
		boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

		void onTouchEvent(RecyclerView rv, MotionEvent e);

		void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
	}
}
