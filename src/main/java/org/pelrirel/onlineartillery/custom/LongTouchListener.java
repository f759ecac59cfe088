/*
 * Tells a long press from a tap. touchDown schedules onLongTouch half a second out and records the
 * start time and position. touchUp cancels that task and calls onClick if the release came within
 * 500 ms and within 20 units of the press on each axis.
 */
package org.pelrirel.onlineartillery.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

public class LongTouchListener extends InputListener {

	private long startTime;
	private float prevX, prevY;
	private Task task;

	@Override
	public boolean touchDown(final InputEvent event, float x, float y, int pointer, int button) {

		// Cancels any task left from an earlier press, so long-touch callbacks cannot stack up.
		if (task != null) {
			task.cancel();
		}
		task = new Task() {
			@Override
			public void run() {
				onLongTouch();
			}
		};
		Timer.instance().scheduleTask(task, 0.5f);

		startTime = TimeUtils.millis();
		this.prevX = x;
		this.prevY = y;
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		long elapsedTime = TimeUtils.timeSinceMillis(startTime);
		float delta = 20;
		boolean inRangeX = prevX >= x - delta && prevX <= x + delta;
		boolean inRangeY = prevY >= y - delta && prevY <= y + delta;
		// 0.5s.
		if (elapsedTime < 500 && inRangeX && inRangeY) {
			onClick();
		}

		if (task != null) {
			task.cancel();
		}

		super.touchUp(event, x, y, pointer, button);
	}

	public void onLongTouch() {

	}
	
	public void onClick() {

	}
}
