/*
 * Builds one tab from a skin background image, an optional icon, a title label and a badge showing
 * a count that is created on first use. updateTab sets the title and icon, then lays the children
 * out in a row and sizes the group to the background. changeTabBackground swaps the background
 * between the active and inactive skin drawables. Every child is made untouchable, so a hit test
 * on the tab lands on the tab group itself rather than on its parts.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class TabButton extends Group {

    public static final float UNSEEN_FONT_SCALE = 0.8f;
    /**
     * Badge size in both axes; the badge is placed using the tab's size at the moment it is first
     * created.
     */
    public static final float UNSEEN_SIZE = 49f;
    public static final float TAB_BUTTON_HEIGHT = 56f;
    private static final int TAB_PADDING = 45;
    private static final String TAB_INACTIVE_BACKGROUND = "tab_inactive";
    private static final String TAB_ACTIVE_BACKGROUND = "tab_active";
    private AssetsManager assets;
    private Image background;
    private Image tabImage;
    private Label tabTitle;
    private Counter unseen;
    private int tabIndex;

    public TabButton(String title, String imagePath, int tabIndex) {
        this.tabIndex = tabIndex;
        initTab();
        updateTab(title, imagePath);
    }

    private void initTab() {
        assets = AssetsManager.getInstance();
        Skin skin = assets.getSkin();
        initBackground(skin);
        initImage();
        initTitle(skin);
    }

    private void initUnseenLabel(String unseenValue) {
        TextureRegion unseenBackground = assets.getUIRegion("unseen");
        unseen = new Counter(unseenBackground, 2f);
        unseen.setSize(UNSEEN_SIZE, UNSEEN_SIZE);
        unseen.setScale(UNSEEN_FONT_SCALE);
        unseen.setTouchable(Touchable.disabled);
        // Anchors the badge at the right edge and lets it stick out above the top: on a 56-high
        // tab it sits at y 56 - 49 / 1.5 ≈ 23.3, so about a third of it lies above. Its position
        // is not updated if the tab resizes later.
        float x = getWidth() - unseen.getWidth();
        float y = getHeight() - unseen.getHeight() / 1.5f;
        unseen.setPosition(x, y);
        unseen.setText(unseenValue);
        addActor(unseen);
    }

    public void showUnseen(int value) {
        // Zero or negative values hide the badge instead of showing them; the first positive value
        // creates it.
        if (value > 0) {
            if (unseen == null) {
                initUnseenLabel(String.valueOf(value));
            } else {
                unseen.setText(String.valueOf(value));
            }

            unseen.setVisible(true);
        } else {
            hideUnseen();
        }
    }

    public int getUnseenValue() {
        int unseenValue = 0;
        // The badge keeps its last text when hidden, so this still returns the last shown number
        // after hideUnseen; with no badge yet it returns 0. The parse relies on the text having
        // been set only through showUnseen.
        if (unseen != null) {
            unseenValue = Integer.valueOf(unseen.getText());
        }

        return unseenValue;
    }

    public void hideUnseen() {
        if (unseen != null) {
            unseen.setVisible(false);
        }
    }

    private void initBackground(Skin skin) {
        background = new Image(skin, TAB_INACTIVE_BACKGROUND);
        background.setTouchable(Touchable.disabled);
        addActor(background);
    }

    private void initImage() {
        tabImage = new Image();
        tabImage.setTouchable(Touchable.disabled);
        addActor(tabImage);
    }

    private void initTitle(Skin skin) {
        tabTitle = new Label("", skin);
        tabTitle.setTouchable(Touchable.disabled);
        addActor(tabTitle);
    }

    public void changeTabBackground(boolean isActive) {
        String background = isActive ? TAB_ACTIVE_BACKGROUND
                : TAB_INACTIVE_BACKGROUND;
        Skin skin = assets.getSkin();
        // Only the drawable changes; the width and height set during layout stay as they were.
        this.background.setDrawable(skin, background);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void updateTab(String tabTitle, String imageId) {
        // A null title or image id leaves that part unchanged, but layout still runs.
        if (tabTitle != null) {
            this.tabTitle.setText(tabTitle);
            this.tabTitle.pack();
        }

        if (imageId != null) {
            tabImage.setDrawable(new TextureRegionDrawable(assets
                    .getUIRegion(imageId)));
            tabImage.pack();
        }
        invalidate();
    }

    private void invalidate() {
        // Example: an icon 30 wide lands at x 45 with its right edge at 75; a title 100 wide
        // starts there, centred on y 28; the background becomes 75 + 100 + 45 = 220 wide, and the
        // group takes that width and a height of 56.
        tabImage.setX(TAB_PADDING);
        tabTitle.setPosition(tabImage.getRight(), TAB_BUTTON_HEIGHT / 2,
                Align.left);

        background.setHeight(TAB_BUTTON_HEIGHT);
        background.setWidth(tabImage.getRight() + tabTitle.getWidth()
                + TAB_PADDING);

        setSize(background.getWidth(), TAB_BUTTON_HEIGHT);
    }

}
