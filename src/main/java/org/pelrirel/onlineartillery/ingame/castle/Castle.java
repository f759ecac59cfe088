package org.pelrirel.onlineartillery.ingame.castle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

import org.pelrirel.onlineartillery.ingame.CollisionType;
import org.pelrirel.onlineartillery.ingame.view.MessageBubble;
import org.pelrirel.onlineartillery.ingame.view.PixelPerfectCollisionActor;
import org.pelrirel.onlineartillery.ingame.view.Umbrella;
import org.pelrirel.onlineartillery.ingame.view.Wall;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.view.AnimatedActor;

/**
 * Base for the two player castles. It owns the castle body, cannon, ramp, optional flag, wall,
 * particle effects and the lazily created overlays. Subclasses supply per-side placement, flag art
 * and the allowed cannon angles.
 */
public abstract class Castle extends Group implements Disposable {

	private static final String CASTLES_PATH = "game/castles/castle%d.atlas";
	
	protected static final int WALL_OFFSET = 27;
	protected static final int WALL_START_Y = -13;
	
	public static final int MIN_DMG_POSSIBLE = 0;
	public static final int MAX_DMG_POSSIBLE = 5;

	protected AssetsManager assets;
	protected AudioManager audio;

	/** Contains one copy of each castle's damage stage */
	protected Array<TextureRegion> castleStates;
	/** Provides access to all castle's pieces */
	protected TextureAtlas castleAtlas;
	protected Wall wall;
	protected Image flag, cannon, cannonRamp;
	protected CastleType castleType;

	private MessageBubble message;
	private PixelPerfectCollisionActor castle;
	private AnimatedActor heal, explosion;
	// Used to calculate the shooting point in world space coordinates
	private Vector2 cannonOrigin;
	// Particle effects
	private ParticleEffect smoke, stones, flames;
	private Umbrella umbrella;
	// Debug
	private ShapeRenderer debug;
	// Number of shots which have hit the castle
	private int hitsTaken;

	private Image highCannonRamp;

	public Castle(int castleId, int mapNumber, int terrainId) {
		setSize(88, 85);
		assets = AssetsManager.getInstance();
		audio = AudioManager.getInstance();
		castleType = CastleType.getCastleType(castleId);
		initActors(mapNumber, terrainId);
		if (flag != null) {
			addActor(flag);
		}
		// Children added later are drawn on top, so the castle body covers the cannon, the ramp
		// and the flag.
		addActor(cannon);
		addActor(cannonRamp);
		addActor(castle);
		// Must come after the cannon joins this group and the castle has been positioned, so the
		// conversion includes the castle's own position.
		initOriginCannon();
	}
	
	/**
	 * Order matters: the atlas is loaded before the cannon and flag read regions from it. The wall
	 * exists before initCastle(mapNumber, terrainId) positions it. The particles are placed only after
	 * the castle has its final position.
	 */
	private void initActors(int mapNumber, int terrainId) {
		// Load castle textures
		initCastle();
		// Init cannon and its ramp actors
		initCannonRamp();
		// Init flag actor
		initFlag();
		// Create the wall
		wall = new Wall();
		// Position the castle for the current map and terrain
		initCastle(mapNumber, terrainId);
		// Create the smoke particle effect actor
		smoke = Pools.obtain(ParticleEffect.class);
		smoke.load(Gdx.files.internal("particles/smoke.p"), assets.getParticleAtlas());
		// Set in parent coordinates, because they are drawn after super.draw, outside the group's
		// transform.
		smoke.setPosition(getX(Align.center), getY(Align.center));
		// Create the stones particle effect
		stones = Pools.obtain(ParticleEffect.class);
		stones.load(Gdx.files.internal("particles/hit_particles.p"), assets.getParticleAtlas());
		stones.setPosition(getX(Align.center), getY(Align.center));
	}

	@SuppressWarnings("unchecked")
	private void initCastle() {
		castleAtlas = new TextureAtlas(Gdx.files.internal(CustomLocale.defaultFormat(CASTLES_PATH, castleType.castleId())));
		// Four damage stages, "castle" index 0 to 3, read by updateLives.
		castleStates = new Array<TextureRegion>(4);
		for (int i = 0; i < 4; i++) {
			castleStates.add(castleAtlas.findRegion("castle", i));
		}
		castle = new PixelPerfectCollisionActor(castleStates.get(0));
		TextureData textureData = castleAtlas.getTextures().first().getTextureData();
		// TextureData.prepare fails if called twice, hence the check.
		if (!textureData.isPrepared()) {
			textureData.prepare();
		}
	}

