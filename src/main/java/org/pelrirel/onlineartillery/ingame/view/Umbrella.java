/*
 * Animated umbrella actor. On show it rises 118 pixels and plays its opening animation; on hide it
 * plays the animation backwards, then sinks. act advances the frame time and stops updating the
 * drawable once the animation is finished.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pools;

import org.pelrirel.onlineartillery.util.AudioManager;

public class Umbrella extends PixelPerfectCollisionActor {

	// constants
	private static final float SHOW_DURATION = 0.5f;

	// fields
	private boolean isFinished;
	private float stateTime;
	private Animation anim;
	private TextureRegionDrawable drawable;
	private AudioManager audio;

	/**
	 * Starts out drawn with the last key frame.
	 */
	public Umbrella(Animation anim) {
		super(anim.getKeyFrames()[anim.getKeyFrames().length - 1]);
		audio = AudioManager.getInstance();
		this.anim = anim;
		drawable = Pools.obtain(TextureRegionDrawable.class);
	}

	public void show() {
		// negative state time holds the first frame while the umbrella rises
		stateTime = -SHOW_DURATION;
		isFinished = false;
		anim.setPlayMode(Animation.PlayMode.NORMAL);
		addAction(Actions.moveBy(0, 118, SHOW_DURATION));
		audio.playSound("audio/umbrella_opens.ogg");
	}

	public void hide() {
		stateTime = 0;
		isFinished = false;
		anim.setPlayMode(Animation.PlayMode.REVERSED);
		// The reversed playback runs first, and the lowering waits for the full animation
		// duration.
		addAction(Actions.sequence(Actions.delay(anim.getAnimationDuration()), Actions.moveBy(0, -118, SHOW_DURATION)));
		audio.playSound("audio/umbrella_closes.ogg");
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!isFinished) {
			stateTime += delta;
			if (stateTime < 0) {
				drawable.setRegion(anim.getKeyFrame(0, false));
			} else {
				drawable.setRegion(anim.getKeyFrame(stateTime, false));
				// Once finished, act stops changing the drawable, so the last frame shown stays
				// until show or hide resets the flag.
				isFinished = anim.isAnimationFinished(stateTime);
			}
			setDrawable(drawable);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Frees the texture of the first key frame as well as the pooled drawable.
		anim.getKeyFrames()[0].getTexture().dispose();
		Pools.free(drawable);
	}
}
