/*
 * Draws a loading bar with a filled overlay and a text label, in one of two modes chosen by
 * showLoadingBar. In play mode the overlay fills over the given loading time, and a repeating
 * timer task fades in random loading tips. In the other mode the overlay plays a looping animation
 * and the label cycles through one to three dots. act advances the fill every frame, and
 * setOpenDoors(true) fills it completely and stops the text task. The group owns its textures,
 * atlas and skin, swaps the textures on each show and frees whatever exists in dispose.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class LoadingBarGroup extends Group implements Disposable {

    private static final float PERCENT_TO_FILL_MAX
            = 0.8f;
    private int index;
    private TextureAtlas loadingAnim;
    private Image loadingBar;
    private AnimatedScissorsImage loadingBarFilled;
    private Texture loadingBarFilledTexture;
    private Texture loadingBarTexture;
    private String[] loadingMessagesPlay;
    private Label loadingTextLabel;
    private float loadingTime;
    private LocalizationManager local;
    private boolean openDoors;
    private Skin skin;
    /**
     * The repeating Timer task that updates the label; it is assigned on each show and cancelled
     * on hide, on dispose, or once the doors open.
     */
    private Task task;
    private float timeLeft;

    public LoadingBarGroup() {
        local = LocalizationManager.getInstance();
        initLoadingBar();
        setSize(loadingBar.getWidth(), loadingBar.getHeight());
    }

    private void initLoadingBar() {
        loadingBarTexture = getTexture("loading_bar");
        TextureRegion textureRegion = new TextureRegion(loadingBarTexture);
        loadingBar = new Image(textureRegion);
        addActor(loadingBar);
        initLoadingBarFilled();
        initLoadingText();
    }

    private void initLoadingBarFilled() {
        loadingBarFilledTexture = getTexture("loading_bar_fill");
        loadingBarFilled = new AnimatedScissorsImage(new TextureRegion(loadingBarFilledTexture));
        loadingBarFilled.setPosition(loadingBar.getX(), loadingBar.getY());
        addActor(loadingBarFilled);
    }

    /**
     * Keeps the atlas in loadingAnim so dispose can free it, and builds an animation from its
     * loading frames at 0.03 seconds per frame.
     */
    private Animation getAnim() {
        loadingAnim = new TextureAtlas(Gdx.files.internal("animations/loading_anim.txt"));
        return AnimationUtil.createAnimationFromAtlas(loadingAnim, 0.03f, "loading", 1);
    }

    /**
     * Images are read from loading/<name>.png, and linear filtering smooths them when scaled.
     */
    private Texture getTexture(String imageName) {
        String imagePath = CustomLocale.defaultFormat("loading/%s.png", imageName);
        Texture texture = new Texture(Gdx.files.internal(imagePath));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * The null-checking helper lets dispose run even when a part was never created, such as the
     * atlas when no non-play show has happened.
     */
    @Override
    public void dispose() {
        dispose(loadingBarFilled);
        dispose(loadingAnim);
        dispose(loadingBarFilledTexture);
        dispose(loadingBarTexture);
        dispose(skin);
        cancelTask();
    }

    private void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void initLoadingText() {
        skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
        loadingTextLabel = new Label("", skin);
        loadingTextLabel.setPosition(loadingBar.getWidth() / 2f - 35f, loadingBar.getHeight() / 2f - 1.5f, Align.center);
        addActor(loadingTextLabel);
    }

    private void setLabelPosition() {
        float labelY = loadingBar.getHeight() / 2f + 5f;
        float labelX = loadingBar.getWidth() / 2f - loadingTextLabel.getPrefWidth() / 2f;
        loadingTextLabel.setPosition(labelX, labelY, Align.center);
    }

    /**
     * Index 0 gives one dot, 1 gives two, and any other value gives three; the dots are formatted
     * into the localised loading string.
     */
    private String getText(int index) {
        String dots = "...";
        switch (index) {
            case 0:
                dots = ".";
                break;
            case 1:
                dots = "..";
                break;
        }
        return CustomLocale.defaultFormat(getString("loading"), dots);
    }

    private String getString(String bundleKey) {
        String str = local.getString(bundleKey);
        return str;
    }

    private void setTextMessage() {
        // Math.random is below 1, so the index always falls between 0 and the array length minus
        // one.
        int x = (int) (Math.random() * loadingMessagesPlay.length);
        loadingTextLabel.setText(loadingMessagesPlay[x]);
        // The fade in and fade out together take two seconds, which matches the 2-second repeat of
        // the play-mode task.
        loadingTextLabel.addAction(Actions.sequence(Actions.fadeIn(1f), Actions.fadeOut(1f)));
        setLabelPosition();
    }

    private void setLoadingTime(float loadingTime) {
        timeLeft = loadingTime;
        // timeLeft counts down in checkFillPercent, while loadingTime stays fixed as the divisor.
        this.loadingTime = loadingTime;
    }

    // Grows the filled part with elapsed time, capped at PERCENT_TO_FILL_MAX until the doors open.
    private void checkFillPercent(float delta) {
        if (loadingBar != null) {
            timeLeft -= delta;
            float percent = timeLeft / this.loadingTime;
            // Example: with a loading time of 10, after 3 seconds timeLeft is 7, percent is 0.7,
            // and the width is 30 percent of the overlay width.
            float width = loadingBarFilled.getWidth() * (1f - percent);
            if (openDoors) {
                width = loadingBarFilled.getWidth();
                cancelTask();
            }
            // Without open doors, the bounds change only while more than 20 percent of the time
            // remains. With a loading time of 10, growth stops once 2 seconds are left, at 80
            // percent. After the doors open it always applies the full width.
            if (openDoors || timeLeft > loadingTime - loadingTime * PERCENT_TO_FILL_MAX) {
                loadingBarFilled.updateBounds(loadingBarFilled.getX(), loadingBarFilled.getY(), width, loadingBarFilled.getHeight());
            }
        }
    }

    public void showLoadingBar(boolean toPlay, float loadingTime) {
        // The tip strings are looked up on the first play-mode show and reused afterwards.
        if (toPlay && loadingMessagesPlay == null) {
            loadingMessagesPlay = new String[]{
                    getString("gameLoadingText0"), getString("gameLoadingText1"), getString("gameLoadingText2"),
                    getString("gameLoadingText3"), getString("gameLoadingText4"), getString("gameLoadingText5")
                    };
        }
        setVisible(true);
        setLoadingTime(loadingTime);
        setLoadingBar(toPlay);
        // The group is resized after setLoadingBar so that it matches the width of the newly
        // loaded bar texture.
        setSize(loadingBar.getWidth(), loadingBar.getHeight());
        setLoadingBarFilled(toPlay);
        setLabel(toPlay);
    }

    private void setLoadingBar(boolean toPlay) {
        String textureName = "loading_base";
        if (toPlay) {
            textureName = "loading_bar";
        }
        // The old texture is freed before it is replaced, so repeated shows do not keep earlier
        // textures alive.
        dispose(loadingBarTexture);
        loadingBarTexture = getTexture(textureName);
        TextureRegion textureRegion = new TextureRegion(loadingBarTexture);
        loadingBar.setWidth(textureRegion.getRegionWidth());
        loadingBar.setDrawable(new TextureRegionDrawable(textureRegion));
    }

    private void setLoadingBarFilled(boolean toPlay) {
        if (toPlay) {
            dispose(loadingBarFilledTexture);
            loadingBarFilledTexture = getTexture("loading_bar_fill");
            loadingBarFilled.setDrawable(new TextureRegionDrawable(new TextureRegion(loadingBarFilledTexture)));
        } else {
            // The non-play mode uses a looping animation stretched to the bar's width instead of a
            // growing fill.
            loadingBarFilled.setAnim(getAnim());
            loadingBarFilled.setPlayMode(Animation.PlayMode.LOOP);
            loadingBarFilled.play();
            loadingBarFilled.setWidth(loadingBar.getWidth());
        }
    }

    private void setLabel(boolean toPlay) {
        float delaySeconds = 0.3f;
        if (toPlay) {
            delaySeconds = 2f;
            // The label is hidden at once so that the first tip fades in from transparent.
            loadingTextLabel.addAction(Actions.fadeOut(0f));
            loadingTextLabel.setFontScale(1.25f);
            task = new Task() {
                @Override
                public void run() {
                    setTextMessage();
                }
            };
        } else {
            task = new Task() {
                @Override
                public void run() {
                    loadingTextLabel.setText(getText(index));
                    index++;
                    // Wrapping at 3 makes the dots cycle as one, two, three, then one again.
                    if (index == 3) {
                        index = 0;
                    }
                }
            };
            loadingTextLabel.setPosition(getWidth() / 2f - 30f, loadingTextLabel.getY(), Align.center);
        }
        // Runs the task immediately, then repeats it every delaySeconds until it is cancelled.
        Timer.instance().scheduleTask(task, 0f, delaySeconds);
    }

    public void hideLoadingBar() {
        setVisible(false);
        cancelTask();
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void act(float delta) {
        // super.act runs first so queued actions such as the label fades advance before the fill
        // is updated.
        super.act(delta);
        checkFillPercent(delta);
    }

    public void setOpenDoors(boolean openDoors) {
        this.openDoors = openDoors;
    }
}
