/*
 * Applies its effect in the constructor. The next round or a cancel ends it, and cancel also
 * removes it from the active list.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public abstract class ThisTurnTactic extends ATactic {
    public ThisTurnTactic(Tactic tactic, boolean byMe) {
        super(tactic, byMe);
        onStart();
    }

    public void cancel() {
        onEnd();
        removeFromActive();
    }

    public boolean nextRound(boolean bluePlayerActive) {
        onEnd();
        return true;
    }
}
