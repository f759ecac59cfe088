/*
 * Base for match effects: subclasses apply the effect in onStart, undo it in onEnd, and are
 * stepped once per round through nextRound.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import org.pelrirel.onlineartillery.screens.GameScreen;

public abstract class ATactic {
    protected Tactic tactic;
    protected boolean usedByMe;
    protected GameScreen gameScreen;
    /**
     * Counts nextRound calls; each subclass increments it itself.
     */
    protected int round;

    public ATactic(Tactic tactic, boolean byMe) {
        this.tactic = tactic;
        this.usedByMe = byMe;
        gameScreen = GameScreen.instance;
    }

    protected abstract void onStart();

    public abstract void cancel();

    public abstract boolean nextRound(boolean bluePlayerActive);

    protected abstract void onEnd();

    /**
     * Identity removal, so only this instance leaves the active list.
     */
    protected void removeFromActive() {
        gameScreen.getActiveTactics().removeValue(this, true);
    }

    public boolean isUsedByMe() {
        return usedByMe;
    }

    public Tactic getTactic() {
        return tactic;
    }
}
