/*
 * Raises the cannon on the user's castle, or the enemy's when not byMe, by 73 units over 1.23
 * seconds at creation, with a sound. It lowers the cannon by the same amount on the next round or
 * on cancel. For the user's own use, the shooting helper moves by the same offset and duration.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.pelrirel.onlineartillery.ingame.castle.Castle;
import org.pelrirel.onlineartillery.util.AudioManager;

public class HighCannonTactic extends ATactic {
    private static final float RISE_DURATION = 1.23f;
    private static final int HIGH_CANNON_AMPLITUDE = 73;

    private Castle castle;

    public HighCannonTactic(boolean byMe) {
        super(Tactic.HIGH_CANNON, byMe);

        if (byMe) {
            castle = gameScreen.getGameLayer().getMyCastle();
        } else {
            castle = gameScreen.getGameLayer().getEnemyCastle();
        }

        onStart();
    }

    protected void onStart() {
        castle.riseCannon(HIGH_CANNON_AMPLITUDE, RISE_DURATION);
        AudioManager.getInstance().playSound("audio/high_cannon.ogg");
        if(usedByMe)
            gameScreen.getShootingHelper().addAction(Actions.moveBy(0, HIGH_CANNON_AMPLITUDE, RISE_DURATION));
    }

    /**
     * Undoes the rise at once and then drops the tactic from the active list.
     */
    public void cancel() {
        onEnd();
        removeFromActive();
    }

    public boolean nextRound(boolean bluePlayerActive) {
        onEnd();
        return true;
    }

    protected void onEnd() {
        // Mirrors onStart: the same sound, with negated offsets for both the cannon and the
        // helper.
        castle.lowerCannon(-HIGH_CANNON_AMPLITUDE, RISE_DURATION);
        AudioManager.getInstance().playSound("audio/high_cannon.ogg");
        if(usedByMe)
            gameScreen.getShootingHelper().addAction(Actions.moveBy(0, -HIGH_CANNON_AMPLITUDE, RISE_DURATION));
    }
}
