/*
 * Flying projectile actor whose sprite and particle trail change with its ammo type, and which
 * checks for collisions each frame while it moves. Movement comes from actions added to the actor;
 * the collision code expects a TrajectoryAction at index 0 and finishes it on impact. While any
 * action is attached, update asks the GameScreen's game layer about castles, ground, water and
 * protection, in that order. checkCollision answers the same questions as a CollisionType without
 * finishing the action or damaging a castle. The drawable, trail and center vector come from
 * Pools, and dispose returns them.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

import org.pelrirel.onlineartillery.actions.TrajectoryAction;
import org.pelrirel.onlineartillery.ingame.CollisionType;
import org.pelrirel.onlineartillery.ingame.castle.Castle;
import org.pelrirel.onlineartillery.ingame.tactics.FireAmmoTactic;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.view.AnimatedActor;

public class Ammo extends AnimatedActor implements Disposable {
	/**
	 * Time in seconds a laser shot keeps passing through ground or protection; at 60 frames per
	 * second (delta about 0.0167) that is roughly 24 frames of contact.
	 */
	private static final float MAX_PIERCE_TIME = 0.4F;
	private float pierceTime;
	private AssetsManager assets = AssetsManager.getInstance();
	private boolean isHeavyAmmo;
	private boolean isSniper;
	private boolean isFireAmmo;
	private boolean isGhostAmmo;
	private boolean isLaserAmmo;
	private boolean isTmpAmmo;
	private boolean isSplitShoot;
	private TextureRegionDrawable drawable = Pools.obtain(TextureRegionDrawable.class);
	private ParticleEffect trail = Pools.obtain(ParticleEffect.class);
	private GameLayer gameLayer;
	/**
	 * Center of the actor, refreshed on every move and used for the castle and protection overlap
	 * tests and as the trail origin.
	 */
	private Vector2 center = Pools.obtain(Vector2.class);
	private boolean isMyTurn;
	private GameScreen gameScreen;
	private boolean showGroundHit;
	/**
	 * Cleared after the first water contact so the splash sound and blop animation play once per
	 * flight; restartTrail sets it again.
	 */
	private boolean playBlopAnim;
	// debug
	private Array<Vector2> points;
	private ShapeRenderer debugRenderer;

	/**
	 * Starts the pooled trail effect before setNormalBall loads its particle file, so the trail is
	 * running from the first frame.
	 */
	public Ammo() {
		super(AssetsManager.getInstance().getGameRegion("ball"));
		trail.start();
		setNormalBall();
	}

	private void setNormalBall() {
		drawable.setRegion(assets.getGameRegion("ball"));
		changeParticles("ammo_trail");
		updateBall();
	}

	/**
	 * Loads the particle file for the given name, for example "ammo_fire_trail" becomes
	 * particles/ammo_fire_trail.p, with images taken from the shared particle atlas.
	 */
	private void changeParticles(String name) {
		String path = CustomLocale.defaultFormat("particles/%s.p", name);
		trail.load(Gdx.files.internal(path), assets.getParticleAtlas());
	}

	/**
	 * Resizes the actor to the new region's minimum size, so the center and collision point match
	 * the new sprite.
	 */
	private void updateBall() {
		setDrawable(drawable);
		setSize(drawable.getMinWidth(), drawable.getMinHeight());
	}

	public boolean isHeavyAmmo() {
		return isHeavyAmmo;
	}
	
	/**
	 * Passing false reverts to the plain ball's sprite and trail, whatever other type flags are
	 * set. The same holds for the sniper, fire, ghost and laser setters.
	 */
	public void setIsHeavyAmmo(boolean isHeavyAmmo) {
		if (isHeavyAmmo) {
			drawable.setRegion(assets.getGameRegion("ball_big"));
			changeParticles("ammo_big_trail");
			updateBall();
		} else {
			setNormalBall();
		}
		this.isHeavyAmmo = isHeavyAmmo;
	}

	public boolean isSniper() {
		return isSniper;
	}
	
	public void setIsSniper(boolean isSniper) {
		if (isSniper) {
			drawable.setRegion(assets.getGameRegion("ball_sniper"));
			changeParticles("ammo_sniper_trail");
			updateBall();
		} else {
			setNormalBall();
		}
		this.isSniper = isSniper;
	}

	/**
	 * Builds the looping fire animation only once, at 0.08 s per frame, and reuses it on later
	 * calls. Its first frame sets the drawable so that updateBall can size the actor before play
	 * starts.
	 */
	public void setIsFireAmmo(boolean isFireAmmo) {
		if (isFireAmmo) {
			if (getAnim() == null) {
				Animation anim = AnimationUtil.createAnimationFromAtlas(
						new TextureAtlas(Gdx.files.internal("animations/fire_ball.txt")), 0.08F, "ball_fire", 1);
				anim.setPlayMode(Animation.PlayMode.LOOP);
				setAnim(anim);
			}
			drawable.setRegion(getAnim().getKeyFrame(0));
			changeParticles("ammo_fire_trail");
			updateBall();
			play();
		} else {
			stop();
			setNormalBall();
		}
		this.isFireAmmo = isFireAmmo;
	}

	public boolean isGhostAmmo() {
		return isGhostAmmo;
	}

	public void setIsGhostAmmo(boolean isGhostAmmo) {
		if (isGhostAmmo) {
			drawable.setRegion(assets.getGameRegion("ball_trace"));
			changeParticles("ammo_tracer_trail");
			updateBall();
		} else {
			setNormalBall();
		}
		this.isGhostAmmo = isGhostAmmo;
	}

	/**
	 * Refills the pierce time whether the flag is turned on or off, so each laser shot starts with
	 * the full 0.4 s.
	 */
	public void setIsLaserAmmo(boolean isLaserAmmo) {
		restartPierceTime();
		if (isLaserAmmo) {
			drawable.setRegion(assets.getGameRegion("ball_laser"));
			changeParticles("ammo_laser_trail");
			updateBall();
		} else {
			setNormalBall();
		}
		this.isLaserAmmo = isLaserAmmo;
	}

	public void restartPierceTime() {
		pierceTime = MAX_PIERCE_TIME;
	}

	public boolean isTmpAmmo() {
		return isTmpAmmo;
	}

	public void setIsTmpAmmo(boolean isTmpAmmo) {
		this.isTmpAmmo = isTmpAmmo;
	}

	public boolean isSplitShoot() {
		return isSplitShoot;
	}

	public void setIsSplitShoot(boolean isSplitShoot) {
		this.isSplitShoot = isSplitShoot;
	}

	/**
	 * Both setPosition overloads move the trail and center with the actor. Without this, the
	 * collision point and trail would lag behind until the next act.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		updatePosition();
	}
	
	@Override
	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		updatePosition();
	}

	/**
	 * Refreshes the center after super.act, because the trajectory action may have moved the
	 * actor. Collision checks run only while an action is attached, so a resting ball is never
	 * tested.
	 */
	@Override
	public void act(float delta) {
		if (getDebug()) {
			setVisible(true);
		}
		super.act(delta);
		updatePosition();
		trail.update(delta);
		if (getActions().size > 0) {
			update(delta);
		}
	}

	/**
	 * Prepares the ball for a new shot. It resets the effect, turns the ground-hit and
	 * water-splash effects back on, and makes the last emitter continuous again after a water hit
	 * stopped it.
	 */
	public void restartTrail() {
		trail.reset();
		showGroundHit = true;
		playBlopAnim = true;
		trail.getEmitters().peek().setContinuous(true);
	}

	private void updatePosition() {
		center.set(getX(Align.center), getY(Align.center));
		trail.setPosition(center.x, center.y);
	}

	/**
	 * Checks targets in order: enemy castle, own castle, ground, then water and protection. A
	 * castle hit therefore wins over ground at the same point. Only the opponent of the player
	 * whose turn it is has their protection tested.
	 */
	private void update(float delta) {
		gameScreen = GameScreen.instance;
		gameLayer = gameScreen.getGameLayer();
		isMyTurn = gameScreen.isMyTurn();
		if (gameLayer.getEnemyCastle().overlapsCastle(center)) {
			castleHit(gameLayer.getEnemyCastle(), false);
		} else if (gameLayer.getMyCastle().overlapsCastle(center)) {
			castleHit(gameLayer.getMyCastle(), true);
		} else if (gameLayer.hasGroundCollision(getX(Align.center), getY(Align.center), showGroundHit)) {
			if (checkNonCastleCollision(delta)) {
				playGroundHitSound();
			}
		} else {
			if (gameLayer.hasWaterCollision(getX(Align.center), getY(Align.center), playBlopAnim)) {
				AudioManager.getInstance().playSound("audio/water_hit1.ogg");
				// Lets the trail die out naturally instead of cutting it off, and clears both
				// flags so the splash is shown once.
				trail.getEmitters().peek().allowCompletion();
				showGroundHit = false;
				playBlopAnim = false;				
			}
			if ((isMyTurn && gameLayer.getEnemyCastle().overlapsProtection(center, true) != CollisionType.NONE)
					|| (!isMyTurn && gameLayer.getMyCastle().overlapsProtection(center, true) != CollisionType.NONE)) {
				if (checkNonCastleCollision(delta)) {
					gameLayer.showGroundHitEffect(getX(Align.center), getY(Align.center));
				}
			}
		}
	}
	
	/**
	 * Maps the center to a CollisionType from the current player's point of view. On my turn the
	 * enemy castle gives HIT and my castle gives SELF_HIT; on the opponent's turn these are
	 * swapped. A shot whose right edge is below 0, or whose x is above 1136, is OUT_OF_SCREEN.
	 */
	public CollisionType checkCollision(float delta) {
		gameScreen = GameScreen.instance;
		gameLayer = gameScreen.getGameLayer();
		isMyTurn = gameScreen.isMyTurn();
		CollisionType collisionType;
		if (gameLayer.getEnemyCastle().overlapsCastle(center)) {
			collisionType = isMyTurn ? CollisionType.HIT : CollisionType.SELF_HIT;
		} else if (gameLayer.getMyCastle().overlapsCastle(center)) {
			collisionType = isMyTurn ? CollisionType.SELF_HIT : CollisionType.HIT;
		} else if (gameLayer.hasGroundCollision(getX(Align.center), getY(Align.center), false) && nonDmgCollision(delta)) {
			collisionType = CollisionType.GROUND;
		} else {
			collisionType = gameLayer.getEnemyCastle().overlapsProtection(center, false);
			if (!isMyTurn || collisionType == CollisionType.NONE || !nonDmgCollision(delta)) {
				collisionType = gameLayer.getMyCastle().overlapsProtection(center, false);
				if (isMyTurn || collisionType == CollisionType.NONE || !nonDmgCollision(delta)) {
					collisionType = 0F > getRight() || getX() > 1136F ? CollisionType.OUT_OF_SCREEN : CollisionType.NONE;
				}
			}
		}
		return collisionType;
	}
	
	/**
	 * For a laser with pierce time left, this uses up delta and reports no stopping collision.
	 * Otherwise it returns true, so the contact counts.
	 */
	private boolean nonDmgCollision(float delta) {
		boolean result;
		if (isLaserAmmo && pierceTime > 0) {
			pierceTime -= delta;
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Finishes the trajectory and marks an active FireAmmoTactic as hit. Damage needs a non-ghost
	 * shot on the opponent's castle: on my turn, hitting the enemy castle (myCastle false) gives
	 * hitsOpponent true.
	 */
	private void castleHit(Castle castle, boolean myCastle) {
		if (getActions().get(0) instanceof TrajectoryAction) {
			if (isFireAmmo && gameScreen.getActiveTactics().size > 0 && gameScreen.getActiveTactics().peek() instanceof FireAmmoTactic) {
				((FireAmmoTactic)gameScreen.getActiveTactics().peek()).setIsHit(true);
			}
			((TrajectoryAction) getActions().get(0)).finish();
			boolean hitsOpponent = !(isMyTurn == myCastle);
			if (!isGhostAmmo && hitsOpponent) {
				castle.takeHit();
			}
		}
	}

	/**
	 * Returns true only when a trajectory was finished, so the caller plays the sound or effect
	 * once. A piercing laser only burns pierce time here.
	 */
	private boolean checkNonCastleCollision(float delta) {
		boolean result = false;
		if (isLaserAmmo && pierceTime > 0) {
			pierceTime -= delta;
		} else if (getActions().get(0) instanceof TrajectoryAction) {
			((TrajectoryAction) getActions().get(0)).finish();
			result = true;
		}
		return result;
	}

	private void playGroundHitSound() {
		if (isHeavyAmmo) {
			AudioManager.getInstance().playSound("audio/ground_9.ogg");
		} else {
			AudioManager.getInstance().playSound("audio/ground12.ogg");
		}
	}

	/**
	 * Records a copy of the center, because the center vector is reused and changes on every move.
	 */
	public void addPoint() {
		if (getDebug()) {
			points.add(center.cpy());
		}
	}

	/**
	 * Clears the recorded points so each new trajectory draws a fresh debug trace.
	 */
	@Override
	public void addAction(Action action) {
		if (getDebug()) {
			points.clear();
		}
		super.addAction(action);
	}

	/**
	 * Ends the sprite batch before the ShapeRenderer begins, then restarts it, because the two
	 * cannot draw at the same time. The first and last recorded points are skipped. The trail is
	 * drawn before the ball so it appears behind it.
	 */
	@Override
	public void draw(Batch batch, float alpha) {
		if (getDebug()) {
			batch.end();
			debugRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			debugRenderer.begin(ShapeRenderer.ShapeType.Filled);
			for (int i = 1; i < points.size - 1; i++) {
				final float x = points.get(i).x;
				final float y = points.get(i).y;
				debugRenderer.circle(x, y, 1.5f);
			}
			debugRenderer.end();
			batch.begin();
		}
		trail.draw(batch);
		super.draw(batch, alpha);
	}

	@Override
	public Actor debug() {
		debugRenderer = new ShapeRenderer();
		debugRenderer.setColor(Color.RED);
		points = new Array<Vector2>();
		return super.debug();
	}

	/**
	 * Returns the pooled objects and disposes the fire animation's atlas texture, which was
	 * created in setIsFireAmmo and is not otherwise released.
	 */
	@Override
	public void dispose() {
		Pools.free(drawable);
		Pools.free(trail);
		Pools.free(center);
		if (debugRenderer != null) {
			debugRenderer.dispose();
		}
		if (getAnim() != null) {
			getAnim().getKeyFrames()[0].getTexture().dispose();
		}
	}
}
