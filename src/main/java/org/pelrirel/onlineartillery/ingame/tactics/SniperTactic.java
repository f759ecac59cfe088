/*
 * Sets the sniper ammo flag at creation and clears it on the next round or cancel, through
 * ThisTurnTactic.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class SniperTactic extends ThisTurnTactic {

    public SniperTactic(boolean byMe) {
        super(Tactic.SNIPER_AMMO, byMe);
    }

    protected void onStart() {
        gameScreen.getAmmo().setIsSniper(true);
    }

    protected void onEnd() {
        gameScreen.getAmmo().setIsSniper(false);
    }
}
