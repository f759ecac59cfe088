/*
 * Plays a burst of particles that fly from a start point to a target actor and tells a listener
 * when every particle has landed. Each of 10 large particles is paired with 5 faint mini
 * particles. Every particle first jumps to a random point within 100 of the start, then moves to
 * the target. A shared counter goes up for each particle and down as each one arrives. A
 * background thread polls the counter and posts the listener call to the render thread once it
 * reaches zero. setPosition must be called before animate, since particles start at startX and
 * startY.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;

public class ExplosionAnimation {

	public interface ExplosionAnimationListener {
		public void onExplosionAnimationEnd(Actor actor, int resource);
	}

	private static final int MINI_PARTICLE_COUNT = 5;
	private static final int PARTICLE_COUNT = 10;
	private float startX;
	private float startY;

	private String particleImagePath;

	/**
	 * Reaches 10 * (1 + 5) = 60 per animate call; volatile so the polling thread sees the changes
	 * made by the actions.
	 */
	private volatile int explosionParticlesCount;

	public ExplosionAnimation(String particleImagePath) {
		this.particleImagePath = particleImagePath;
	}

	public void setPosition(float x, float y) {
		this.startX = x;
		this.startY = y;
	}

	public void animate(final MenuScreen container, final ExplosionAnimationListener listener, final Actor destination,
			final int z) {
		AudioManager.getInstance().playSound("audio/anim_open_puf.ogg");

		// Reset so a repeated animate counts only its own particles.
		explosionParticlesCount = 0;

		for (int i = 0; i < PARTICLE_COUNT; i++) {
			Image particleImage = initParticleActor(0.4f);
			container.addActor(particleImage);

			// Random spin in the range -180 to 180 degrees over 1.3 s.
			float rotation = (float) (Math.random() * 360) - 180;
			explosionParticlesCount++;

			// The watcher starts after the first particle is counted, so it never sees zero before
			// any particle exists.
			if (i == 0) {
				animationLifeTrack(listener, destination, z);
			}
			// Particles aim 30 right and 20 above the target's origin.
			float destinationX = destination.getX() + 30;
			float destinationY = destination.getY() + 20;
			particleImage.addAction(Actions.parallel(getPathAction(destinationX, destinationY),
					Actions.rotateBy(rotation, 1.3f)));

			addMiniParticles(container, destinationX, destinationY);
		}
	}

	/**
	 * Polls the counter every 1 ms on a new thread and hands the listener call to the render thread.
	 * With a null listener it exits at once.
	 */
	private void animationLifeTrack(final ExplosionAnimationListener listener, final Actor destination, final int z) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (listener != null) {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Less than or equal, so the end is still reported if the counter drops
						// below zero.
						if (explosionParticlesCount <= 0) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									listener.onExplosionAnimationEnd(destination, z);
								}
							});
							break;
						}
					} else {
						break;
					}
				}
			}
		}).start();
	}

	private Image initParticleActor(float scale) {
		TextureRegion region = AssetsManager.getInstance().getUIRegion(particleImagePath);
		Image particleImage = new Image(region);
		particleImage.setPosition(startX, startY);
		particleImage.setScale(scale);
		return particleImage;
	}

	private Action getPathAction(float destinationX, float destinationY) {
		// Random detour: a start of (200, 300) gives a midpoint between (100, 200) and (300, 400).
		float intermediateX = startX + (float) (Math.random() * 200 - 100);
		float intermediateY = startY + (float) (Math.random() * 200 - 100);
		// The second leg takes 0.3 to 1.3 s at random, and the count drops before the actor is
		// removed.
		Action a = Actions.sequence(Actions.moveTo(intermediateX, intermediateY, 0.3f),
				Actions.moveTo(destinationX, destinationY, (float) Math.random() + 0.3f), getCounterSubtractionAction(),
				Actions.removeActor());
		return a;
	}

	private RunnableAction getCounterSubtractionAction() {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				explosionParticlesCount--;
			}
		});
	}

	private void addMiniParticles(MenuScreen container, float destinationX, float destinationY) {
		for (int miniParticleIndex = 0; miniParticleIndex < MINI_PARTICLE_COUNT; miniParticleIndex++) {
			Image miniBall = initParticleActor(0.2f);
			// Mini particles are half transparent and follow the same path without spinning.
			miniBall.getColor().a = 0.5f;
			miniBall.addAction(getPathAction(destinationX, destinationY));
			container.addActor(miniBall);
			explosionParticlesCount++;
		}
	}
}
