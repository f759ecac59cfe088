/*
 * Shows a modal popup on a fixed 1136 by 640 area: a dim layer, then an inner panel that starts
 * below the screen and bounces up to the vertical centre. A non-null timeStart shows the "joined"
 * title and a join message formatted with that time, with no buttons. Otherwise it shows a confirm
 * title and an opt-out message with yes and no buttons. Every exit path goes through closeDialog,
 * which slides the popup out, notifies the lifecycle handler and, on the menu screen, resends the
 * main-menu request.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.ScalableTextButton;

public class SpecialDialog extends Group implements IDialog {

    private static final String CLOSE_DIALOG_BTN_PATH = "close_button_special";
    private static final String DIALOG_DIM_IMAGE_PATH = "dialogDim";
    private static final float DIALOG_DURATION_ENTER = 0.6f;
    private static final float DIALOG_DURATION_EXIT = 0.2f;
    /**
     * Extra panel width added beyond the requested dialog width, giving the close button room near
     * the right edge.
     */
    private static final float FIX_FOR_CLOSE_BUTTON = 30;

    private Image dimBackground;
    private Group dialog;
    private DialogLifecycleHandler handler;
    private AssetsManager assets;
    private Skin skin;
    private LocalizationManager localizationManager;
    private AudioManager audio;
    private ScalableTextButton yesButton;
    private ScalableTextButton noButton;

    public SpecialDialog() {
        this(null);
    }

    public SpecialDialog(String timeStart) {
        setSize(1136, 640);
        assets = AssetsManager.getInstance();
        skin = assets.getSkin();
        localizationManager = LocalizationManager.getInstance();
        audio = AudioManager.getInstance();
        initDimBackground();
        // The panel ends up 637 wide (607 plus 30) and 335 high.
        initDialog(607, 335);
        // This must come after initDialog, because the button position is computed from the panel
        // size.
        addCloseDialogButton();
        if (timeStart != null) {
            // In the join mode, addButtons is skipped, so yesButton and noButton stay null.
            setLabels(true, timeStart);
        } else {
            addButtons();
            setLabels(false, null);
        }
    }

    private void setLabels(boolean joinTournament, String timeStart) {
        initTopLabel(joinTournament);
        initContentLabel(joinTournament, timeStart);
    }

    /**
     * Closing takes the dim layer off at once, but the popup itself leaves only after the exit
     * slide. The handler and the main-menu request fire immediately, without waiting for that
     * animation.
     */
    @Override
    public void closeDialog() {
        dimBackground.remove();
        // This moves the whole popup group, not the inner panel, to y equal to minus the panel
        // height over 0.2 seconds. removeActor then detaches it from its parent.
        addAction(Actions.sequence(Actions.moveTo(this.getX(),
                -dialog.getHeight(), DIALOG_DURATION_EXIT), Actions.removeActor()));
        if (handler != null) {
            handler.onDialogClosed(this);
        }
        OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
                .getApplicationListener();
        if (game.getScreen() instanceof MenuScreen) {
            ((MenuScreen) game.getScreen()).sendMainMenuRequest();
        }
    }

    @Override
    public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void dispose() {
    }

    private void initDialog(float dialogWidth, float dialogHeight) {
        dialog = new Group();
        dialog.setSize((dialogWidth + FIX_FOR_CLOSE_BUTTON), dialogHeight);
        // With centre alignment, the panel's centre is placed at x 568 and y -335. For a 335-high
        // panel, its bottom lands at -502.5, fully off screen, ready for the entry slide.
        dialog.setPosition(1136 / 2, -dialogHeight,
                Align.center);
        initDialogLayout();
        setOpenDialogAction();
        addActor(dialog);
    }

    private void setOpenDialogAction() {
        // Target y is 320 minus half the panel height: 320 - 167.5 = 152.5, which centres the
        // panel vertically. x is left unchanged.
        float screenCenterY = 640 / 2;
        float actionDestinationY = (screenCenterY) - dialog.getHeight() / 2;
        dialog.addAction(getShowAction(dialog.getX(), actionDestinationY));
    }

    private Action getShowAction(float destinationX, float destinationY) {
        // The paired arrays give BounceOut two bounces: a wide, tall one followed by a short,
        // nearly flat one, over the 0.6 second entry.
        float[] widths = {1.2f, 0.4F};
        return Actions.moveTo(destinationX, destinationY, DIALOG_DURATION_ENTER,
                new Interpolation.BounceOut(widths, new float[]{2.0f, 0.03f}));
    }

    private void initDimBackground() {
        dimBackground = new Image(skin, DIALOG_DIM_IMAGE_PATH);
        dimBackground.setSize(1136, 640);
        addActor(dimBackground);
    }

    private void initDialogLayout() {
        initDialogBackground();
    }

    private void initDialogBackground() {
        NinePatch ninePatch = assets.getNinePatch(
                "ui/uiPack.atlas", "special_popup");
        Image dialogBackground = new Image(ninePatch);
        // The nine-patch stretches to the full panel size, including the extra close-button width.
        dialogBackground.setFillParent(true);
        dialog.addActor(dialogBackground);
    }

    private void addCloseDialogButton() {
        TextureRegion textureRegion = assets.getTextureRegion(
                "ui/uiPack.atlas", CLOSE_DIALOG_BTN_PATH);
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(
                textureRegion);
        Button closeButton = new Button(textureRegionDrawable);
        // Places the button 40 units in from the panel's right edge and 15 down from its top.
        float closeButtonX = (dialog.getWidth() - closeButton.getWidth() - 40);
        float closeButtonY = (dialog.getHeight() - closeButton.getHeight() - 15);
        closeButton.setPosition(closeButtonX, closeButtonY);
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                closeDialog();
                audio.playSound("audio/btn_x.ogg");
            }
        });
        dialog.addActor(closeButton);
    }

    private void initTopLabel(boolean joinTournament) {
        String bundleKey = "confirm";
        if (joinTournament) {
            bundleKey = "joined";
        }
        // The title is centred horizontally, 40 units below the panel top, with its font scaled by
        // 1.4.
        addLabel(bundleKey, dialog.getWidth() / 2,
                dialog.getHeight() - 40, 1.4f, null);
    }

    private void initContentLabel(boolean joinTournament, String timeStart) {
        String bundleKey = "optOutTournamentDialogLabel";
        if (joinTournament) {
            bundleKey = "joinTournamentDialogLabel";
        }
        addLabel(bundleKey, dialog.getWidth() / 2,
                dialog.getHeight() / 2, 1.4f, timeStart);
    }

    private void addLabel(String bundleKey, float x, float y, float fontScale,
            String timeStart) {
        String text = localizationManager.getString(bundleKey);
        // With a start time, the localized string is used as a pattern and formatted with
        // timeStart. Without one, it is shown as is.
        if (timeStart != null) {
            text = CustomLocale.defaultFormat(
                    localizationManager.getString(bundleKey), timeStart);
        }
        Label label = new Label(text, skin);
        label.setFontScale(fontScale);
        // Centre alignment makes x and y the label's centre rather than its corner.
        label.setPosition(x, y, Align.center);
        label.setAlignment(Align.center);
        dialog.addActor(label);
    }

    private void addButtons() {
        addYesButton();
        addNoButton();
    }

    private void addYesButton() {
        // On a 637-wide panel, the yes button starts at x 138.5 and the no button at 348.5, on
        // either side of the centre.
        yesButton = addButton("yes", dialog.getWidth() / 2 - 180);
        addYesButtonListener();
    }

    private void addNoButton() {
        noButton = addButton("no", dialog.getWidth() / 2 + 30);
        addNoButtonListener();
    }

    private ScalableTextButton addButton(String bundleKey, float x) {
        ScalableTextButton button = new ScalableTextButton("orange", bundleKey);
        // Setting y to minus half the button height plus 10 makes the buttons straddle the panel's
        // bottom edge.
        button.setPosition(x, -button.getHeight() / 2 + 10);
        dialog.addActor(button);
        return button;
    }

    private void addNoButtonListener() {
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeDialog();
            }
        });
    }

    private void addYesButtonListener() {
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The popup is closed before the hook runs, so the hook runs while the exit slide
                // has already started.
                closeDialog();
                onYesClicked();
            }
        });
    }

    /**
     * Has an empty body here. Subclasses can override it to act on confirmation.
     */
    public void onYesClicked() {

    }
}
