/*
 * Runs CustomToast.makeText under Robolectric and checks the result. The toast's view is a
 * TextView showing the given text. Its background is a ColorDrawable when the flag is false and a
 * GradientDrawable when it is true. Each call returns its own Toast.
 */
package org.pelrirel.onlineartillery.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android widget and drawable classes used here need the Robolectric runner to work on a plain
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

	@Test
	public void toastInflatesTheLayoutAndTurnsRedWhenAsked() {
		Application context = RuntimeEnvironment.getApplication();
		Toast plain = CustomToast.makeText(context, "hello", false);
		TextView plainView = (TextView) plain.getView();
		assertEquals("hello", plainView.getText().toString());
		assertTrue(plainView.getBackground() instanceof ColorDrawable);

		Toast red = CustomToast.makeText(context, "no", true);
		assertNotSame(plain, red);
		assertTrue(((TextView) red.getView()).getBackground() instanceof GradientDrawable);
	}
}
