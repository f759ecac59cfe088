/*
 * Builds one mission card: a 290×308 holder with a heading, a refresh button and its cost, a
 * scaled progress bar, a wrapped description, a reward row and a claim button, all filled from a
 * server mission record. The constructor's order matters, because initHolder sets the size that
 * every later position reads. initProgress must run before the description and reward label, which
 * are placed from the bar. initReward must run before initBricks, which may move the reward row,
 * and the refresh button must exist before initClaimButton hides it. A refresh click shows a
 * rewarded ad or sends a refreshMission request, and a successful reply goes to updateInfo, which
 * rewrites the card in place. The fields id and watchVideo hold the current mission and are read
 * by the click listeners when a click happens.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ClaimMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.RefreshMissionResponse;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

/**
 * Passes itself to its AchievementTacticReward in initReward, so that reward reports the end of
 * its animation through onAnimationEnd.
 */
public class MissionGroup extends Group implements AchievementTacticReward.AchievementRewardAnimationListener {

	private AssetsManager assets = AssetsManager.getInstance();
	private Skin skin = assets.getSkin();
	private ScalableButton refreshButton;
	private Image brick;
	private Button claimButton;
	private MissionsProgressGroup progress;
	private Label bricksCountLabel;
	private Label rewardCountLabel;
	private AchievementTacticReward reward;
	private Label costLabel;
	private Label title;
	/**
	 * Server id of the mission shown now; the refresh and claim requests send it, and updateInfo
	 * replaces it.
	 */
	private int id;
	/**
	 * Chooses between the ad path and the diamond path for a refresh, and decides whether the cost
	 * label shows a price.
	 */
	private boolean watchVideo;

	/**
	 * reloadMissionId is only passed through to the claim request as its reloadMissionId
	 * parameter.
	 */
	public MissionGroup(LoadMissionsResponse.MissionsData.Mission mission, int reloadMissionId) {
		id = mission.getId();
		watchVideo = mission.isRefreshWithVideo();
		initHolder();
		initMissionLabel();
		initRefreshTacticButton(mission.getPrice());
		initProgress(mission.getCurrentProgress(), mission.getMaxProgress());
		initMissionDescription(mission.getTitleMission());
		initRewardLabel();
		initRewards(mission.getBricksCount(), mission.getRewardCount(), mission.getRewardId());
		initClaimButton(mission.isCanClaim(), mission.getRewardId(), reloadMissionId);
	}

	private void initMissionLabel() {
		Label label = new Label(getString("mission"), skin, "normal_font",
				skin.getColor("medal_gold"));
		// Centred horizontally, with its vertical centre half its height plus 2 below the top; for
		// a 30-high label the centre is at 308 - 15 - 2 = 291, so its top edge sits 2 below the
		// card's top.
		label.setPosition(getWidth() / 2F, getHeight() - label.getPrefHeight() / 2F - 2F, Align.center);
		addActor(label);
	}

	private void initRefreshTacticButton(int diamondsPrice) {
		String buttonStyle;
		if (watchVideo) {
			buttonStyle = "button_mission_refresh_play";
		} else {
			buttonStyle = "button_mission_refresh_diamonds";
		}
		refreshButton = new ScalableButton(buttonStyle);
		// Anchored by its top-right corner 8 in from the right and 10 down from the top, which is
		// (282, 298) on the 290×308 card.
		refreshButton.setPosition(getWidth() - 8, getHeight() - 10, Align.topRight);
		addActor(refreshButton);
		initDiamondsCostLabel(diamondsPrice);
		setButtonListener(diamondsPrice);
	}

