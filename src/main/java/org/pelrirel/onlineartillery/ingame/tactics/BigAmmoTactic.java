/*
 * Turns heavy ammo on when created and off on the next round or on cancel, through ThisTurnTactic.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class BigAmmoTactic extends ThisTurnTactic {

    public BigAmmoTactic(boolean byMe) {
        super(Tactic.BIG_AMMO, byMe);
    }

    protected void onStart() {
        gameScreen.getAmmo().setIsHeavyAmmo(true);
    }

    protected void onEnd() {
        gameScreen.getAmmo().setIsHeavyAmmo(false);
    }
}
