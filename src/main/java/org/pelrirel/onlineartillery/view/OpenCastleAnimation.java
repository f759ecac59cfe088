/*
 * Plays a full-screen reveal for a castle and acts as a dialog: a dim backdrop fades in, an
 * opening box animation plays and grows, and the castle image appears with two spinning glows
 * behind it. Any click disables further input and closes it. The box then plays backwards while
 * the castle and glows shrink and fly toward the top-right corner, and the whole group removes
 * itself after the box fades. The lifecycle handler is told about the close at once, before those
 * animations end.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.view.dialog.IDialog;

public class OpenCastleAnimation extends Group implements IDialog, AnimatedActor.AnimationListener {

    private DialogLifecycleHandler handler;
    private AssetsManager assets;
    private TextureAtlas castleAtlas;
    private AnimatedActor box;
    private Image castle;
    private Image rotateLeft;
    private Image rotateRight;
    private Skin skin;

    public OpenCastleAnimation(int castleId) {

        assets = AssetsManager.getInstance();
        skin = assets.getSkin();

        init();
        initCastle(castleId);
        initAnimations();
        initBox();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Input is turned off first so a second click during the closing animation cannot
                // run closeDialog again.
                setTouchable(Touchable.disabled);
                closeDialog();
            }
        });
    }

    private void init() {
        // The size is fixed at 1136 by 640, and each child is centered within it.
        setSize(1136, 640);
        initBackground();
    }

    private void initBackground() {
        Image dimBackground = new Image(skin, "openPackDim");
        dimBackground.setSize(getWidth(), getHeight());
        dimBackground.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f)));
        addActor(dimBackground);
    }

    private void initBox() {

        // The box atlas is created here and not kept, so dispose frees it through the texture of
        // the animation's first frame. Each frame lasts 0.05 s.
        Animation anim = AnimationUtil.createAnimationFromAtlas(new TextureAtlas(
                Gdx.files.internal("animations/openCastle.txt")), 0.05f, "openCastle",
                1);
        box = new AnimatedActor(anim);
        box.setOrigin(Align.center);
        box.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        // The box starts at 70% scale, and showBoxAction fades it in from zero while scaling it to
        // full size over 0.5 s.
        box.setScale(0.7f);
        box.addAction(showBoxAction());
        box.setAnimationListener(this);
        addActor(box);

        showCastle();

    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {

    }



    private SequenceAction showBoxAction() {
        return Actions.sequence(Actions.alpha(0),
                Actions.parallel(Actions.fadeIn(0.5f),
                        Actions.scaleTo(1f, 1f, 0.5f)));
    }

    private void hideBox() {
        box.restart();
        box.setPlayMode(Animation.PlayMode.REVERSED);
        box.play();
        castle.addAction(toInventoryAction());
        rotateLeft.addAction(toInventoryAction());
        rotateRight.addAction(toInventoryAction());
        // After a one-second delay the box fades and shrinks. Then removeActor(this) takes the
        // whole group, not only the box, off the stage.
        box.addAction(Actions.sequence(Actions.delay(1),
                Actions.parallel(Actions.fadeOut(0.5f),
                        Actions.scaleTo(0.5f, 0.5f, 0.6f)), Actions.removeActor(this)));
    }

    /**
     * Moves each actor's lower-left corner toward the top-right of the 1136 by 640 area, less half
     * the glow's width and height, while it fades and shrinks.
     */
    private Action toInventoryAction() {
        return Actions.parallel(
                Actions.fadeOut(0.8f),
                Actions.scaleTo(0.5f, 0.5f, 0.6f),
                Actions.moveTo(1136 - rotateRight.getWidth() / 2, 640 - rotateLeft.getHeight() / 2, 0.8f)
        );
    }

    @Override
    public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void closeDialog() {
        hideBox();
        if (handler != null) {
            handler.onDialogClosed(this);
        }
    }

    private void showCastle() {
        box.play();
        castleAction();

    }

    private void initCastle(int castleId) {
        castleAtlas = new TextureAtlas(Gdx.files.internal("ui/castles/castles.atlas"));
        // The castle id picks a region by its last decimal digit, so id 23 uses the atlas region
        // at index 3.
        castle = new Image(castleAtlas.getRegions().get(castleId % 10));
        castle.setOrigin(Align.center);
        castle.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(castle);
    }

    private void castleAction() {
        // The box was added after the castle and glows, so these calls raise them above it, with
        // the castle on top.
        rotateLeft.toFront();
        rotateRight.toFront();
        castle.toFront();

        // Each target alpha is read before its action starts, so over one second the castle
        // returns to its own alpha and the glows to 0.4 and 0.6. The show() step makes the hidden
        // glows visible after they are zeroed.
        castle.addAction(showAction(castle.getColor().a));
        rotateLeft.addAction(showAction(rotateLeft.getColor().a));
        rotateRight.addAction(showAction(rotateRight.getColor().a));
    }

    private Action showAction(float targetAlpha) {
        return Actions.sequence(
                Actions.alpha(0),
                Actions.show(),
                Actions.alpha(targetAlpha, 1F)
        );
    }

    @Override

    public void dispose() {
        // Frees the castle atlas and the box atlas's texture. The glow region comes from the
        // shared asset manager and is not freed here.
        castleAtlas.dispose();
        if (box != null) {
            box.getAnim().getKeyFrames()[0].getTexture().dispose();
        }
    }

    private void initAnimations() {
        TextureRegion glowImage = AssetsManager.getInstance().getUIRegion(
                "one_time_offer_glow");
        rotateLeft = initAnimation(glowImage, Actions.forever(Actions.rotateBy(.4F)), false);
        addActor(rotateLeft);

        rotateRight = initAnimation(glowImage, Actions.forever(Actions.rotateBy(-.4F)), true);
        addActor(rotateRight);

        rotateRight.setPosition(getWidth() / 2F, getHeight() / 2F, Align.center);
        rotateLeft.setPosition(getWidth() / 2F, getHeight() / 2F, Align.center);

        // The glows stay hidden until showCastle's show action reveals them together with the
        // castle.
        rotateRight.setVisible(false);
        rotateLeft.setVisible(false);
    }

    /**
     * Uses the same glow layer setup as OfferView: the right layer is additive, 60% opaque and
     * pre-turned 75 degrees, and the left layer is plain and 40% opaque.
     */
    private Image initAnimation(TextureRegion glowImage, Action action, boolean right) {
        Image rotateImage;
        if (right) {
            rotateImage = new AdditiveImage(glowImage);
            rotateImage.setColor(1, 1, 1, .6F);
            rotateImage.rotateBy(75);
        } else {
            rotateImage = new Image(glowImage);
            rotateImage.setColor(1, 1, 1, .4F);
        }
        rotateImage.setOrigin(Align.center);
        rotateImage.addAction(action);
        return rotateImage;
    }

}
