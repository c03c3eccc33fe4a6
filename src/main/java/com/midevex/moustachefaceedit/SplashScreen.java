/*
 * The launch screen. When a network is connected, it starts loading an interstitial ad and reads
 * the "more apps" feed on a background thread into AppConfig. Its buttons open the system content
 * picker, the album and the privacy page. A picked image is decoded into AppConfig.bitmap before
 * FaceEditActivity is started.
 */
package com.midevex.moustachefaceedit;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.midevex.moustachefaceedit.util.AppConfig;
import com.midevex.moustachefaceedit.util.AppInfo;
import com.midevex.moustachefaceedit.util.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The launcher: prepares the interstitial ad and the "more apps" list, and leads to the editor (with
 * a picked photo), the albums and the privacy policy.
 */
public class SplashScreen extends AppCompatActivity {

	/**
	 * This is assigned only when the device is online at launch. Otherwise it keeps its earlier
	 * value, which is null on a first launch.
	 */
	public static InterstitialAd interstitialAd;

	/**
	 * Same xdpi rule as FaceEditActivity.dpToPx, from the system display metrics.
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// DENSITY_DEFAULT is 160, so at an xdpi of 320, 10 dp gives 20 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The ad and the feed are both skipped when no network is connected.
		if (new ConnectionDetector(this).isConnectingToInternet()) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.Interstitial_Ad_id_splash));
			interstitialAd.loadAd(new AdRequest.Builder().build());
			loadMoreApps(getString(R.string.more_apps_url));
		}

		findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 marks the image picker. Its result arrives in onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
			}
		});
		findViewById(R.id.albums).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashScreen.this, ViewFiles.class));
			}
		});
		findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashScreen.this, PrivacyActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is used only if it is OK and carries a content URI. Cancelling the picker does
		// nothing.
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			// The photo is handed over through the shared AppConfig field, not through the intent.
			AppConfig.bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// The editor is started only after the bitmap has been set. If opening or reading the
			// stream throws, no editor starts.
			startActivity(new Intent(this, FaceEditActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the feed's JSON list of apps off the main thread. A failure leaves the list unset.
	 */
	private void loadMoreApps(final String feedUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(feedUrl).openStream();
					// The \A delimiter makes the whole stream a single token, so next() returns
					// the full body.
					String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					in.close();
					JSONArray apps = new JSONArray(data);
					ArrayList<AppInfo> list = new ArrayList<AppInfo>();
					for (int i = 0; i < apps.length(); i++) {
						JSONObject app = apps.getJSONObject(i);
						list.add(new AppInfo(app.getString("name"), app.getString("label"),
								app.getString("icon"), app.getString("url")));
					}
					// The list and the raw text are assigned only after every entry has been
					// parsed. A bad entry therefore leaves both as they were.
					AppConfig.moreAppsList = list;
					AppConfig.moreAppsData = data;
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
