/*
 * Moves its actor sideways at a constant speed forever and wraps it around horizontally so it
 * keeps drifting across.
 */
package org.pelrirel.onlineartillery.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;

public class CloudAction extends Action {

    private float speed;

    public CloudAction(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean act(float delta) {
        // The speed is in units per second, and a negative speed moves left. Returning false means
        // the action never completes.
        actor.moveBy(speed * delta, 0f);
        keepInScreen();
        return false;
    }

    /**
     * When the left edge passes x 1136, the actor is placed with its right edge at 0. When its
     * right edge goes below 0, its left edge is placed at 1136. It re-enters from the opposite
     * side either way.
     */
    private void keepInScreen() {
        if (actor.getX() > 1136f) {
            actor.setPosition(0, actor.getY(), Align.bottomRight);
        } else if (actor.getRight() < 0) {
            actor.setPosition(1136f, actor.getY());
        }
    }
}
