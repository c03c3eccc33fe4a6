// Stand-in for the support library's GridLayoutManager: a small replacement written for this
// project, not the real library. Tells RecyclerView how many columns a row has and how many of
// them each item takes.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

	public static final int VERTICAL = 1;

	private final int spanCount;
	private SpanSizeLookup spanSizeLookup;

	public GridLayoutManager(Context context, int spanCount) {
		this.spanCount = spanCount;
	}

	/** Rows always stack vertically, the only orientation the app uses. */
	public void setOrientation(int orientation) {
	}

	public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
		this.spanSizeLookup = spanSizeLookup;
	}

	@Override
	int getSpanCount() {
		return spanCount;
	}

	@Override
	int getSpanSize(int position) {
		return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
	}

	public abstract static class SpanSizeLookup {
		public abstract int getSpanSize(int position);
	}
}
