// Stand-in for the Fyber ads SDK's ad formats (com.fyber.ads.AdFormat): not the vendor's code.
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat {
	REWARDED_VIDEO, INTERSTITIAL;

	public static final String EXTRA = "ad_format";

	public static AdFormat fromIntent(Intent intent) {
		return valueOf(intent.getStringExtra(EXTRA));
	}
}
