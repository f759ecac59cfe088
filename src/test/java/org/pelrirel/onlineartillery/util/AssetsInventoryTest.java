/*
 * Checks the asset tree under src/main/assets against the names the game code asks for: atlas
 * regions, numbered animation frames, particle images, skin entries, bundle keys, and file paths
 * found in the Java sources. file() asserts that a path exists and returns its handle, regions()
 * turns an atlas into a set of lookup forms, keys() gathers the entry names of a JSON section, and
 * assertHas() fails on the first name missing from such a set. Failure messages name the atlas,
 * section or path that lacks the name.
 */
package org.pelrirel.onlineartillery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.pelrirel.onlineartillery.ingame.castle.CastleType;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;

/**
 * Walks the names the code asks for against the placeholder assets, reading the files with
 * libGDX's text parsers only (no natives, no images decoded).
 */
public class AssetsInventoryTest {

	/**
	 * The path is relative to the working directory, so the tests must run from the project root
	 * for any path to resolve.
	 */
	private static final File ROOT = new File("src/main/assets");
	// achievement ids the stand-in game server hands out
	private static final int ACHIEVEMENTS = 6;

	/**
	 * Fails with "missing " and the path when the file is absent; many callers use it only for
	 * this check and ignore the handle.
	 */
	private static FileHandle file(String path) {
		FileHandle f = new FileHandle(new File(ROOT, path));
		assertTrue("missing " + path, f.exists());
		return f;
	}

	private static String[] names(String list) {
		// Trimming first and then splitting on runs of whitespace lets the long lists break across
		// lines without yielding empty names.
		return list.trim().split("\\s+");
	}

	/** Each region as "name" and "name#index"; "name+split" for nine-patches. */
	private static Set<String> regions(String atlas) {
		FileHandle f = file(atlas);
		Set<String> set = new HashSet<String>();
		// Parsing with flip false reads only the atlas text; each region's page image must also
		// exist, so a missing texture fails here and names its path.
		for (TextureAtlasData.Region r : new TextureAtlasData(f, f.parent(), false).getRegions()) {
			assertTrue(r.page.textureFile.path(), r.page.textureFile.exists());
			set.add(r.name);
			// Every region is stored both bare and with its index, so an indexed frame such as
			// screen_league with index 2 is found both as screen_league and as screen_league#2.
			set.add(r.name + "#" + r.index);
			if (r.splits != null) {
				// A region with split data counts as a nine-patch and is also stored with
				// "+split"; the nine-patch list below is checked against these entries.
				set.add(r.name + "+split");
			}
		}
		return set;
	}

	private static void assertHas(String where, Set<String> set, String... names) {
		for (String name : names) {
			// Stops at the first absent name, with messages such as "ui lacks star".
			assertTrue(where + " lacks " + name, set.contains(name));
		}
	}

