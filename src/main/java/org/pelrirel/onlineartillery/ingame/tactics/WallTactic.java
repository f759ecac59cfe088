/*
 * Shows a wall on the user's castle, or the enemy's when not byMe, on the first nextRound and
 * hides it on the next one.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import org.pelrirel.onlineartillery.ingame.castle.Castle;

public class WallTactic extends NextTurnTactic {
    private Castle castle;

    public WallTactic(boolean byMe) {
        super(Tactic.SIDE_FORTIFY, byMe);

        if (byMe) {
            castle = gameScreen.getGameLayer().getMyCastle();
        } else {
            castle = gameScreen.getGameLayer().getEnemyCastle();
        }
    }

    protected void onStart() {
        castle.showWall();
    }

    protected void onEnd() {
        castle.hideWall();
    }
}
