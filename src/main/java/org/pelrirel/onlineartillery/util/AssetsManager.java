/*
 * Wraps libGDX's AssetManager as one shared instance that queues and serves the skin, texture
 * atlases, textures and sounds by path. loadAssets only queues work. Assets become usable as
 * repeated update calls, or a finishLoading call, drain the queue, and every getter that goes
 * through get needs its asset fully loaded first. The overridden update also re-applies linear
 * filtering to named skin font textures. The region, sprite and nine-patch helpers all go through
 * getTextureAtlas, so the same loaded-first rule applies to them.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AssetsManager extends AssetManager {

	public static final String UI_ATLAS_PATH = "ui/uiPack.atlas";
	public static final String GAME_ATLAS_PATH = "game/gamePack.atlas";
	public static final String PARALLAX_PACK = "parallax/parallaxPack.atlas";
	public static final String SKIN_PACK = "skin/uiskin.atlas";
	public static final String TACTICS_PACK = "tactics/tactics.atlas";
	public static final String LOCALIZED_PACK = "localizedImages/localizedImagesPack.atlas";
	private static final String PARTICLES_PACK = "particles/particlePack.atlas";

	public static final String MENU_SCREEN_BACKGROUND = "parallax/main_1.jpg";
	private static final String SKIN_PATH = "skin/uiskin.json";
	public static final String OPEN_CASTLE_ANIM = "animations/openCastle.txt";
	public static final String OFFER_ANIM = "animations/offer_glow.txt";
	public static final String EXPLOSION_ANIM = "animations/explosion.txt";
	public static final String FIRE_BALL_ANIM = "animations/fire_ball.txt";
	public static final String FIRE_ANIM = "animations/fire.txt";
	public static final String MENU_CASTLE_SMOKE_ANIM = "animations/menu_smoke.txt";
	public static final String WATER_BLOP_ANIM = "animations/water_blop.txt";
	public static final String LOADING_BAR_ANIM = "animations/loading_anim.txt";
	public static final String HEAL_ANIM = "animations/heal_anim.txt";
	public static final String UMBRELLA_ANIM = "animations/umbrella.txt";
	public static final String OPEN_PACK_ANIM = "animations/openPack.txt";

	private static AssetsManager instance;

	public static String mountedAssetsPath;

	/**
	 * Creates the instance lazily on the first call, without locking, and returns that same object
	 * on every later call. The constructor is private, so this is the only way to get one.
	 */
	public static AssetsManager getInstance() {
		if (instance == null) {
			instance = new AssetsManager();
		}
		return instance;
	}

	private AssetsManager() {
	}

	/**
	 * Queues the skin, four atlases and possibly the sounds, and loads nothing itself. The game
	 * and parallax atlases are not queued here, so getGameRegion and getParallaxRegion work only
	 * after some other caller loads those paths.
	 */
	public void loadAssets() {
		loadSkin();
		loadPacks();
		loadSounds();
	}

	private void loadSkin() {
		load(SKIN_PATH, Skin.class);
	}

	private void loadPacks() {
		loadTextureAtlas(UI_ATLAS_PATH);
		loadTextureAtlas(LOCALIZED_PACK);
		loadTextureAtlas(TACTICS_PACK);
		loadTextureAtlas(PARTICLES_PACK);
	}

	/**
	 * Queues a standalone texture with linear min and mag filtering, so it stays smooth when
	 * scaled. Read it with getTexture once loading has finished.
	 */
	public void loadTexture(String texturePath) {
		TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		loadTexture(texturePath, parameter);
	}

	private void loadSounds() {
		// Sounds are queued only when the stored boolean under "sound" is false or absent (the
		// default is false). A stored true skips the whole block, but getSound can still load
		// single sounds on demand.
		boolean soundOff = PreferencesManager.getInstance().getBoolean(
				"sound", false);
		if (!soundOff) {
			// Click sound
			loadSound("audio/btn_x.ogg");
			loadSound("audio/btn_4.ogg");
			loadSound("audio/btn_12.ogg");
			// Screen change sound
			loadSound("audio/tab_change.ogg");
			// Tactics sounds
			loadSound("audio/btn_tactic_on_off.ogg");
			loadSound("audio/btn_win_packs_my.ogg");
			loadSound("audio/droplist_down.ogg");
			loadSound("audio/droplist_up.ogg");
			loadSound("audio/popup_info_cards.ogg");
			loadSound("audio/tactic_buy.ogg");
			loadSound("audio/tactic_sell.ogg");
			loadSound("audio/shake.ogg");
			loadSound("audio/anim_buy_get_pack.ogg");
			loadSound("audio/anim_open_puf.ogg");
			loadSound("audio/anim_buy_get_pack.ogg");
			loadSound("audio/anim_pack_glow_opens.ogg");
			loadSound("audio/anim_pack_glow_closes.ogg");
			loadSound("audio/tournament_dropdown_1down.ogg");
			loadSound("audio/tournament_dropdown_2up.ogg");
			// pregame
			loadSound("audio/ann_labels1.ogg");
			loadSound("audio/ann_labels2.ogg");
			loadSound("audio/begining_playerstats_open.ogg");
			loadSound("audio/begining_playerstats_close.ogg");
			// ingame
			loadSound("audio/castle_hit_2.ogg");
			loadSound("audio/castle_destroy.ogg");
			loadSound("audio/explosion_fire_ammo.ogg");
			loadSound("audio/ground_9.ogg");
			loadSound("audio/ground12.ogg");
			loadSound("audio/high_cannon.ogg");
			loadSound("audio/holder_appear.ogg");
			loadSound("audio/holder_disappear.ogg");
			loadSound("audio/popup_info_cards.ogg");
			loadSound("audio/popup_playerstat_appear.ogg");
			loadSound("audio/popup_playerstat_disappear.ogg");
			loadSound("audio/shoot_btn5.ogg");
			loadSound("audio/shot_2x.ogg");
			loadSound("audio/shot_triple.ogg");
			loadSound("audio/shot.ogg");
			loadSound("audio/slide_panel_c_close.ogg");
			loadSound("audio/slide_panel_c_open.ogg");
			loadSound("audio/tactic_use_enemy.ogg");
			loadSound("audio/tactic_use.ogg");
			loadSound("audio/tactics_won_endgame.ogg");
			loadSound("audio/umbrella_opens.ogg");
			loadSound("audio/umbrella_closes.ogg");
			loadSound("audio/umbrella_hit.ogg");
			loadSound("audio/wall_movement_down.ogg");
			loadSound("audio/wall_movement_up.ogg");
			loadSound("audio/wall_hit_2.ogg");
			loadSound("audio/water_hit1.ogg");
			loadSound("audio/tactic_cancel.ogg");
			loadSound("audio/anim_heal_castle.ogg");
			loadSound("audio/result_inc.ogg");
			// ingame menu
			loadSound("audio/menu_bubble_close.ogg");
			// versus and end game animations
			loadSound("audio/anim_begining_vs.ogg");
			loadSound("audio/anim_end_defeated.ogg");
			loadSound("audio/anim_end_victory.ogg");
		}
	}

	private void loadTexture(String texturePath, TextureLoader.TextureParameter parameter) {
		load(texturePath, Texture.class, parameter);
	}

	private void loadTextureAtlas(String imagePackPath) {
		load(imagePackPath, TextureAtlas.class);
	}

	public void loadSound(String soundPath) {
		load(soundPath, Sound.class);
	}

	@Override
	public synchronized boolean update() {
		// Runs on every update call once the skin is loaded, so the font filters are set again
		// each time. Because this check comes before super.update, the call that finishes loading
		// the skin does not apply the filters; the next call does. Each font name must be defined
		// in the skin, since Skin.getFont throws for an unknown name.
		if (isLoaded(SKIN_PATH)) {
			getSkin().getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("button").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("ui_counter").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("league_counter").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("ui_big").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("shopFont").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("shopFontSmall").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("price").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("achievements_font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("tournament_timer").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			getSkin().getFont("normal_font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		// Returns true only when the whole queue is loaded, so callers keep calling until then.
		return super.update();
	}

	public Skin getSkin() {
		return get(SKIN_PATH, Skin.class);
	}

	public Texture getTexture(String texturePath) {
		return get(texturePath, Texture.class);
	}

	public TextureAtlas getTextureAtlas(String atlasPath) {
		return get(atlasPath, TextureAtlas.class);
	}

	/**
	 * findRegion returns null when no region has that name, so callers get null rather than an
	 * exception. The atlas itself must be loaded, or get throws.
	 */
	public TextureRegion getTextureRegion(String atlasPath, String regionName) {
		return getTextureAtlas(atlasPath).findRegion(regionName);
	}

	public TextureRegion getTextureRegion(String atlasPath, String regionName,
			int index) {
		return getTextureAtlas(atlasPath).findRegion(regionName, index);
	}

	public TextureRegion getUIRegion(String regionName) {
		return getTextureRegion(UI_ATLAS_PATH, regionName);
	}

	public TextureRegion getLocalizedRegion(String regionName) {
		return getTextureRegion(LOCALIZED_PACK, regionName);
	}

	public TextureRegion getLocalizedRegion(String regionName, int index) {
		return getTextureRegion(LOCALIZED_PACK, regionName, index);
	}

	public TextureRegion getGameRegion(String regionName) {
		return getTextureRegion(GAME_ATLAS_PATH, regionName);
	}

	/**
	 * Picks the region named "tactic" with the given packed index; for example, index 3 selects
	 * tactic index 3. Returns null if there is no such region.
	 */
	public TextureRegion getTacticRegion(int index) {
		return getTextureAtlas(TACTICS_PACK).findRegion("tactic", index);
	}

	public TextureRegion getParallaxRegion(String regionName) {
		return getTextureRegion(PARALLAX_PACK, regionName);
	}

	public TextureAtlas getParticleAtlas() {
		return getTextureAtlas(PARTICLES_PACK);
	}

	public NinePatch getNinePatch(String atlasPath, String patchName) {
		return getTextureAtlas(atlasPath).createPatch(patchName);
	}

	/**
	 * createSprite returns null when the atlas has no region with that name.
	 */
	public Sprite getSprite(String atlasPath, String spriteName) {
		return getTextureAtlas(atlasPath).createSprite(spriteName);
	}

	/**
	 * Loads a sound on demand when it was not queued earlier, for example when the sound
	 * preference skipped loadSounds.
	 */
	public Sound getSound(String soundPath) {
		if (!isLoaded(soundPath, Sound.class)) {
			loadSound(soundPath);
			// finishLoading blocks until the entire queue is loaded, not only this sound, so this
			// call waits for anything else still queued.
			finishLoading();
		}

		Sound s = get(soundPath, Sound.class);
		return s;
	}

	/**
	 * isLoaded is false for an asset that is still queued or loading, so such an asset is left
	 * alone. A loaded asset is unloaded under AssetManager's reference counting.
	 */
	public void unloadAsset(String assetPath) {
		if (isLoaded(assetPath)) {
			unload(assetPath);
		}
	}
}