	@Test
	public void atlasesHoldEveryRegionTheCodeAsksFor() {
		Set<String> ui = regions(AssetsManager.UI_ATLAS_PATH);
		assertHas("ui", ui, names("additional_percent20 additional_percent30 additional_percent40 "
				+ "additional_percent_blue additional_percent_red ammo_prize arrow avatarHolderDefault avatar_border "
				+ "best_deal_blue blink block block_ammo block_buy block_glow_blue block_glow_orange block_sell box_green "
				+ "box_grey box_red box_yellow brick button_settings cannonLoaderFilter cannon_big cannon_small card_pack "
				+ "castle_holder_locked castle_holder_unlocked check_mark close_button_special coin_big coin_small counter "
				+ "default_avatar diamond_big diamond_medium diamond_promotion20 diamond_promotion30 diamond_promotion40 "
				+ "diamond_small free_gift glow_circle_orange glow_rays holder icon_castle icon_hero icon_ishi "
				+ "icon_missions icon_pelrirel icon_seasons icon_watch img_progress img_progress_tournament league_flag "
				+ "league_flag_tournament light_gray light_green light_red mainMenuUpperBarLeft mainMenuUpperBarRight "
				+ "medal_bronze medal_gold medal_silver more_offers next_tournament one_time_offer one_time_offer_glow "
				+ "points_progress_bar popup_row_completed rankings_banner rankings_banner_tournament rankings_list "
				+ "red_line shop_bg20 shop_bg30 shop_bg40 shop_bg_blue shop_bg_grey star star_active star_inactive "
				+ "star_off tab_icon_buyammo tab_icon_buydiamonds tab_icon_faq tab_icon_leagues tab_icon_medal "
				+ "tab_icon_my_group tab_icon_pack tab_icon_people_online tab_icon_pieces tab_icon_prize "
				+ "tab_icon_profile tab_icon_ranking tab_icon_tactic tab_icon_tactic_buy tab_icon_tactic_sell "
				+ "tab_icon_tournament tactic_big tactic_small unseen wifi_green wifi_holder wifi_orange wifi_red x1 x10"));
		assertHas("ui nine-patches", ui, names("dialog_bottom+split faq_close_bar+split faq_list+split "
				+ "faq_open_bar+split mission_holder+split missions_blue_bar+split missions_green_bar+split "
				+ "missions_progress_bar+split player_info+split popup_row+split separator+split separator_big+split "
				+ "special_popup+split trade_tactic_block+split"));
		// Each league type from 0 to 4 needs six regions, for example league-2, leagues-box-2,
		// leagues-box-2-inactive, and the bronze, silver and gold numbers for 2.
		for (int type = 0; type <= 4; type++) {
			assertHas("ui", ui, "league-" + type, "leagues-box-" + type, "leagues-box-" + type + "-inactive",
					"league-number-bronze-" + type, "league-number-silver-" + type, "league-number-gold-" + type);
		}
		for (int id = 1; id <= ACHIEVEMENTS; id++) {
			assertHas("ui", ui, "achievement" + id);
		}

		Set<String> localized = regions(AssetsManager.LOCALIZED_PACK);
		assertHas("localized", localized, names("button_join button_ranking button_results button_tournament_optOut "
				+ "cancel cancel_glow join_tournament play play_light play_tournament play_tournament_light "
				+ "tournament_blank tutorial_drag tutorial_hold tutorial_release tutorial_tap screen_league#0 "
				+ "screen_league#1 screen_league#2 screen_league#3 screen_league#4"));

		Set<String> tactics = regions(AssetsManager.TACTICS_PACK);
		Set<String> offer = regions("ui/one_time_offer/one_time_offer.atlas");
		assertHas("one time offer", offer, names("main_glow banner price_glow ribbon"));
		// Every tactic, NONE included, needs an indexed region in the tactics atlas; every other
		// tactic also needs its glow region and a region named by its id in the offer atlas, plus
		// a card image.
		for (Tactic tactic : Tactic.values()) {
			assertHas("tactics", tactics, "tactic#" + tactic.id());
			if (tactic != Tactic.NONE) {
				assertHas("one time offer", offer, tactic.glow(), String.valueOf(tactic.id()));
				file("tacticCards/card" + tactic.id() + ".png");
			}
		}

		assertHas("parallax", regions(AssetsManager.PARALLAX_PACK),
				names("main2 main3 main3t main4 main5 main6 main6t main7"));
		assertHas("game", regions(AssetsManager.GAME_ATLAS_PATH), names("announcement_light_blue "
				+ "announcement_light_yellow arrow ball ball_big ball_laser ball_sniper ball_trace bar_glow "
				+ "bar_league_empty bar_league_full blue_glow blue_player chat_bubble firing_arch gauge_fill gauge_frame "
				+ "gauge_top high_cannon_ramp img_time img_time_bar img_time_bar_blue_glow img_time_bar_red_glow red_glow "
				+ "red_player side_wall start_burst start_shadow tactic_holder tutorial_arrow_yellow "
				+ "tutorial_power_bar_light ui_footer vs wind wind_bar"));
		for (CastleType castle : CastleType.values()) {
			// Each castle type has its own atlas, which holds four indexed castle frames besides
			// the cannon and the ramp.
			assertHas("castle " + castle.castleId(), regions("game/castles/castle" + castle.castleId() + ".atlas"),
					names("castle#0 castle#1 castle#2 castle#3 cannon ramp"));
		}
		FileHandle castles = file("ui/castles/castles.atlas");
		// The castles atlas must hold exactly ten regions, no more and no fewer.
		assertEquals(10, new TextureAtlasData(castles, castles.parent(), false).getRegions().size);

		assertHas("skin atlas", regions(AssetsManager.SKIN_PACK), names("white claim button_orange button_green "
				+ "button_mission_refresh_play button_mission_refresh_diamonds bottom_tactics diamond_button "
				+ "button_cannon button_missions"));
	}

