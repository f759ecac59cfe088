/*
 * Fades the user's castle, or the enemy's when not byMe, out over two seconds on the first
 * nextRound. It fades the castle back in on the next call, through NextTurnTactic's round counter.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.pelrirel.onlineartillery.ingame.castle.Castle;

public class InvisibleTactic extends NextTurnTactic {
    private static final float DURATION = 2;

    private Castle castle;

    public InvisibleTactic(boolean byMe) {
        super(Tactic.INVISIBLE, byMe);
        castle = byMe ? gameScreen.getGameLayer().getMyCastle() : gameScreen.getGameLayer().getEnemyCastle();
    }

    protected void onStart() {
        castle.addAction(Actions.fadeOut(DURATION));
    }

    protected void onEnd() {
        castle.addAction(Actions.fadeIn(DURATION));
    }
}
