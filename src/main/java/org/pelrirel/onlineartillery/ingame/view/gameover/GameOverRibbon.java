/*
 * Builds the animated title banner for the game-over screen: a win or lose ribbon background and a
 * victory or defeat caption that pops in. On a win, two additive glow streaks rotate behind the
 * caption, and an additive copy of the caption flashes over it. The matching end sound plays once
 * during construction. Order matters: initRibbon creates the caption and its texture, which the
 * glow and overlay steps read, and the caption is added after the glows so it draws above them.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.DisposableImage;

public class GameOverRibbon extends GameOverAbstractGroup{

    private DisposableImage ribbon;
    private Image winner;
    private Texture winnerTexture;
    private Texture winnerGlowTexture;

    private boolean iWin;

    public GameOverRibbon(boolean iWin) {
        this.iWin = iWin;

        initRibbon();
        initVictoryGlow();
        addActor(winner);
        initGlowOverlay();

        playSound(iWin);
    }

    private void initRibbon() {
        String ribbonBg;
        if (iWin)
            ribbonBg = "ribbon_win";
        else
            ribbonBg = "ribbon_lose";

        ribbon = new DisposableImage(getGameOverTexture(ribbonBg));
        // The group takes its size from the ribbon texture, so later positions are relative to the
        // ribbon's width and height.
        setSize(ribbon.getWidth(), ribbon.getHeight());
        setPosition(568, 550, Align.center);
        addActor(ribbon);

        winnerTexture = getGameOverTexture(iWin ? "victory" : "defeat");
        winner = new Image(winnerTexture);
        // Top-aligned to the group's top edge and centered horizontally.
        winner.setPosition(getWidth() / 2, getHeight(), Align.top);
        winner.setOrigin(Align.center);
        winner.setScale(0.1f);
        winner.getColor().a = 0;
        winner.addAction(getScaleAction(0, 1));
    }

    private void initVictoryGlow() {
        if (iWin) {
            // This texture is loaded only on a win, so dispose null-checks it.
            winnerGlowTexture = getGameOverTexture("victory_glow");

            AdditiveImage leftGlow = getTitleGlow();
            // The left streak stretches to 3x width, then reaches 0.7 alpha, then rotates 7.5
            // degrees over 1.5 s, fading out in its last 0.2 s. The right streak scales and
            // brightens at once, so it starts rotating 0.2 s earlier, reaches 0.9 alpha and turns
            // the other way.
            leftGlow.addAction(Actions.sequence(
                Actions.scaleTo(3, 1, 0.2f),
                Actions.parallel(Actions.alpha(0.7f, 0.2f)),
                Actions.parallel(Actions.rotateBy(7.5f, 1.5f), Actions.sequence(Actions.delay(1.3f), Actions.fadeOut(0.2f)))
            ));

            AdditiveImage rightGlow = getTitleGlow();
            rightGlow.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(3, 1, 0.2f), Actions.alpha(0.9f, 0.2f)),
                Actions.parallel(Actions.rotateBy(-10.5f, 1.5f), Actions.sequence(Actions.delay(1.3f), Actions.fadeOut(0.2f)))
            ));
        }
    }

    private void initGlowOverlay() {
        // Uses the caption texture, drawn additively on top. After 0.6 s, when the caption's
        // pop-in ends, it brightens to 0.8 alpha over 0.4 s and then fades out over 2 s.
        AdditiveImage winnerOverlay = new AdditiveImage(winnerTexture);
        winnerOverlay.setPosition(getWidth() / 2, getHeight(), Align.top);
        winnerOverlay.getColor().a = 0;
        addActor(winnerOverlay);

        winnerOverlay.addAction(Actions.sequence(
            Actions.delay(0.6f),
            Actions.alpha(0.8f, 0.4f),
            Actions.fadeOut(2.0f)
        ));
    }

    private void playSound(boolean iWin) {
        if (iWin)
            AudioManager.getInstance().playSound("audio/anim_end_victory.ogg");
        else
            AudioManager.getInstance().playSound("audio/anim_end_defeated.ogg");
    }

    private AdditiveImage getTitleGlow() {
        AdditiveImage glow = new AdditiveImage(winnerGlowTexture);
        glow.setOrigin(Align.center);
        glow.setScale(0);
        // The caption must be positioned before this call, since each glow centers on the
        // caption's vertical center.
        glow.setPosition(getWidth() / 2, winner.getY(Align.center), Align.center);
        glow.getColor().a = 0;
        addActor(glow);

        return glow;
    }

    @Override
    public void dispose() {
        ribbon.dispose();
        // Both textures came from getGameOverTexture, so this group owns them.
        winnerTexture.dispose();
        if (winnerGlowTexture != null)
            winnerGlowTexture.dispose();
    }
}
