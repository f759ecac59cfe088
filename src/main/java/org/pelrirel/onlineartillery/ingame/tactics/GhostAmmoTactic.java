/*
 * Sets ghost ammo at creation only for this player's own use. The next round or a cancel clears
 * the flag whoever used it, and only cancel removes the tactic.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class GhostAmmoTactic extends ATactic {

    public GhostAmmoTactic(boolean byMe) {
        super(Tactic.GHOST_AMMO, byMe);
        onStart();
    }

    protected void onStart() {
        if (usedByMe) {
            gameScreen.getAmmo().setIsGhostAmmo(true);
        }
    }

    public void cancel() {
        gameScreen.getAmmo().setIsGhostAmmo(false);
        removeFromActive();
    }

    public boolean nextRound(boolean bluePlayerActive) {
        onEnd();
        return true;
    }

    protected void onEnd() {
        gameScreen.getAmmo().setIsGhostAmmo(false);
    }
}
