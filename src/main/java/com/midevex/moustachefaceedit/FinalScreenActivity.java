/*
 * Shows a saved image, lets the user share it to installed apps or delete it, and shows a banner
 * ad and a list of promoted apps. onCreate picks the image path and decodes a reduced bitmap. It
 * then searches installed ACTION_SEND handlers for up to three whose labels start with a preferred
 * name, and adds a "More" entry that opens the full system chooser. ShareAppAdapter draws these
 * entries and sends the share intents. A Handler runnable polls AppConfig.moreAppsData once a
 * second and attaches MoreAppsAdapter when the data is present. View sizes come from screenWidth
 * and screenHeight, so onCreate must set these before either adapter builds its views.
 */
package com.midevex.moustachefaceedit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midevex.moustachefaceedit.util.AppConfig;
import com.midevex.moustachefaceedit.util.AppInfo;
import com.midevex.moustachefaceedit.util.ConnectionDetector;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class FinalScreenActivity extends AppCompatActivity{
	ConnectionDetector networkHelper;
	/**
	 * Read once in onCreate and never refreshed; it controls the banner, the "More Apps [Ad]"
	 * label and whether adPollTask attaches the promoted-apps adapter.
	 */
	boolean hasInternet;
	RecyclerView appRecycler;
	MoreAppsAdapter moreAppsAdapter;
	/**
	 * Copies of the display size in pixels, used by both adapters, their holders and the delete
	 * dialog to size views.
	 */
	int screenWidth, screenHeight;
	int displayWidth,displayHeight;
	RelativeLayout imageLayout;
	ImageView savedImage;
	GridView shareGrid;
	Toolbar toolbar;
	Context context;

	Bitmap bitmap;
	String imagePath;

	TextView shareToAppsText, moreAppsText;

	/**
	 * The order here sets share-grid priority. Every entry except the last ("More") is matched as
	 * a case-insensitive prefix of installed app labels, and all entries are matched exactly when
	 * choosing a text colour.
	 */
	public ArrayList<String> appNames = new ArrayList<String>(Arrays.asList(
			"WhatsApp", "Facebook", "Gmail",   "Pinterest",  "Instagram",
			"LinkedIn", "SHAREit", "Skype",  "Hike",       "Twitter", "More"));


	/**
	 * Parallel to appNames by index, e.g. index 0 "WhatsApp" uses #20b384 and "More" uses #a9a8a8;
	 * getView bounds its loop by this list's size while indexing appNames, so both lists must stay
	 * the same length.
	 */
	public ArrayList<String> appColors=new ArrayList<String>(Arrays.asList( "#20b384",
			"#5d84c2",  "#e84c5f",       "#e72638",
			"#7b482c",          "#47c3ee", "#2b9bff",
			"#00aff0",      "#00acff", "#1da1f2", "#a9a8a8"
	));


	/**
	 * Counts polls that found no promoted-apps data; adPollTask resets it to 0 on the 25th miss.
	 */
	public int adCheckCount = 0;



	/**
	 * Holds the label, package name and icon of one share target; the "More" entry gets no package
	 * name.
	 */
	public class ShareAppInfo {

		String appName;
		String packName;
		Drawable icon;


		public String getAppName(){
			return appName;
		}
		public Drawable getIcon(){
			return icon;
		}

		public String getPackName(){
			return packName;
		}

		public void setAppName(String name){
			appName =name;
		}

		public void setIcon(Drawable drawable){
			icon = drawable;
		}
		public void setPackName(String name){
			packName = name;
		}

	}



	public class ShareAppAdapter extends BaseAdapter {
		ArrayList<ShareAppInfo> apps = new ArrayList<ShareAppInfo>();
		Context context;

		LayoutInflater inflater;

		public ShareAppAdapter(Context context,ArrayList<ShareAppInfo> shareAppInfo){
			this.context = context;
			this.apps = shareAppInfo;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView. The icon is square at
		 * screenWidth/8, e.g. 1080 / 8 = 135 px.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ShareItemHolder holder = new ShareItemHolder();
			View rowView;
			rowView = inflater.inflate(R.layout.item_layout, null);
			holder.iconView = (ImageView)rowView.findViewById(R.id.shareicon);
			holder.appNameText = (TextView)rowView.findViewById(R.id.appnametv);

			holder.iconView.getLayoutParams().height = screenWidth/8;
			holder.iconView.getLayoutParams().width = screenWidth/8;

			holder.iconView.setBackgroundDrawable(apps.get(position).getIcon());
			holder.appNameText.setText(apps.get(position).getAppName());

			// Exact case-insensitive label match picks the colour; a label such as "Gmail" matches
			// index 2, while a label that only starts with a preferred name keeps the default
			// colour.
			for (int i = 0; i < appColors.size(); i++) {
				if (apps.get(position).getAppName().equalsIgnoreCase(appNames.get(i))) {
					holder.appNameText.setTextColor(Color.parseColor(appColors.get(i)));
					break;
				}
			}

			holder.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Builds the share intent on each tap, passing the image as a FileProvider
					// content URI for imagePath plus a store link to this app as text.
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
							FinalScreenActivity.this,
							"com.midevex.moustachefaceedit.provider",
							new File(imagePath)));
					share.putExtra(Intent.EXTRA_TEXT, "Try this app :  https://play.google.com/store/apps/details?id=" + getPackageName());
					// the last item ("More") opens the full chooser
					if (position != (apps.size() - 1)) {
						// Limits the chooser to the matched app's package.
						share.setPackage(apps.get(position).getPackName());
					}

					startActivity(Intent.createChooser(share, "share image using " + apps.get(position).getAppName()));
				}
			});

			return rowView;

		}

		class ShareItemHolder{
			ImageView iconView;
			TextView appNameText;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the display metrics must be read before the adapters are created,
		// because their holders size views from screenWidth.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		networkHelper = new ConnectionDetector(this);
		hasInternet = networkHelper.isConnectingToInternet();
		if(hasInternet)

			loadBannerAd();

		imageLayout = (RelativeLayout)findViewById(R.id.image_layout);
		savedImage = (ImageView)findViewById(R.id.saved_image);
		shareToAppsText = (TextView)findViewById(R.id.share_to_apps_text);

		context = this;
		shareGrid = (GridView)findViewById(R.id.share_grid);
		toolbar = (Toolbar)findViewById(R.id.toolbar_share);

		setSupportActionBar(toolbar);
		SpannableStringBuilder title = new SpannableStringBuilder(getResources().getString(R.string.share));

		toolbar.setTitle(title);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();

			}
		});

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Asks the decoder for a subsampled bitmap so that a full-resolution photo is not loaded
		// just to show a half-screen preview.
		options.inSampleSize = 3;


			// When the gallery screen opened this image, the path comes from its selected file and
			// the flag is cleared. Otherwise the "final_image_path" extra must be present in the
			// intent.
			if(ViewFiles.viewingImage){
				imagePath = ((ImageItem)ViewFiles.files.get(ViewFiles.selectedPosition)).getImageUrl() ;
				ViewFiles.viewingImage = false;
			}
			else
			imagePath = getIntent().getExtras().getString("final_image_path");

		// decodeFile returns null for a missing or unreadable file, which is why the bitmap is
		// only set when it is non-null.
		bitmap = BitmapFactory.decodeFile(imagePath, options);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

        screenWidth=displayWidth;
        screenHeight=displayHeight;

		appRecycler = (RecyclerView) findViewById(R.id.appgrid);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
		appRecycler.setLayoutManager(gridLayoutManager);

		moreAppsText = (TextView) findViewById(R.id.moreappstext);
		if (hasInternet) {
			moreAppsText.setText("More Apps [Ad]");
			appRecycler.setVisibility(View.VISIBLE);
		}
		handler.postDelayed(adPollTask, 1000);
		// E.g. on a 1080x1920 display the preview area is 1920 / 2.5 = 768 px high, and the image
		// is 1080 - 540 = 540 px wide.
		imageLayout.getLayoutParams().height = (int) (displayHeight / 2.5);
		savedImage.getLayoutParams().width = displayWidth - displayWidth/2;

		if (bitmap != null) {
			savedImage.setImageBitmap(bitmap);

		}

		moreAppsText = (TextView) findViewById(R.id.moreappstext);
		if (hasInternet) {
			appRecycler.setVisibility(View.VISIBLE);
			moreAppsText.setText("More Apps [Ad]");
			moreAppsText.setVisibility(View.VISIBLE);
		}
		// The task was posted above already; it is removed first so that one poll chain runs.
		handler.removeCallbacks(adPollTask);
		handler.postDelayed(adPollTask, 1000);

		// Copies every name except the final "More", which is added separately as the chooser
		// entry.
		for (int i = 0; i < appNames.size() - 1; i++) {
			preferredApps.add(appNames.get(i));
		}

        Intent shareIntent =new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri imageUri =Uri.parse("android.resource://"+ getApplicationContext()
                .getPackageName()
                +"/drawable/"+"nscrollimage1");
		shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfoList =pm.queryIntentActivities(shareIntent, 0);

        // The outer loop follows preferred-name order, so the priority comes from appNames and not
        // from the system's resolve order. The break only leaves the inner loop, but the size
        // check still keeps the matched entries to at most three.
        for (int i = 0; i < preferredApps.size() ; i++) {

            for (ResolveInfo resInfo : resInfoList) {
                if (resInfo.activityInfo.loadLabel(pm).toString().toLowerCase().startsWith(preferredApps.get(i).toLowerCase())) {

                    ShareAppInfo shareApp = new ShareAppInfo();
                    shareApp.setAppName(resInfo.activityInfo.loadLabel(getPackageManager()).toString());
                    shareApp.setPackName(resInfo.activityInfo.packageName);
                    shareApp.setIcon(resInfo.activityInfo.loadIcon(context.getPackageManager()));
                    if(shareApps.size()<3)
                    shareApps.add(shareApp);
                    else break;

                }
            }
        }
        // Always added last, so ShareAppAdapter treats the final position as the open-chooser
        // entry.
        ShareAppInfo shareApp = new ShareAppInfo();
        shareApp.setAppName("More");
        shareApp.setIcon(getResources().getDrawable(R.drawable.share_all));

        shareApps.add(shareApp);

        ShareAppAdapter shareAdapter = new ShareAppAdapter(getApplicationContext(), shareApps);

		shareGrid.setAdapter(shareAdapter);

	}


	//Share Apps Feature
    ArrayList<ShareAppInfo> shareApps = new ArrayList<FinalScreenActivity.ShareAppInfo>();
    List<String> preferredApps = new ArrayList<String>();


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

			// Opens the delete confirmation; every item, including this one, still passes on to
			// the superclass handler.
			if(itemId == R.id.delete)
			deleteDialog();

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows a 5 dp spacer and a label, then adds a standard banner AdView to the banner1 frame and
	 * requests an ad. Any exception is caught and ignored, so the screen still opens without the
	 * banner.
	 */
	private void loadBannerAd() {
		try{
			RelativeLayout bannerSpace = (RelativeLayout) findViewById(R.id.bannerspace);
			bannerSpace.getLayoutParams().height = SplashScreen.dpToPx(5);
			findViewById(R.id.textview_main).setVisibility(View.VISIBLE);

			AdView adView = new AdView(FinalScreenActivity.this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getResources().getString(R.string.banner_ad_id)); // put banner_ad_id in string file
			FrameLayout bannerFrame = (FrameLayout)findViewById(R.id.banner1);
			bannerFrame.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		}
		catch(Exception e){
		}
	}



	/**
	 * Shows a custom confirmation dialog. "yes" deletes the image file and finishes the activity;
	 * "no" only closes the dialog.
	 */
	public void deleteDialog() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);

		// The dialog width is half the screen height, e.g. 1920 / 2 = 960 px, and its height wraps
		// its content.
		dialog.getWindow().setLayout(screenHeight/2, ViewGroup.LayoutParams.WRAP_CONTENT);

		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
		dialog.show();
		// Because the dialog is not cancelable, back and outside taps do nothing; only the two
		// buttons close it.
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.txt_title);
		textView.setText("Do you want to delete?");
		Button noBtn = (Button) dialog.findViewById(R.id.btn_cancel);
		noBtn.setText("no");
		Button yesBtn = (Button) dialog.findViewById(R.id.btn_exit);
		yesBtn.setText("yes");


		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				File file = new File(imagePath);
				file.delete();
				// Tells the gallery screen to refresh its list after this deletion.
				ViewFiles.pendingDelete = true;
				// Asks the media scanner to rescan the deleted file's path so the system media
				// index drops it.
				Intent intent =  new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
				sendBroadcast(intent);
				// Result code 2 is set only while ViewFiles.viewingImage is true.
				if(ViewFiles.viewingImage)
					setResult(2);
				dialog.dismiss();
				FinalScreenActivity.this.finish();
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialog.cancel();
			}
		});
	}



	/**
	 * Alternates two row layouts over AppConfig.moreAppsList. Both holders size their views the
	 * same way from screenWidth.
	 */
	private class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		@Override
		public int getItemViewType(int position) {
			// Even positions give type 0 and odd positions give type 2, e.g. position 3 -> (3 % 2)
			// * 2 = 2.
			return (position % 2) * 2;
		}

		@Override
		public int getItemCount() {
			return AppConfig.moreAppsList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppInfo appInfo=AppConfig.moreAppsList.get(position);

			switch(getItemViewType(position)){
				case 0: {
					LayoutOneHolder viewHolder = (LayoutOneHolder)holder;

					viewHolder.appNameView.setText(appInfo.getAppName());
					viewHolder.appLabelView.setText(appInfo.getLabel());

					Glide.with(getApplicationContext())
							.load(appInfo.getImgUrl())
							.placeholder(R.drawable.ic_stub)
							.into(viewHolder.appIconView);


					viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
                            // Reads the URL from the shared list again at the captured position
                            // when tapped and opens it with ACTION_VIEW.
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppConfig.moreAppsList.get(position).getAppUrl()));
                            startActivity(i);

						}
					});

					break; }
				case 2: {
					LayoutTwoHolder viewHolder = (LayoutTwoHolder)holder;
					viewHolder.appNameView.setText(appInfo.getAppName());
					viewHolder.appLabelView.setText(appInfo.getLabel());
					Glide.with(getApplicationContext())
							.load(appInfo.getImgUrl())
							.placeholder(R.drawable.ic_stub)
							.into(viewHolder.appIconView);

					viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppConfig.moreAppsList.get(position).getAppUrl()));
                            startActivity(i);


						}
					});
					break; }
			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = null;
			Log.e("view type....","  " + viewType);
			switch(viewType){
				case 0: {
					view = View.inflate(getApplicationContext(), R.layout.layout1, null);
					LayoutOneHolder viewHolder = new LayoutOneHolder(view);
					return viewHolder;
				}
				case 2: {
					view = View.inflate(getApplicationContext(), R.layout.layout2, null);
					LayoutTwoHolder viewHolder = new LayoutTwoHolder(view);
					return viewHolder;
				}

			}
			return null;
		}

		class LayoutTwoHolder extends RecyclerView.ViewHolder {

			RelativeLayout parentLayout;
			TextView appNameView;
			ImageView appIconView;
			Button installButton;
			TextView appLabelView;

			public LayoutTwoHolder(View itemView) {
				// Sizes are worked out from the screen width, e.g. at 1080 px the row is 1080 - 90
				// = 990 px wide and 360 px high, the icon is (int)(1080 / 3.5) = 308 px and the
				// button is 98 px high.
				super(itemView);
				parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
				parentLayout.getLayoutParams().width = screenWidth - (screenWidth / 12);
				parentLayout.getLayoutParams().height = screenWidth / 3;
				appNameView = (TextView) itemView.findViewById(R.id.app_name);
				appLabelView = (TextView) itemView.findViewById(R.id.app_label);
				appIconView = (ImageView) itemView.findViewById(R.id.app_icon);
				appIconView.getLayoutParams().height = (int) (screenWidth / 3.5f);
				appIconView.getLayoutParams().width = (int) (screenWidth / 3.5f);
				installButton = (Button) itemView.findViewById(R.id.install_button);
				installButton.getLayoutParams().height = screenWidth / 11;
			}

		}

		class LayoutOneHolder extends RecyclerView.ViewHolder {

			RelativeLayout parentLayout;
			TextView appNameView;
			ImageView appIconView;
			Button installButton;
			TextView appLabelView;


			public LayoutOneHolder(View itemView) {
				// Same sizing as LayoutTwoHolder, so both row types line up.
				super(itemView);
				parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
				parentLayout.getLayoutParams().width = screenWidth - (screenWidth / 12);
				parentLayout.getLayoutParams().height = screenWidth / 3;
				appNameView = (TextView) itemView.findViewById(R.id.app_name);
				appLabelView = (TextView) itemView.findViewById(R.id.app_label);
				appIconView = (ImageView) itemView.findViewById(R.id.app_icon);
				appIconView.getLayoutParams().height = (int) (screenWidth / 3.5f);
				appIconView.getLayoutParams().width = (int) (screenWidth / 3.5f);
				installButton = (Button) itemView.findViewById(R.id.install_button);
				installButton.getLayoutParams().height = screenWidth / 11;

			}

		}
	}


	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	protected void onDestroy() {
		// Removes any pending poll so that adPollTask does not touch views after the activity is
		// destroyed.
		handler.removeCallbacks(adPollTask);
		super.onDestroy();
	}

    /**
     * Created during construction on the main thread, so the posted runnable runs there and can
     * update views.
     */
    Handler handler = new Handler();

    // polls once a second until the "more apps" data has been loaded
    private final Runnable adPollTask = new Runnable(){
        @Override
        public void run() {
            // Once the data is present and the device was online, the adapter is attached and the
            // task is not posted again. When the data is present but the device was offline, the
            // task also ends without reposting.
            if(AppConfig.moreAppsData != null){

                if(hasInternet){
                    moreAppsAdapter = new MoreAppsAdapter();
                    appRecycler.setAdapter(moreAppsAdapter);

                    appRecycler.setVisibility(View.VISIBLE);
                    moreAppsText.setText("More Apps [Ad]");
                    handler.removeCallbacks(adPollTask);
                }

            }
            else {
                // On the 25th miss the list is hidden and the count starts over at 0.
                adCheckCount++;
                if(adCheckCount==25){
                    adCheckCount = 0;
                    appRecycler.setVisibility(View.GONE);
                    handler.removeCallbacks(adPollTask);
                }
                handler.postDelayed(adPollTask, 1000);
            }
        }
    };

}
