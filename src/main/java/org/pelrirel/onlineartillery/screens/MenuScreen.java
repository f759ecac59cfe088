/*
 * The menu screen requests the main-menu data when it is constructed, loads its door and parallax
 * assets, builds all widgets in init, and then fills them from the response through updateUI. The
 * response and the end of asset loading can come in either order: init calls updateUI if data has
 * already arrived, and onRequestSuccessful calls it once assetsLoaded is set. Buttons get their
 * handlers from getClickListener by integer id, and closing most dialogs while a cookie is stored
 * sends a fresh request, so counters and banners are refreshed. Play runs through an optional
 * interstitial and an ammo check, moves the doors, and onDoorsClosed switches to GameScreen.
 */
package org.pelrirel.onlineartillery.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopTacticsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.ingame.view.TacticCardGroup;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.NetworkUtil;
import org.pelrirel.onlineartillery.util.TournamentStatus;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemUtil;
import org.pelrirel.onlineartillery.view.Doors;
import org.pelrirel.onlineartillery.view.ExplosionAnimation;
import org.pelrirel.onlineartillery.view.InventoryButton;
import org.pelrirel.onlineartillery.view.LeagueGroup;
import org.pelrirel.onlineartillery.view.MaskImage;
import org.pelrirel.onlineartillery.view.MissionsButton;
import org.pelrirel.onlineartillery.view.OffersGroup;
import org.pelrirel.onlineartillery.view.OpenCastleAnimation;
import org.pelrirel.onlineartillery.view.OpenPackAnimation;
import org.pelrirel.onlineartillery.view.RankingsGroup;
import org.pelrirel.onlineartillery.view.ScalableButton;
import org.pelrirel.onlineartillery.view.SettingsButton;
import org.pelrirel.onlineartillery.view.ShopButton;
import org.pelrirel.onlineartillery.view.TournamentBannerGroup;
import org.pelrirel.onlineartillery.view.dialog.BuyDiamondsDialog;
import org.pelrirel.onlineartillery.view.dialog.ChoosePromotionDialog;
import org.pelrirel.onlineartillery.view.dialog.FreeOffersDialog;
import org.pelrirel.onlineartillery.view.dialog.IDialog;
import org.pelrirel.onlineartillery.view.dialog.InsufficientDialog;
import org.pelrirel.onlineartillery.view.dialog.InventoryDialog;
import org.pelrirel.onlineartillery.view.dialog.LeagueDemotionDialog;
import org.pelrirel.onlineartillery.view.dialog.LeaguePromotionDialog;
import org.pelrirel.onlineartillery.view.dialog.MissionsDialog;
import org.pelrirel.onlineartillery.view.dialog.NoInternetDialog;
import org.pelrirel.onlineartillery.view.dialog.OneTimeOfferDialog;
import org.pelrirel.onlineartillery.view.dialog.PeopleOnlineDialog;
import org.pelrirel.onlineartillery.view.dialog.ProfileDialog;
import org.pelrirel.onlineartillery.view.dialog.RateDialog;
import org.pelrirel.onlineartillery.view.dialog.SettingsDialog;
import org.pelrirel.onlineartillery.view.dialog.ShopDialog;
import org.pelrirel.onlineartillery.view.parallax.ParallaxWidget;

/**
 * Screen class representing the menu in the game.
 */
