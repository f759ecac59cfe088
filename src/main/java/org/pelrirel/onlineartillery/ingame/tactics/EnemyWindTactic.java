/*
 * Only carries an enemy-wind type picked by the sign of value; its start and end hooks do nothing.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class EnemyWindTactic extends NextTurnTactic {

    public EnemyWindTactic(boolean byMe, int value) {
        super(value > 0 ? Tactic.ADD_ENEMY_WIND : Tactic.SUB_ENEMY_WIND, byMe);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onEnd() {
    }
}