	@Test
	public void animationAtlasesHoldOnlyTheirNumberedFrames() {
		// Each row gives the atlas path, the frame name prefix, and the number of the first frame;
		// openpack counts from 0 and all the others count from 1.
		String[][] animations = { { AssetsManager.LOADING_BAR_ANIM, "loading", "1" },
				{ AssetsManager.OPEN_CASTLE_ANIM, "openCastle", "1" }, { AssetsManager.OPEN_PACK_ANIM, "openpack", "0" },
				{ AssetsManager.OFFER_ANIM, "offer_glow", "1" }, { AssetsManager.EXPLOSION_ANIM, "explosion", "1" },
				{ AssetsManager.FIRE_BALL_ANIM, "ball_fire", "1" }, { AssetsManager.WATER_BLOP_ANIM, "water_blop", "1" },
				{ AssetsManager.UMBRELLA_ANIM, "umbrella", "1" }, { AssetsManager.MENU_CASTLE_SMOKE_ANIM, "smoke", "1" },
				{ AssetsManager.HEAL_ANIM, "rebuild", "1" } };
		for (String[] animation : animations) {
			FileHandle f = file(animation[0]);
			int frame = Integer.parseInt(animation[2]);
			for (TextureAtlasData.Region r : new TextureAtlasData(f, f.parent(), false).getRegions()) {
				// Regions must appear in file order as consecutive numbers, so openpack0,
				// openpack1, openpack2 pass, while a gap, a stray region or another name fails.
				assertEquals(animation[0], animation[1] + frame++, r.name);
			}
		}
	}

	@Test
	public void particleEffectsNameImagesOfTheParticleAtlas() {
		Set<String> pack = regions("particles/particlePack.atlas");
		for (String name : names("ammo_trail ammo_big_trail ammo_sniper_trail ammo_fire_trail ammo_tracer_trail "
				+ "ammo_laser_trail smoke hit_particles fire_castle hit_ground stars achievement_tactic_trail")) {
			ParticleEffect effect = new ParticleEffect();
			// loadEmitters reads only the emitter text and loads no images, and an effect with no
			// emitters is caught by the size check.
			effect.loadEmitters(file("particles/" + name + ".p"));
			assertTrue(name, effect.getEmitters().size > 0);
			for (ParticleEmitter emitter : effect.getEmitters()) {
				// Image paths may be stored with backslashes; they are normalised and cut down to
				// the bare file name, so dir\spark.png is looked up as spark.
				String image = new FileHandle(emitter.getImagePath().replace('\\', '/')).nameWithoutExtension();
				assertHas(name, pack, image);
			}
		}
	}

