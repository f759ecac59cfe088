/*
 * Lays out one player's end-of-game summary in a 270x90 box. A scaled avatar sits at the
 * bottom-left, greyed unless this player won, with the name, hit count and accuracy stacked to its
 * right. The avatar is created first because the label offset is computed from its width.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.AvatarGroup;

public class PlayerInfo extends Group {

    /**
     * The avatar scales from its bottom-left origin, so its drawn width is its width times this
     * factor; the labels start 10 past that.
     */
    private static final float AVATAR_SCALE_COEFFICIENT = 0.6f;

    private AvatarGroup avatar;

    private AssetsManager assets;
    private LocalizationManager language;

    public PlayerInfo(GameEndEntity.Stats stats, boolean isMe) {
        setSize(270, 90);

        assets = AssetsManager.getInstance();
        language = LocalizationManager.getInstance();

        initAvatar(stats, isMe);
        initLabels(stats, avatar);
    }

    private void initAvatar(GameEndEntity.Stats stats, boolean isMe) {
        avatar = new AvatarGroup(stats.getAvatarUrl(), true, isMe);
        avatar.setOrigin(Align.bottomLeft);
        avatar.setScale(AVATAR_SCALE_COEFFICIENT, AVATAR_SCALE_COEFFICIENT);
        avatar.setGray(!stats.isWinner());
        addActor(avatar);
    }

    private void initLabels(GameEndEntity.Stats stats, AvatarGroup avatar) {
        Skin skin = assets.getSkin();
        Label name = new Label(stats.getUsername(), skin);
        // The name is top-aligned to the box, hits are vertically centered, and accuracy sits at
        // the bottom.
        name.setPosition(avatar.getWidth() * AVATAR_SCALE_COEFFICIENT + 10, getHeight(), Align.topLeft);
        addActor(name);

        Label hits = new Label(language.getFormatString("hits", stats.getSuccessfulShots(),stats.getAllShots()), skin);
        hits.setPosition(name.getX(), getHeight() / 2, Align.left);
        addActor(hits);

        // The ratio is multiplied by 100 for the percentage text, so 0.45 becomes 45.
        Label accuracy = new Label(language.getFormatString("accuracy", stats.getHitRatio() * 100), skin);
        accuracy.setPosition(name.getX(), 0);
        addActor(accuracy);
    }
}
