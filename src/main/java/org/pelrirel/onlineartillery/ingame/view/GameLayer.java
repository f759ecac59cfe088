/*
 * Builds and draws the in-game battlefield. It loads sky, background, optional trees, optional
 * water, ground and clouds from asset paths built from the server's terrain type, day type and map
 * number, and it places both players' castles. It keeps the ground and water pixmaps so that
 * projectile positions can be tested against opaque pixels. Collision checks start pooled hit
 * particles or a water splash, which act and draw advance each frame. The ground is not a child
 * actor: draw renders it after all children, sometimes through a grayscale shader. Removing the
 * layer from its parent clears its children and disposes the textures, pixmaps, shader and effects
 * it created.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import org.pelrirel.onlineartillery.actions.CloudAction;
import org.pelrirel.onlineartillery.ingame.castle.BlueCastle;
import org.pelrirel.onlineartillery.ingame.castle.Castle;
import org.pelrirel.onlineartillery.ingame.castle.RedCastle;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PlayerEntity;
import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.AnimatedActor;
import org.pelrirel.onlineartillery.view.DisposableImage;

public class GameLayer extends Group implements Disposable {

	/**
	 * Codes 1 to 3 select an asset folder name in getTerrainType. Terrain code 4 has no name of
	 * its own and reuses the desert folder for ground and water.
	 */
	private static final int TERRAIN_TYPE_MOUNTAIN = 1;
	private static final int TERRAIN_TYPE_WINTER = 2;
	private static final int TERRAIN_TYPE_DESERT = 3;

	/**
	 * Terrain 4 gets half the normal pull; the value is only exposed through getTerrainGravity.
	 */
	private static final float NORMAL_GRAVITY = -98f;
	private static final float MOON_GRAVITY = -49f;

	/**
	 * Centre positions of the three clouds, indexed by cloud number minus one in addClouds.
	 */
	private static final Vector2[] CLOUDS_START = {
		new Vector2(400f, 480f),
		new Vector2(640f, 520f),
		new Vector2(240f, 560f)
	};

	/**
	 * Per-cloud divisors of the wind speed, indexed like the clouds array, so each cloud drifts at
	 * its own rate.
	 */
	private static final float[] CLOUDS_COEF = { 3.2f, 3.6f, 2.8f };

	/**
	 * CustomLocale.defaultFormat fills each format with integers; the tree, ground and water
	 * formats first take the folder name from getTerrainType.
	 */
	private static final String BACKGROUND_FORMAT = "game/backgrounds/background_%d_%d.png";
	private static final String BACKGROUND_TOURNAMENT_FORMAT = "game/backgrounds/tournament_%d_%d.png";
	private static final String SKY_FORMAT = "game/backgrounds/sky_%d_%d.png";
	private static final String TREE_FORMAT = "game/trees/%s/trees_%d_%d.png";
	private static final String CLOUDS_PATH = "game/clouds/cloud%d%d.png";
	private static final String GROUND_FORMAT = "game/grounds/%s/ground_%d_%d.png";
	private static final String WATER_FORMAT = "game/water/%s/water_%d_%d.png";

	private AssetsManager assets;

	private Castle myCastle;
	private Castle enemyCastle;

	private Texture background, sky, trees, water, ground;
	/**
	 * Kept after loading so that collision checks can read pixel alpha; waterPixmap stays null on
	 * maps without water.
	 */
	private Pixmap pixmap, waterPixmap;
	/**
	 * Reused scratch colour for both collision checks, created in getGround.
	 */
	private Color pixColor;
	private int dayType;
	private ShaderProgram grayScale;

	// Array and pool for ground hit particles
	private Array<ParticleEffect> groundHits;
	private Pool<ParticleEffect> groundHitsPool;

	private AnimatedActor waterAnim;
	private Sprite waterSprite;
	/**
	 * X of the last water check that found no hit, used to face the splash animation.
	 */
	private float lastX;

	private float terrainGravity;
	private Array<DisposableImage> clouds;

	public GameLayer(GameStartedEntity model) {
		setSize(1136f, 640f);
		assets = AssetsManager.getInstance();

		int mapNumber = model.getMapNumber();
		dayType = model.getDayType();
		int terrainType = model.getTerrainType();

		updateGravity(terrainType);

		sky = getSky(terrainType, dayType);
		// Children are drawn in the order they are added, so the sky is drawn first and later
		// images cover it.
		addActor(new Image(sky));

		background = getBackground(terrainType, dayType);
		addActor(new Image(background));

		// Terrain 4 has no tree layer, so trees stays null and dispose skips it.
		if (terrainType != 4) {
			trees = getTrees(terrainType, mapNumber);
			addActor(new Image(trees));
		}

		water = getWater(terrainType, mapNumber);
		if (water != null) {
			addActor(new Image(water));
			// The water Image is drawn with the other children. This sprite is drawn again at 60%
			// alpha in draw after all children, so water lies semi-transparently over every child
			// actor.
			waterSprite = new Sprite(water);
			waterSprite.setAlpha(0.6f);
		}

		// The ground texture is not added as an actor; drawGround renders it after the children.
		// getGround also loads the collision pixmap and creates pixColor.
		ground = getGround(terrainType, mapNumber);

		if (terrainType == 4) {
			// Terrain 4 draws the ground in grayscale and gets no clouds, so clouds stays null and
			// updateClouds does nothing.
			grayScale = new ShaderProgram(
					Gdx.files.internal("shaders/grayscale_vs.glsl"),
					Gdx.files.internal("shaders/grayscale_fs.glsl"));
		} else {
			addClouds(dayType);
		}

		// When the current player id differs from the enemy's, the local player gets the blue
		// castle and the enemy the red one; when the ids match, the colours swap.
		boolean imFirst = model.getEnemyPlayerId() != model.getCurrentPlayerId();

		final PlayerEntity player = model.getPlayerModel();
		final PlayerEntity enemy = model.getEnemyPlayerModel();
		myCastle = imFirst
				? new BlueCastle(player.getCastleId(), mapNumber, terrainType)
				: new RedCastle(player.getCastleId(), mapNumber, terrainType);
		enemyCastle = !imFirst
				? new BlueCastle(enemy.getCastleId(), mapNumber, terrainType)
				: new RedCastle(enemy.getCastleId(), mapNumber, terrainType);
		myCastle.addToParent(this);
		enemyCastle.addToParent(this);

		groundHits = new Array<ParticleEffect>(4);
		// Effects are created only when the pool is empty. Each new one loads the hit_ground
		// particle file with images from the particle atlas of AssetsManager.
		groundHitsPool = new Pool<ParticleEffect>(3) {
			@Override
			protected ParticleEffect newObject() {
				ParticleEffect p = new ParticleEffect();
				p.load(Gdx.files.internal("particles/hit_ground.p"),
						assets.getParticleAtlas());
				return p;
			}
		};
	}

	private void updateGravity(int terrainType) {
		switch (terrainType) {
		case 4:
			terrainGravity = MOON_GRAVITY;
			break;
		default:
			terrainGravity = NORMAL_GRAVITY;
			break;
		}
	}

	private void addClouds(int dayType) {
		clouds = new Array<DisposableImage>(3);

		for (int i = 1; i <= 3; i++) {
			DisposableImage cloud = new DisposableImage(getCloud(dayType, i));
			// Align.center makes CLOUDS_START the cloud's centre rather than its lower-left
			// corner; cloud i uses entry i - 1.
			cloud.setPosition(CLOUDS_START[i - 1].x, CLOUDS_START[i - 1].y, Align.center);
			clouds.add(cloud);
			addActor(cloud);
		}
	}

	/**
	 * The texture goes to a DisposableImage, and dispose later calls dispose on each of those
	 * images.
	 */
	private Texture getCloud(int dayType, int num) {
		Texture texture = new Texture(
				Gdx.files.internal(CustomLocale.defaultFormat(CLOUDS_PATH,
						dayType, num)));
		texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		return texture;
	}

	public Castle getMyCastle() {
		return myCastle;
	}

	public Castle getEnemyCastle() {
		return enemyCastle;
	}

	private Texture getSky(int terrainType, int dayType) {
		return getTexture(CustomLocale.defaultFormat(SKY_FORMAT, terrainType,
				dayType));
	}

	private Texture getBackground(int terrainType, int dayType) {
		// A nonzero saved tournamentId picks the tournament background. A value of 0, which is
		// also the default when the key is unset, picks the normal one.
		int tournamentId = PreferencesManager.getInstance().getInteger(
				"tournamentId", 0);
		return tournamentId != 0 ? getTexture(CustomLocale.defaultFormat(
				BACKGROUND_TOURNAMENT_FORMAT, terrainType, dayType))
				: getTexture(CustomLocale.defaultFormat(BACKGROUND_FORMAT,
						terrainType, dayType));
	}

	private Texture getTrees(int terrainType, int mapNumber) {
		String path = CustomLocale.defaultFormat(TREE_FORMAT,
				getTerrainType(terrainType), terrainType, mapNumber);
		return getTexture(path);
	}

	private Texture getGround(int terrainType, int mapNumber) {
		// Terrain 4 reuses the desert ground, so terrain 4 with map 7 loads ground_3_7 from the
		// folder of getTerrainType(3). The file is read twice: as a Pixmap for collisions and as a
		// Texture for drawing.
		terrainType = terrainType == 4 ? TERRAIN_TYPE_DESERT : terrainType;
		String path = CustomLocale.defaultFormat(GROUND_FORMAT,
				getTerrainType(terrainType), terrainType, mapNumber);
		pixmap = getPixmap(path);
		pixColor = new Color();
		return getTexture(path);
	}

	private Texture getWater(int terrainType, int mapNumber) {
		Texture texture = null;
		// Only maps 51 and 52 have water. On any other map the method returns null and waterPixmap
		// and waterSprite stay null. The texture is built from the pixmap, so the file is read
		// once.
		if (mapNumber == 51 || mapNumber == 52) {
			terrainType = terrainType == 4 ? TERRAIN_TYPE_DESERT : terrainType;
			String path = CustomLocale.defaultFormat(WATER_FORMAT,
					getTerrainType(terrainType), terrainType, mapNumber);
			waterPixmap = getPixmap(path);
			texture = new Texture(waterPixmap);
		}
		return texture;
	}

	private Texture getTexture(String path) {
		Texture texture = new Texture(Gdx.files.internal(path));
		texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		return texture;
	}

	private Pixmap getPixmap(String path) {
		return new Pixmap(Gdx.files.internal(path));
	}

	/**
	 * Returns null for any code other than 1 to 3, so callers map code 4 to desert first.
	 */
	private String getTerrainType(int terrainType) {
		String result = null;
		switch (terrainType) {
		case TERRAIN_TYPE_MOUNTAIN:
			result = "mountain";
			break;
		case TERRAIN_TYPE_WINTER:
			result = "winter";
			break;
		case TERRAIN_TYPE_DESERT:
			result = "dessert";
			break;
		}
		return result;
	}

	/**
	 * Check if the Ammunition hit a ground pixel.
	 * 
	 * @param x
	 *            - hit point X
	 * @param y
	 *            - hit point Y
	 * @param showParticles
	 *            - if true this will trigger hit particles
	 * @return true if hits a ground pixel, false otherwise
	 */
	public boolean hasGroundCollision(float x, float y, boolean showParticles) {
		// Invert Y coordinates for pixmap
		pixColor.set(pixmap.getPixel((int) x, (int) (640f - y)));
		// Any pixel with alpha above zero counts as ground. The y flip turns the stage's bottom
		// origin into the pixmap's top origin, so y = 100 reads row 540. Both coordinates are
		// truncated to ints.
		boolean hasCollision = pixColor.a > 0;
		if (hasCollision && showParticles) {
			showGroundHitEffect(x, y);
		}
		return hasCollision;
	}

	public void showGroundHitEffect(float x, float y) {
		// Takes a pooled effect, moves it to the hit point and resets it so it plays from the
		// start. act and drawGroundHitParticles then advance and draw it until it completes and
		// goes back to the pool.
		groundHits.add(groundHitsPool.obtain());
		groundHits.peek().setPosition(x, y);
		groundHits.peek().reset();
	}

	/**
	 * Checks if a pixel was hit in the water texture
	 * 
	 * @param x
	 *            - hit point X
	 * @param y
	 *            - hit point Y
	 * @param playWaterAnim
	 *            - if true when a pixel was hit the water animation will play
	 * @return true only if a water pixel was hit and the animation was played
	 */
	public boolean hasWaterCollision(float x, float y, boolean playWaterAnim) {
		// Without water the method always returns false.
		if (waterPixmap != null) {
			// Invert Y coordinates for pixmap
			pixColor.set(waterPixmap
					.getPixel((int) x, (int) (640f - y)));
			boolean hasCollision = pixColor.a > 0;
			if (hasCollision && playWaterAnim) {
				// The splash actor is built on the first hit and reused after that; its atlas
				// texture is released in dispose.
				if (waterAnim == null) {
					Animation anim = AnimationUtil.createAnimationFromAtlas(new TextureAtlas(Gdx.files.internal("animations/water_blop.txt")), 0.08f, "water_blop", 1);
					waterAnim = new AnimatedActor(anim);
					addActor(waterAnim);
				}
				// Faces the splash by the direction of travel: lastX greater than x means the shot
				// moved left since its last water miss.
				waterAnim.flip(lastX > x);
				// Puts the bottom of the splash 14 units below the hit point.
				waterAnim.setPosition(x, y - 14, Align.bottom);
				waterAnim.restart();
				return true;
			}
			// Only misses update lastX, so a hit compares against the previous dry position.
			lastX = x;
		}
		return false;
	}

	public void addAmmo(Ammo ammo) {
		addActor(ammo);
	}

	public void updateClouds(int windSpeed) {
		if (clouds != null) {
			for (int i = 0; i < clouds.size; i++) {
				// Calculates the speed depending on the cloud
				clouds.get(i).clearActions();
				// Existing drift is replaced each time the wind changes. With windSpeed 8 the
				// clouds get speeds 2.5, about 2.22 and about 2.86.
				clouds.get(i).addAction(new CloudAction(windSpeed / CLOUDS_COEF[i]));
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Particle effects are not actors, so super.act does not advance them; they are updated
		// here.
		if (groundHits.size > 0) {
			for (int i = 0; i < groundHits.size; i++) {
				groundHits.get(i).update(delta);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Children draw first, then the water overlay, the ground and the particles in that order,
		// so particles sit on top of the ground.
		super.draw(batch, parentAlpha);
		if (water != null) {
			waterSprite.draw(batch, parentAlpha);
		}
		drawGround(batch);
		drawGroundHitParticles(batch);
	}

	private void drawGround(Batch batch) {
		// On terrain 4 only the ground goes through the grayscale shader. Setting the shader back
		// to null restores the batch's default shader for later drawing.
		if (grayScale != null) {
			batch.setShader(grayScale);
			batch.draw(ground, 0, 0);
			batch.setShader(null);
		} else {
			batch.draw(ground, 0, 0);
		}
	}

	/**
	 * Draws the ground hit particles. The first finished effect is put back
	 * in the pool and removed from the array.
	 * 
	 * @param batch
	 */
	private void drawGroundHitParticles(Batch batch) {
		if (groundHits.size > 0) {
			for (int i = 0; i < groundHits.size; i++) {
				groundHits.get(i).draw(batch);
			}

			for (int i = 0; i < groundHits.size; i++) {
				if (groundHits.get(i).isComplete()) {
					groundHitsPool.free(groundHits.get(i));
					groundHits.removeIndex(i);
					// Stopping after one removal keeps the loop from skipping the element that
					// removeIndex shifts into slot i. Other finished effects are freed on later
					// frames.
					break;
				}
			}
		}
	}

	public int getDayType() {
		return dayType;
	}

	public float getTerrainGravity() {
		return terrainGravity;
	}

	@Override
	public boolean remove() {
		// Resources are released only when the layer was attached and is actually removed; a
		// second remove returns false and does not dispose again.
		boolean remove = super.remove();
		if (remove) {
			clear();
			dispose();
		}
		return remove;
	}

	@Override
	public void dispose() {
		myCastle.dispose();
		enemyCastle.dispose();
		sky.dispose();
		if (trees != null) {
			trees.dispose();
		}
		if (water != null) {
			water.dispose();
		}
		if (waterPixmap != null) {
			waterPixmap.dispose();
		}
		if (waterAnim != null) {
			// The atlas created for the splash is not kept, so its texture is reached through the
			// first animation frame.
			waterAnim.getAnim().getKeyFrames()[0].getTexture().dispose();
		}
		background.dispose();
		ground.dispose();
		pixmap.dispose();
		if (grayScale != null) {
			grayScale.dispose();
		}

		// Active effects go back to the pool before clear empties it.
		while (groundHits.size > 0) {
			groundHitsPool.free(groundHits.pop());
		}
		groundHitsPool.clear();

		if (clouds != null) {
			for (int i = 0; i < clouds.size; i++) {
				clouds.get(i).dispose();
			}
		}
	}
}
