// Stand-in for Google Mobile Ads' ad listener (com.google.android.gms.ads.AdListener): not the
// vendor's code.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
