// Stand-in for Google Mobile Ads' AdRequest: a small replacement written for this project, not the real library.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
