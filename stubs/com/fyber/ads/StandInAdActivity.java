// Stand-in for the Fyber ads SDK's ad screen: not the vendor's code. It shows a plain "ad" for a few
// seconds and then ends with RESULT_OK (watched to the end); leaving it earlier with back ends it with
// RESULT_CANCELED (aborted), the activity's default result.
package com.fyber.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

public class StandInAdActivity extends Activity {

	public static final long AD_DURATION_MILLIS = 3000;

	private final Handler handler = new Handler();
	private final Runnable watched = new Runnable() {
		@Override
		public void run() {
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("Ad: " + getIntent().getStringExtra(AdFormat.EXTRA));
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		setContentView(view);
		handler.postDelayed(watched, AD_DURATION_MILLIS);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(watched);
		super.onDestroy();
	}
}
