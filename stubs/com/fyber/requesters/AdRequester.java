// Part of the stand-in for the Fyber ads SDK's requesters: not the vendor's code. A request answers on
// the main thread with an intent for the stand-in ad screen, or an error while the SDK is not started.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.StandInAdActivity;

abstract class AdRequester {
	private final RequestCallback callback;
	private final AdFormat format;

	AdRequester(RequestCallback callback, AdFormat format) {
		this.callback = callback;
		this.format = format;
	}

	public void request(Context context) {
		final Intent intent = new Intent(context, StandInAdActivity.class).putExtra(AdFormat.EXTRA, format.name());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Fyber.isStarted()) {
					callback.onAdAvailable(intent);
				} else {
					callback.onRequestError(new RequestError("Fyber is not started"));
				}
			}
		});
	}
}
