/*
 * Lists the app's saved .jpg files from a folder named after the app on external storage as a
 * two-column grid grouped under date headers, and supports selecting, deleting and sharing them.
 * listOfFiles builds the shared static files list of date Strings and ImageItems, newest first,
 * which both the adapter and the span lookup read. A tap opens FinalScreenActivity with request
 * code 2 and records selectedPosition; a long press, or any tap while an action mode is active,
 * toggles selection. deleteRows, getSelectedFileToSend and setNullToActionMode are public static
 * so other classes can act on that shared state.
 */
package com.midevex.moustachefaceedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.moustachefaceedit.util.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class ViewFiles extends AppCompatActivity {

/**
 * These statics are shared by every instance and read by the static methods, so they only hold
 * meaningful values after onCreate has run.
 */
public static int screenHeight, screenWidth;
static Context context;
public static Boolean viewingImage = false;
static List<Object> files = new ArrayList<>();
static ImageListAdapter adapter;
static ImageView nofilesimg;
private static ActionMode actionMode;
static int selectedPosition;
static String selectedPath;
/**
 * onActivityResult removes the viewed entry only when this is true; within this class it is only
 * ever reset to false.
 */
static boolean pendingDelete = false;
File albumDir;
ArrayList<String> dates = new ArrayList<>();
ConnectionDetector connectionDetector;
boolean connected;
static RecyclerView recyclerView;
Toolbar toolbar;

/**
 * Broadcasting the scan intent asks the media scanner to refresh its record of the file, so
 * gallery views stop listing a deleted image.
 */
private static void scanFile(final File f) {
	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	Uri uri = Uri.fromFile(f);
	intent.setData(uri);
	context.sendBroadcast(intent);
}

/**
 * The action mode starts when the first item is selected and finishes when the last is cleared;
 * while it is open its title shows the count, so three selected items read "3 selected".
 */
private void toggleItemSelection(int position) {
	adapter.toggleSelection(position);
	boolean hasCheckedItems = adapter.getSelectedCount() > 0;
	if (hasCheckedItems && actionMode == null) {

		// there are some selected items, start the actionMode

		actionMode = startSupportActionMode(new ActionModeCallback(ViewFiles.this, adapter, files, false));

	} else if (!hasCheckedItems && actionMode != null) {
		// there no selected items, finish the actionMode
		actionMode.finish();
	}
	if (actionMode != null) {
		// set action mode title on item selection
		actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
	}
}

public int dpToPx(int dp) {
	DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	// Converts using the horizontal physical dpi rather than the density bucket: with xdpi 320
	// against the default 160, 5 dp becomes 10 px.
	int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	return px;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.viewfiles);
	connectionDetector = new ConnectionDetector(this);
	connected = connectionDetector.isConnectingToInternet();
	DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	screenWidth = displayMetrics.widthPixels;
	screenHeight = displayMetrics.heightPixels;
	context = this;
	if (connected) {
		loadBannerAd();
	}
	// These statics are reset here because they outlive any earlier instance of this screen.
	actionMode = null;
	viewingImage = false;
	pendingDelete = false;
	nofilesimg = (ImageView) findViewById(R.id.nofilesimg);
	toolbar = (Toolbar) findViewById(R.id.viewtoolbar);
	toolbar.setTitle(new SpannableStringBuilder("Albums"));
	toolbar.setTitleTextColor(Color.WHITE);

	setSupportActionBar(toolbar);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setHomeButtonEnabled(true);
	toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

	recyclerView.setHasFixedSize(true);
	// listOfFiles has to run before the span lookup and the adapter are created, since both read
	// files.
	listOfFiles();
	final GridLayoutManager glm = new GridLayoutManager(this, 2);
	glm.setOrientation(GridLayoutManager.VERTICAL);
	glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
			// Date headers span both columns so each date starts its own row, while images take
			// one column each.
			if (files.get(position) instanceof String) {
				Log.e("", "   if" + position);
				return 2;
			} else {
				Log.e("", "   Else   " + position);
				return 1;
			}
		}
	});
	// With no files the grid is hidden and the empty-state image shown instead; in that case the
	// adapter and click listener are never attached.
	if (files.size() != 0) {
		recyclerView.setVisibility(View.VISIBLE);
		nofilesimg.setVisibility(View.GONE);
		recyclerView.setLayoutManager(glm);
		adapter = new ImageListAdapter(files, context);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ViewFiles.this, recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
			@Override
			public void onClick(View view, int position) {
				if (files.get(position) instanceof String) {
					Log.e("", "   if" + position);
				} else {
					if (actionMode != null) {
						toggleItemSelection(position);
					} else {
						viewingImage = true;
						// selectedPosition records which item the viewer opened; onActivityResult
						// later uses it to remove that entry.
						selectedPosition = position;
						startActivityForResult(new Intent(ViewFiles.this, FinalScreenActivity.class), 2);
					}
				}
			}

			@Override
			public void onLongClick(View view, int position) {
				if (files.get(position) instanceof String) {
					Log.e("", "   if" + position);
				} else {

					Log.d("", "   Long press  -------------------" + position);

					toggleItemSelection(position);
				}

			}
		}));
	} else {
		recyclerView.setVisibility(View.GONE);
		nofilesimg.setVisibility(View.VISIBLE);
	}
}


