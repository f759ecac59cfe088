/*
 * A label that counts down from a number of seconds, advanced by act each frame and reformatted
 * every frame while running. When the remaining time reaches zero it stops and notifies the
 * listener once, because a stopped timer does no further updates. hasText selects a
 * minutes-and-seconds wording. Otherwise it shows clock digits: hours and minutes with a blinking
 * colon at an hour or more, and minutes and seconds below that.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.concurrent.TimeUnit;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class TimerView extends Label {

	private static final String LESS_THEN_MINUTES = "~ %d min.";
	private static final String MINUTES = "%d min.";
	private static final String DEFAULT_FORMAT_TEXT = "%02d min. %02d sec.";
	private static final String DEFAULT_FORMAT_COLON = "%02d:%02d";
	private static final String DEFAULT_FORMAT = "%02d %02d";
	private static final String DEFAULT_STYLE = "default";

	private boolean hasText;
	private boolean hasColon;
	private boolean hasSeconds;
	private boolean isRunning;
	private float timeLeft;
	private float secondsCounter;
	private TimerListener timerListener;

	public TimerView(float timeInSeconds) {
		this(timeInSeconds, DEFAULT_STYLE);
	}

	public TimerView(float timeInSeconds, String timerStyle) {
		this(timeInSeconds, timerStyle, false, false);
	}

	public TimerView(float timeInSeconds, boolean hasText) {
		this(timeInSeconds, DEFAULT_STYLE, hasText, false);
	}

	public TimerView(float timeInSeconds, boolean hasText, boolean hasSeconds) {
		this(timeInSeconds, DEFAULT_STYLE, hasText, hasSeconds);
	}

	public TimerView(float timeInSeconds, String timerStyle, boolean hasText, boolean hasSeconds) {
		super("", AssetsManager.getInstance().getSkin(), timerStyle);
		this.hasSeconds = hasSeconds;
		this.hasText = hasText;
		// Runs while timeLeft is still 0, so the text shows the zero reading until the first act
		// after start.
		convertAndUpdate();
		this.setAlignment(Align.center);
		this.start(timeInSeconds);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isRunning) {
			timeLeft -= delta;
			convertAndUpdate();
			// stop clears isRunning, so later frames neither count down nor fire the listener
			// again until start is called.
			if (timeLeft <= 0) {
				stop();
				if (timerListener != null) {
					timerListener.onTimerFinish();
				}
			}
			updateColon(delta);
		}
	}

	private void updateColon(float delta) {
		if (!hasText) {
			secondsCounter += delta;
			// Toggles the colon roughly once a second; resetting to 0 drops any extra fraction.
			// The colon only changes what is shown in the hours format.
			if (secondsCounter > 1f) {
				hasColon = !hasColon;
				secondsCounter = 0;
			}
		}
	}

	public void start(float timeInSeconds) {
		timeLeft = timeInSeconds;
		isRunning = true;
		secondsCounter = 0;
	}

	public void stop() {
		isRunning = false;
	}

	public boolean isComplete() {
		// A stopped timer counts as complete even if time is left.
		return timeLeft <= 0 || !isRunning;
	}

	public boolean isRunning() {
		return isRunning;
	}

	private void convertAndUpdate() {
		// Casting truncates, so 59.9 seconds shows as 59.
		long secondsLeft = (long) timeLeft;
		long hoursLeft = 0;
		long minutesLeft;

		// Example without text: 3725 s gives 1 hour, and the remaining 125 s give 2 minutes and 5
		// seconds, shown as "01:02" or "01 02". With text, hours are not split off, so 3725 s
		// becomes 62 minutes and 5 seconds, shown as "62 min.".
		if (!hasText) {
			hoursLeft = TimeUnit.SECONDS.toHours(secondsLeft);
			secondsLeft -= TimeUnit.HOURS.toSeconds(hoursLeft);
		}
		minutesLeft = TimeUnit.SECONDS.toMinutes(secondsLeft);
		secondsLeft -= TimeUnit.MINUTES.toSeconds(minutesLeft);
		updateTimerValues(hoursLeft, minutesLeft, secondsLeft);
	}

	private void updateTimerValues(long hoursLeft, long minutesLeft,
			long secondsLeft) {
		if (hasText) {
			if (minutesLeft > 0) {
				setText(CustomLocale.defaultFormat(
						hasSeconds ? DEFAULT_FORMAT_TEXT : MINUTES,
						minutesLeft, secondsLeft));
			} else {
				// Under a minute the rough format gets a minutes argument of 1, so it reads "~
				// 1 min." and ignores the extra seconds argument.
				setText(CustomLocale.defaultFormat(
						hasSeconds ? DEFAULT_FORMAT_TEXT : LESS_THEN_MINUTES,
						hasSeconds ? minutesLeft : 1L, secondsLeft));
			}
		} else {
			if (hoursLeft > 0) {
				setText(CustomLocale.defaultFormat(hasColon ? DEFAULT_FORMAT_COLON : DEFAULT_FORMAT, hoursLeft, minutesLeft));
			} else {
				setText(CustomLocale.defaultFormat(DEFAULT_FORMAT_COLON, minutesLeft, secondsLeft));
			}
		}
	}

	public void setTimerListener(TimerListener timerListener) {
		this.timerListener = timerListener;
	}

	public interface TimerListener {
		void onTimerFinish();
	}
}