	@Test
	public void skinDeclaresEveryStyleFontColourAndDrawable() {
		// The skin is read as plain JSON with its sections keyed by full class names, so no skin
		// objects or textures are built.
		JsonValue skin = new JsonReader().parse(file("skin/uiskin.json"));
		String ui = "com.badlogic.gdx.scenes.scene2d.ui.";
		JsonValue fonts = skin.get("com.badlogic.gdx.graphics.g2d.BitmapFont");
		for (String font : names("default-font button ui_counter league_counter ui_big shopFont shopFontSmall price "
				+ "achievements_font tournament_timer normal_font")) {
			// A font absent from the skin makes get() return null and the test fails; a font that
			// is present must name a file that exists under skin/.
			file("skin/" + fonts.get(font).getString("file"));
		}
		assertHas("colours", keys(skin.get("com.badlogic.gdx.graphics.Color")), names("blackFont medal_gold "
				+ "medal_silver medal_bronze achievement_level white black wifi_green wifi_orange wifi_red dim grey"));
		Set<String> buttons = keys(skin.get(ui + "Button$ButtonStyle"));
		assertHas("button styles", buttons, names("refreshTactics fire bottom_cannonball bottom_tactics settings "
				+ "button_inventory button_missions gold_menu diamond_menu ammo_menu people_online0 people_online1 "
				+ "people_online2 music sound info button_mission_refresh_play button_mission_refresh_diamonds "
				+ "achievement_claim_button achievement_info achievement_info_completed x1_holder x10_holder "
				+ "rename_button claim_button button_rankings_list btn_x_dialog ball_button disconnect right_toggle "
				+ "emote0 emote1 emote2 emote3 emote4 emote5 emote6 emote7 chat_arrow exit button_green button_blue "
				+ "orange red"));
		for (JsonValue style : skin.get(ui + "Button$ButtonStyle")) {
			// Every button style needs an up drawable; the toggles checked next also need a
			// checked one.
			assertNotNull(style.name, style.get("up"));
		}
		for (String name : names("music sound x1_holder x10_holder right_toggle")) {
			assertNotNull(name, skin.get(ui + "Button$ButtonStyle").get(name).get("checked"));
		}
		assertHas("label styles", keys(skin.get(ui + "Label$LabelStyle")), names("default ui_counter ui_big "
				+ "ui_big_white ui_big_yellow achievements_font default_gold league_counter button_text shop "
				+ "shop_bonus_content shop_old_content score_font tournament_timer"));
		for (JsonValue style : skin.get(ui + "TextField$TextFieldStyle")) {
			// Every text field style must set a font colour.
			assertNotNull(style.name, style.get("fontColor"));
		}
		assertHas("text fields", keys(skin.get(ui + "TextField$TextFieldStyle")), "default", "change_name");
		assertHas("windows", keys(skin.get(ui + "Window$WindowStyle")), "default");
		Set<String> drawables = regions(AssetsManager.SKIN_PACK);
		// A drawable name may come from either the skin atlas or a tinted drawable declared in the
		// JSON, so both are pooled before the check.
		drawables.addAll(keys(skin.get(ui + "Skin$TintedDrawable")));
		assertHas("drawables", drawables, names("tab_inactive tab_active dialogDim large_dialog openPackDim white "
				+ "black button_orange button_orangeDim button_green button_greenDim button_mission_refresh_play "
				+ "button_mission_refresh_playDim button_mission_refresh_diamonds button_mission_refresh_diamondsDim"));
	}

	private static Set<String> keys(JsonValue section) {
		Set<String> set = new HashSet<String>();
		for (JsonValue entry : section) {
			set.add(entry.name);
		}
		return set;
	}

