// Stand-in for the support library's ActionBar: a small replacement written for this project, not
// the real library. Passes the setters on to the framework ActionBar.
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		actionBar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		actionBar.setHomeButtonEnabled(enabled);
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		actionBar.setDisplayShowHomeEnabled(enabled);
	}
}
