/*
 * Lets the user decorate a photo, taken from AppConfig.bitmap, with moustache, beard, sticker and
 * text overlays, each added as a ClipArt child of the static imageHolder layout. Four bottom
 * buttons open and close either a horizontal image gallery or a text panel, using page counters so
 * that a second tap on the same button closes its panel. Tapping a gallery item decodes the
 * matching drawable into a new ClipArt, and the OK button renders the typed text through
 * textAsBitmap into one. The save menu action deselects every ClipArt, captures imageHolder as a
 * JPEG in a directory named after the app and registers it with the media store. It then shows an
 * interstitial ad, or a rate dialog on every third online save, or opens FinalScreenActivity with
 * the file path, while text colour, typeface and style are mirrored into AppConfig statics as the
 * user changes them.
 */
package com.midevex.moustachefaceedit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.moustachefaceedit.util.AppConfig;
import com.midevex.moustachefaceedit.util.ConnectionDetector;
import com.midevex.moustachefaceedit.colorpicker.ColorPickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
public class FaceEditActivity extends AppCompatActivity implements
		OnClickListener {
	/**
	 * Static so that the static clearSelection and disableAllClipArts can reach it; it holds the
	 * person image and every ClipArt added, and it is reassigned in onCreate, so it always points
	 * at the layout of the most recently created instance.
	 */
	private static RelativeLayout imageHolder;
	private RelativeLayout bottomLayout,galleryHolder, textHolder;
	LinearLayout buttonLayout;
	private HorizontalListView stickersList;
	private int imageHolderHeight;
	private ImageView mustacheButton, beardButton, stickerButton, textButton;
	private ImageGalleryAdapter stickerAdapter, mustacheAdapter, beardAdapter;
	/**
	 * Filled from the display metrics in onCreate and used to size nearly every view; being public
	 * static, their values stay readable from other classes after this activity is created.
	 */
	public static int screenWidth, screenHeight;
	private File tempDir;
	/**
	 * Each counter is 1 while its panel is closed and 2 while it is open; every opening branch in
	 * onClick resets the other three to 1, so at most one panel is marked open at a time.
	 */
	int stickerPage = 1, mustachePage = 1, beardPage = 1, textPage = 1;
	File saveDirectory;
	private Bitmap personBitmap,savedBitmap;
	private ImageView personImage,galleryColor1,galleryColor2,galleryColor3,galleryColor4,galleryColor5,galleryColor6,galleryColor7,galleryColor8,galleryColor9,galleryColor10,galleryColor11,galleryColor12;
	private RelativeLayout dialogLayout,relativelayoutdialog;
	private ImageView cancelButton,okButton;
	EditText dialogText;
	ConnectionDetector cd;
	LinearLayout progress,colors;
	/**
	 * shadowRadius is never assigned in the shown code, so it stays 0; textAsBitmap passes it to
	 * Paint.setShadowLayer, where a radius of 0 removes the shadow layer.
	 */
	int shadowDx = 1, shadowDy = 1, shadowRadius;
	TextView mustn_text,stkr_txt,beard_text;
	private Toolbar toolbar;
	private ActionBar actionBar;
	Boolean isApi11;
	/**
	 * Sampled once in onCreate; it decides whether this activity builds its own interstitial and
	 * whether save takes the ad or rate-dialog path at all.
	 */
	boolean isOnline;
	/**
	 * A tapped gallery position indexes this array directly, so its order must match the order of
	 * the mustacheAdapter built from the same array.
	 */
	private int[] mustacheIds = { R.drawable.moustache1, R.drawable.moustache2,
			R.drawable.moustache3, R.drawable.moustache4, R.drawable.moustache5,
			R.drawable.moustache6, R.drawable.moustache7, R.drawable.moustache8,
			R.drawable.moustache9, R.drawable.moustache10,
			R.drawable.moustache11,R.drawable.moustache12,  };

	/**
	 * Indexed by gallery position in the sticker item listener; fifteen entries, built into
	 * stickerAdapter from the same array so positions line up.
	 */
	private int[] stickerIds = { R.drawable.sticker1, R.drawable.sticker2,
			R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5,
			R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8,
			R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11,
			R.drawable.sticker12, R.drawable.sticker13, R.drawable.sticker14,
			R.drawable.sticker15 };

	/**
	 * Indexed by gallery position in the beard item listener and used to build beardAdapter, so
	 * both see the same ten entries in the same order.
	 */
	private int[] beardIds = { R.drawable.beard1, R.drawable.beard2,
			R.drawable.beard3, R.drawable.beard4, R.drawable.beard5,
			R.drawable.beard6, R.drawable.beard7, R.drawable.beard8,
			R.drawable.beard9, R.drawable.beard10 };
	/**
	 * Eleven entries: indexes 0 to 10 belong to galleryColor1 to galleryColor11, each parsed by
	 * Color.parseColor on click; galleryColor12 opens the colour picker instead.
	 */
	private String[] colorHexes = { "#7cc576", "#25916d", "#a2b63b", "#ffc160",
	"#458ccc", "#cc435d", "#ff74dd", "#9e43cc", "#858585", "#000000",
	"#ffffff" ,};
	String imageFileName;
	File savedFile;
	FileOutputStream fileStream;
	/**
	 * rateClicked turns true once the user taps the rate button, after which the rate-dialog
	 * branch in save is skipped for the rest of this instance's life.
	 */
	boolean adShown = false,rateClicked = false;
	/**
	 * Counts saves made while online, including saves that end in an ad; the rate branch in save
	 * resets it to 0 when it reaches 3 and no ad was shown.
	 */
	int saveCount;
	/**
	 * Passed to textAsBitmap as the text colour and kept equal to AppConfig.textColor by every
	 * swatch, the picker and onCreate.
	 */
	private int selectedColor=Color.WHITE;
	//bitmap of the text
	public static Bitmap textBitmap;
	InterstitialAd interstitialAd;
	BitmapFactory.Options decodeOptions;
	/**
	 * Each face is loaded from assets once in onCreate; there is no typeface16, and spinner
	 * position 15 maps to typeface17.
	 */
	Typeface typeface1, typeface2, typeface3, typeface4, typeface5, typeface6, typeface7, typeface8,typeface9,typeface10, typeface11,typeface12, typeface13,typeface14, typeface15, typeface17,typeface18,typeface19,typeface20;
	Spinner fontSpinner, styleSpinner;
	String textValue;
	TextView textLabel;
	/**
	 * Fifteen entries, so FontAdapter.getCount returns 15 and the spinner only offers positions 0
	 * to 14.
	 */
	final String[] fontNames = { "Quill Studio", "Quill Studio", "Quill Studio",
			"Quill Studio", "Quill Studio", "Quill Studio", "Quill Studio",
			"Quill Studio", "Quill Studio", "Quill Studio", "Quill Studio",
			"Quill Studio", "Quill Studio", "Quill Studio", "Quill Studio", };
	/**
	 * The order here must match the styleSpinner switch: 0 is NORMAL, 1 ITALIC, 2 BOLD_ITALIC, 3
	 * BOLD.
	 */
	final String[] fontStyles = {"Regular", "Italic", "Bold_Itali", "Bold"};
	int sdkVersion;
	/**
	 * Private preferences named after the package; the only key used here is never_show, written
	 * by the rate dialog and read in save.
	 */
	SharedPreferences prefs;
	public static void addImageToGallery(final String filePath,
			final Context context) {

		// The row gives the JPEG path under DATA, the current time as DATE_TAKEN and a JPEG MIME
		// type matching the format save compresses to, so gallery apps can list the file; the
		// insert goes through the context's content resolver into the external images table.
		ContentValues values = new ContentValues();

		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}
	/**
	 * this method use to convert dp to pixels
	 */
	private int dpToPx(int dp) {

		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		// Scales by the screen's horizontal physical dpi over the 160 dpi baseline and rounds to
		// the nearest pixel; for example, with an xdpi of 320, dpToPx(62) gives round(62 × 2.0) =
		// 124.
		int px = Math.round(dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}


	/**
	 * Package-visible entry point used before each new ClipArt is added and whenever a ClipArt or
	 * the empty holder is touched.
	 */
	static void clearSelection() {
		disableAllClipArts();

	}
	private static void disableAllClipArts() {
		// Only ClipArt children receive disableAll; the person image and any other child fail the
		// instanceof test and are left alone.
		for (int i = 0; i < imageHolder.getChildCount(); i++) {

			if (imageHolder.getChildAt(i) instanceof ClipArt) {

				((ClipArt) imageHolder.getChildAt(i)).disableAll();

			}
		}
	}

	/**
	 * this method use to make the request for ad
	 */
	private void loadAd() {
		// A default request with no extras; any exception is only printed, which leaves
		// interstitialAd unloaded so save falls through to its later branches.
		try {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This method shows colorpicker dialog
	 */
	protected void colorpicker() {
		// The picker always opens on white, not on the current colour; a choice updates
		// selectedColor, AppConfig.textColor and the preview text in the same three steps the
		// swatches use.
		new ColorPickerDialog(this, Color.WHITE,
				new ColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						selectedColor = color;
						AppConfig.textColor =selectedColor;
						dialogText.setTextColor(AppConfig.textColor);
					}
				}).show();
	}
	public void exitDialog(){
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);
		// The dialog width is half the screen height, not half its width.
		dialog.getWindow().setLayout((screenHeight/2), LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);


		dialog.show();
		// Set after show: from then on the back key and outside touches do not close the dialog,
		// so only the Cancel and Exit buttons end it.
		dialog.setCancelable(false);

		TextView title = (TextView) dialog.findViewById(R.id.txt_title);
		title.setText("Do you want to exit?");
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setText("Cancel");
		Button exit = (Button) dialog.findViewById(R.id.btn_exit);
		exit.setText("Exit");
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Puts all four bottom buttons back on their unselected icons; onClick calls this first, and
	 * each opening branch then switches only its own button to the selected icon.
	 */
	public void gotoDeafultImageText() {
		mustacheButton.setImageResource(R.drawable.mustache_1);
		beardButton.setImageResource(R.drawable.beard_1);
		stickerButton.setImageResource(R.drawable.ic_tag_faces_black_36dp);
		textButton.setImageResource(R.drawable.ic_title_black_36dp);
	}
	/**
	 * Back never closes the screen directly; it always goes through the exit confirmation.
	 */
	@Override
	public void onBackPressed() {
		exitDialog();
	}
	/**
	 * Toggle trace: with mustachePage at 1, a tap on the moustache button shows the gallery with
	 * mustacheAdapter and sets mustachePage to 2; a second tap hits the else branch, hides the
	 * gallery and sets it back to 1. Tapping the beard button in between swaps the adapter and
	 * resets mustachePage to 1.
	 */
	@Override
	public void onClick(View v) {
		gotoDeafultImageText();
		switch (v.getId()) {

		case R.id.musthaches:
			if (mustachePage == 1) {
				beardButton.setImageResource(R.drawable.beard_1);
				textButton.setImageResource(R.drawable.ic_title_black_36dp);
				mustacheButton.setImageResource(R.drawable.mustache_2);
				stickerButton.setImageResource(R.drawable.ic_tag_faces_black_36dp);
				stkr_txt.setTextColor(Color.parseColor("#828282"));
				textLabel.setTextColor(Color.parseColor("#828282"));
				beard_text.setTextColor(Color.parseColor("#828282"));
				mustn_text.setTextColor(Color.parseColor("#FCFCFC"));

				galleryHolder.setVisibility(View.VISIBLE);

				textHolder.setVisibility(View.GONE);
				dialogLayout.setVisibility(View.GONE);
				stickersList.setAdapter(mustacheAdapter);
				mustachePage++;
				stickerPage = 1;
				beardPage = 1;
				textPage = 1;
			} else {
				// Closing only hides the gallery and greys this label; the other labels were
				// already greyed by whichever branch last opened.
				mustachePage = 1;
				galleryHolder.setVisibility(View.GONE);
				mustacheButton.setImageResource(R.drawable.mustache_1);
				mustn_text.setTextColor(Color.parseColor("#828282"));
			}
			// The item listener is reinstalled on every tap, even in the closing branch, so it
			// always indexes the id array that belongs to the adapter chosen in the same case.
			stickersList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// Deselects any ClipArt already present before the new one, decoded at
							// full resource size, is added on top.
							clearSelection();
							ClipArt clipArt = new ClipArt(FaceEditActivity.this,
									BitmapFactory.decodeResource(getResources(),
											mustacheIds[position]));
							imageHolder.addView(clipArt);
							// A tap on any placed ClipArt clears the selection of all of them
							// through the static helper.
							clipArt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									clearSelection();
								}
							});
						}
					});
			break;

		case R.id.beardImage:

			if (beardPage == 1) {
				beardButton.setImageResource(R.drawable.beard_2);
				textButton.setImageResource(R.drawable.ic_title_black_36dp);
				mustacheButton.setImageResource(R.drawable.mustache_1);
				stickerButton.setImageResource(R.drawable.ic_tag_faces_black_36dp);
				stkr_txt.setTextColor(Color.parseColor("#828282"));
				textLabel.setTextColor(Color.parseColor("#828282"));
				beard_text.setTextColor(Color.parseColor("#FCFCFC"));
				mustn_text.setTextColor(Color.parseColor("#828282"));

				galleryHolder.setVisibility(View.VISIBLE);
				textHolder.setVisibility(View.GONE);
				dialogLayout.setVisibility(View.GONE);
				stickersList.setAdapter(beardAdapter);
				beardPage++;
				stickerPage = 1;
				mustachePage = 1;
				textPage = 1;
			} else {
				galleryHolder.setVisibility(View.GONE);
				beardPage = 1;
				beardButton.setImageResource(R.drawable.beard_1);
				beard_text.setTextColor(Color.parseColor("#828282"));
			}
			// Same pattern as the moustache case, but positions index beardIds to match
			// beardAdapter.
			stickersList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							clearSelection();
							ClipArt clipArt = new ClipArt(FaceEditActivity.this,
									BitmapFactory.decodeResource(getResources(),
											beardIds[position]));
							imageHolder.addView(clipArt);
							clipArt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									clearSelection();
								}
							});
						}
					});
			break;

		case R.id.stickerImage:
			if (stickerPage == 1) {
				beardButton.setImageResource(R.drawable.beard_1);
				textButton.setImageResource(R.drawable.ic_title_black_36dp);
				mustacheButton.setImageResource(R.drawable.mustache_1);
				stickerButton.setImageResource(R.drawable.ic_tag_faces_white_36dp);
				stkr_txt.setTextColor(Color.parseColor("#FCFCFC"));
				textLabel.setTextColor(Color.parseColor("#828282"));
				beard_text.setTextColor(Color.parseColor("#828282"));
				mustn_text.setTextColor(Color.parseColor("#828282"));
				galleryHolder.setVisibility(View.VISIBLE);
				dialogLayout.setVisibility(View.GONE);
				textHolder.setVisibility(View.GONE);
				stickersList.setAdapter(stickerAdapter);
				stickerPage++;
				mustachePage = 1;
				beardPage = 1;
				textPage = 1;
			} else {
				stickerPage = 1;
				stickerButton.setImageResource(R.drawable.ic_tag_faces_black_36dp);
				galleryHolder.setVisibility(View.GONE);
				stkr_txt.setTextColor(Color.parseColor("#828282"));
			}

			// Same pattern, with positions indexing stickerIds to match stickerAdapter.
			stickersList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							clearSelection();
							ClipArt clipArt = new ClipArt(FaceEditActivity.this, BitmapFactory
									.decodeResource(getResources(),
											stickerIds[position]));
							imageHolder.addView(clipArt);
							clipArt.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									clearSelection();
								}
							});
						}
					});

			break;
		case R.id.textImage:
			// The text case shows the text panel and its dialog layout instead of the gallery and
			// does not touch the stickersList listener, which keeps the one set by the last
			// gallery button.
			if (textPage == 1) {
				textButton.setImageResource(R.drawable.ic_title_white_36dp);
				beardButton.setImageResource(R.drawable.beard_1);
				mustacheButton.setImageResource(R.drawable.mustache_1);
				stickerButton.setImageResource(R.drawable.ic_tag_faces_black_36dp);
				textHolder.setVisibility(View.VISIBLE);
				dialogLayout.setVisibility(View.VISIBLE);
				galleryHolder.setVisibility(View.GONE);
				stkr_txt.setTextColor(Color.parseColor("#828282"));
				textLabel.setTextColor(Color.parseColor("#FCFCFC"));
				beard_text.setTextColor(Color.parseColor("#828282"));
				mustn_text.setTextColor(Color.parseColor("#828282"));
				textPage++;
				stickerPage = 1;
				mustachePage = 1;
				beardPage = 1;
			} else {
				// Closing resets only textPage; the OK and Cancel buttons also reset it, so the
				// next tap on the text button reopens the panel.
				textHolder.setVisibility(View.GONE);
				dialogLayout.setVisibility(View.GONE);
				textPage = 1;
				textButton.setImageResource(R.drawable.ic_title_black_36dp);
				textLabel.setTextColor(Color.parseColor("#828282"));
			}

			break;

		default:
			break;
		}

	}



	/**
	 * Sets everything up in one pass: screen metrics first, because nearly every size below is
	 * derived from them, then ads, directories, views, fonts, adapters and listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_edit);
		//Get current screen heights and widths and store themint screenWidth and screenHeight
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		// Connectivity is checked only here; a connection that appears or drops later does not
		// change isOnline.
		cd = new ConnectionDetector(getApplicationContext());
		isOnline = cd.isConnectingToInternet();
		cd = new ConnectionDetector(this);
		if (isOnline) {
			// This activity loads its own interstitial, with the exit ad unit id, only when
			// SplashScreen holds no interstitial; otherwise save uses the splash one.
			if (SplashScreen.interstitialAd == null) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_exit));
				loadAd();
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						Log.e(" Ad loading ",  "  ========   Splashscreen  ===========   ");
						// Clearing the field makes later saves skip the own-ad branch in save, and
						// startIntent then opens the final screen with the file just saved.
						interstitialAd = null;
						startIntent();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();


					}
				});
			}
		}
		sdkVersion = Build.VERSION.SDK_INT;
		isApi11 = sdkVersion >= Build.VERSION_CODES.HONEYCOMB;
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		tempDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + ".tempararyfile" + File.separator);
		tempDir.mkdirs();


		// create the directory to save the image		
		String saveDirectoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_name);	
		// The save directory sits at the root of external storage and is named after the app; save
		// writes every JPEG here.
		saveDirectory = new File(saveDirectoryPath);
		if(!saveDirectory.isDirectory()){
			saveDirectory.mkdirs();        	
		}

		//Initialise views and layouts
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// 255 is full opacity for the toolbar background.
		toolbar.getBackground().setAlpha(255);
		toolbar.getLayoutParams().width = screenWidth;
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>Edit</font>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog();
			}
		});

		imageHolder = (RelativeLayout) findViewById(R.id.image_holder_layout);
		personImage  = (ImageView) findViewById(R.id.person_image);
		galleryHolder = (RelativeLayout)findViewById(R.id.gallery_holder);
		textHolder = (RelativeLayout) findViewById(R.id.text_holder);
		stickersList = (HorizontalListView) findViewById(R.id.stickers_listview);
		bottomLayout = (RelativeLayout)findViewById(R.id.bottom_relative);
		buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		mustacheButton = (ImageView) findViewById(R.id.musthaches);
		beardButton = (ImageView) findViewById(R.id.beardImage);
		stickerButton = (ImageView) findViewById(R.id.stickerImage);
		textButton = (ImageView) findViewById(R.id.textImage);
		textLabel= (TextView) findViewById(R.id.text_text);
		beard_text=(TextView) findViewById(R.id.beard_text);
		mustn_text=(TextView) findViewById(R.id.musthaches_text);
		stkr_txt=(TextView) findViewById(R.id.stickers_text);
		bottomLayout.getLayoutParams().width = screenWidth;
		// The bottom bar is one tenth of the screen height plus a quarter of that; for a height of
		// 1920 that is 192 + 48 = 240 pixels, and the same figure is reused for the button row and
		// the panel margins below.
		bottomLayout.getLayoutParams().height=(screenHeight/10)+((screenHeight/10)/4);
		buttonLayout.getLayoutParams().width = screenWidth;
		buttonLayout.getLayoutParams().height=(screenHeight/10)+((screenHeight/10)/4);

		galleryHolder.getLayoutParams().width = screenWidth;
		galleryHolder.getLayoutParams().height = (screenHeight/10)+((screenHeight/10)/4);
		((MarginLayoutParams) galleryHolder
				.getLayoutParams()).bottomMargin = (screenHeight/10)
				+((screenHeight/10)/4);
		textHolder.getLayoutParams().width = screenWidth;
		// The text panel is a third of the screen height and uses the same bottom margin to stay
		// above the bar.
		textHolder.getLayoutParams().height = screenHeight/3;
		((MarginLayoutParams) textHolder
				.getLayoutParams()).bottomMargin = (screenHeight/10)+((screenHeight/10)/4);
		imageHolder.getLayoutParams().width = screenWidth;
		// The toolbar height is taken as 62 dp through dpToPx rather than measured from the
		// toolbar itself.
		int toolbarHeight= dpToPx(62);

		// The photo area gets whatever the toolbar and bottom bar leave; for a height of 1920, an
		// xdpi of 320 (toolbar 124) and a bar of 240, that is 1920 − 364 = 1556 pixels.
		imageHolderHeight = screenHeight
				- ((toolbarHeight)+screenHeight/10+((screenHeight/10)/4));
		imageHolder.getLayoutParams().height = imageHolderHeight;



		dialogLayout = (RelativeLayout)findViewById(R.id.relativedialog);
		dialogLayout.getLayoutParams().height=screenHeight/3;
		// An alpha of 150 out of 255 makes the dialog background semi-transparent over the photo.
		dialogLayout.getBackground().setAlpha(150);
		cancelButton=(ImageView)findViewById(R.id.canceldialog);
		cancelButton.getLayoutParams().width=screenWidth/8;
		cancelButton.getLayoutParams().height=screenWidth/8;
		okButton=(ImageView)findViewById(R.id.okdialog);
		okButton.getLayoutParams().width=screenWidth/8;
		okButton.getLayoutParams().height=screenWidth/8;
		progress=(LinearLayout)findViewById(R.id.progress);
		progress.getLayoutParams().height=screenHeight/16;
		colors=(LinearLayout)findViewById(R.id.colors);
		colors.getLayoutParams().height=screenHeight/16;
		relativelayoutdialog=(RelativeLayout)findViewById(R.id.belowdialog);
		relativelayoutdialog.getLayoutParams().height=screenHeight/6;
		dialogText=(EditText)findViewById(R.id.dialogtext);
		dialogText.getLayoutParams().height=screenWidth/6;
		galleryColor1=(ImageView)findViewById(R.id.gallerydialog1);
		galleryColor2=(ImageView)findViewById(R.id.gallerydialog2);
		galleryColor3=(ImageView)findViewById(R.id.gallerydialog3);
		galleryColor4=(ImageView)findViewById(R.id.gallerydialog4);
		galleryColor5=(ImageView)findViewById(R.id.gallerydialog5);
		galleryColor6=(ImageView)findViewById(R.id.gallerydialog6);
		galleryColor7=(ImageView)findViewById(R.id.gallerydialog7);
		galleryColor8=(ImageView)findViewById(R.id.gallerydialog8);
		galleryColor9=(ImageView)findViewById(R.id.gallerydialog9);
		galleryColor10=(ImageView)findViewById(R.id.gallerydialog10);
		galleryColor11=(ImageView)findViewById(R.id.gallerydialog11);
		galleryColor12=(ImageView)findViewById(R.id.gallerydialog12);


		// Each swatch is a square one eighteenth of the screen width; a width of 1080 gives 60
		// pixels.
		galleryColor1.getLayoutParams().height = screenWidth/18;
		galleryColor1.getLayoutParams().width = screenWidth/18;
		galleryColor2.getLayoutParams().height = screenWidth/18;
		galleryColor2.getLayoutParams().width = screenWidth/18;
		galleryColor3.getLayoutParams().height = screenWidth/18;
		galleryColor3.getLayoutParams().width = screenWidth/18;
		galleryColor4.getLayoutParams().height = screenWidth/18;
		galleryColor4.getLayoutParams().width = screenWidth/18;
		galleryColor5.getLayoutParams().height = screenWidth/18;
		galleryColor5.getLayoutParams().width = screenWidth/18;
		galleryColor6.getLayoutParams().height = screenWidth/18;
		galleryColor6.getLayoutParams().width = screenWidth/18;
		galleryColor7.getLayoutParams().height = screenWidth/18;
		galleryColor7.getLayoutParams().width = screenWidth/18;
		galleryColor8.getLayoutParams().height = screenWidth/18;
		galleryColor8.getLayoutParams().width = screenWidth/18;
		galleryColor9.getLayoutParams().height = screenWidth/18;
		galleryColor9.getLayoutParams().width = screenWidth/18;
		galleryColor10.getLayoutParams().height = screenWidth/18;
		galleryColor10.getLayoutParams().width = screenWidth/18;
		galleryColor11.getLayoutParams().height = screenWidth/18;
		galleryColor11.getLayoutParams().width = screenWidth/18;
		galleryColor12.getLayoutParams().height = screenWidth/18;
		galleryColor12.getLayoutParams().width = screenWidth/18;


		galleryColor1.setImageResource(R.drawable.round);
		galleryColor2.setImageResource(R.drawable.round1);
		galleryColor3.setImageResource(R.drawable.round2);
		galleryColor4.setImageResource(R.drawable.round3);
		galleryColor5.setImageResource(R.drawable.round10);
		galleryColor6.setImageResource(R.drawable.round4);
		galleryColor7.setImageResource(R.drawable.round5);
		galleryColor8.setImageResource(R.drawable.round6);
		galleryColor9.setImageResource(R.drawable.round7);
		galleryColor10.setImageResource(R.drawable.round8);
		galleryColor11.setImageResource(R.drawable.round9);
		// The twelfth swatch shows a different image because it opens the colour picker rather
		// than applying a fixed colour.
		galleryColor12.setImageResource(R.drawable.color);
		fontSpinner = (Spinner) findViewById(R.id.regularspinner);
		styleSpinner = (Spinner) findViewById(R.id.stylespinner);
		fontSpinner.getLayoutParams().width = screenWidth / 2;
		fontSpinner.getLayoutParams().height = screenHeight / 30;
		styleSpinner.getLayoutParams().width = screenWidth / 2;
		styleSpinner.getLayoutParams().height = screenHeight / 30;

		//Initialise all typefaces
		typeface1 = Typeface.createFromAsset(getAssets(),"font/f1.otf");
		typeface2 = Typeface.createFromAsset(getAssets(),"font/f2.otf");
		typeface3 = Typeface.createFromAsset(getAssets(),"font/f3.ttf");
		typeface4 = Typeface.createFromAsset(getAssets(),"font/f4.ttf");
		typeface5 = Typeface.createFromAsset(getAssets(),"font/f5.ttf");
		typeface6 = Typeface.createFromAsset(getAssets(),"font/f6.ttf");
		typeface7 = Typeface.createFromAsset(getAssets(),"font/f7.ttf");
		typeface8 = Typeface.createFromAsset(getAssets(),"font/f8.ttf");
		typeface9 = Typeface.createFromAsset(getAssets(),"font/f9.ttf");
		typeface10 = Typeface.createFromAsset(getAssets(),"font/f10.ttf");
		typeface11 = Typeface.createFromAsset(getAssets(),"font/f11.ttf");
		typeface12 = Typeface.createFromAsset(getAssets(),"font/f12.ttf");
		typeface13 = Typeface.createFromAsset(getAssets(),"font/f13.ttf");
		typeface14 = Typeface.createFromAsset(getAssets(),"font/f14.ttf");
		typeface15 = Typeface.createFromAsset(getAssets(),"font/f15.ttf");
		typeface17 = Typeface.createFromAsset(getAssets(),"font/f17.ttf");
		typeface18 = Typeface.createFromAsset(getAssets(),"font/f18.otf");
		typeface19 = Typeface.createFromAsset(getAssets(),"font/f19.ttf");
		typeface20 = Typeface.createFromAsset(getAssets(),"font/f20.otf");

		AppConfig.appName=getResources().getString(R.string.app_name);
		// selectedColor starts as opaque white, so text is white until a swatch or the picker is
		// used.
		AppConfig.textColor = selectedColor;
		dialogText.setText("Maple Labs");
		dialogText.setTextColor(AppConfig.textColor);
		// AppConfig.typeface and typefaceStyle are static, so a face or style chosen earlier in
		// the same process is applied to the preview here.
		dialogText.setTypeface(AppConfig.typeface, AppConfig.typefaceStyle);
		dialogText.setTextSize(20);
		// Touches that reach the holder itself, outside any child that handles them, clear the
		// selection, and returning true consumes the event.
		imageHolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearSelection();
				return true;
			}
		});
        //Set the person image
		personBitmap = AppConfig.bitmap;
		// The bitmap must have been placed in AppConfig.bitmap before this screen starts; FIT_XY
		// stretches it to the holder's size without keeping its aspect ratio.
		personImage.setImageBitmap(personBitmap);
		personImage.setScaleType(ScaleType.FIT_XY);

		//Set listeners on the clip arts buttons
		mustacheButton.setOnClickListener(this);
		beardButton.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		// All four bottom buttons are square, one fourteenth of the screen height on each side.
		mustacheButton.getLayoutParams().width = screenHeight/14;
		mustacheButton.getLayoutParams().height = screenHeight/14;
		stickerButton.getLayoutParams().width = screenHeight/14;
		stickerButton.getLayoutParams().height = screenHeight/14;
		textButton.getLayoutParams().width = screenHeight/14;
		textButton.getLayoutParams().height = screenHeight/14;
		beardButton.getLayoutParams().width = screenHeight/14;
		beardButton.getLayoutParams().height = screenHeight/14;


		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;

		//Initialise the adapters
		beardAdapter = new ImageGalleryAdapter(this, beardIds);
		// Each adapter is built from the same id array that its gallery item listener indexes,
		// which keeps positions aligned.
		stickerAdapter = new ImageGalleryAdapter(this, stickerIds);
		mustacheAdapter = new ImageGalleryAdapter(this, mustacheIds);

		//Set listeners for font and style spinners
		fontSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Maps the spinner position to a loaded face; positions 15 and 16 both map to
					// typeface17, and position 18 maps to typeface20.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						Typeface tface = null;
						switch (position) {

							case 0 :
								tface = typeface1;
								break;

							case 1 :
								tface = typeface2;
								break;

							case 2 :
								tface = typeface3;
								break;

							case 3 :
								tface = typeface4;
								break;

							case 4 :
								tface = typeface5;
								break;

							case 5 :
								tface = typeface6;
								break;

							case 6 :
								tface = typeface7;
								break;

							case 7 :
								tface = typeface8;
								break;

							case 8 :
								tface = typeface9;
								break;

							case 9 :
								tface = typeface10;
								break;

							case 10 :
								tface = typeface11;
								break;

							case 11 :
								tface = typeface12;
								break;

							case 12 :
								tface = typeface13;
								break;

							case 13 :
								tface = typeface14;
								break;

							case 14 :
								tface = typeface15;
								break;

							case 15 :
								tface = typeface17;
								break;

							case 16:
								tface = typeface17;
								break;
							case 17:
								tface = typeface18;
								break;
							case 18:

								tface = typeface20;
								break;

							// An unknown position returns early, so AppConfig.typeface and the
							// preview keep their current face.
							default :
								return;


						}
						// The one-argument setTypeface applies the face without reapplying
						// AppConfig.typefaceStyle; the stored style is reapplied on the next style
						// selection.
						AppConfig.typeface = tface;
						dialogText.setTypeface(AppConfig.typeface);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Setting the adapter after the listener means the listener is already in place for the
		// spinner's first selection.
		FontAdapter fontSpinnerAdapter = new FontAdapter(this, fontNames);
		fontSpinner.setAdapter(fontSpinnerAdapter);
		styleSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Maps the position to a Typeface style constant in the same order as
					// fontStyles; an unknown position returns without changing anything.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						int mode = Typeface.NORMAL;
						switch(position) {
							case 0 :
								mode=Typeface.NORMAL;
								break;

							case 1 :
								mode=Typeface.ITALIC;
								break;

							case 2 :
								mode=Typeface.BOLD_ITALIC;
								break;

							case 3 :
								mode=Typeface.BOLD;
								break;

							default :
								return;

						}
						AppConfig.typefaceStyle = mode;
						// The two-argument form combines the stored face with the new style, so a
						// style change keeps the chosen font.
						dialogText.setTypeface(AppConfig.typeface, AppConfig.typefaceStyle);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		StyleAdapter styleSpinnerAdapter = new StyleAdapter(this, fontStyles);
		styleSpinner.setAdapter(styleSpinnerAdapter);

		//Listeners for different color gallery buttons
		galleryColor1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each swatch parses its own colorHexes entry and updates selectedColor,
				// AppConfig.textColor and the preview in that order.
				selectedColor = Color.parseColor(colorHexes[0]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[1]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[2]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[3]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[4]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[5]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[6]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[7]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[8]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[9]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		galleryColor11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = Color.parseColor(colorHexes[10]);
				AppConfig.textColor=selectedColor;
				dialogText.setTextColor(AppConfig.textColor);
			}
		});
		// The twelfth swatch defers to colorpicker, whose listener performs the same three updates
		// with the picked colour.
		galleryColor12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				colorpicker();
			}


		});
		//Cancel dialog is opened and cancel button clicked
		cancelButton.setOnClickListener(new View.OnClickListener() {

			// Closes the text panel without adding anything and resets textPage so the next tap on
			// the text button reopens it.
			@Override
			public void onClick(View v) {
				dialogLayout.setVisibility(View.GONE);
				textButton.setImageResource(R.drawable.ic_title_black_36dp);
				textLabel.setTextColor(Color.parseColor("#8a8a8a"));
				textHolder.setVisibility(View.GONE);
				textPage = 1;
			}
		});
		//Text saved in dialog and add text clipArt
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Surrounding whitespace is trimmed first, so input made only of spaces counts as
				// empty and is replaced by the fixed default string.
				textValue = dialogText.getText().toString().trim();
				if (textValue == null || textValue.length() == 0)
				{
					textValue= "Maple Labs";
				}
				// The bitmap uses selectedColor and the typeface currently on the preview field,
				// but always a fixed text size of 80 pixels instead of the preview's size.
				textBitmap = textAsBitmap(textValue, selectedColor,
						dialogText.getTypeface());

                // Any exception while adding the ClipArt is discarded; the panel is still hidden
                // by the steps after the block.
                try{

					clearSelection();
					ClipArt clipArt = new ClipArt(FaceEditActivity.this,
							textBitmap);
					imageHolder.addView(clipArt);
					clipArt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							clearSelection();
						}
					});

					textPage = 1;
				}
				catch (Exception e) {
				}

				// These steps run whether or not the ClipArt was added, returning the text button
				// and label to their unselected look.
				dialogLayout.setVisibility(View.GONE);
				textHolder.setVisibility(View.GONE);
				textButton.setImageResource(R.drawable.ic_title_black_36dp);
				textLabel.setTextColor(Color.parseColor("#8a8a8a"));
			}
		});
	}
	/**
	 * Builds spinner rows for the font list; each row shows a font name drawn in the face for its
	 * position.
	 */
	public class FontAdapter extends BaseAdapter {

		String[] items;

		/**
		 * Only the string array is kept; the rows are inflated through the enclosing activity's
		 * layout inflater.
		 */
		public FontAdapter(FaceEditActivity activity,
						   String[] strings) {

			items = strings;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		/**
		 * Returns the position itself, not the name, so callers get an Integer rather than a
		 * String.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is never reused.
			View view = getLayoutInflater().inflate(R.layout.dialog_fontstylelist,
					parent, false);
			TextView fontName = (TextView) view.findViewById(R.id.listTextView);
			LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.lineardialog);
			linearlayout.getBackground().setAlpha(150);

			fontName.setText(items[position]);
			Typeface tface = null;

			switch (position) {
				case 0 :
					tface = typeface1;
					break;

				case 1 :
					tface = typeface2;
					break;

				case 2 :
					tface = typeface3;
					break;

				case 3 :
					tface = typeface4;
					break;

				case 4 :
					tface = typeface5;
					break;

				case 5 :
					tface = typeface6;
					break;

				case 6 :
					tface = typeface7;
					break;

				case 7 :
					tface = typeface8;
					break;

				case 8 :
					tface = typeface9;
					break;

				case 9 :
					tface = typeface10;
					break;
				case 10 :
					tface = typeface11;
					break;
				case 11 :
					tface = typeface12;
					break;
				case 12 :
					tface = typeface13;
					break;
				case 13 :
					tface = typeface14;
					break;
				case 14 :
					tface = typeface15;
					break;
				case 15 :
					tface = typeface17;
					break;
				case 16 :
					tface = typeface18;
					break;
				case 17 :
					tface = typeface19;
					break;
				case 18 :
					tface = typeface20;
					break;

				default :
					// Positions outside 0 to 18 return the row with its default face.
					return view;

			}

			fontName.setTypeface(tface);
			return view;
		}
	}

	/**
	 * Builds spinner rows for the style list; the row label is set from items and then replaced by
	 * the label from the switch.
	 */
	public class StyleAdapter extends BaseAdapter {

		String[] items;

		public StyleAdapter(FaceEditActivity activity,
							String[] strings) {
			items = strings;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = getLayoutInflater().inflate(R.layout.dialog_fontstylelist,
					parent, false);
			TextView fontName = (TextView) view.findViewById(R.id.listTextView);
			LinearLayout linearlayout =  (LinearLayout) view.findViewById(R.id.lineardialog);
			linearlayout.getBackground().setAlpha(150);
			fontName.setText(items[position]);
			// The switch picks the label that replaces the items text, so for position 2 the row
			// reads Bold_italic.
			String style = "Regular";

			switch (position) {
				case 0 :
					style = "Regular";
					break;

				case 1 :
					style = "Italic";
					break;
				case 2 :
					style = "Bold_italic";
					break;

				case 3 :
					style = "Bold";
					break;

				default :
					return view;

			}

			fontName.setText(style);
			return view;
		}

	}
	/**
	 * Adds the save menu to the toolbar; returning true makes it visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.save_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than the send action is consumed without effect; the toolbar's navigation
		// icon is handled by its own listener in onCreate.
		if (item.getItemId() !=R.id.action_send_image) {
			return true;
		}
		// clip arts are deselected before the image is captured
		disableAllClipArts();
		//save the image
		save();

		return true;
	}
	/**
	 * The edited area is captured as a bitmap, written as a JPEG, and registered with the media
	 * store. Then control passes to an ad, the rate dialog, or directly to the final screen; if the
	 * file can't be written, a toast says so and nothing follows.
	 */
	public void save(){

		//image current screen's resolution and store in bitmap
		imageHolder.setDrawingCacheEnabled(true);
		// The cache is enabled only for this capture and disabled right after, so the saved image
		// is the holder as it is drawn now, deselected clip arts included.
		savedBitmap = Bitmap.createBitmap(imageHolder.getDrawingCache());
		imageHolder.setDrawingCacheEnabled(false);


		//Save the image in jpg format with a specific quality
		imageFileName = "Image-"+new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime())+".jpg";
		// Names have one-second resolution, so two saves within the same second produce the same
		// name.
		savedFile = new File(saveDirectory, imageFileName);
		// A file with the same name is deleted first, so the new capture replaces it.
		if(savedFile.exists()){
			savedFile.delete();

		}

		fileStream = null;
		try
		{
			fileStream = new FileOutputStream(savedFile);

			// JPEG at quality 90 out of 100; the quality trades file size against detail.
			savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileStream);
			//Save the image and add it to the gallery

			fileStream.flush();
			fileStream.close();
			Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
			// The image is registered only after compress and flush succeed. If registering it
			// fails, that is logged and the method continues to the ad and navigation steps below.
			addImageToGallery(savedFile.getAbsolutePath(), this);


		}
		catch (IOException e)
		{
			// The file could not be written, so there is nothing to share.
			e.printStackTrace();
			Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		//displays an ad or the rate dialog, then goes to the final screen
		if(isOnline){
			// Every online save counts, whichever branch follows.
			saveCount ++;
			// Priority order: the splash screen's loaded ad first, then this activity's own ad,
			// then the rate dialog on every third save; each branch that shows something returns
			// early.
			if ((SplashScreen.interstitialAd != null) && SplashScreen.interstitialAd.isLoaded()) {
				SplashScreen.interstitialAd.show();
				// The listener is set on the shared splash ad after show and replaces any listener
				// it had; closing it opens the final screen.
				SplashScreen.interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						adShown = true;
						startIntent();
					}
				});
				return;
			}

			else if ((interstitialAd != null) && interstitialAd.isLoaded()) {
				// Navigation for this ad is left to the onAdClosed listener set in onCreate, which
				// clears the field and calls startIntent.
				adShown = true;
				interstitialAd.show();
				return;
			}
			else if(saveCount == 3 && !rateClicked){
				// Trace: on the third online save with no loaded ad and no rate tap, saveCount
				// goes 3 → 0 and the dialog opens unless never_show is stored; when the dialog
				// opens, save returns without opening the final screen.
				saveCount = 0;
				if(!prefs.getBoolean("never_show", false)){
					showRatusDialog();
					return;
				}
			}
		}
		// Reached offline, on any online save where no ad or dialog was shown, and when never_show
		// suppresses the dialog.
		startIntent();
	}
	/**
	 * This dialog shows rateus on google play dialog
	 */
	public void showRatusDialog() {

		// Every step that builds and shows the dialog sits in one try; a failure is printed and a
		// short toast appears instead.
		try {
			Log.e("Nvalue", " Value**___________****====  "
					+ saveCount);
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.rateus_dialog_layout);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();
			Toast.makeText(getApplicationContext(),"dialog", Toast.LENGTH_SHORT).show();
			Log.e("Nvalue", " Value**_display__________****====  " + saveCount);

			TextView tvText = (TextView) dialog.findViewById(R.id.tvTitle);
			// The title face is loaded from the roboto.ttf asset on each call.
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"roboto.ttf");
			tvText.setTypeface(typeface);
			RelativeLayout imageLayout = (RelativeLayout) dialog
					.findViewById(R.id.ratusImgLayout);
			RelativeLayout textLayout = (RelativeLayout) dialog
					.findViewById(R.id.ratusTvLayout);

			// The text and image rows are sized from the screen width: one seventh and one ninth
			// of it.
			textLayout.getLayoutParams().height = screenWidth / 7;
			imageLayout.getLayoutParams().height = screenWidth / 9;

			final ImageView ivClose = (ImageView) dialog
					.findViewById(R.id.ivClose);
			final ImageView ivRatus = (ImageView) dialog
					.findViewById(R.id.ivRateUs);
			TextView tvNeverShow = (TextView) dialog
					.findViewById(R.id.tvNeverShow);
			TextView tvWillDoLater = (TextView) dialog
					.findViewById(R.id.tvWillDoLater);
			// Close and "will do later" only dismiss; the dialog can appear again on the next
			// third save.
			ivClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Sets rateClicked so save stops offering the dialog, then opens the store page for
			// this package through a market URI.
			ivRatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rateClicked = true;
					dialog.dismiss();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.setData(Uri.parse("market://details?id="
							+ getPackageName()));
					startActivity(i);
				}
			});
			// Stores never_show in prefs so that save skips the dialog on later saves, in this and
			// later sessions.
			tvNeverShow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					prefs.edit().putBoolean("never_show", true).apply();
					dialog.dismiss();
				}
			});
			tvWillDoLater.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),"dialog catch", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Reads savedFile, so it relies on save having assigned it first; the ad listeners call it
	 * too, after save.
	 */
	public void startIntent(){
		Intent ig = new Intent(FaceEditActivity.this, FinalScreenActivity.class);
		ig.putExtra("final_image_path", savedFile.getAbsolutePath());
		startActivity(ig);
	}
	//method to convert your text to image
	public Bitmap textAsBitmap(String text, int textColor, Typeface tface) {
		// Renders the text to a new bitmap that becomes the content of a text ClipArt.
		Paint paint = new Paint();
		// The text size is fixed at 80 pixels whatever the preview shows.
		paint.setTextSize(80);
		paint.setColor(textColor);
		paint.setTypeface(tface);
		paint.setTextAlign(Align.LEFT);
		// The shadow is black, offset by shadowDx and shadowDy (1 pixel each), with a blur of
		// shadowRadius.
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
		paint.setAntiAlias(true);
		// ascent is negative, so negating it gives the distance from the top edge down to the
		// baseline.
		float baseline = -paint.ascent(); // ascent() is negative
		// The width adds 50 pixels to the measured text width; since drawing starts at x 0, all of
		// that padding ends up on the right.
		int width = (int) (paint.measureText(text) + 50);
		// The height covers ascent and descent plus 30 pixels below; for example, with an ascent
		// of −74, a descent of 20 and a measured width of 300, the bitmap is 350 by 124.
		int height = (int) (baseline + paint.descent() + 30);
		Bitmap image = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas =new Canvas(image);
		// The text is drawn at the computed baseline so its tallest glyphs touch the top edge.
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

}
