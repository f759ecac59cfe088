// Stand-in for the Fyber ads SDK's request callback (com.fyber.requesters.RequestCallback): not the
// vendor's code.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {
	void onAdAvailable(Intent intent);

	void onAdNotAvailable(AdFormat adFormat);

	void onRequestError(RequestError requestError);
}
