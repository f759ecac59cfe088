/*
 * Shows a 215x35 league strip: the division emblem on the left and a bar that animates from the
 * previous experience fraction to the fraction after this game's gain. A glow rides the fill edge
 * and a "+N" label floats over the bar. The constructor calls setProgress for the start value and
 * then fillTo for the target; act then moves progress at a constant rate each frame until fillTime
 * runs out. With a promotion, the emblem shrinks, swaps through ChangeDivisionAction and grows
 * back, and the bar empties after the fill.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.actions.ChangeDivisionAction;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.DivisionStage;
import org.pelrirel.onlineartillery.view.ScissorsImage;

public class LeagueProgress extends Group {

    /**
     * Duration of the bar animation in seconds; it also times the bar reset after a promotion.
     */
    public static final float FILL_TIME = 2.5f;

    private ScissorsImage fill;
    private AdditiveImage glow;
    private Group points;
    /**
     * Fraction of the bar currently shown; act adds fillPerSec * delta to it each frame.
     */
    private float progress;

    /**
     * Seconds of fill animation left; act stops advancing once it reaches zero or below.
     */
    private float fillTime;
    private float fillPerSec;
    private AssetsManager assets;

    public LeagueProgress(final GameEndEntity.DivisionInfo division, int promotion) {
        setSize(215, 35);
        setPosition(568, 480, Align.center);
        assets = AssetsManager.getInstance();

        initLeague(division, promotion);
        initProgressBar(division.getExpWon());

        updateProgressBar(division, promotion);
    }

    private DivisionStage initLeague(final GameEndEntity.DivisionInfo division, int promotion) {

        final DivisionStage league = new DivisionStage(division.getDivisionType(), division.getDivisionStage());
        league.setOrigin(Align.center);
        league.setScale(0.27f);
        // Centered at x=0, so the emblem straddles the group's left edge; the bar begins at x=25.
        league.setPosition(0, getHeight() / 2, Align.center);
        addActor(league);

        if (promotion > 0) {
            // After 1.2 s the emblem shrinks to nothing, swaps to the given division and stage,
            // then grows back to 0.27 over 0.3 s.
            league.addAction(Actions.sequence(
                Actions.delay(1.2f),
                Actions.scaleTo(0, 0, 0.2f),
                new ChangeDivisionAction(division.getDivisionType(), division.getDivisionStage()),
                Actions.scaleTo(0.27f, 0.27f, 0.3f)
            ));
        }
        return league;
    }

    private void initProgressBar(int expWon) {
        Group barHolder = new Group();
        Image bgImg = new Image(assets.getGameRegion("bar_league_empty"));
        barHolder.setSize(bgImg.getWidth(), bgImg.getHeight());
        barHolder.addActor(bgImg);

        fill = new ScissorsImage(assets.getGameRegion("bar_league_full"));
        fill.setPosition(barHolder.getWidth() / 2, barHolder.getHeight() / 2, Align.center);
        barHolder.addActor(fill);

        glow = new AdditiveImage(assets.getGameRegion("bar_glow"));
        glow.getColor().a = 0;
        glow.setOrigin(Align.center);
        glow.setScale(4.5f, 2.7f);
        barHolder.addActor(glow);

        barHolder.setPosition(25, getHeight() / 2, Align.left);
        addActor(barHolder);

        points = new Group();
        // An expWon of 40 gives the text "+40".
        Label text = new Label(CustomLocale.defaultFormat("+%d", expWon), assets.getSkin());
        points.setSize(text.getWidth(), text.getHeight());
        points.addActor(text);
        points.setOrigin(Align.center);
        points.setScale(0.4f);
        points.getColor().a = 0;
        points.setPosition(barHolder.getX(Align.center), barHolder.getY(Align.center), Align.center);
        addActor(points);
    }

    private void updateProgressBar(final GameEndEntity.DivisionInfo division, int promotion) {
        // Both ends are fractions of getExtToNextLevel. With current 60, won 30 and 100 needed,
        // the bar goes from 0.6 to 0.9. A gain past the threshold gives a target above 1.
        setProgress((division.getCurrentExp() * 1f) / division.getExtToNextLevel());
        float fillTo = ((division.getExpWon() + division.getCurrentExp()) * 1f) / division.getExtToNextLevel();
        fillTo(fillTo, FILL_TIME);

        if (promotion > 0) {
            // After a promotion, the bar is set back to empty 0.05 s after the fill time ends.
            fill.addAction(Actions.sequence(
                Actions.delay(FILL_TIME + 0.05f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setProgress(0);
                    }
                })
            ));
        }
    }

    public void setProgress(float percent) {
        progress = percent;
        // The glow is right-aligned at the fill's x plus that fraction of its width, so it marks
        // the fill's current end. The same fraction of the width goes to updateBounds.
        glow.setPosition(fill.getX() + fill.getWidth() * percent, getHeight() / 2, Align.right);
        fill.updateBounds(fill.getX(), fill.getY(), fill.getWidth() * percent, fill.getHeight());
    }

    public void fillTo(float percent, float time) {
        fillTime = time;
        // The rate is measured from the current progress, so setProgress must run first. Going
        // from 0.6 to 0.9 over 2.5 s gives 0.12 per second.
        fillPerSec = (percent - progress) / time;

        // Glow timing scales with time: fade in over 20% of it, hold for 70%, fade out over 100%.
        // For 2.5 s that is 0.5, 1.75 and 2.5 s.
        glow.addAction(Actions.sequence(
            Actions.fadeIn(0.2f * time),
            Actions.delay(0.7f * time),
            Actions.fadeOut(1f * time)
        ));

        // The label timings are fixed and not tied to time. It reaches 0.8 alpha in 0.6 s, grows
        // to 1.3 scale over 1.4 s, and fades out from 1.2 s to 1.6 s.
        points.addAction(Actions.parallel(
            Actions.alpha(0.8f, 0.6f),
            Actions.scaleTo(1.3f, 1.3f, 1.4f),
            Actions.sequence(Actions.delay(1.2f), Actions.fadeOut(0.4f))
        ));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances only while fill time remains, so the bar stops changing about FILL_TIME seconds
        // after fillTo.
        if (fillTime > 0) {
            setProgress(progress + fillPerSec * delta);
            fillTime -= delta;
        }
    }
}
