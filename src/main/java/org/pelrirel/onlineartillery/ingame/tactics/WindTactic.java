/*
 * Adds value to the wind module at creation and redraws the clouds from the resulting wind; cancel
 * subtracts it again. nextRound always returns true and never reverts the wind, so the change
 * lasts until cancel.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class WindTactic extends ATactic {
    private final int value;

    public WindTactic(boolean byMe, int value) {
        super(value > 0 ? Tactic.ADD_WIND : Tactic.SUB_WIND, byMe);
        this.value = value;

        onStart();
    }

    protected void onStart() {
        gameScreen.getWind().addModuleWind(value);
        gameScreen.getGameLayer().updateClouds(gameScreen.getWind().getValue());
    }

    @Override
    public void cancel() {
        gameScreen.getWind().addModuleWind(-value);
        gameScreen.getGameLayer().updateClouds(gameScreen.getWind().getValue());
        removeFromActive();
    }

    protected void onEnd() {
    }

    public boolean nextRound(boolean bluePlayerActive) {
        return true;
    }
}