	/** Creates and loads the cannon and cannon ramp */
	private void initCannonRamp() {
		cannon = new Image(castleAtlas.findRegion("cannon"));
		// Rotation pivot 9 px in from the left edge, at half height. getShootingPoint converts
		// this same point.
		cannon.setOrigin(9, cannon.getHeight() / 2);
		cannonRamp = new Image(castleAtlas.findRegion("ramp"));
		if (getDebug()) {
			cannon.setVisible(false);
			cannonRamp.setVisible(false);
		}
	}

	/** Sets the flag's position depending on the castle type */
	protected void initFlag() {
		TextureAtlas.AtlasRegion flagRegion = castleAtlas.findRegion(getFlagName());
		if (flagRegion != null) {
			flag = new Image(flagRegion);
			setFlagPosition();
		}
	}

	/**
	 * Calculates the Y coordinate based on the terrain type on which the castle will be located.
	 * @param selectedMapNumber Current map number
	 * @param terrainId Current round's terrain
	 */
	protected float getCastleY(int selectedMapNumber, int terrainId) {
		// Terrains 2 and 4 share the winter table. Any other terrain id leaves the castle at y =
		// 0.
		float y = 0;
		switch (terrainId) {
		case 1: {
			y = getMountainY(selectedMapNumber);
			break;
		} case 3: {
			y = getDesertY(selectedMapNumber);
			break;
		} case 2:
		  case 4: {
			  y = getWinterY(selectedMapNumber);
			  break;
		}
		}
		return y;
	}

	public void addToParent(Group parent) {
		parent.addActor(this);
		parent.addActor(wall);
	}

	/** Loads the origin for the cannon, which is later on used by {@link #getShootingPoint()} */
	private void initOriginCannon() {
		// Init cannon origin for calculation of stage position
		cannonOrigin = new Vector2(cannon.getOriginX(), cannon.getOriginY());
		cannonOrigin = cannon.localToStageCoordinates(cannonOrigin);
	}

	/** Positions the castle, its cannon, ramp and wall for the given map and terrain */
	protected abstract void initCastle(int mapNumber, int terrainId);
	/** Positions the flag on the castle */
	protected abstract void setFlagPosition();
	/** Positions the message bubble next to the castle */
	protected abstract void setMessagePosition(MessageBubble message);

	protected abstract String getFlagName();
	
	protected abstract float getMountainY(int mapNumber);

	protected abstract float getWinterY(int mapNumber);

	protected abstract float getDesertY(int mapNumber);

	/**
	 * Makes sure the cannon's angle isn't going beyond the allowed boundaries.
	 */
	protected abstract float clampAngle(float angle);

	///////////////////////////////////////////////////////////// PUBLIC API ///////////////////////////////////////////////////////////////////

