/*
 * Shows an achievement reward icon and animates its delivery on the menu screen. The reward id
 * decides everything: below 100 is a single tactic, 100–199 diamonds, 200–299 a tactic pack,
 * 300–499 ammo and 500–599 a pieces icon bound for gold. Tactics and tactic packs fly along a
 * parabola to a named menu group, with a particle trail that is updated in act and drawn behind
 * the icon. Other rewards hand off to the menu screen's explosion animation at the icon's centre
 * in stage coordinates. onExplosionAnimationEnd is the shared ending: it notifies the listener and
 * pulses the destination.
 */
package org.pelrirel.onlineartillery.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.actions.ParabolicAction;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.view.GameResourceType;

/**
 * Implements the explosion listener so that the menu screen's explosion path can be given this
 * reward to report back to; the tactic path reaches the same ending through onAnimationEnd(Actor,
 * int).
 */
public class AchievementTacticReward extends Image implements Disposable,
		ExplosionAnimation.ExplosionAnimationListener {
	/**
	 * Notified from onExplosionAnimationEnd before the destination pulse starts, so it fires while
	 * the destination is still untouchable.
	 */
	public interface AchievementRewardAnimationListener {
		void onAnimationEnd();
	}

	private static final String PARTICLES_PATH = "particles/achievement_tactic_trail.p";
	private AssetsManager assets = AssetsManager.getInstance();
	private ParticleEffect tacticTrail;
	/**
	 * True for tactics (id below 100) and tactic packs (200–299); it chooses the parabolic path
	 * over the explosion and decides whether the trail is created.
	 */
	private boolean hasParticles;
	/**
	 * Set by startParticles; until then act neither positions nor updates the trail.
	 */
	private boolean isImageMoving;
	/**
	 * Trail anchor at the icon's centre, refreshed only in setPosition, so a size change made
	 * after positioning leaves it stale.
	 */
	private float particleX;
	private float particleY;
	private AchievementRewardAnimationListener listener;

	/**
	 * Order matters: hasParticles must be decided before initTacticParticle loads the trail, and
	 * the trail must exist before setImage gives its emitter the reward sprite.
	 */
	public AchievementTacticReward(int rewardId,
			AchievementRewardAnimationListener l) {
		setHasParticles(rewardId);
		initTacticParticle();
		setImage(rewardId);
		listener = l;
	}

	private void setHasParticles(int rewardId) {
		hasParticles = false;
		if (isRewardTactic(rewardId)) {
			hasParticles = true;
		} else if (isRewardTacticPack(rewardId)) {
			hasParticles = true;
		}
	}

	/**
	 * The trail is loaded with the shared particle atlas only for particle rewards; otherwise
	 * tacticTrail stays null and every trail step is skipped.
	 */
	private void initTacticParticle() {
		if (hasParticles) {
			tacticTrail = new ParticleEffect();
			tacticTrail.load(Gdx.files.internal(PARTICLES_PATH),
					assets.getParticleAtlas());
		}
	}

	/**
	 * Looks up a UI region named by getRewardImagePath, which single tactics replace with their
	 * tactic region; e.g. id 7 yields the path tactic7 but draws getTacticRegion(7). Unmapped ids
	 * such as 600 and up return null. It also sets hasParticles again with the same rules as
	 * setHasParticles.
	 */
	private TextureRegion getRewardImage(int rewardId) {
		String rewardImagePath = getRewardImagePath(rewardId);
		TextureRegion rewardImage = null;
		if (rewardImagePath != null) {
			hasParticles = false;
			rewardImage = assets.getUIRegion(rewardImagePath);
			if (isRewardTactic(rewardId)) {
				hasParticles = true;
				rewardImage = assets.getTacticRegion(rewardId);
			} else if (isRewardTacticPack(rewardId)) {
				hasParticles = true;
			}
		}
		return rewardImage;
	}

	/**
	 * The tactic test runs first, so negative ids also count as tactics; ids in no range, such as
	 * 600 and up, return null.
	 */
	private String getRewardImagePath(int rewardId) {
		String path = null;
		if (isRewardTactic(rewardId)) {
			path = CustomLocale.defaultFormat("tactic%s", rewardId);
		} else if (rewardId >= 100 && rewardId < 200) {
			path = "diamond_big";
		} else if (isRewardTacticPack(rewardId)) {
			path = "card_pack";
		} else if (rewardId >= 300 && rewardId < 500) {
			path = "ammo_prize";
		} else if (rewardId >= 500 && rewardId < 600) {
			path = "tab_icon_pieces";
		}
		return path;
	}

	/**
	 * Only non-particle rewards have a destination; tactics, tactic packs and out-of-range ids
	 * return null, which makes rewardReceivedAnimation skip the explosion.
	 */
	private GameResourceType getRewardDestination(int rewardId) {
		GameResourceType type = null;

		if (rewardId >= 100 && rewardId < 200) {
			type = GameResourceType.DIAMOND;
		} else if (rewardId >= 300 && rewardId < 500) {
			type = GameResourceType.AMMO;
		} else if (rewardId >= 500 && rewardId < 600) {
			type = GameResourceType.GOLD;
		}
		return type;
	}

	private boolean isRewardTactic(int rewardId) {
		return rewardId < 100;
	}

	private boolean isRewardTacticPack(int rewardId) {
		return rewardId >= 200 && rewardId < 300;
	}

	/**
	 * The trail emitter is given a sprite of the same region, so the particles are copies of the
	 * icon; the actor is made visible again because the explosion path hides it.
	 */
	public void setImage(int rewardId) {
		final TextureRegion region = getRewardImage(rewardId);
		super.setDrawable(new TextureRegionDrawable(region));

		if (tacticTrail != null) {
			final ParticleEmitter tacticTrailEmitter = tacticTrail
					.getEmitters().peek();
			int tacticMaxParticles = tacticTrailEmitter.getMaxParticleCount();
			tacticTrailEmitter.setMaxParticleCount(tacticMaxParticles);
			tacticTrailEmitter.setSprite(new Sprite(region));
		}
		super.setVisible(true);
	}

	/**
	 * Call after positioning; it starts the trail and marks the icon as moving so act begins
	 * moving and updating the trail. It does nothing for rewards without a trail.
	 */
	public void startParticles() {
		if (tacticTrail != null) {
			tacticTrail.start();
			isImageMoving = true;
		}
	}

	/**
	 * The trail is drawn first so it appears behind the icon.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (tacticTrail != null) {
			tacticTrail.draw(batch);
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * Example: a 64×64 icon moved to (100, 200) puts the trail anchor at (132, 232); the width and
	 * height are read at this moment.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		particleX = x + getWidth() / 2;
		particleY = y + getHeight() / 2;
	}

	/**
	 * Actions run before the trail update, so any setPosition they make this frame is already in
	 * the anchor.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (tacticTrail != null && isImageMoving) {
			tacticTrail.setPosition(particleX, particleY);
			tacticTrail.update(delta);
		}
	}

	/**
	 * Lets live trail particles finish instead of cutting them off, then runs the shared ending
	 * with the destination and its saved z index.
	 */
	public void onAnimationEnd(Actor actor, int z) {
		Gdx.app.debug("", "animation end");
		if (tacticTrail != null) {
			tacticTrail.allowCompletion();
		}
		onExplosionAnimationEnd(actor, z);

	}

	/**
	 * Works only while the menu screen is current; elsewhere the call does nothing. Particle
	 * rewards fly to a group; the others explode at the icon's stage centre, and the icon is
	 * hidden only when a destination type exists.
	 */
	public void rewardReceivedAnimation(int rewardId) {
		OnlineArtilleryGame app = (OnlineArtilleryGame) Gdx.app
				.getApplicationListener();
		Screen screen = app.getScreen();

		if (screen instanceof MenuScreen) {
			if (hasParticles) {
				parabolicAnimation((MenuScreen) screen, rewardId);
			} else {
				Vector2 coords = new Vector2(super.getWidth() / 2,
						super.getHeight() / 2);
				coords = super.localToStageCoordinates(coords);
				GameResourceType destination = getRewardDestination(rewardId);
				if (destination != null) {
					((MenuScreen) screen).explosionAnimation(destination,
							coords, this);
					super.setVisible(false);
				}
			}
		}
	}

	/**
	 * The icon's local origin is turned into stage coordinates before the icon is re-parented to
	 * the screen, then it is placed there so it stays in the same spot on screen. The destination
	 * is made untouchable and raised to the front for the flight, and its old z index goes with
	 * the action so it can be restored at the end.
	 */
	private void parabolicAnimation(final MenuScreen screen, int rewardId) {
		final Actor destination = getDestination(rewardId, screen);
		if (destination != null) {
			Vector2 animStartPoint = new Vector2(0, 0);
			animStartPoint = super.localToStageCoordinates(animStartPoint);

			screen.addActor(this);
			this.setPosition(animStartPoint.x, animStartPoint.y);

			destination.setTouchable(Touchable.disabled);
			final int currentZIndex = destination.getZIndex();
			destination.toFront();

			this.addAction(tacticRewardPathAction(destination, currentZIndex,
					destination.getX(), destination.getY()));
			startParticles();
			AudioManager.getInstance().playSound("audio/anim_buy_get_pack.ogg");
		}
	}

	/**
	 * Only id 200 goes to the tacticPacks group; every other id, including pack ids 201–299, goes
	 * to the tactic group.
	 */
	private Actor getDestination(int rewardId, final MenuScreen screen) {
		Actor destination;

		String groupName;
		switch (rewardId) {
		case 200:
			groupName = "tacticPacks";
			break;
		default:
			groupName = "tactic";
		}
		destination = screen.getGroup(groupName);
		return destination;
	}

	/**
	 * Builds a 1.5 s path through three points: the current position, a control point 350 left and
	 * 40 up, and the destination's position. For example, a start at (400, 300) uses (50, 340) as
	 * the control point. The icon shrinks to half size during the flight, then returns to full
	 * size in 0.1 s.
	 */
	private Action tacticRewardPathAction(final Actor destinationActor,
			int currentZIndex, float destinationX, float destinationY) {
		final Vector2 p0 = new Vector2(this.getX(), this.getY());
		final Vector2 p1 = new Vector2(this.getX() - 350, this.getY() + 40);
		final Vector2 p2 = new Vector2(destinationX, destinationY);
		float movementDuration = 1.5f;
		ParabolicAction movementAction = new ParabolicAction(p0, p1, p2,
				movementDuration);
		movementAction.setDestination(destinationActor, currentZIndex);

		Action scaleActorAction = scaleTo(0.5f, 0.5f, movementDuration);
		Action triggerDestinationAnimation = scaleTo(1f, 1f, 0.1f);
		return sequence(
				parallel(movementAction,
						scaleActorAction), triggerDestinationAnimation);
	}

	@Override
	public void dispose() {
		if (tacticTrail != null) {
			tacticTrail.dispose();
		}
	}

	/**
	 * Notifies the listener first, then pulses the destination around its centre to 1.2 and back
	 * in two 0.1 s steps; only after the pulse does it become touchable again and return to its
	 * saved z index.
	 */
	@Override
	public void onExplosionAnimationEnd(final Actor destination,
			final int returnToZ) {
		if (listener != null) {
			listener.onAnimationEnd();
		}
		if (destination != null) {
			destination.setOrigin(Align.center);
			destination.addAction(sequence(scaleTo(1.2f, 1.2f, 0.1f),
					scaleTo(1f, 1f, 0.1f), run(new Runnable() {
						@Override
						public void run() {
							destination.setTouchable(Touchable.enabled);
							destination.setZIndex(returnToZ);
						}
					})));
		}

	}
}
