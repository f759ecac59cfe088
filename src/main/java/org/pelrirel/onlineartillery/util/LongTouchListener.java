/*
 * Distinguishes a long press from a click on a scene2d actor. Subclasses override onLongTouch and
 * onClick, which do nothing by default.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

public class LongTouchListener extends InputListener {
    private Timer.Task task;
    private float prevX;
    private float prevY;
    private long startTime;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A new task is made on every press, so touchUp cancels only the one from the latest
        // press.
        task = new Timer.Task() {
            @Override
            public void run() {
                onLongTouch();
            }
        };
        // Fires onLongTouch 0.5 s after the press unless touchUp cancels it first. This matches
        // the 500 ms click limit below.
        Timer.instance().scheduleTask(task, 0.5f);
        startTime = TimeUtils.millis();
        prevX = x;
        prevY = y;
        // Returning true claims the touch, so this listener also receives the matching touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        long actualTime = TimeUtils.timeSinceMillis(startTime);
        float padding = 20;
        // Example: a press at (100,100) released at (115,90) within 300 ms lies within 20 on both
        // axes and counts as a click.
        boolean isCloseX = prevX >= x - padding && prevX <= x + padding;
        boolean isCloseY = prevY >= y - padding && prevY <= y + padding;
        // A short touch that stayed near its start point counts as a click
        if (actualTime < 500 && isCloseX && isCloseY) {
            onClick();
        }
        if (task != null) task.cancel();
        super.touchUp(event, x, y, pointer, button);
    }

    public void onLongTouch() {
    }

    public void onClick() {

    }
}
