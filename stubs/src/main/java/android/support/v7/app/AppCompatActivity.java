// Stand-in for the support library's AppCompatActivity: a small replacement written for this
// project, not the real library. Works through the framework Activity's action bar and action mode.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class AppCompatActivity extends Activity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new ActionBar(actionBar);
	}

	public ActionMode startSupportActionMode(ActionMode.Callback callback) {
		ModeCallback modeCallback = new ModeCallback(callback);
		return startActionMode(modeCallback) == null ? null : modeCallback.mode;
	}

	/** Hands the framework's action mode events to the support callback, with one wrapper per mode. */
	private static class ModeCallback implements android.view.ActionMode.Callback {
		final ActionMode.Callback callback;
		ActionMode mode;

		ModeCallback(ActionMode.Callback callback) {
			this.callback = callback;
		}

		ActionMode wrap(android.view.ActionMode frameworkMode) {
			if (mode == null)
				mode = new ActionMode(frameworkMode);
			return mode;
		}

		@Override
		public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) {
			return callback.onCreateActionMode(wrap(m), menu);
		}

		@Override
		public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) {
			return callback.onPrepareActionMode(wrap(m), menu);
		}

		@Override
		public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) {
			return callback.onActionItemClicked(wrap(m), item);
		}

		@Override
		public void onDestroyActionMode(android.view.ActionMode m) {
			callback.onDestroyActionMode(wrap(m));
		}
	}
}
