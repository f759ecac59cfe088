/*
 * Sinks the user's castle, or the enemy's when not byMe, by 24 units on the first nextRound and
 * raises it back on the next one.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.pelrirel.onlineartillery.ingame.castle.Castle;

public class BuryTactic extends NextTurnTactic {
    private static final int Y_DISTANCE = 24;
    private static final float DURATION = 1;

    private Castle castle;

    public BuryTactic(boolean byMe) {
        super(Tactic.BURY, byMe);
        castle = byMe ? gameScreen.getGameLayer().getMyCastle() : gameScreen.getGameLayer().getEnemyCastle();
    }

    protected void onStart() {
        castle.addAction(Actions.moveBy(0, -Y_DISTANCE, DURATION));
    }

    protected void onEnd() {
        // The return move covers the same distance in half the time, 0.5 seconds.
        castle.addAction(Actions.moveBy(0, Y_DISTANCE, DURATION/2));
    }
}
