// Stand-in for the support library's ActionMode: a small replacement written for this project, not
// the real library. Wraps the framework ActionMode started by AppCompatActivity.startSupportActionMode.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActionMode {

	private final android.view.ActionMode mode;

	public ActionMode(android.view.ActionMode mode) {
		this.mode = mode;
	}

	public void setTitle(CharSequence title) {
		mode.setTitle(title);
	}

	public void finish() {
		mode.finish();
	}

	public MenuInflater getMenuInflater() {
		return mode.getMenuInflater();
	}

	public interface Callback {
		boolean onCreateActionMode(ActionMode mode, Menu menu);

		boolean onPrepareActionMode(ActionMode mode, Menu menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem item);

		void onDestroyActionMode(ActionMode mode);
	}
}
