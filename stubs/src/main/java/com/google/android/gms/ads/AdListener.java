// Stand-in for Google Mobile Ads' AdListener: a small replacement written for this project, not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