	/**
	 * diamondsPrice is captured once here, while id and watchVideo are read from the fields at
	 * click time, so after updateInfo a click uses the new id with this first price.
	 */
	private void setButtonListener(final int diamondsPrice) {
		refreshButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (watchVideo) {
					// Reaches the game through the running application listener, which must be an
					// OnlineArtilleryGame for the cast to succeed.
					OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
					game.showAd(AdType.REWARDED, AdOpenedFrom.MISSIONS_RESTART);
					onAddShow();
				} else {
					sendReloadMissionRequest(id, diamondsPrice);
				}
			}
		});
	}

	public void onAddShow() {

	}

	/**
	 * In ad mode the label is created empty; it is placed 17 left of the refresh button's
	 * horizontal centre at a fixed y of 263.
	 */
	private void initDiamondsCostLabel(int diamondsPrice) {
		String text;
		if (!watchVideo) {
			text = String.valueOf(diamondsPrice);
		} else {
			text = "";
		}
		costLabel = new Label(text, skin);
		costLabel.setPosition(refreshButton.getX() + refreshButton.getWidth() / 2F - 17, 263);
		// Turned off for hit detection so a touch on the price falls through to the refresh button
		// behind it.
		costLabel.setTouchable(Touchable.disabled);
		addActor(costLabel);
	}

	private void initHolder() {
		Image holder = new Image(assets.getNinePatch("ui/uiPack.atlas", "mission_holder"));
		holder.setSize(290, 308);
		addActor(holder);
		// Sizing the group from the holder is what makes later getWidth and getHeight calls return
		// 290 and 308.
		setSize(holder.getWidth(), holder.getHeight());
	}

	private void initProgress(int currProgress, int maxProgress) {
		// showLabel true and greenBar false give a blue bar with a "current/max" label.
		progress = new MissionsProgressGroup(currProgress, maxProgress, true, false);
		progress.setOrigin(Align.center);
		// The centre origin is set first so the 0.6 scale shrinks the bar around the point that
		// setPosition centres below.
		progress.scale(0.6F);
		progress.setPosition(getWidth() / 2F, getHeight() / 2F, Align.center);
		addActor(progress);
	}

	private void initRewardLabel() {
		Label label = new Label(getString("rewardLabel"), skin);
		// The unscaled y of the bar is used, so the label sits 20 below the bar's unscaled bottom
		// edge.
		label.setPosition(getWidth() / 2F, progress.getY() - 20F, Align.center);
		addActor(label);
	}

	/**
	 * The reward is built first because initBricks moves the reward row when there are no bricks.
	 */
	private void initRewards(int bricksCount, int rewardCount, int rewardId) {
		initReward(rewardCount, rewardId);
		initBricks(bricksCount);
	}

	private void initBricks(int bricksCount) {
		bricksCountLabel = new Label(String.valueOf(bricksCount), skin, "achievements_font",
				skin.getColor("medal_gold"));
		// With bricks, the bricks sit on the left at (70, 70) and the reward at (150, 70).
		bricksCountLabel.setPosition(70, 70);
		addActor(bricksCountLabel);
		brick = new Image(assets.getUIRegion("brick"));
		// The icon starts right after the count text and sits 5 lower than it.
		brick.setPosition(bricksCountLabel.getX() + bricksCountLabel.getPrefWidth(), bricksCountLabel.getY() - 5);
		addActor(brick);
		// The label text is bricksCount itself, so this is a check for zero or fewer bricks. In
		// that case the reward row is centred: with a width of 290 and a label prefWidth of 20,
		// the label spans 125–145 and the icon starts at 145, the card's centre.
		if (Integer.parseInt(bricksCountLabel.getText().toString()) <= 0) {
			bricksCountLabel.setVisible(false);
			brick.setVisible(false);
			rewardCountLabel.setPosition(getWidth() / 2F - rewardCountLabel.getPrefWidth() / 2F, 80, Align.center);
			reward.setPosition(rewardCountLabel.getX() + rewardCountLabel.getPrefWidth(),
					rewardCountLabel.getY() - 10);
		}
	}

	private void initReward(int count, int rewardId) {
		rewardCountLabel = new Label(String.valueOf(count), skin, "achievements_font", skin.getColor("medal_gold"));
		rewardCountLabel.setPosition(150, 70);
		addActor(rewardCountLabel);
		// Gets this card as its animation listener, which is why onAnimationEnd can later remove
		// it.
		reward = new AchievementTacticReward(rewardId, this);
		reward.setPosition(rewardCountLabel.getX() + rewardCountLabel.getPrefWidth(), rewardCountLabel.getY() - 10);
		// A bottom origin makes any scaling of the 40×40 icon grow from its lower edge.
		reward.setOrigin(Align.bottom);
		reward.setSize(40, 40);
		addActor(reward);
	}

	private void initClaimButton(final boolean canClaim, final int rewardId, final int reloadMissionId) {
		claimButton = new Button(skin, "achievement_claim_button");
		// The disabled style shows when the reward can't be claimed. The listener also checks
		// the disabled state.
		claimButton.setDisabled(!canClaim);
		// Centred at x 145, 30 above the card's bottom.
		claimButton.setPosition(getWidth() / 2F, 30, Align.center);
		setClaimButtonListener(canClaim, rewardId, reloadMissionId);
		addActor(claimButton);
		// A claimable mission gets the pulsing overlay, and its refresh button and price are
		// hidden.
		if (canClaim) {
			initPulsingImage();
			refreshButton.setVisible(false);
			costLabel.setVisible(false);
		}
	}

	/**
	 * Covers the claim button with the same bounds and ignores touches so clicks reach the button;
	 * it fades out over 1 s and back in over 1 s, repeating for as long as it stays on the card.
	 */
	private void initPulsingImage() {
		AdditiveImage pulsingImage = new AdditiveImage(
				assets.getTextureRegion("skin/uiskin.atlas", "claim"));
		pulsingImage.setTouchable(Touchable.disabled);
		pulsingImage.setWidth(claimButton.getWidth());
		pulsingImage.setHeight(claimButton.getHeight());
		pulsingImage.setPosition(claimButton.getX(), claimButton.getY());
		pulsingImage.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(1), Actions.fadeIn(1))));
		addActor(pulsingImage);
	}

	private void setClaimButtonListener(final boolean canClaim, final int rewardId, final int reloadMissionId) {
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The disabled state is read at click time, so updateInfo changing it also changes
				// what this listener does.
				if (!claimButton.isDisabled()) {
					sendClaimRequest(rewardId, reloadMissionId);
				}
			}
		});
	}

	/**
	 * Invoked by sendClaimRequest only when the claim reply reports success, and is given the
	 * brick icon, the reward actor, the reward id and the reply.
	 */
	public void onClaim(Image brick, AchievementTacticReward reward, int rewardId, ClaimMissionResponse response) {

	}

	private void initMissionDescription(String description) {
		title = new Label(description, skin, "normal_font", skin.getColor("white"));
		title.setFontScale(0.8F);
		addNewLine();
		// Placed 50 above the unscaled top of the bar, after any line break so the wrapped text is
		// the one laid out.
		title.setPosition(getWidth() / 2F, progress.getY() + progress.getHeight() + 50F, Align.center);
		title.setAlignment(Align.center);
		addActor(title);
	}

	// Breaks the title into two lines at a space near its middle when it is wider than the group.
	private void addNewLine() {
		// getPrefWidth includes the 0.8 font scale. The cut goes at the first space in the second
		// half; if that half is longer than 21 characters, it goes at the last space in the first
		// half instead. For example, a 50-character text has a 25-character second half, so the
		// cut lands before index 25. When the second half has no space, indexOf gives -1 and the
		// cut falls one character before the middle. The space stays at the start of the second
		// line.
		if (title.getPrefWidth() > getWidth()) {
			String oldText = title.getText().toString();
			int separateIndex = oldText.substring(oldText.length() / 2).indexOf(" ") + oldText.length() / 2;
			if (oldText.substring(oldText.length() / 2).length() > 21) {
				separateIndex = oldText.substring(0, oldText.length() / 2).lastIndexOf(" ");
			}
			// With no space in the first half, the break falls at the middle.
			if (separateIndex < 0) {
				separateIndex = oldText.length() / 2;
			}
			String firstLine = oldText.substring(0, separateIndex);
			String secondLine = oldText.substring(separateIndex, oldText.length());
			String newText = CustomLocale.defaultFormat("%s\n%s", firstLine, secondLine);
			title.setText(newText);
		}
	}

	private String getString(String bundleKey) {
		return LocalizationManager.getInstance().getString(bundleKey);
	}

	/**
	 * Sends GET getMissionsAction with method=refreshMission and the given id. A null reply is
	 * ignored, and the failure and error callbacks do nothing.
	 */
	private void sendReloadMissionRequest(final int id, final int diamondsPrice) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "refreshMission");
		params.put("id", String.valueOf(id));
		HttpService.sendRequest("GET", "getMissionsAction", params,
				new ClientRequestListener<RefreshMissionResponse>() {
					@Override
					public void onRequestSuccessful(RefreshMissionResponse httpResponse) {
						if (httpResponse != null) {
							// The diamond count is read before success is checked because both
							// branches need it.
							int newDiamonds = httpResponse.getData().getDiamonds();
							if (httpResponse.isSuccess()) {
								updateInfo(httpResponse.getData().getMission());
								updateScreenDiamonds(newDiamonds);
							} else {
								// Passes the price minus the balance; for a price of 10 and a
								// balance of 4 that is 6.
								onRefreshFailed(diamondsPrice - newDiamonds);
							}
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {

					}

					@Override
					public void onRequestError(Throwable error) {

					}
				});
	}

	public void onRefreshFailed(int neededDiamonds) {

	}

	/**
	 * The current screen must be a MenuScreen for the cast to succeed; -1 is passed for the other
	 * two resource arguments.
	 */
	private void updateScreenDiamonds(int newDiamonds) {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		((MenuScreen) game.getScreen()).updateGameResources(-1, newDiamonds, -1);
	}

	/**
	 * Starts the 0.4 s shrink-and-grow, then rewrites every widget at once while the animation
	 * plays. The reward row is laid out again because the count widths and the brick visibility
	 * may change. id and watchVideo are updated near the end so the listeners act on the new
	 * mission. No pulsing overlay is added here.
	 */
	public void updateInfo(LoadMissionsResponse.MissionsData.Mission mission) {
		updateAction();
		updateRefreshButton(mission.isRefreshWithVideo());
		progress.updateProgress(mission.getCurrentProgress(), mission.getMaxProgress());
		updateCostLabel(mission.getPrice());
		if (mission.isRefreshWithVideo()) {
			costLabel.setText("");
		}
		bricksCountLabel.setText(String.valueOf(mission.getBricksCount()));
		rewardCountLabel.setText(String.valueOf(mission.getRewardCount()));
		updateTitle(mission.getTitleMission());
		reward.setImage(mission.getRewardId());
		claimButton.setDisabled(!mission.isCanClaim());
		// Moved again because the new count text can have a different width.
		brick.setPosition(bricksCountLabel.getX() + bricksCountLabel.getPrefWidth(), bricksCountLabel.getY() - 5);
		boolean hasBricks = mission.getBricksCount() > 0;
		bricksCountLabel.setVisible(hasBricks);
		brick.setVisible(hasBricks);
		if (hasBricks) {
			rewardCountLabel.setPosition(150, 70);
		} else {
			rewardCountLabel.setPosition(getWidth() / 2F - rewardCountLabel.getPrefWidth() / 2F, 80, Align.center);
		}
		reward.setPosition(rewardCountLabel.getX() + rewardCountLabel.getPrefWidth(), rewardCountLabel.getY() - 10);
		id = mission.getId();
		watchVideo = mission.isRefreshWithVideo();
		checkRefreshButtonVisibility(mission.isCanClaim());
	}

	private void updateCostLabel(int newPrice) {
		costLabel.setText(String.valueOf(newPrice));
		int DIAMONDS_COUNT_FOR_LOW_Y_POS = 1;
		// A price of exactly 1 moves the label to y 280; any other price leaves its y where it
		// was.
		if (newPrice == DIAMONDS_COUNT_FOR_LOW_Y_POS) {
			costLabel.setY(280);
		}
	}

	/**
	 * The refresh button and its price are visible only while the mission can't be claimed.
	 */
	private void checkRefreshButtonVisibility(boolean canClaim) {
		refreshButton.setVisible(!canClaim);
		costLabel.setVisible(!canClaim);
	}

	private void updateTitle(String description) {
		title.setText(description);
		addNewLine();
	}

	/**
	 * The up and down drawables are looked up by the style name plus "" and "Dim", for example
	 * "button_mission_refresh_playDim". The skin must hold a TextureRegionDrawable and a
	 * SpriteDrawable under those names, or the casts fail.
	 */
	private void updateRefreshButton(boolean refreshWithVideo) {
		String buttonStyleFormat = "%s%s";
		String buttonStyle;
		if (refreshWithVideo) {
			buttonStyle = "button_mission_refresh_play";
		} else {
			buttonStyle = "button_mission_refresh_diamonds";
		}
		TextureRegion region = assets.getTextureRegion("skin/uiskin.atlas", buttonStyle);
		TextureRegionDrawable drawable = new TextureRegionDrawable(region);
		refreshButton.setBackground(drawable);
		TextureRegionDrawable up = (TextureRegionDrawable) assets.getSkin()
				.getDrawable(CustomLocale.defaultFormat(buttonStyleFormat, buttonStyle, ""));
		SpriteDrawable down = (SpriteDrawable) assets.getSkin()
				.getDrawable(CustomLocale.defaultFormat(buttonStyleFormat, buttonStyle, "Dim"));
		refreshButton.setStyle(new Button.ButtonStyle(up, down, null));
	}

	/**
	 * Scales to nothing while fading out over 0.2 s, then scales back and fades in over 0.2 s,
	 * around the card's centre.
	 */
	private void updateAction() {
		setOrigin(Align.center);
		Action hide = Actions.parallel(Actions.scaleTo(0, 0, 0.2F), Actions.fadeOut(0.2F));
		Action show = Actions.parallel(Actions.scaleTo(1, 1, 0.2F), Actions.fadeIn(0.2F));
		addAction(Actions.sequence(hide, show));
	}

	/**
	 * Sends method=claimMissionReward with the current id and the constructor's reloadMissionId. A
	 * null or unsuccessful reply, a failure and an error all do nothing.
	 */
	private void sendClaimRequest(final int rewardId, int reloadMissionId) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "claimMissionReward");
		params.put("id", String.valueOf(id));
		params.put("reloadMissionId", String.valueOf(reloadMissionId));
		HttpService.sendRequest("GET", "getMissionsAction", params,
				new ClientRequestListener<ClaimMissionResponse>() {
					@Override
					public void onRequestSuccessful(ClaimMissionResponse httpResponse) {
						if (httpResponse != null) {
							if (httpResponse.isSuccess()) {
								onClaim(brick, MissionGroup.this.reward, rewardId, httpResponse);
							}
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {

					}

					@Override
					public void onRequestError(Throwable error) {

					}
				});
	}

	/**
	 * Takes the reward icon and brick icon off the card once the reward's animation ends.
	 */
	@Override
	public void onAnimationEnd() {
		reward.remove();
		brick.remove();
	}

	/**
	 * Goes through the refresh path with a price of 0, so on success updateInfo redraws the card
	 * for the mission now held in id.
	 */
	public void animateRewards() {
		sendReloadMissionRequest(id, 0);
	}
}
