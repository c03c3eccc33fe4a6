// Stand-in for Google Mobile Ads' AdView: a small replacement written for this project, not the real
// library. It serves no ad and calls no network: a grey box that reads "Ad" once loadAd is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
		setMinHeight(Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	/**
	 * The ID is ignored, unlike the real AdView.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		setText("Ad");
	}
}
