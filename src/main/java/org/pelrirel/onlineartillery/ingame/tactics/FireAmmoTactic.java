/*
 * Sets fire ammo at creation and aims at the opponent's castle. On a hit the castle burns and the
 * tactic stays active until it explodes the castle; on a miss the next round clears the ammo flag.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import org.pelrirel.onlineartillery.ingame.castle.Castle;

public class FireAmmoTactic extends ATactic {
    private Castle castle;
    private boolean isHit;
    private boolean shoot;

    public FireAmmoTactic(boolean byMe) {
        super(Tactic.FIRE_AMMO, byMe);

        if (byMe) {
            castle = gameScreen.getGameLayer().getEnemyCastle();
        } else {
            castle = gameScreen.getGameLayer().getMyCastle();
        }
        onStart();
    }

    protected void onStart() {
        gameScreen.getAmmo().setIsFireAmmo(true);
    }

    public void cancel() {
        gameScreen.getAmmo().setIsFireAmmo(false);
        removeFromActive();
    }

    protected void onEnd() {
        castle.explode();
    }

    public void setIsHit(boolean isHit) {
        if (isHit) {
            castle.burn();
        }
        this.isHit = isHit;
    }

    /**
     * Hit case: round 1 clears the flag and returns false, a shoot() call then counts, round 2
     * returns false, and round 3 explodes and returns true. A miss returns true on the first call.
     */
    public boolean nextRound(boolean bluePlayerActive) {
        boolean toggle = true;
        round++;
        if (isHit) {
            if (round >= 3 && shoot) {
                onEnd();
            } else {
                toggle = false;
                if (round == 1) {
                    gameScreen.getAmmo().setIsFireAmmo(false);
                }
            }
        } else {
            gameScreen.getAmmo().setIsFireAmmo(false);
        }

        return toggle;
    }

    /**
     * A shoot() call before the first nextRound is ignored.
     */
    public void shoot() {
        if (round > 0) {
            shoot = true;
        }
    }

}
