/*
 * Starts its effect on the first nextRound and returns false. Any later call ends the effect and
 * returns true. Cancel only removes it.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public abstract class NextTurnTactic extends ATactic {

	public NextTurnTactic(Tactic tactic, boolean byMe) {
		super(tactic, byMe);
	}

	public boolean nextRound(boolean bluePlayerActive) {
		boolean toggle = true;
		round++;
		if (round == 1) {
			onStart();
			toggle = false;
		} else {
			onEnd();
		}

		return toggle;
	}

	public void cancel() {
	    removeFromActive();
	}
}
