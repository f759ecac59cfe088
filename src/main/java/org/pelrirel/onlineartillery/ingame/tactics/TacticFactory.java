/*
 * Builds a new effect object for a Tactic and a player. For tactics that start in their
 * constructor, building one applies the effect. NextTurnTactic types wait for their first
 * nextRound.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

public class TacticFactory {

    /**
     * A null tactic throws NullPointerException at the switch.
     */
    public static ATactic getTactic(Tactic tactic, boolean usedByMe) {
        ATactic newTactic;
        switch (tactic) {
            case BIG_AMMO:
                newTactic = new BigAmmoTactic(usedByMe);
                break;
            // Own wind changes by 30 either way and enemy wind by 40. The sign also picks the ADD
            // or SUB type inside WindTactic and EnemyWindTactic.
            case ADD_WIND:
                newTactic = new WindTactic(usedByMe, 30);
                break;
            case SUB_WIND:
                newTactic = new WindTactic(usedByMe, -30);
                break;
            case REPAIR:
                newTactic = new RepairTactic(usedByMe);
                break;
            case SNIPER_AMMO:
                newTactic = new SniperTactic(usedByMe);
                break;
            case GHOST_AMMO:
                newTactic = new GhostAmmoTactic(usedByMe);
                break;
            case FIRE_AMMO:
                newTactic = new FireAmmoTactic(usedByMe);
                break;
            case SLOW_POWER:
                newTactic = new SlowPowerTactic(usedByMe);
                break;
            case ADD_ENEMY_WIND:
                newTactic = new EnemyWindTactic(usedByMe, 40);
                break;
            case SUB_ENEMY_WIND:
                newTactic = new EnemyWindTactic(usedByMe, -40);
                break;
            case HIGH_CANNON:
                newTactic = new HighCannonTactic(usedByMe);
                break;
            case SPLIT_AMMO:
                newTactic = new SplitAmmoTactic(usedByMe);
                break;
            case LASER_AMMO:
                newTactic = new LaserAmmoTactic(usedByMe);
                break;
            case INVISIBLE:
                newTactic = new InvisibleTactic(usedByMe);
                break;
            case SIDE_FORTIFY:
                newTactic = new WallTactic(usedByMe);
                break;
            case TOP_FORTIFY:
                newTactic = new UmbrellaTactic(usedByMe);
                break;
            case BURY:
                newTactic = new BuryTactic(usedByMe);
                break;
            // NONE and ids from 100 up land here. They get a WindTactic of 0, which adds nothing
            // to the wind and is typed SUB_WIND because 0 is not positive.
            default:
                newTactic = new WindTactic(usedByMe, 0);
                break;
        }

        return newTactic;
    }
}