	@Test
	public void bundleHoldsEveryKeyWithItsFormat() {
		// file() only proves that the base properties file exists; the bundle is created from the
		// sibling base name for the en_GB locale, and its get() throws for any key it lacks.
		I18NBundle bundle = I18NBundle.createBundle(file("languages/language.properties").sibling("language"),
				new Locale("en", "GB"));
		for (String key : names("achievementCompleted achievementLevel achievementsTab achievementTimesAchievedOf "
				+ "achievementTimesAchievedTimes atLeastEightCardsLabel buy buy_now buyDiamondsTab buyGold buyMore "
				+ "buyTactics cancel cannonballs cannotConnect captain castlesTab champion change_tactic choose "
				+ "choosePromo claim confirm congrats continue disconnected_from_game doubleTapToast download endsIn "
				+ "enemy_left error errorChangingName FAQ faq feedbackDialogEmailLabel feedbackDialogMessageLabel "
				+ "feedbackDialogSendButton feedbackTab free freeOffersTab game giveRate giveRateText hasEnded "
				+ "insufficientAmmoMessage insufficientDiamondsMessage insufficientYouNeed inventoryYourGold joined "
				+ "knight leaguesTab legend lessThan3Wins locked mission missionsTab more_ammo more_diamonds music "
				+ "nextMission no no_tournaments noAmmoTitle noAvailableMission noInternetMessage noPlayersJoined "
				+ "notice notNow off ok on optOutTournamentDialogLabel peopleOnlineDialogLabel peopleOnlineTab "
				+ "play_anyway playerPointsInfoWelcomeWarrior players pointsInfoTab priceFree prizes prizesTab "
				+ "profileDialogPropertyLastGames profileDialogPropertyLeague profileDialogPropertyMedals "
				+ "profileDialogPropertyName profileDialogPropertyPoints profileDialogPropertyWins profileTab "
				+ "promoTacticMessage purchase_successful purchase_unsuccessful rank ranking rateDialogText rateUs "
				+ "rewardLabel rules select selected sell sellTactics settingsTab sfsTimeOut shopBestDeal "
				+ "shopTabAmmoPacks shopTabGold sound squire startsIn tacticsTab timeLeft today top20 tournament "
				+ "tournamentRules tournamentsTab tournamentTab unlock watch wifi_bad wifi_excellent wifi_good yes "
				+ "yourGroup")) {
			bundle.get(key);
		}
		for (int i = 0; i <= 5; i++) {
			bundle.get("gameLoadingText" + i);
		}
		for (int i = 1; i <= 8; i++) {
			bundle.get("question" + i);
			bundle.get("answer" + i);
		}
		for (Tactic tactic : Tactic.values()) {
			if (tactic != Tactic.NONE) {
				bundle.get("tacticTitle" + tactic.id());
				bundle.get("tacticDescription" + tactic.id());
			}
		}
		for (int emote = 0; emote < 16; emote++) {
			// Concatenation appends the quotient and then the remainder, so the sixteen values
			// give emoticon00, emoticon01, emoticon10 and so on up to emoticon71: two keys for
			// each of eight emotes.
			bundle.get("emoticon" + emote / 2 + emote % 2);
		}
		for (int id = 1; id <= ACHIEVEMENTS; id++) {
			bundle.get("achievement" + id);
			bundle.get("achievementInfo" + id);
		}
		// the format keys take the arguments the code passes, in its order
		Object[][] formats = { { "loading", "..." }, { "playerPointsInfoLabel", 1 },
				{ "missionsBottomGroupLabelFormat", 1, 2 }, { "minSelectedCards", 8 }, { "diamondPrizeLabel", 1 },
				{ "goldPrizeLabel", 1 }, { "playerWins", 1 }, { "playerHitRatio", 1 }, { "playerGames", 1 },
				{ "tournamentFromProfileFormat", 1, "a" }, { "joinTournamentDialogLabel", "1h" }, { "inGameWins", 1 },
				{ "inGamePoints", 1 }, { "hits", 1, 2 }, { "accuracy", 50f }, { "test_button", "a" },
				{ "free_tactic_pack_button_text", "a" }, { "tournamentPlace", "1st" },
				{ "profileTournamentInfo", "1st", 1, "a" }, { "available_diamonds", 1 }, { "oto_percent", 1 },
				{ "demoted_message", "a", "b" }, { "tournament_starting_at", "12:00" } };
		for (Object[] format : formats) {
			// Each row is a key followed by sample arguments; the arguments are copied out and
			// passed to String.format, which throws if the pattern wants more arguments or a type
			// they cannot fill, such as %d given a string, and ignores any extra ones.
			Object[] args = new Object[format.length - 1];
			System.arraycopy(format, 1, args, 0, args.length);
			String.format(Locale.ENGLISH, bundle.get((String) format[0]), args);
		}
	}

