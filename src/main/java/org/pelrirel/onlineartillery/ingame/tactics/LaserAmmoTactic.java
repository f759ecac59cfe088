/*
 * Sets the laser ammo flag at creation and clears it on the next round or on cancel, through
 * ThisTurnTactic.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class LaserAmmoTactic extends ThisTurnTactic {

    public LaserAmmoTactic(boolean byMe) {
        super(Tactic.LASER_AMMO, byMe);
    }

    protected void onStart() {
        gameScreen.getAmmo().setIsLaserAmmo(true);
    }

    protected void onEnd() {
        gameScreen.getAmmo().setIsLaserAmmo(false);
    }
}