	/**
	 * Starts the fire particle effect.
	 */
	public void burn() {
		if (flames == null) {
			flames = new ParticleEffect();
			flames.load(Gdx.files.internal("particles/fire_castle.p"), assets.getParticleAtlas());
			// Bottom centre of the castle, in parent coordinates. The effect is created once and
			// restarted by reset on later calls.
			flames.setPosition(getX() + getWidth() / 2, getY() + 1);
		}
		flames.reset();
	}
	public void explode() {
		// Init explosion actor
		if (explosion == null) {
			Animation anim = AnimationUtil.createAnimationFromAtlas(
					new TextureAtlas(Gdx.files.internal("animations/explosion.txt")),
					0.08f, "explosion", 1);
			explosion = new AnimatedActor(anim);
			explosion.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
			addActor(explosion);
		}
		// Complete the particle effect
		flames.allowCompletion();
		// Play proper audio
		audio.playSound("audio/explosion_fire_ammo.ogg");
		explosion.play();
	}
	/**
	 * Plays the rebuild animation, fades it out afterwards and shows the castle one damage stage lower.
	 */
	public void heal() {
		if (heal == null) {
			Animation anim = AnimationUtil.createAnimationFromAtlas(
					AssetsManager.getInstance().getTextureAtlas("animations/heal_anim.txt"),
					0.08f, "rebuild", 1);
			heal = new AnimatedActor(anim);
			heal.setPosition(getWidth() / 2, -75, Align.bottom);
			addActor(heal);
		}
		// A previous heal's fadeOut left alpha at 0.
		heal.getColor().a = 1;
		heal.restart();
		heal.addAction(Actions.sequence(Actions.delay(heal.getAnim().getAnimationDuration()),
				Actions.fadeOut(0.3f)));
		// Shows one stage lower without changing hitsTaken, so removeHeal can restore it. With 0
		// hits, -1 is clamped to stage 0.
		updateLives(hitsTaken - 1);
	}
	public void removeHeal() {
		updateLives(hitsTaken);
	}
	/**
	 * Castle's damage is determined by the current player's points. The more points the players has, the more damage
	 * the castle has suffered.
	 * @param score Current player's score
	 */
	public void updateScore(int score) {
		// Example: score 7 gives hitsTaken 5, shown as sprite 3. A negative score gives 0.
		hitsTaken = MathUtils.clamp(score, MIN_DMG_POSSIBLE, MAX_DMG_POSSIBLE);
		updateLives(hitsTaken);
	}
	/**
	 * Resets the castle to its undamaged state and shows its flag if it has one.
	 */
	public void restart() {
		hitsTaken = 0;
		updateLives(hitsTaken);
	}
	/**
	 * Depending on the number of shots that have hit the castle, this method applies the appropriate
	 * damage sprite (0 to 3). The flag is only visible while the castle is undamaged.
	 * @param lives Number of shots which have hit the castle
	 */
	private void updateLives(int lives) {
		// Only four sprites exist, while hitsTaken may reach MAX_DMG_POSSIBLE (5).
		int damageSprite = MathUtils.clamp(lives, 0, 3);
		castle.changeImage(castleStates.get(damageSprite));
		if (flag != null) {
			if (damageSprite > 0) {
				flag.setVisible(false);
			} else {
				flag.setVisible(true);
			}
		}
	}

	public void showWall() {
		wall.show();
	}
	public void hideWall() {
		wall.hide();
	}
	public void act(float delta) {
		super.act(delta);
		// Particle effects are not actors, so they are advanced here by hand. Flames stay null
		// until burn.
		smoke.update(delta);
		stones.update(delta);
		if (flames != null) {
			flames.update(delta);
		}
	}
	public void showUmbrella() {
		if (umbrella == null) {
			Animation anim = AnimationUtil.createAnimationFromAtlas(new TextureAtlas(Gdx.files.internal("animations/umbrella.txt")),
					0.08f, "umbrella", 1);
			umbrella = new Umbrella(anim);
			umbrella.setPosition(getWidth() / 2, getHeight() / 2, Align.top);
			addActor(umbrella);
			// Keeps the umbrella drawn behind the castle body.
			castle.toFront();
		}
		umbrella.show();
	}
	public void hideUmbrella() {
		// Valid only after showUmbrella has created the umbrella.
		umbrella.hide();
	}

	/**
	 * Sets the correct angle based on the position touched and returns it.
	 */
	public float rotateCannon(float x, float y) {
		Vector2 touch = Pools.obtain(Vector2.class);
		touch.set(x, y);
		// Touch minus shooting point, as an angle in degrees from 0 to 360, counter-clockwise from
		// the x axis. Both points are in stage coordinates.
		float angle = touch.sub(getShootingPoint()).angle();
		Pools.free(touch);
		angle = clampAngle(angle);
		cannon.setRotation(angle);
		return angle;
	}
	public void rotateCannonTo(float angle) {
		// No duration, so the rotation lands on the next act.
		cannon.addAction(Actions.rotateTo(angle));
	}

	public boolean overlapsCastle(Vector2 ammoCenter) {
		return castle.hasCollision(ammoCenter);
	}
	public CollisionType overlapsProtection(Vector2 ammoCenter, boolean sound) {
		// The wall is tested first and wins when both overlap.
		if (wall.hasCollision(ammoCenter)) {
			if (sound) {
				audio.playSound("audio/wall_hit_2.ogg");
			}
			return CollisionType.WALL;
		}
		if (umbrella != null && umbrella.hasCollision(ammoCenter)) {
			if (sound) {
				audio.playSound("audio/umbrella_hit.ogg");
			}
			return CollisionType.UMBRELLA;
		}
		return CollisionType.NONE;
	}