	@Test
	public void everyPathTheCodeNamesExists() throws Exception {
		// literal paths in the source, e.g. "audio/shot.ogg"; paths built with a number are listed below
		Pattern literal = Pattern.compile("\"([a-zA-Z_]+/[a-zA-Z_0-9/]+\\.(png|jpg|txt|atlas|p|glsl|fnt|ttf|json|ogg|mp3))\"");
		int found = 0;
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			// The stream becomes an Iterable through its iterator so the loop body can throw
			// checked IOExceptions; try-with-resources closes the directory walk.
			for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = literal.matcher(new String(Files.readAllBytes(source), "UTF-8"));
				while (m.find()) {
					// AssetsManager.FIRE_ANIM matches the pattern but is left out of the file
					// check.
					if (!m.group(1).equals(AssetsManager.FIRE_ANIM)) {
						file(m.group(1));
						found++;
					}
				}
			}
		}
		// More than a hundred matches show that the scan actually went through the sources.
		assertTrue(found > 100);
		for (String music : names("menu_theme day night winter desert moon")) {
			file("audio/" + music + ".mp3");
		}
		file("audio/ann_labels1.ogg");
		file("audio/ann_labels2.ogg");
		// Indexed by terrain, with slot 0 unused; terrain 4 reuses the third folder.
		String[] folders = { null, "mountain", "winter", "dessert" };
		for (int terrain = 1; terrain <= 4; terrain++) {
			for (int day = 1; day <= 2; day++) {
				file("game/backgrounds/sky_" + terrain + "_" + day + ".png");
				file("game/backgrounds/background_" + terrain + "_" + day + ".png");
				file("game/backgrounds/tournament_" + terrain + "_" + day + ".png");
				// Terrain 4 uses cloud set 1, so terrain 4 on day 2 needs cloud21.png.
				file("game/clouds/cloud" + day + (terrain < 4 ? terrain : 1) + ".png");
			}
			for (int map : new int[] { 2, 8, 13, 30, 50, 51, 52 }) {
				String f = folders[terrain < 4 ? terrain : 3];
				// Grounds for terrain 4 are numbered as terrain 3, so terrain 4 with map 51 needs
				// game/grounds/dessert/ground_3_51.png.
				file("game/grounds/" + f + "/ground_" + (terrain < 4 ? terrain : 3) + "_" + map + ".png");
				if (terrain < 4) {
					// Trees exist only for terrains 1 to 3.
					file("game/trees/" + f + "/trees_" + terrain + "_" + map + ".png");
				}
				if (map > 50) {
					// Only maps 51 and 52 need water images.
					file("game/water/" + f + "/water_" + (terrain < 4 ? terrain : 3) + "_" + map + ".png");
				}
			}
		}
		for (int i = 1; i <= 10; i++) {
			// Announcements 1 to 3 need a final_ version as well as the plain one.
			file("game/announcements/" + (i <= 3 ? "final_" : "") + "announcement_" + i + ".png");
			file("game/announcements/announcement_" + i + ".png");
		}
		for (String name : names("ribbon_win ribbon_lose victory defeat victory_glow reward rewardx2 looser_reward "
				+ "watchvideo")) {
			file("game/gameOver/" + name + ".png");
		}
		for (String percent : names("20 30 40")) {
			file("ui/promotion/percent_promo" + percent + ".png");
		}
		for (String shader : names("grayscale avatar_mask glow")) {
			String vertex = file("shaders/" + shader + "_vs.glsl").readString();
			String fragment = file("shaders/" + shader + "_fs.glsl").readString();
			// Only the text is checked: the vertex shader must mention u_projTrans and the
			// fragment shader u_texture, and the mask and glow shaders have further names checked
			// below.
			assertTrue(shader, vertex.contains("u_projTrans") && fragment.contains("u_texture"));
		}
		assertTrue(file("shaders/avatar_mask_fs.glsl").readString().contains("u_mask"));
		String glow = file("shaders/glow_fs.glsl").readString();
		assertTrue(glow.contains("vec4 angles") && glow.contains("vec4 color"));
	}
}
