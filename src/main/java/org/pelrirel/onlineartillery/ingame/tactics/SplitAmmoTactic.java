/*
 * Sets the split shot flag at creation and clears it on the next round or cancel, through
 * ThisTurnTactic.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class SplitAmmoTactic extends ThisTurnTactic {

    public SplitAmmoTactic(boolean byMe) {
        super(Tactic.SPLIT_AMMO, byMe);
    }

    protected void onStart() {
        gameScreen.getAmmo().setIsSplitShoot(true);
    }

    protected void onEnd() {
        gameScreen.getAmmo().setIsSplitShoot(false);
    }
}
