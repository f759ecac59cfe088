/*
 * Switches the power meter to slow power at creation and back on the next round or on cancel,
 * through ThisTurnTactic.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class SlowPowerTactic extends ThisTurnTactic {

    public SlowPowerTactic(boolean byMe) {
        super(Tactic.SLOW_POWER, byMe);
    }

    protected void onStart() {
        gameScreen.getPowerBar().getPowerMeter().setUseSlowPower(true);
    }

    protected void onEnd() {
        gameScreen.getPowerBar().getPowerMeter().setUseSlowPower(false);
    }

}
