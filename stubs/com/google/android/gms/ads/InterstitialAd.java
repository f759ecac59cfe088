// Stand-in for Google Mobile Ads' interstitial (com.google.android.gms.ads.InterstitialAd): not the
// vendor's code. A load completes on the main thread; show() puts a full-screen "ad" dialog up, which
// closes after a few seconds (watched to the end) or when tapped, and reports opened and closed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

	public static final long AD_DURATION_MILLIS = 3000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener = new AdListener();
	private boolean loaded;
	private boolean loading;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isLoading() {
		return loading;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = adUnitId != null;
			}
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(context);
		view.setText("Ad: " + adUnitId);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adListener.onAdClosed();
			}
		});
		dialog.show();
		adListener.onAdOpened();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, AD_DURATION_MILLIS);
	}
}