private void loadBannerAd() {
	// Any exception while building the banner is caught and ignored, so the screen still opens
	// without an ad.
	try {

		RelativeLayout banner_space = (RelativeLayout) findViewById(R.id.bannerspace);
		ViewGroup.LayoutParams params = banner_space.getLayoutParams();
		params.height = dpToPx(5);
		final TextView textview = (TextView) findViewById(R.id.textview_main);
		textview.setVisibility(View.VISIBLE);
		// Create an ad.
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.banner1);
		adContainer.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	} catch (Exception e) {

	}

}

public List<Object> listOfFiles() {
	files = new ArrayList<>();
	// The folder name comes from the app_name string; listFiles returns null when the folder is
	// missing or unreadable, which leaves files empty.
	albumDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
	File[] listFile = albumDir.listFiles();
	if (listFile != null) {
		// newest files first
		Arrays.sort(listFile, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// Comparing f2 against f1 reverses the order so the newest modification time comes
				// first, which the date grouping below depends on.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		for (int i = 0; i < listFile.length; i++) {
			// Only paths ending in lowercase ".jpg" are listed; fname is the part after the last
			// slash.
			if (listFile[i].getAbsolutePath().endsWith(".jpg")) {
				String date = sdf.format(new Date(listFile[i].lastModified()));
				String fname = listFile[i].getAbsolutePath().substring(listFile[i].getAbsolutePath().lastIndexOf("/") + 1);
				// Since the files are sorted newest first, equal dates sit next to each other, so
				// a header is added only on a date's first appearance: files dated D1, D1, D2 give
				// D1, image, image, D2, image.
				if (files.size() != 0) {
					if (!files.contains(date)) {
						dates.add(date);
						files.add(date);
					}
					files.add(new ImageItem(fname, listFile[i].getAbsolutePath(), "Url"));
				} else {
					files.add(date);
					files.add(new ImageItem(fname, listFile[i].getAbsolutePath(), "Url"));
				}
			}
		}
	}
	return files;
}


public static void delete(String filename) {
	File filetoRemove = new File(filename);
	// A path that no longer exists is skipped without a toast or a media scan.
	if (filetoRemove.exists()) {
		filetoRemove.delete();
		scanFile(filetoRemove);
		Toast.makeText(context, "File deleted successfully   ", Toast.LENGTH_SHORT).show();

	}
}

