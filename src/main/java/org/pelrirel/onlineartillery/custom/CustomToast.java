/*
 * Shows one toast at a time: each makeText call cancels the previous toast, then builds a new one.
 * The new toast has an inflated text view, an optional red background, a fixed size in dp and a
 * bottom-center position.
 */
package org.pelrirel.onlineartillery.custom;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import org.pelrirel.onlineartillery.R;

public class CustomToast {
	/**
	 * Shared by every call; it holds the last toast built, which the next makeText cancels.
	 */
	private static Toast toast;
	
	public static Toast makeText(Context context, CharSequence text, boolean isRed) {
		cancelToast();
		initToast(context, text.toString(), isRed);
 		
		// The toast is returned without being shown; the caller must call show on it.
		return toast;
	}
	
	private static void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
	
	private static void initToast(Context context, String text, boolean isRed) {
		toast = new Toast(context);
		toast.setView(createToastView(context, isRed, text));
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	private static TextView createToastView(Context context, boolean isRed, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView messageTV = (TextView) inflater.inflate(R.layout.toast_layout, null);
		if (isRed) {
			messageTV.setBackgroundResource(R.drawable.toast_red);
		}
		messageTV.setText(text);
		messageTV.setWidth(getPixels(context, 750));
		messageTV.setHeight(getPixels(context, 50));
		return messageTV;
	}

	private static int getPixels(Context context, float dp) {
		DisplayMetrics metrics =  context.getResources().getDisplayMetrics();
		// Scales dp by screen density, so 750 dp at a density of 2.0 becomes 1500 pixels; the cast
		// drops any fraction.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return pixels;
	}
}
