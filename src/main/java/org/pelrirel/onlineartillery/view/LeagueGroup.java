/*
 * Shows a tappable league badge built from a flag image, a rank number label and a DivisionStage
 * emblem, and opens a LeagueDialog when tapped. The constructor builds the parts in a fixed order.
 * It reads the tournament flag from preferences, lets the flag set the group's size, and only then
 * centres the emblem using that width. setFlag swaps between league and tournament artwork and
 * hides and disables the emblem in tournament mode, while setRanking and setDivision update the
 * label and emblem later. The last division passed to setDivision is kept in static fields shared
 * by every instance and read through the static getters.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.dialog.AbstractDialog;
import org.pelrirel.onlineartillery.view.dialog.LeagueDialog;

public class LeagueGroup extends Group {

    private static final String LEAGUE_FLAG_PATH = "league_flag";
    private static final String LEAGUE_FLAG_TOURNAMENT_PATH = "league_flag_tournament";
    /**
     * Static, so every instance sees the last division set on any instance; both read 0 until
     * setDivision is first called.
     */
    private static int divisionStage;
    private static int divisionType;
    private AssetsManager assets;
    private DivisionStage division;
    private Image flag;
    private boolean isTournament;
    private Label rankLabel;

    /**
     * The flag must be created before the division, because initDivision centres the emblem on the
     * width that initFlag gives the group.
     */
    public LeagueGroup() {
        assets = AssetsManager.getInstance();
        setTournament();
        initDefaultFlag();
        initDefaultRanking();
        initDefaultDivision();
        setListener(this);
    }

    private void initDefaultFlag() {
        if (flag == null) {
            initFlag(LEAGUE_FLAG_PATH);
        }
    }

    private void setTournament() {
        int tournamentId = PreferencesManager.getInstance().getInteger("tournamentId");
        // A stored id of 0 means no tournament, and any other value switches to tournament mode.
        isTournament = tournamentId != 0;
    }

    private void initFlag(String path) {
        TextureRegion textureRegion = assets.getUIRegion(path);
        flag = new Image(textureRegion);
        // The group is 20 units shorter than the flag and the flag is shifted down by 20. Since
        // the flag itself is untouchable, taps on that bottom strip fall outside the group's own
        // bounds.
        setSize(flag.getWidth(), flag.getHeight() - 20f);
        flag.setTouchable(Touchable.disabled);
        flag.setY(-20f);
        addActor(flag);
    }

    /**
     * Re-reads the preference on each call, so a tournament joined or left since construction is
     * picked up. It also refreshes the isTournament value that the click listener passes to the
     * dialog. This relies on the division already existing, which the constructor ensures.
     */
    public void setFlag() {
        setTournament();
        if (isTournament) {
            division.setVisible(false);
            flag.setDrawable(getDrawable(LEAGUE_FLAG_TOURNAMENT_PATH));
            division.setTouchable(Touchable.disabled);
        } else {
            division.setVisible(true);
            flag.setDrawable(getDrawable(LEAGUE_FLAG_PATH));
            division.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Each call wraps a new drawable around the named region of the UI atlas.
     */
    private TextureRegionDrawable getDrawable(String path) {
        TextureRegion region = AssetsManager.getInstance().getUIRegion(path);
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        return drawable;
    }

    /**
     * The alignment is set again after each text change so the number stays centred.
     */
    public void setRanking(int rank) {
        rankLabel.setText(String.valueOf(rank));
        rankLabel.setAlignment(Align.center);
    }

    private void initRanking(int rank) {
        Skin skin = assets.getSkin();
        rankLabel = new Label(String.valueOf(rank), skin, "league_counter");
        rankLabel.setPosition(35f, 15f, Align.center);
        rankLabel.setTouchable(Touchable.disabled);
        addActor(rankLabel);
    }

    private void initDefaultRanking() {
        if (rankLabel == null) {
            initRanking(1);
        }
    }

    private void initDefaultDivision() {
        initDivision(1, 1);
    }

    private void initDivision(int divisionType, int divisionStage) {
        if (division == null) {
            division = new DivisionStage(divisionType, divisionStage);
            division.setOrigin(Align.center);
            scaleDivision();
            // Centred 3 units left of the group's middle and 60 units up; getWidth here is the
            // flag width set in initFlag.
            division.setPosition(getWidth() / 2f - 3f, 60,
                    Align.center);
            addActor(division);
        }
    }

    public void setDivision(int divisionType, int divisionStage) {
        // The static fields are written before scaleDivision runs, because it reads the static
        // type rather than the argument.
        LeagueGroup.divisionType = divisionType;
        LeagueGroup.divisionStage = divisionStage;
        division.changeDrawables(divisionType, divisionStage);
        scaleDivision();
    }

    /**
     * The scale goes through an instant action, so it takes effect on the next act call rather
     * than right away. The number inside the emblem is scaled separately through scaleNumber.
     */
    private void scaleDivision() {
        float scaleCoefficient = 0.3f;
        if (LeagueGroup.divisionType > 1) {
            scaleCoefficient = 0.3f;
        }
        division.addAction(Actions.scaleTo(scaleCoefficient, scaleCoefficient));
        division.scaleNumber(1.6f, 1.5f);
    }

    private void setListener(Actor actor) {
        actor.addListener(new CustomClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound("audio/btn_win_packs_my.ogg");
                // isTournament holds the result of the most recent setTournament call, made either
                // in the constructor or in setFlag.
                addDialog(new LeagueDialog(isTournament));
            }
        });
    }

    /**
     * Assumes the running application listener is an OnlineArtilleryGame. The dialog is opened
     * only while a MenuScreen is the current screen and is simply not shown on any other screen.
     */
    private void addDialog(AbstractDialog dialog) {
        OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
        Screen screen = game.getScreen();
        if (screen != null && screen instanceof MenuScreen) {
            ((MenuScreen) screen).openDialog(dialog);
        }
    }

    public static int getDivisionStage() {
        return divisionStage;
    }

    public static int getDivisionType() {
        return divisionType;
    }
}
