/*
 * Heals at creation: it loads the heal animation atlas if needed, plays a sound, and heals both
 * players and both castles. cancel reverts this through each player's and castle's reset method.
 * The next round calls only the empty onEnd.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;

public class RepairTactic extends ThisTurnTactic {
    /**
     * The same amount goes to both players.
     */
    public static final int HEAL_AMOUNT = 1;

    public RepairTactic(boolean byMe) {
        super(Tactic.REPAIR, byMe);
    }

    protected void onStart() {
        loadHealAnim();
        AudioManager.getInstance().playSound("audio/anim_heal_castle.ogg");
        gameScreen.getRedPlayer().heal(HEAL_AMOUNT);
        gameScreen.getBluePlayer().heal(HEAL_AMOUNT);
        gameScreen.getGameLayer().getMyCastle().heal();
        gameScreen.getGameLayer().getEnemyCastle().heal();
    }

    private void loadHealAnim() {
        AssetsManager assets = AssetsManager.getInstance();
        String fileName = "animations/heal_anim.txt";
        // The atlas is loaded on the spot only when it is not loaded yet, so later repairs skip
        // the load.
        if (!assets.isLoaded(fileName)) {
            assets.load(fileName, TextureAtlas.class);
            assets.finishLoadingAsset(fileName);
        }
    }

    public void cancel() {
        gameScreen.getRedPlayer().resetAfterHeal();
        gameScreen.getBluePlayer().resetAfterHeal();
        gameScreen.getGameLayer().getMyCastle().removeHeal();
        gameScreen.getGameLayer().getEnemyCastle().removeHeal();
        removeFromActive();
    }

    protected void onEnd() {
    }
}
