/*
 * Shows a connection-quality indicator: a fixed holder image with a colored signal icon centered
 * on it, and optionally a localized caption in the same color to its right. The constructor builds
 * the actors and applies status 0. After that, callers push the current level through update,
 * where 0, 1 and 2 select the green, orange and red icon, text and color.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class NetworkStatusGroup extends Group {
    private boolean hasText;

    private Image img;
    private Label label;

    private Skin skin;
    private TextureRegionDrawable drawable;

    private AssetsManager assets;
    private LocalizationManager language;

    /**
     * Starts at -1, which no case uses, so the constructor's update(0) always passes the change
     * check and sets the initial icon and text.
     */
    private int currentStatus = -1;

    public NetworkStatusGroup(boolean hasText, boolean showTextOnClick) {
        setTouchable(Touchable.disabled);

        this.hasText = hasText;

        assets = AssetsManager.getInstance();
        language = LocalizationManager.getInstance();

        Image bg = new Image(assets.getUIRegion("wifi_holder"));
        addActor(bg);

        // One drawable is kept and later repointed with setRegion, so update changes the icon's
        // picture without creating new drawables.
        drawable = new TextureRegionDrawable(assets.getUIRegion("wifi_green"));
        img = new Image(drawable);
        img.setPosition(bg.getWidth() / 2F, bg.getHeight() / 2F, Align.center);
        addActor(img);

        skin = assets.getSkin();

        if (hasText) {
            label = new Label("", skin);
            // The label's left edge sits 10 px past the holder's right edge, vertically centered
            // on the holder.
            label.setPosition(bg.getRight() + 10F, bg.getHeight() / 2F,
                    Align.left);
            addActor(label);
        }
        if (showTextOnClick) {
            addShowListener();
        }

        update(0);
    }

    public void update(int status) {
        // Repeated calls with the same status do nothing. A status outside 0 to 2 is stored but
        // leaves the icon and text as they were.
        if (status != currentStatus) {
            currentStatus = status;
            switch (currentStatus) {
                case 0:
                    drawable.setRegion(assets.getUIRegion("wifi_green"));
                    if (hasText) {
                        label.setText(language.getString("wifi_excellent"));
                        label.setColor(skin.getColor("wifi_green"));
                    }
                    break;
                case 1:
                    drawable.setRegion(assets.getUIRegion("wifi_orange"));
                    if (hasText) {
                        label.setText(language.getString("wifi_good"));
                        label.setColor(skin.getColor("wifi_orange"));
                    }
                    break;
                case 2:
                    drawable.setRegion(assets.getUIRegion("wifi_red"));
                    if (hasText) {
                        label.setText(language.getString("wifi_bad"));
                        label.setColor(skin.getColor("wifi_red"));
                    }
                    break;
            }

            img.setDrawable(drawable);
        }
    }

    private void addShowListener() {
        // The label starts fully transparent. Each click runs a fade in over 0.2 s, a one-second
        // hold and a fade out over 0.2 s, so the text flashes briefly.
        label.getColor().a = 0;
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                label.addAction(Actions.sequence(Actions.fadeIn(0.2F),
                        Actions.delay(1), Actions.fadeOut(0.2F)));
            };
        });
    }

}
