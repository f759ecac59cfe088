/*
 * Plays a frame animation in an Image by advancing its own clock in act and pointing one reused
 * drawable at the current key frame. The clock can start negative to delay playback, and frame 0
 * is shown while it is negative. An optional listener hears the start and the end; the end check
 * runs after each frame and also on stop or remove. Drawing can switch to additive blending, and
 * the horizontal flip is forced to the requested state each frame.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedActor extends Image {
    public interface AnimationListener {
        void onAnimationEnd();
        void onAnimationStart();
    }

    private Animation anim;
    /**
     * Playback time in seconds; a negative value is a pending delay.
     */
    private float timeStamp;
    private TextureRegionDrawable drawable;
    private boolean isPlaying;
    private boolean additive;
    private boolean flip;
    private AnimationListener listener;

    public AnimatedActor(Animation anim) {
        this(anim.getKeyFrame(0));
        this.anim = anim;
    }

    /**
     * Leaves anim null, so setAnim must be called before play, setPlayMode or any act while
     * playing.
     */
    public AnimatedActor(TextureRegion texture) {
        super(texture);
        drawable = new TextureRegionDrawable(texture);
    }

    public void setPlayMode(Animation.PlayMode playMode) {
        anim.setPlayMode(playMode);
    }

    /**
     * Resumes from the current time unless the animation has already finished, in which case it
     * starts over.
     */
    public void play() {
        isPlaying = true;
        if (anim.isAnimationFinished(timeStamp)) {
            timeStamp = 0;
        }

        if (listener != null) {
            listener.onAnimationStart();
        }
    }

    /**
     * Playback stops here only when a listener is set; without one, isPlaying stays true and the
     * clock keeps growing.
     */
    private void isAnimationFinished() {
        if ((listener != null) && (anim.isAnimationFinished(timeStamp))) {
            isPlaying = false;
            listener.onAnimationEnd();
        }
    }

    /**
     * Example: a delay of 0.5 sets the clock to -0.5, so frame 0 shows for half a second. Unlike
     * play, it sends no onAnimationStart.
     */
    public void playWithDelay(float delay) {
        timeStamp = -delay;
        isPlaying = true;
    }

    /**
     * Sends onAnimationEnd even when nothing was playing.
     */
    public void stop() {
        isPlaying = false;
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    public void restart() {
        timeStamp = 0;
        isPlaying = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPlaying) {
            timeStamp += delta;
            if (timeStamp < 0) {
                drawable.setRegion(anim.getKeyFrame(0));
            } else {
                anim.getKeyFrame(timeStamp).flip(true, false);

                drawable.setRegion(anim.getKeyFrame(timeStamp));
            }
            // bring the region's horizontal flip in line with the requested one
            if (drawable.getRegion().isFlipX() && !flip) {
                drawable.getRegion().flip(true, false);
            } else if (!drawable.getRegion().isFlipX() && flip) {
                drawable.getRegion().flip(true, false);
            }

            setDrawable(drawable);
            isAnimationFinished();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Additive mode blends with source alpha and a destination factor of one, which brightens
        // what lies underneath. Afterwards the blend is set to
        // source-alpha/one-minus-source-alpha, not to whatever was active before.
        if (additive) {
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            super.draw(batch, parentAlpha);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Removal goes through stop, so a listener gets onAnimationEnd on every remove call.
     */
    @Override
    public boolean remove() {
        stop();
        return super.remove();
    }

    public void setAnim(Animation animation) {
        this.anim = animation;
    }

    public Animation getAnim() {
        return this.anim;
    }

    public void flip(boolean flip) {
        this.flip = flip;
    }

    public void setAdditive(boolean additive) {
        this.additive = additive;
    }

    public void setAnimationListener(AnimationListener l) {
        this.listener = l;
    }
}