public class MenuScreen extends AbstractScreen implements
		Doors.DoorsListener,
		ClientRequestListener<MainMenuDataResponse>,
		ExplosionAnimation.ExplosionAnimationListener {

	/**
	 * Integer ids that getClickListener switches on to build each button's handler;
	 * AMMO_SHOP_BUTTON and BOTTOM_AMMO share one handler.
	 */
	private static final int INVENTORY_BUTTON = 6;
	private static final int MISSIONS_BUTTON = 7;
	private static final int SETTINGS_BUTTON = 8;
	private static final int OPEN_PROFILE_BUTTON = 4;
	private static final int BUY_DIAMONDS_BUTTON = 3;
	private static final int PEOPLE_ONLINE_BUTTON = 2;
	private static final int AMMO_SHOP_BUTTON = 5;
	private static final int GOLD_SHOP_BUTTON = 11;
	private static final int PLAY_BUTTON = 1;
	private static final int BOTTOM_AMMO = 9;
	private static final int BOTTOM_TACTICS = 10;

	public static final int INTERSTITIAL_VIDEO_AD_TO_APP = 1;
	public static final int INTERSTITIAL_VIDEO_AD_MOB = 2;
	public static final int INTERSTITIAL_IMAGE_AD_MOB = 3;

	/**
	 * Label shown on the people-online counter from addShopGroups until the first response sets
	 * the real count.
	 */
	private static final String PEOPLE_ONLINE_DEFAULT = "20";

	/**
	 * Latest non-null main-menu response, replaced on every refresh; null until the first one
	 * arrives, and most click handlers do nothing while it is null.
	 */
	private MainMenuDataResponse mainMenuData;

	private RankingsGroup rankingsGroup;
	private TournamentBannerGroup tournamentBannerGroup;
	private MissionsButton missionsButton;

	private ScalableButton bottomTacticsButton;
	private ScalableButton bottomAmmoButton;

	/**
	 * Set by the first openDoors call so that later refreshes, which run updateUI again, do not
	 * act on the doors a second time.
	 */
	private boolean doorsOpened;

	private Image tutorialArrow;
	/**
	 * Holds the texture this screen loads for the tutorial arrow; it is flipped in place to point
	 * in different directions and its texture is disposed in dispose.
	 */
	private TextureRegion tutorialArrowRegion;

	private InventoryButton inventory;
	private ShopButton diamondShop, peopleOnline;
	private ShopButton ammoShop, goldShop;
	private LeagueGroup leagueGroup;
	private ParallaxWidget parallaxWidget;
	private Button play;
	private MaskImage avatar;
	/**
	 * Derived in updatePeopleOnline from the request timestamp the server returns, then used for
	 * the counter image and passed to PeopleOnlineDialog.
	 */
	private int networkStatus;

	/**
	 * Created on the first updateOffers call; updateOtoData does nothing while it is null.
	 */
	private OffersGroup offers;
	/**
	 * League demotion from the constructor, shown once by updateDialogs and then cleared.
	 */
	private InitActionResponse.Demotion demotion;

	/**
	 * Shared instance from Doors.getInstance, registered with this screen as its DoorsListener.
	 */
	private Doors doors;

	public MenuScreen(InitActionResponse.Demotion demotion) {
		sendMainMenuRequest();
		this.demotion = demotion;
	}

	public MenuScreen() {
		sendMainMenuRequest();
	}

	@Override
	protected void loadAssets() {
		// Doors are added before any other actor, while assets are still loading.
		addDoors();
		assets.load("animations/menu_smoke.txt", TextureAtlas.class);
		assets.load("parallax/parallaxPack.atlas", TextureAtlas.class);
		assets.loadTexture("parallax/main_1.jpg");
	}

	@Override
	protected void init() {
		playMusic();
		addParallaxWidget();
		addTournamentBanner();
		addPlayButton();
		addSettingsButton();
		addBottomButtons();
		addRankingsGroup();
		addInterfaceBackgrounds();
		addShopGroups();
		addInventoryButtons();
		addLeagueGroup();
		// The doors were added in loadAssets, before every widget added here, so without this call
		// the widgets would be drawn over them.
		doors.toFront();
		// A dialog opened while assets were loading, such as the no-internet dialog of a failed
		// first request, is raised above the doors.
		if (dialogs != null) {
			for (IDialog dialog : dialogs) {
				((Actor) dialog).toFront();
			}
		}
		// Covers the case where the response came in before the assets finished loading, so
		// onRequestSuccessful skipped updateUI.
		if (mainMenuData != null) {
			updateUI();
		}
	}

	private void updateUI() {
		// Runs on every refresh, so the doors flag, the views, the dialogs and the ad check are
		// all applied again each time new data arrives.
		openDoors();
		updateViews();
		showAd();
	}

	private void openDoors() {
		// Only the first call gets past this check.
		if (!doorsOpened) {
			doorsOpened = true;
			doors.act(2);
		}
	}

	private void showAd() {
		// Server values 1 and 2 both show an image interstitial tagged as game launched; any other
		// value shows nothing. The check repeats on each refresh.
		switch (mainMenuData.getShowAd()) {
		case 1:
		case 2:
			game.showAd(AdType.INTERSTITIAL_IMAGE,
					AdOpenedFrom.GAME_LAUNCHED);
			break;
		default:
			break;
		}
	}

	private void addBottomButtons() {
		// Ammo button sits in the bottom-left corner and the tactics button 120 units to its right
		// on the same bottom edge.
		bottomAmmoButton = new ScalableButton("bottom_cannonball");
		bottomAmmoButton.setPosition(0f, 0f);
		bottomAmmoButton.addListener(getClickListener(BOTTOM_AMMO));
		addActor(bottomAmmoButton);

		bottomTacticsButton = new ScalableButton("bottom_tactics");
		bottomTacticsButton.setPosition(120f, 0f);
		bottomTacticsButton.addListener(getClickListener(BOTTOM_TACTICS));
		addActor(bottomTacticsButton);
	}

	private void updateViews() {
		MainMenuDataResponse.Data menuData = mainMenuData.getData();
		// The parallax widget is refreshed only if init has created it.
		if (parallaxWidget != null) {
			parallaxWidget.updateTournamentImages();
		}
		updatePeopleOnline(menuData);
		updateGameResources(menuData.getAmmo(), menuData.getDiamonds(),
				menuData.getGold());
		setLeagueGroup(mainMenuData);
		updateRankingsGroup(menuData);
		updateOffers(mainMenuData);
		// The tactics button pulses while the server reports at least one pack, for example a
		// count of 1 but not 0.
		bottomTacticsButton.updatePulsing(menuData.getPacksCount() > 0,
				"bottom_tactics");
		MainMenuDataResponse.PromoData promoData = mainMenuData.getPromoData();
		// Diamond shop pulses for a free diamonds package, any nonzero promotion percent, or promo
		// id 5; id 5 opens no dialog in updatePromotions, so this pulse is its only effect here.
		boolean diamondPulse = promoData.isFreeDiamondsPackage()
				|| promoData.getPromotionPercent() != 0
				|| promoData.getPromoId() == 5;
		diamondShop.updatePulsing(diamondPulse, "diamond_button");
		updateTournamentData();
		// Dialogs are chosen after the counters and banner are set, so a dialog opened here
		// appears over refreshed values.
		updateDialogs(menuData);
		updateTutorial();
		updateAvatar(mainMenuData.getAvatarUrl());
		missionsButton.updatePulsing(mainMenuData.isMissionsGlow());
	}

	private void updatePeopleOnline(MainMenuDataResponse.Data menuData) {
		// Network status comes from the requestSentOn timestamp that sendMainMenuRequest put in
		// the request and the response returns.
		networkStatus = NetworkUtil.getNetworkStatus(mainMenuData
				.getRequestSentOn());
		peopleOnline.setImage(networkStatus);
		peopleOnline.setValue(menuData.getPlayersOnline());
	}

	private void updateAvatar(String url) {
		String googleUrl = game.getUserIcon();
		// The game's own user icon replaces the server URL when the icon is set and the server URL
		// does not contain the current user's id.
		if (!isUrlEmpty(googleUrl)
				&& !url.contains(String.valueOf(UserVariables.getInstance()
						.getId()))) {
			url = googleUrl;
		}
		// The cached file is reused only when the chosen URL matches the one stored in preferences
		// and the cached image still exists; otherwise the image is downloaded into the avatar.
		boolean avatarNotChanged = preferences.getString("avatar_url")
				.equals(url);
		boolean cachedAvatarDeleted = false;
		if (!Gdx.files.external(
				"Android/data/org.pelrirel.onlineartillery/cache/avatarImage.png")
				.exists()) {
			cachedAvatarDeleted = true;
		}
		if (avatarNotChanged && !cachedAvatarDeleted) {
			setCachedAvatar();
		} else {
			game.downloadImage(url, avatar, true);
		}
	}

	private boolean isUrlEmpty(String url) {
		// True for null or zero-length strings.
		return url == null || url.isEmpty();
	}

	private void setCachedAvatar() {
		FileHandle from = Gdx.files
				.external("Android/data/org.pelrirel.onlineartillery/cache/avatarImage.png");
		// A new texture is built from the cached avatar file on each call.
		Texture texture = new Texture(from);
		avatar.setImage(texture);
	}

	private void updateTutorial() {
		MainMenuDataResponse.TutorialData tutorialData = mainMenuData.getTutorialData();
		// At most one arrow is placed per update, with priority free packs, then diamond shop,
		// then ammo shop.
		if (tutorialData != null) {
			if (tutorialData.showFreePacks()) {
				createTutorialArrow(true, false);
				// For free packs the arrow is mirrored horizontally, rotates about its
				// bottom-right corner, and sits 30 units in from the top-right corner of the
				// tactics button.
				tutorialArrow.setOrigin(Align.bottomRight);
				tutorialArrow.setPosition(
						bottomTacticsButton.getRight() - 30f,
						bottomTacticsButton.getTop() - 30f);
			} else if (tutorialData.showDiamondShop()) {
				createTutorialArrow(false, true);
				tutorialArrow.setOrigin(Align.topLeft);
				// Arrow's top-right corner is put 20 units right of the shop button's bottom-left
				// corner, with the arrow flipped vertically so it hangs below.
				tutorialArrow.setPosition(diamondShop.getX() + 20f,
						diamondShop.getY(), Align.topRight);
			} else if (tutorialData.showAmmoShop()) {
				createTutorialArrow(false, true);
				tutorialArrow.setOrigin(Align.topLeft);
				tutorialArrow.setPosition(ammoShop.getX() + 20f,
						ammoShop.getY(), Align.topRight);
				// Ammo shop pulses only in this branch; the early return keeps the reset below
				// from turning it off again.
				ammoShop.updatePulsing(true, "button_cannon");
				return;
			}
		}
		// Every other path, including no tutorial data, stops the ammo shop pulsing.
		ammoShop.updatePulsing(false, null);
	}

	private void createTutorialArrow(boolean flipX, boolean flipY) {
		// Texture, region and image are created once and reused on later calls.
		if (tutorialArrow == null) {
			Texture tutorialArrow = new Texture(
					Gdx.files.internal("tutorial/tutorial_arrow.png"));
			tutorialArrow.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			tutorialArrowRegion = new TextureRegion(tutorialArrow);
			this.tutorialArrow = new Image(tutorialArrowRegion);
		}
		// TextureRegion.flip toggles, so each axis is flipped only when its current state differs
		// from the requested one; for example, a region flipped on X with flipX false is flipped
		// once to return to normal.
		if (!flipX && tutorialArrowRegion.isFlipX()) {
			tutorialArrowRegion.flip(true, false);
		} else if (flipX && !tutorialArrowRegion.isFlipX()) {
			tutorialArrowRegion.flip(true, false);
		}
		if (!flipY && tutorialArrowRegion.isFlipY()) {
			tutorialArrowRegion.flip(false, true);
		} else if (flipY && !tutorialArrowRegion.isFlipY()) {
			tutorialArrowRegion.flip(false, true);
		}
		// Removing, clearing and resetting rotation drop any previous wobble action, so repeated
		// calls do not stack actions or keep a leftover angle.
		tutorialArrow.remove();
		tutorialArrow.clear();
		tutorialArrow.setRotation(0f);
		// Wobble turns 10 degrees one way over 0.5 seconds and back over 0.5 seconds, so every
		// one-second cycle ends at the starting angle.
		tutorialArrow.addAction(Actions.forever(Actions.sequence(Actions
				.rotateBy(-10f, 0.5f), Actions.rotateBy(10f, 0.5f))));
		addActor(tutorialArrow);
		// After addActor the arrow is last in draw order; this moves it one step back, behind the
		// actor that was last before it.
		tutorialArrow.setZIndex(tutorialArrow.getZIndex() - 1);
	}

	private void updateTournamentData() {
		// Banner, timer and play-button style are left unchanged when the response has no
		// tournament.
		if (mainMenuData.getTournament() != null) {
			int status = mainMenuData.getTournament().getStatus();
			if (status == TournamentStatus.ENDED.id()) {
				tournamentBannerGroup.hideTimer();
			} else {
				tournamentBannerGroup.showTimer();
			}
			changePlayButtonStyle(status);
			setBannerLabels(status);
			tournamentBannerGroup.setButton(status);
			tournamentBannerGroup.setTimeLeft(mainMenuData.getTournament()
					.getTimeLeft());
		}
	}

	/**
	 * At most one dialog opens per update, tried in this order: shop request, promotion, new
	 * achievement, demotion, league promotion rewards, rate popup.
	 */
	private void updateDialogs(MainMenuDataResponse.Data menuData) {
		MainMenuDataResponse.PromoData promoData = mainMenuData.getPromoData();
		if (promoData != null && promoData.isShowShop()) {
			openDialog(new BuyDiamondsDialog(false));
		} else if (promoData != null && promoData.getPromoId() != 0) {
			updatePromotions(promoData);
		} else if (preferences.getBoolean("hasNewAchievement", false)) {
			// Achievement flag is removed after the profile dialog opens, so a later refresh does
			// not open it again.
			openDialog(new ProfileDialog(), 1);
			preferences.remove("hasNewAchievement");
		} else if (demotion != null) {
			openDialog(new LeagueDemotionDialog(demotion));
			// Cleared so the demotion dialog appears only once even though updateUI runs on every
			// refresh.
			demotion = null;
		} else if (menuData.getPromotionRewards() != null) {
			openDialog(new LeaguePromotionDialog(menuData.getDivisionType(),
					menuData.getDivisionStage(), menuData.getPromotionRewards()));
		} else if (mainMenuData.isShowRatePopup()) {
			openDialog(new RateDialog());
		}
	}

	private void updatePromotions(MainMenuDataResponse.PromoData promoData) {
		int promoId = promoData.getPromoId();
		// Promo id 1 opens the percent chooser and 2 the one-time offer; other nonzero ids open
		// nothing.
		if (promoId == 1) {
			openDialog(new ChoosePromotionDialog(promoData.getPercents()));
		} else if (promoId == 2) {
			openDialog(new OneTimeOfferDialog(promoData));
		}
	}

	private void updateOffers(MainMenuDataResponse menuData) {
		MainMenuDataResponse.PromoData promoData = menuData.getPromoData();
		MainMenuDataResponse.NextTournamentData nextTournamentData = menuData
				.getNextTournamentData();
		MainMenuDataResponse.Commercials commercials = menuData.getCommercials();
		if (offers == null) {
			// Offers group is built once and fades in from transparent over 0.5 seconds; later
			// calls only update and reposition it.
			offers = new OffersGroup();
			offers.addAction(Actions.sequence(Actions.alpha(0f),
					Actions.fadeIn(0.5f)));
			addActor(offers);
		}
		// Stored one-time-offer countdown is brought up to date before the group reads its data.
		updateOtoData();
		offers.updateOffers(promoData, nextTournamentData, commercials);
		float offersScale = 0.8f;
		// Offers are placed at the horizontal centre of the inventory button and below it by their
		// scaled height; for an inventory button at x 900, width 100 and y 540, with offers 200
		// tall, x is 950 and y is 540 minus 160, which is 380.
		float offersX = inventory.getRight() - inventory.getWidth() / 2f;
		float offersY = inventory.getY() - offers.getHeight() * offersScale;
		offers.setPosition(offersX, offersY);
		offers.setScale(offersScale);
	}

	private void setBannerLabels(int status) {
		// Status 0 keeps the banner up; any other status moves it down and sets its label, and
		// each move happens only when the banner is not already in that position.
		if (status != 0 && tournamentBannerGroup.isUp()) {
			tournamentBannerGroup.goDown();
		} else if (status == 0 && !tournamentBannerGroup.isUp()) {
			tournamentBannerGroup.goUp();
		}
		if (status != 0) {
			tournamentBannerGroup.setLabelText(status);
		}
	}

	private void changePlayButtonStyle(int status) {
		String upName = "play";
		String downName = "play_light";
		// Tournament play images are used only while the status is CAN_PLAY; every other status
		// gets the normal play images.
		if (status == TournamentStatus.CAN_PLAY.id()) {
			upName = "play_tournament";
			downName = "play_tournament_light";
		}
		TextureRegionDrawable up = new TextureRegionDrawable(
				assets.getLocalizedRegion(upName));
		TextureRegionDrawable down = new TextureRegionDrawable(
				assets.getLocalizedRegion(downName));
		// A new style is built on each refresh so the button switches back when the status leaves
		// CAN_PLAY.
		play.setStyle(new Button.ButtonStyle(up, down, null));
	}

	/**
	 * Update remaining ammo, diamonds or gold on the menu.
	 *
	 * @param ammoCount
	 *            tells how much ammo will remain
	 * @param diamondCount
	 *            tells how much diamonds will remain
	 * @param goldCount
	 *            tells how much gold will remain
	 */
	public void updateGameResources(int ammoCount, int diamondCount,
			int goldCount) {
		// Any negative value leaves that counter unchanged, so callers can update only some of the
		// three.
		if (ammoCount >= 0) {
			ammoShop.setValue(ammoCount);
		}
		if (diamondCount >= 0) {
			diamondShop.setValue(diamondCount);
		}
		if (goldCount >= 0) {
			goldShop.setValue(goldCount);
		}
	}

	/**
	 * Creates the click listener for the specified button.
	 *
	 * @param btn
	 *            the id of the button
	 *
	 * @return the click listener
	 */
	private ClickListener getClickListener(int btn) {
		CustomClickListener listener;
		// Ids not handled here give a null listener.
		switch (btn) {
		case PLAY_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Taps before the first response with data are ignored.
					if (mainMenuData != null && mainMenuData.getData() != null) {
						MainMenuDataResponse.InterstitialVideo interstitialVideo = mainMenuData
								.getInterstitialVideo();
						// When the server asks for a video first, the start continues later from
						// interstitialEnded; otherwise the ammo check runs at once.
						if (interstitialVideo.showVideoBeforePlay()) {
							showVideoBeforePlay(interstitialVideo
									.getInterstitialType());
						} else {
							performStart();
						}
					}
				}
			};
			break;
		case PEOPLE_ONLINE_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					PeopleOnlineDialog dialog = new PeopleOnlineDialog();
					dialog.updateStatus(networkStatus);
					openDialog(dialog);
				}
			};
			break;
		case BUY_DIAMONDS_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (mainMenuData != null) {
						MainMenuDataResponse.TutorialData tutorialData = mainMenuData
								.getTutorialData();
						if (tutorialData != null
								&& tutorialData.showDiamondShop()) {
							tutorialArrow.remove();
							openDialog(new BuyDiamondsDialog(true));
						} else {
							openDialog(new BuyDiamondsDialog(false));
						}
					}
				}
			};
			break;
		case OPEN_PROFILE_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (mainMenuData != null) {
						openDialog(new ProfileDialog());
					}
				}
			};
			break;
		case INVENTORY_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					openDialog(new InventoryDialog());
				}
			};
			break;
		case MISSIONS_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					openDialog(new MissionsDialog());
				}
			};
			break;
		case AMMO_SHOP_BUTTON:
		case BOTTOM_AMMO:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (mainMenuData != null) {
						MainMenuDataResponse.TutorialData tutorialData = mainMenuData
								.getTutorialData();
						if (tutorialData != null && tutorialData.showAmmoShop()) {
							tutorialArrow.remove();
							// Both ammo buttons open the shop with 0, passing true as well during
							// the ammo tutorial.
							openDialog(new ShopDialog(true), 0);
						} else {
							openDialog(new ShopDialog(), 0);
						}
					}
				}
			};
			break;
		case GOLD_SHOP_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Gold counter opens the same shop dialog but with 1.
					openDialog(new ShopDialog(), 1);
				}
			};
			break;
		case BOTTOM_TACTICS:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (mainMenuData != null) {
						MainMenuDataResponse.TutorialData tutorialData = mainMenuData
								.getTutorialData();
						if (tutorialData != null
								&& tutorialData.showFreePacks()) {
							tutorialArrow.remove();
						}
						openPackAnimation();
					}
				}
			};
			break;
		case SETTINGS_BUTTON:
			listener = new CustomClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					openDialog(new SettingsDialog());
				}
			};
			break;
		default:
			listener = null;
			break;
		}
		return listener;
	}

	private void showVideoBeforePlay(int videoType) {
		// Records that an interstitial was shown and opens it tagged PLAY, which interstitialEnded
		// uses to continue to performStart.
		preferences.putBoolean("has_shown_interstitial", true);
		game.showAd(AdType.INTERSTITIAL, AdOpenedFrom.PLAY);
	}

	/**
	 * Start the pack animation (what happens when the pack is opened and the
	 * tactics are shown)
	 */
	public void openPackAnimation() {
		// Touches on the stage are ignored while the tactics request is in flight. They are
		// re-enabled when a non-null response arrives or the request fails.
		multiplexer.removeProcessor(stage);
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "getTactics");
		HttpService.sendRequest("GET", "shopAction", params,
				new ClientRequestListener<ShopTacticsResponse>() {
					@Override
					public void onRequestSuccessful(
							ShopTacticsResponse httpResponse) {
						if (httpResponse != null) {
							multiplexer.addProcessor(stage);
							// Pack animation flies to the inventory button, which getGroup returns
							// for tactic.
							Actor destination = getGroup("tactic");
							if (destination != null) {
								OpenPackAnimation openPackAnimation = new OpenPackAnimation(
										httpResponse, destination, false);
								openDialog(openPackAnimation);
							}
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
						multiplexer.addProcessor(stage);
					}

					@Override
					public void onRequestError(Throwable error) {
						multiplexer.addProcessor(stage);
					}
				});
	}

	private void performStart() {
		if (mainMenuData != null) {
			int ammo = mainMenuData.getData().getAmmo();
			// Ammo of 11 or more starts a match; 10 or less, for example 10, opens the
			// insufficient-ammo dialog with the current amount.
			if (ammo > 10) {
				startGame();
			} else {
				InsufficientDialog dialog = new InsufficientDialog(
						"more_ammo", "tab_icon_buyammo", GameResourceType.AMMO,
						ammo, -1);
				openDialog(dialog);
			}
		}
	}

	public void startGame() {
		// Doors are moved on the application thread through postRunnable.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				audio.playSound("audio/btn_4.ogg");
				// Doors are moved above any actors added since init before they are acted on;
				// onDoorsClosed then switches to GameScreen.
				doors.toFront();
				doors.act(1);
				// Play is disabled so further taps cannot start again while the doors are moving.
				play.setTouchable(Touchable.disabled);
			}
		});
	}

	private void addInterfaceBackgrounds() {
		AssetsManager am = AssetsManager.getInstance();
		Image left = new Image(am.getUIRegion("mainMenuUpperBarLeft"));
		// Bars are aligned so their top edge is at 640.
		left.setPosition(0f, 640f - left.getHeight());
		left.setTouchable(Touchable.disabled);
		avatar = new MaskImage(am.getUIRegion("avatarHolderDefault"));
		// Avatar is centred on the left bar and raised 26 units above its bottom.
		avatar.setPosition(
				left.getWidth() / 2f - avatar.getWidth() / 2f,
				left.getY() + 26f);
		avatar.addListener(getClickListener(OPEN_PROFILE_BUTTON));
		Image right = new Image(am.getUIRegion("mainMenuUpperBarRight"));
		right.setPosition(left.getX() + left.getWidth(), 640f
				- right.getHeight());
		// Avatar is added before the bars so they are drawn over it; the left bar is not
		// touchable, so taps where it covers the avatar still reach the avatar's profile listener.
		addActor(avatar);
		addActor(left);
		addActor(right);
	}

	private void addParallaxWidget() {
		// Parallax is added first in init, so the other widgets are drawn over it.
		parallaxWidget = new ParallaxWidget();
		addActor(parallaxWidget);
	}

	private void addPlayButton() {
		TextureRegionDrawable up = new TextureRegionDrawable(
				assets.getLocalizedRegion("play"));
		TextureRegionDrawable down = new TextureRegionDrawable(
				assets.getLocalizedRegion("play_light"));
		play = new Button(up, down);
		// Play's bottom-right corner is placed at 1069, 30.
		play.setPosition(1069f, 30f, Align.bottomRight);
		play.addListener(getClickListener(PLAY_BUTTON));
		addActor(play);
	}

	private void addSettingsButton() {
		SettingsButton settingsButton = new SettingsButton("settings");
		// Right edge of the settings button sits at x 1136 on the bottom edge.
		float settingsButtonX = 1136f - settingsButton.getWidth();
		settingsButton.setPosition(settingsButtonX, 0f);
		settingsButton.addListener(getClickListener(SETTINGS_BUTTON));
		addActor(settingsButton);
	}

	private void addShopGroups() {
		// Four counters share the row at y 570, left to right people online, gold, diamonds and
		// ammo, with placeholder values until updateViews runs.
		peopleOnline = createShopButton(270f, 570f, PEOPLE_ONLINE_DEFAULT,
				"people_online0", PEOPLE_ONLINE_BUTTON);
		addActor(peopleOnline);
		goldShop = createShopButton(425f, 570f, "0", "gold_menu",
				GOLD_SHOP_BUTTON);
		addActor(goldShop);
		diamondShop = createShopButton(585f, 570f, "0", "diamond_menu",
				BUY_DIAMONDS_BUTTON);
		addActor(diamondShop);
		ammoShop = createShopButton(740f, 570f, "0", "ammo_menu",
				AMMO_SHOP_BUTTON);
		addActor(ammoShop);
	}

	private void addInventoryButtons() {
		missionsButton = new MissionsButton();
		// Missions button is 20 units in from the right edge at 1136, and inventory is placed
		// directly to its left.
		missionsButton.setPosition(1136f - (missionsButton.getWidth() + 20f),
				640f - missionsButton.getWidth());
		missionsButton.addListener(getClickListener(MISSIONS_BUTTON));
		addActor(missionsButton);
		inventory = new InventoryButton("button_inventory");
		inventory.setPosition(
				missionsButton.getX() - inventory.getWidth(),
				640f - inventory.getWidth());
		inventory.addListener(getClickListener(INVENTORY_BUTTON));
		addActor(inventory);
	}

	private ShopButton createShopButton(float x, float y, String text,
			String imagePath, int buttonId) {
		ShopButton shopButton = new ShopButton(text, imagePath, x, y);
		shopButton.addListener(getClickListener(buttonId));
		return shopButton;
	}

	private void addLeagueGroup() {
		leagueGroup = new LeagueGroup();
		// League group is placed at y 544.
		leagueGroup.setY(544f);
		addActor(leagueGroup);
	}

	private void setLeagueGroup(MainMenuDataResponse response) {
		MainMenuDataResponse.Data data = response.getData();
		// League flag, division and ranking are refreshed from each response.
		leagueGroup.setFlag();
		leagueGroup.setDivision(data.getDivisionType(), data.getDivisionStage());
		leagueGroup.setRanking(data.getRanking());
	}

	private void addRankingsGroup() {
		rankingsGroup = new RankingsGroup();
		addActor(rankingsGroup);
	}

	private void updateRankingsGroup(MainMenuDataResponse.Data menuData) {
		// Rankings show current points against the points needed for promotion in the current
		// division.
		rankingsGroup.update(menuData.getPoints(),
				menuData.getPointsForPromotion(), menuData.getDivisionType(),
				menuData.getDivisionStage());
	}

	private void addTournamentBanner() {
		// When the tournament timer runs out, the banner's own handling runs first and then the
		// menu data is requested again to get the new status.
		tournamentBannerGroup = new TournamentBannerGroup() {
			@Override
			public void onTimerFinish() {
				super.onTimerFinish();
				sendMainMenuRequest();
			}
		};
		// Banner is centred on x 568 and shifted 15 units right; a width of 400 gives 568 minus
		// 200 plus 15, which is 383.
		float startX = 568f - tournamentBannerGroup.getWidth() / 2f + 15f;
		float startY = 590f;
		tournamentBannerGroup.setPosition(startX, startY);
		addActor(tournamentBannerGroup);
	}

	private void addDoors() {
		doors = Doors.getInstance();
		// This screen is passed as the doors' listener, so onDoorsClosed arrives here.
		doors.loadAssets(2, false, false, this);
		addActor(doors);
	}

	@Override
	public void onSuccessfulPurchase(PurchaseDiamondsResponse response) {
		super.onSuccessfulPurchase(response);
		// After the base purchase handling, the counters show the amounts the purchase response
		// returns.
		updateGameResources(response.getAmmo(), response.getDiamonds(),
				response.getGold());
		// When the purchase was the one-time offer, its stored data, timestamp and flag are
		// removed so updateOtoData does not restore the offer.
		if (preferences.getBoolean("oto_purchase_made")) {
			preferences.remove("one_time_offer_time");
			preferences.remove("one_time_offer");
			preferences.remove("oto_purchase_made");
		}
	}

	/**
	 * Show an animation for adding a gift to a specified actor
	 *
	 * @param type
	 *            tells what type is the gift
	 * @param startAnimationCoords
	 *            specify in a vector2 where to start the animation
	 * @param listener
	 *            tells if an animation has ended
	 */
	public void explosionAnimation(GameResourceType type,
			Vector2 startAnimationCoords, ExplosionAnimation.ExplosionAnimationListener listener) {
		Actor destination = getAnimationDestination(type);
		// Types without a counter have no destination, and then no animation is shown.
		if (destination != null) {
			String particleImagePath = ShopItemUtil.getShopItemBonusIcon(type);
			ExplosionAnimation animation = new ExplosionAnimation(
					particleImagePath);
			animation.setPosition(startAnimationCoords.x, startAnimationCoords.y);
			// Destination's z-index is saved and the destination is raised and made untouchable
			// while the particles fly; that z-index goes to the animation, and this screen's
			// onExplosionAnimationEnd puts it back when it is called.
			int explosionDestinationZ = destination.getZIndex();
			destination.setTouchable(Touchable.disabled);
			destination.toFront();
			animation.animate(this, listener, destination,
					explosionDestinationZ);
		}
	}

	private Actor getAnimationDestination(GameResourceType type) {
		Actor group;
		switch (type) {
		// Only gold, diamond and ammo map to counters; every other type gives null.
		case GOLD:
			group = getGroup("gold");
			break;
		case DIAMOND:
			group = getGroup("diamond");
			break;
		case AMMO:
			group = getGroup("ammo");
			break;
		default:
			group = null;
			break;
		}
		return group;
	}

	@Override
	public void onExplosionAnimationEnd(
			final Actor rewardDestination, final int z) {
		if (rewardDestination != null) {
			// Destination grows to 1.2 times and back over two 0.1-second steps around its centre,
			// and only then is it made touchable again and returned to its saved z-index.
			rewardDestination.setOrigin(Align.center);
			rewardDestination.addAction(Actions.sequence(
					Actions.scaleTo(1.2f, 1.2f, 0.1f),
					Actions.scaleTo(1f, 1f, 0.1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							rewardDestination.setTouchable(Touchable.enabled);
							rewardDestination.setZIndex(z);
						}
					})));
		}
	}

	@Override
	public void onDoorsClosed() {
		// Called when the doors finish closing after startGame.
		setScreen(new GameScreen());
	}

	@Override
	public void dispose() {
		super.dispose();
		// Unloads the three assets queued in loadAssets; the arrow texture is disposed only if a
		// tutorial arrow was ever created.
		doors.dispose();
		assets.unload("animations/menu_smoke.txt");
		assets.unload("parallax/parallaxPack.atlas");
		assets.unload("parallax/main_1.jpg");
		if (tutorialArrowRegion != null) {
			tutorialArrowRegion.getTexture().dispose();
		}
	}

	private void playMusic() {
		audio.playMusic("audio/menu_theme.mp3");
	}

	/**
	 * Return the actor in the specified group
	 *
	 * @param group
	 *            tells the name of the group
	 *
	 * @return the actor
	 */
	public Actor getGroup(String group) {
		Group result;
		// Unknown names fall back to the diamond counter; tactic maps to the inventory button and
		// tacticPacks to the bottom tactics button.
		switch (group) {
		case "diamond":
			result = diamondShop;
			break;
		case "ammo":
			result = ammoShop;
			break;
		case "tactic":
			result = inventory;
			break;
		case "gold":
			result = goldShop;
			break;
		case "peopleOnline":
			result = peopleOnline;
			break;
		case "tacticPacks":
			result = bottomTacticsButton;
			break;
		default:
			result = diamondShop;
			break;
		}
		return result;
	}

	@Override
	public void onRequestSuccessful(MainMenuDataResponse httpResponse) {
		// Null responses are ignored, so the previous data and views stay.
		if (httpResponse != null) {
			mainMenuData = httpResponse;
			TournamentObjectResponse.Tournament tournament = mainMenuData
					.getTournament();
			if (tournament != null) {
				int tournamentStatus = tournament.getStatus();
				int tournamentId = tournament.getTournamentId();
				// Stored tournament id is the current one only while the player can play it; any
				// other status, or no tournament, stores 0.
				preferences.putInteger("tournamentId",
						tournamentStatus != TournamentStatus.CAN_PLAY.id() ? 0
								: tournamentId);
			} else {
				preferences.putInteger("tournamentId", 0);
			}
			// Current ammo is also kept in preferences on each response.
			preferences.putInteger("available_ammo", mainMenuData.getData()
					.getAmmo());
			// Before assets finish loading only the data is stored; init applies it later.
			if (assetsLoaded) {
				updateUI();
			}
		}
	}

	private void updateOtoData() {
		// Nothing runs before the offers group exists.
		if (offers != null) {
			String promoDataString = preferences.getString("one_time_offer",
					null);
			if (promoDataString != null) {
				MainMenuDataResponse.PromoData promoData = OffersGroup.gson.fromJson(
						promoDataString, MainMenuDataResponse.PromoData.class);
				long lastLoggedTime = preferences.getLong(
						"one_time_offer_time", 0);
				// Elapsed seconds since the saved timestamp are subtracted and the timestamp is
				// reset to now, so each call subtracts only the time since the previous one; 3600
				// seconds left with 600 elapsed stores 3000. With no saved timestamp the default 0
				// makes the elapsed time very large, so the offer expires.
				long difference = TimeUnit.MILLISECONDS
						.toSeconds(TimeUtils.timeSinceMillis(lastLoggedTime));
				preferences.putLong("one_time_offer_time", TimeUtils.millis());
				long timeLeft = promoData.getTimeLeft() - difference;
				if (timeLeft > 0) {
					promoData.setTimeLeft((int) timeLeft);
					preferences.putString("one_time_offer",
							OffersGroup.gson.toJson(promoData));
				} else {
					preferences.remove("one_time_offer_time");
					preferences.remove("one_time_offer");
				}
			}
		}
	}

	@Override
	public void onRequestFailed(int statusCode) {
		// Continue on this dialog sends the request again (onDialogClosed), so a failed first
		// request does not leave the doors shut.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				// Dialog is opened through postRunnable on the application thread.
				openDialog(new NoInternetDialog());
			}
		});
	}

	@Override
	public void onRequestError(Throwable error) {
	}

	@Override
	public void onDialogClosed(final IDialog dialog) {
		// Closing the pack animation during the free-pack tutorial requests fresh data to move the
		// tutorial on.
		if (dialog instanceof OpenPackAnimation
				&& mainMenuData.getTutorialData() != null) {
			if (mainMenuData.getTutorialData().showFreePacks()) {
				sendMainMenuRequest();
			}
		}
		String cookie = preferences.getString("cookie", null);
		// With a stored cookie, closing any dialog except tactic cards and the rate dialog sends a
		// refresh, so after a pack animation in the tutorial two requests can go out.
		if (cookie != null && !(dialog instanceof TacticCardGroup)
				&& !(dialog instanceof RateDialog)) {
			sendMainMenuRequest();
		}
		super.onDialogClosed(dialog);
	}

	@Override
	public void onDialogOpen() {
		super.onDialogOpen();
		// Before init (a dialog opened while assets load) there are no rankings yet.
		if (rankingsGroup != null) {
			// Rankings list is hidden whenever a dialog opens.
			rankingsGroup.hideList();
			rankingsGroup.setIsShown(false);
		}
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
	}

	@Override
	public void showToast(String text, boolean isRed) {
		super.showToast(text, isRed);
	}

	public ScalableButton getBottomTacticsButton() {
		return bottomTacticsButton;
	}

	public ScalableButton getBottomAmmoButton() {
		return bottomAmmoButton;
	}

	public void sendMainMenuRequest() {
		// Send time travels with the request and comes back as requestSentOn for the network
		// status.
		long currentTime = TimeUtils.millis();
		Map<String, String> params = new HashMap<String, String>();
		params.put("requestSentOn", String.valueOf(currentTime));
		// Response and failure arrive in this screen's onRequestSuccessful and onRequestFailed.
		HttpService.sendRequest("GET", "getMainMenuData", params, this);
	}

	@Override
	public void interstitialEnded(AdOpenedFrom from) {
		// Only ads opened from play continue to the ammo check and start.
		if (from == AdOpenedFrom.PLAY) {
			performStart();
		}
	}

	@Override
	public void hide() {
		// Offer countdown is saved and all timers stopped when the screen is hidden, so the
		// elapsed time is counted from here.
		updateOtoData();
		if (offers != null) {
			offers.stopTimers();
		}
		if (tournamentBannerGroup != null) {
			tournamentBannerGroup.stopTimer();
		}
	}

	@Override
	public void giveReward(AdOpenedFrom from) {
		// Reward goes to the dialog at index 0, and only free-offers and missions dialogs react.
		if (dialogs != null && dialogs.size > 0) {
			IDialog dialog = dialogs.get(0);
			if (dialog instanceof FreeOffersDialog) {
				((FreeOffersDialog) dialog).animateTactic();
			}
			if (dialog instanceof MissionsDialog) {
				((MissionsDialog) dialog).animateRewards();
			}
		}
	}

	@Override
	protected void onBackPressed() {
		boolean dialogsNotEmpty = dialogs != null && dialogs.size > 0;
		boolean leavePromotionDialog = false;
		boolean disableBackButton = false;
		if (dialogsNotEmpty) {
			IDialog dialog = dialogs.get(0);
			// Back does nothing on league promotion and promotion-choice dialogs.
			leavePromotionDialog = dialog instanceof LeaguePromotionDialog
					|| dialog instanceof ChoosePromotionDialog;
			if (leavePromotionDialog) {
				return;
			} else if (dialog instanceof RateDialog
					&& ((RateDialog) dialog).isBackButtonEnabled()) {
				// On a rate dialog with back enabled, back sends an unfinished rating, and the
				// dialog closes only when that request succeeds.
				sendFinishedRatingRequest(dialog, false);
				return;
			} else if (dialog instanceof FreeOffersDialog
					&& !((FreeOffersDialog) dialog).canUseBackButton()) {
				disableBackButton = true;
			}
			// Free-offers and missions dialogs that refuse back also block it; every other case
			// goes to the base handling.
			if (disableBackButton || dialog instanceof MissionsDialog
					&& !((MissionsDialog) dialog).canUseBackButton()) {
				return;
			}
		}
		super.onBackPressed();
	}

	public void sendFinishedRatingRequest(final IDialog dialog, boolean finished) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "rate");
		params.put("finishedRating", String.valueOf(finished));
		HttpService.sendRequest("GET", "ratePopupAction", params,
				new ClientRequestListener<BaseResponse>() {
					@Override
					public void onRequestSuccessful(BaseResponse httpResponse) {
						// Dialog closes only on success; a failed or erroring request leaves it
						// open.
						dialog.closeDialog();
					}

					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable error) {
					}
				});
	}

	public Stage getStage() {
		return stage;
	}

	@Override
	public void updateProfileImage(Texture texture) {
		// An open profile dialog at index 0 gets the new image too; the menu avatar is always
		// updated.
		if (dialogs != null && dialogs.size > 0) {
			IDialog dialog = dialogs.get(0);
			if (dialog instanceof ProfileDialog) {
				((ProfileDialog) dialog).updateProfileImage(texture);
			}
		}
		avatar.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
	}

	/**
	 * Open the castle animation in a new dialog
	 *
	 * @param castleId
	 *            tells which castle it is
	 */
	public void openCastleAnimation(int castleId) {
		// Castle animation opens as a dialog.
		openDialog(new OpenCastleAnimation(castleId));
	}

	@Override
	public void closeOto() {
		if (dialogs != null && dialogs.size > 0) {
			IDialog dialog = dialogs.get(0);
			// Only a one-time-offer dialog at index 0 is closed; any other dialog stays.
			if (dialog instanceof OneTimeOfferDialog) {
				dialog.closeDialog();
			}
		}
	}

}