public static void deleteRows() {

	SparseBooleanArray selected = adapter
			.getSelectedIds();

	// Keys are walked from highest position to lowest, so each removal only shifts entries that
	// have already been handled.
	for (int i = (selected.size() - 1); i >= 0; i--) {
		if (selected.valueAt(i)) {

			selectedPosition = selected.keyAt(i);
			Log.d("  Delete  ", " File path ======================  " + selectedPosition);
			selectedPath = ((ImageItem) files.get(selectedPosition)).getImageUrl();
			Log.d("  Delete  ", " File path ======================  " + selectedPath);
			delete(selectedPath);


			// listFiles always puts a header first, so an image is never at index 0 and
			// selectedPosition - 1 is valid. The header is removed too when the image directly
			// follows it and is either last or followed by another header: in [H1, A, H2, B],
			// deleting B at index 3 removes B and then H2.
			if (files.get(selectedPosition - 1) instanceof String) {
				Log.d("  Delete  ", " If========= paths.get(selectPos - 1) ============= paths.size() " + files.size() + "    ------------  " + selectedPosition);
				Log.e("Dlare", "" + selected);
				if (selectedPosition != files.size() - 1) {
					Log.d("  Delete  ", "If  ========= selectPos != paths.size() =============  " + selectedPosition);

					if (files.get(selectedPosition + 1) instanceof String) {
						Log.d("  Delete  ", " If  ========= paths.get(selectPos + 1) =============  " + selectedPosition);
						files.remove(selectedPosition);
						// The image is removed before its header so it is still at
						// selectedPosition when removed.
						files.remove(selectedPosition - 1);
					} else {
						files.remove(selectedPosition);
					}
				} else {
					Log.d("  Delete  ", " Else  ========= selectPos != paths.size() =============  " + selectedPosition);
					files.remove(selectedPosition);
					files.remove(selectedPosition - 1);
				}

			} else {
				Log.d("  Delete  ", " Else  ========= paths.get(selectPos - 1) =============  " + selectedPosition);
				files.remove(selectedPosition);
			}
			if (files.size() != 0) {
				recyclerView.setVisibility(View.VISIBLE);
				nofilesimg.setVisibility(View.GONE);
			} else {
				recyclerView.setVisibility(View.GONE);
				nofilesimg.setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();
		}

	}
	// The count is every entry in the selection array, which holds only selected positions.
	Toast.makeText(context, "" + selected.size()
			+ " items deleted.", Toast.LENGTH_SHORT).show();
	actionMode.finish();
	// The reference is cleared after finishing so the next selection starts a new action mode.
	actionMode = null;

}
static ArrayList<Uri> selected_imageUriList = new ArrayList<Uri>();

public static void getSelectedFileToSend() {
	selected_imageUriList = new ArrayList<Uri>();
	SparseBooleanArray selected = adapter.getSelectedIds();

	for (int i = (selected.size() - 1); i >= 0; i--) {

		if (selected.valueAt(i)) {

			selectedPosition = selected.keyAt(i);
			selectedPath = ((ImageItem) files.get(selectedPosition)).getImageUrl();

			Uri imageUri = Uri.fromFile(new File(selectedPath));
			if (!selected_imageUriList.contains(imageUri))
				selected_imageUriList.add(imageUri);
			Log.e(" /*/*/*/* ", " Image Uri ====================== " + imageUri);

		}

	}
	// The action mode is closed before any share starts, whether or not a URI was collected.
	actionMode.finish();
	actionMode = null;

	// The share goes out only when at least one URI was collected, as ACTION_SEND_MULTIPLE of type
	// image/jpeg with the file URIs under EXTRA_STREAM.
	if (selected_imageUriList.size() > 0 && selected_imageUriList != null) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");

		intent.setType("image/jpeg");

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selected_imageUriList);
		context.startActivity(intent);
	}

}


public static void setNullToActionMode() {
	// Clearing the reference makes toggleItemSelection start a fresh action mode on the next
	// selection.
	if (actionMode != null) {
		actionMode = null;
	}

}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	// Applies the same header-aware removal as deleteRows to the single item opened from the grid,
	// then clears the flag so a later return removes nothing.
	if (requestCode == 2 && pendingDelete) {
		if (files.get(selectedPosition - 1) instanceof String) {
			Log.d("  Delete  ", " If========= paths.get(selectPos - 1) =============  " + selectedPosition);
			if (selectedPosition != files.size() - 1) {
				Log.d("  Delete  ", "If  ========= selectPos != paths.size() =============  " + selectedPosition);

				if (files.get(selectedPosition + 1) instanceof String) {
					Log.d("  Delete  ", " If  ========= paths.get(selectPos + 1) =============  " + selectedPosition);
					files.remove(selectedPosition);
					files.remove(selectedPosition - 1);
				} else {
					files.remove(selectedPosition);
				}
			} else {
				Log.d("  Delete  ", " Else  ========= selectPos != paths.size() =============  " + selectedPosition);
				files.remove(selectedPosition);
				files.remove(selectedPosition - 1);
			}

		} else {
			Log.d("  Delete  ", " Else  ========= paths.get(selectPos - 1) =============  " + selectedPosition);
			files.remove(selectedPosition);
		}
		if (files.size() != 0) {
			recyclerView.setVisibility(View.VISIBLE);
			nofilesimg.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			nofilesimg.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		pendingDelete = false;
	}
}

}