	public float getCannonAngle() {
		return cannon.getRotation();
	}
	public void riseCannon(float yDistance, float duration) {
		cannon.addAction(Actions.moveBy(0, yDistance, duration));

		// Created on the first rise. Its top is at the ramp's centre, and it is sent behind every
		// other child. All three pieces then move by the same distance.
		if (highCannonRamp == null) {
			highCannonRamp = new Image(AssetsManager.getInstance().getGameRegion("high_cannon_ramp"));
			highCannonRamp.setPosition(cannonRamp.getX(Align.center), cannonRamp.getY(Align.center), Align.top);
			addActor(highCannonRamp);
			highCannonRamp.toBack();
		}

		cannonRamp.addAction(Actions.moveBy(0, yDistance, duration));
		highCannonRamp.addAction(Actions.moveBy(0, yDistance, duration));
	}
	/**
	 * Relies on riseCannon having created highCannonRamp.
	 */
	public void lowerCannon(float yDistance, float duration) {
		cannon.addAction(Actions.moveBy(0, yDistance, duration));
		highCannonRamp.addAction(Actions.moveBy(0, yDistance, duration));
		cannonRamp.addAction(Actions.moveBy(0, yDistance, duration));
	}
	/**
	 * Calculates the point from which the shooting will start, taking into account the cannon's position and angle.
	 */
	public Vector2 getShootingPoint() {
		// Returns the shared cannonOrigin vector, overwritten on every call. Callers that keep it
		// must copy it. The origin is the rotation pivot, so the point follows the cannon's
		// position, e.g. after riseCannon, not its angle.
		cannonOrigin.set(cannon.getOriginX(), cannon.getOriginY());
		cannonOrigin = cannon.localToStageCoordinates(cannonOrigin);
		return cannonOrigin;
	}
	public void takeHit() {
		smoke.start();
		stones.reset();
		if (2 < hitsTaken) {
			audio.playSound("audio/castle_hit_2.ogg");
		} else {
			audio.playSound("audio/castle_destroy.ogg");
		}
	}

	public void showMessage(int message_id) {
		if (message == null) {
			// Created once, with the side chosen by whether this is a BlueCastle. Position is set
			// only here.
			message = new MessageBubble(message_id, this instanceof BlueCastle);
			setMessagePosition(message);
		} else {
			message.setMessage(message_id);
		}
		// Re-added each time because hideMessage removes it from the UI.
		GameScreen.instance.getUi().addActor(message);
		message.show();
	}
	public void hideMessage() {
		if (message != null) {
			message.clearActions();
			message.remove();
		}
	}
	public MessageBubble getMessage() {
		return message;
	}
	public boolean hasMessage() {
		// True only while the bubble is attached to a parent.
		return message != null && message.hasParent();
	}

	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		smoke.draw(batch);
		stones.draw(batch);
		if (flames != null) {
			flames.draw(batch);
		}
		if (debug != null) {
			// The batch must end before the ShapeRenderer begins and restart afterwards; both
			// cannot draw at once.
			batch.end();
			debug.setProjectionMatrix(batch.getProjectionMatrix());
			debug.begin(ShapeRenderer.ShapeType.Line);
			debug.rect(castle.getBounds().x, castle.getBounds().y, castle.getBounds().width, castle.getBounds().height);
			debug.end();
			batch.begin();
		}
	}
	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		// Keeps the collision actor in step whenever this group moves or changes parent.
		castle.updatePosition();
	}

	public void moveBy(float x, float y) {
		super.moveBy(x, y);
		castle.updatePosition();
	}

	protected void setParent(Group parent) {
		super.setParent(parent);
		castle.updatePosition();
	}

	public Actor debug() {
		// Enables a red outline of the castle bounds in draw. Returns this for chaining.
		debug = new ShapeRenderer();
		debug.setColor(Color.RED);
		return this;
	}
	public void dispose() {
		// Pooled effects go back to the pool rather than being disposed.
		Pools.free(smoke);
		Pools.free(stones);
		castle.dispose();
		wall.dispose();
		castleAtlas.dispose();
		if (umbrella != null) {
			umbrella.dispose();
		}
		if (flames != null) {
			flames.dispose();
		}
		if (explosion != null) {
			// Dispose the associated texture
			explosion.getAnim().getKeyFrames()[0].getTexture().dispose();
		}
		if (debug != null) {
			debug.dispose();
		}
	}
}
