/*
 * Shows a castle image over a scaled glow, inside a group that can be drawn in grayscale. The glow
 * is added first, so it sets the group's size and is drawn behind the castle. The castle atlas is
 * loaded per instance and released by dispose.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class GrayScaleCastle extends GrayScaleGroup implements Disposable {
    private AssetsManager assets;
    private TextureAtlas castleAtlas;

    public GrayScaleCastle(int id) {
        assets = AssetsManager.getInstance();
        initGlow();
        initCastle(id);
    }

    private void initCastle(int id) {
        castleAtlas = new TextureAtlas(Gdx.files.internal("ui/castles/castles.atlas"));
        // Regions are picked by id modulo 10, e.g. id 13 uses region 3.
        Image castle = new Image(castleAtlas.getRegions().get(id % 10));
        castle.setPosition(getWidth() / 2, getHeight() / 2 + 15, Align.center);
        addActor(castle);
    }

    private void initGlow() {
        Image glow = new Image(assets.getUIRegion("glow_rays"));
        glow.setOrigin(Align.center);
        glow.setScale(0.8f);
        addActor(glow);
        // Uses the glow's unscaled size, since setScale leaves width and height unchanged.
        setSize(glow.getWidth(), glow.getHeight());
    }

    @Override
    public void dispose() {
        // Frees this instance's atlas textures; the castle image cannot be drawn after this.
        castleAtlas.dispose();
    }
}
