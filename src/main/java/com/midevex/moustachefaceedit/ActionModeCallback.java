/*
 * Runs the album's selection action bar. Creation inflates the Delete and Share menu, each item
 * hands off to a static method of ViewFiles, and ending the mode clears the adapter's selection
 * before ViewFiles drops its action-mode reference.
 */
package com.midevex.moustachefaceedit;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/**
 * The album's multi-select mode: Delete and Share act on ViewFiles' selection, and closing the
 * mode clears it.
 */
public class ActionModeCallback implements ActionMode.Callback {

/**
 * Only the adapter is kept from the constructor's arguments; it is used once the mode ends.
 */
private ImageListAdapter adapter;

public ActionModeCallback(Context context, ImageListAdapter adapter, List<Object> items, boolean isListView) {
	this.adapter = adapter;
}

@Override
public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	mode.getMenuInflater().inflate(R.menu.menu_delete_share, menu);
	return true;
}

@Override
public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	// Returning false reports that the menu was not changed, so nothing is rebuilt between
	// creation and destruction.
	return false;
}

@Override
public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	switch (item.getItemId()) {
		case R.id.action_delete:
			ViewFiles.deleteRows();
			break;
		case R.id.action_share:
			ViewFiles.getSelectedFileToSend();
			break;
	}
	// True marks every click as handled, including ids this switch does not list.
	return true;
}

@Override
public void onDestroyActionMode(ActionMode mode) {
	// The adapter's selection is cleared before ViewFiles forgets the mode.
	adapter.removeSelection();
	ViewFiles.setNullToActionMode();
}

}
