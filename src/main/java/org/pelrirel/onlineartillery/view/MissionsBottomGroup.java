/*
 * Draws a 900×100 strip with a separator along the top, a green progress bar without its own
 * label, a brick icon to its left, a castle picture to its right and a formatted caption below.
 * The bar is built before the brick and the castle because both are placed from its position. The
 * castle picture comes from an atlas this group loads itself and frees in dispose. update changes
 * the bar, caption and castle in place without rebuilding anything.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class MissionsBottomGroup extends Group implements Disposable {
    private MissionsProgressGroup progress;
    private Image brick;
    private Image castle;
    private Label label;
    private TextureAtlas castleAtlas;
    private AssetsManager assets = AssetsManager.getInstance();

    public MissionsBottomGroup(LoadMissionsResponse.MissionsData.ProgressBar data) {
        setSize(900, 100);
        initSeparator();
        initProgress(data.getCurrentProgress(), data.getMaxProgress());
        initBrickImage();
        initCastleImage(data.getCastleId());
        initProgressLabel(data.getCurrentProgress(), data.getMaxProgress());
    }

    private void initSeparator() {
        NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", "separator_big");
        Image separator = new Image(ninePatch);
        separator.setWidth(getWidth());
        // Placed so its top edge lines up with the strip's top.
        separator.setY(getHeight() - separator.getHeight());
        addActor(separator);
    }

    private void initProgress(int currentProgress, int maxProgress) {
        // showLabel false and greenBar true give a green bar with no numeric label.
        progress = new MissionsProgressGroup(currentProgress, maxProgress, false, true);
        // Centred at x 450, y 60.
        progress.setPosition(getWidth() / 2F, 60, Align.center);
        addActor(progress);
    }

    private void initBrickImage() {
        brick = new Image(assets.getUIRegion("brick"));
        // Set 60 left of the bar's left edge and 5 below its bottom.
        brick.setPosition(progress.getX() - 60, progress.getY() - 5);
        addActor(brick);
    }

    private void initProgressLabel(int currentProgress, int maxProgress) {
        // The localized format receives the current and max values as its two arguments.
        String text = CustomLocale.defaultFormat(getString("missionsBottomGroupLabelFormat"),
                currentProgress, maxProgress);
        label = new Label(text, assets.getSkin());
        label.setPosition(getWidth() / 2F, 30, Align.center);
        addActor(label);
    }

    private String getString(String bundleKey) {
        return LocalizationManager.getInstance().getString(bundleKey);
    }

    private void initCastleImage(int castleId) {
        // Every strip loads its own copy of the castle atlas from internal files; it stays open
        // until dispose.
        castleAtlas = new TextureAtlas(Gdx.files.internal("ui/castles/castles.atlas"));
        // The remainder by 10 picks among the atlas's first ten regions, so castle id 23 uses
        // region 3.
        castle = new Image(castleAtlas.getRegions().get(castleId % 10));
        castle.setOrigin(Align.center);
        // Scale is set to 0 at once, then grows to 0.8 over 0.5 s around the centre.
        castle.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(0.8F, 0.8F, 0.5F)));
        // Set 15 right of the bar's right edge and 30 below its bottom.
        castle.setPosition(progress.getX() + progress.getWidth() + 15, progress.getY() - 30);
        addActor(castle);
    }

    public void update(int currProgress, int maxProgress, int castleId) {
        progress.updateProgress(currProgress, maxProgress);
        label.setText(CustomLocale.defaultFormat(
                getString("missionsBottomGroupLabelFormat"), currProgress, maxProgress));
        // Swaps the picture with the same remainder rule; the grow-in is not played again.
        castle.setDrawable(new TextureRegionDrawable(castleAtlas.getRegions().get(castleId % 10)));
    }

    public Image getBrick() {
        return brick;
    }

    @Override
    public void dispose() {
        // Frees the atlas textures, so no castle image from this group should be drawn after this
        // call.
        castleAtlas.dispose();
    }

}
