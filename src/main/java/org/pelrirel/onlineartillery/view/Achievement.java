/*
 * Builds a scene2d row for one achievement from an array of its stages, with achievementStageIndex
 * pointing at the stage shown. The constructor lays out the background, info button, image, name,
 * star progress, and level and times text, then adds either a completed label or a claim button
 * with a reward image. A claim sends a GET to "achievementsAction". On success the reward
 * animation plays, and when it ends, onAnimationEnd runs rewardClaimed, which refreshes labels,
 * stars and reward for the next stage and notifies the listener. On failure the button is
 * re-enabled from the current stage's completed flag.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.dialog.ProfileDialog;

public class Achievement extends Group implements Disposable, AchievementTacticReward.AchievementRewardAnimationListener, ClientRequestListener<SuccessResponse> {

	private static final String ACHIEVEMENTS_FONT = "achievements_font";
	/**
	 * TIMES_ACHIEVED_FORMAT has two leading spaces and LEVEL_FORMAT has one; these make the gaps
	 * between labels placed side by side.
	 */
	private static final String TIMES_ACHIEVED_FORMAT = "  %s";
	private static final String LEVEL_FORMAT = " %s";
	private static final String GOLD_COLOR = "medal_gold";
	private static final float ACHIEVEMENT_CONTAINER_HORIZONTAL_PADDING = 20.0f;
	private static final float ACHIEVEMENT_CONTAINER_VERTICAL_PADDING = 10.0f;
	public static final float ACHIEVEMENT_CONTAINER_HEIGHT = 115.0f;
	public static final float TEXT_SCALE = 0.67f;
	public static final float NUMBER_SCALE = 0.83f;

	private AchievementTacticReward rewardImage;
	private Button claimButton;
	/**
	 * Stages are ordered by index. achievementStageIndex moves forward after each successful claim
	 * and stops at the last entry.
	 */
	private AllAchievementsResponse.Achievement.AchievementStage[] data;
	private ProfileTournamentGroup.RewardClaimedListener rewardClaimedListener;
	private Image background;
	private Image image;
	private Label of;
	private Label times;
	private Button infoButton;
	private Group progress;
	private Label name;
	private Label levelValue;
	private Label timesAchieved;
	private Label maxTimesAchieved;
	private Label completed;
	private Label rewardAmount;

	private int achievementStageIndex;
	private AssetsManager assets;
	private Skin skin;
	private LocalizationManager localizationManager;

	/**
	 * With null data only the size and managers are set: no children are built and no click
	 * listener is added. Otherwise, clicking anywhere on the row shows the info toast.
	 */
	public Achievement(ProfileTournamentGroup.RewardClaimedListener rewardClaimedListener, AllAchievementsResponse.Achievement.AchievementStage[] data, float width) {
		setSize(width, ACHIEVEMENT_CONTAINER_HEIGHT);
		this.rewardClaimedListener = rewardClaimedListener;
		assets = AssetsManager.getInstance();
		skin = assets.getSkin();

		localizationManager = LocalizationManager.getInstance();
		if (data != null) {
			achievementStageIndex = 0;
			this.data = data;
			init();
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showToast();
				}
			});
		}
	}

	/**
	 * The order matters because each step positions its actors from earlier ones. The name uses
	 * image, progress uses name and infoButton, the level uses name, times uses levelValue, and
	 * the claim or completed widgets use progress.
	 */
	private void init() {
		initBackground();
		initInfoButton();
		initAchievementImage();
		initAchievementName();
		initAchievementProgress();
		initAchievementLevel();
		initTimesAchieved();
		if (data[achievementStageIndex].isRewardTaken()) {
			initCompletedLabel();
		} else {
			initClaimButton();
			initAchievementReward();
		}
	}

	private void initCompletedLabel() {
		String key = "achievementCompleted";
		String completedText = getString(key);
		completed = new Label(completedText, skin, "ui_big_white");
		// The label is right-aligned with a 10-unit margin at the height of the star row.
		// rewardClaimed also builds it when the last stage's reward is taken.
		float claimButtonX = getRight() - completed.getWidth() - 10f;
		float claimButtonY = progress.getY();
		completed.setPosition(claimButtonX, claimButtonY);
		addActor(completed);
	}

	private void initBackground() {
		if (data[achievementStageIndex].isRewardTaken()) {
			background = new Image(assets.getUIRegion("popup_row_completed"));
		} else {
			NinePatch backgroundTexture = assets.getNinePatch("ui/uiPack.atlas", "popup_row");
			background = new Image(backgroundTexture);
		}
		background.setSize(getWidth(), getHeight());
		addActor(background);
	}

	private void initAchievementImage() {
		// The same "achievement<id>" key serves both as the atlas region name here and as the
		// localization key for the name.
		String achievementImagePath = CustomLocale.defaultFormat("achievement%s", data[achievementStageIndex].getId());
		image = new Image(assets.getUIRegion(achievementImagePath));
		image.setPosition(ACHIEVEMENT_CONTAINER_HORIZONTAL_PADDING, ACHIEVEMENT_CONTAINER_VERTICAL_PADDING);
		addActor(image);
	}

	private void initAchievementName() {
		String name = getString(CustomLocale.defaultFormat("achievement%s", data[achievementStageIndex].getId()));
		this.name = new Label(name, skin, ACHIEVEMENTS_FONT, skin.getColor(GOLD_COLOR));
		this.name.setPosition(image.getRight() + ACHIEVEMENT_CONTAINER_HORIZONTAL_PADDING / 2, image.getTop() - this.name.getHeight());
		addActor(this.name);
	}

	private void initInfoButton() {
		String infoButtonStyleName = (data[achievementStageIndex].isRewardTaken()) ? "achievement_info_completed" : "achievement_info";
		infoButton = new Button(skin, infoButtonStyleName);
		// Only x is set, so the button is centred horizontally at y 0, the bottom of the row; the
		// star row then takes the button's top as its y.
		float infoButtonX = getWidth() / 2f - infoButton.getWidth() / 2f;
		infoButton.setX(infoButtonX);
		infoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showToast();
			}
		});
		addActor(infoButton);
	}

	private void showToast() {
		// Reaches the running application listener, cast to OnlineArtilleryGame, to show the
		// "achievementInfo<id>" text.
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		String key = CustomLocale.defaultFormat("achievementInfo%s", data[achievementStageIndex].getId());
		game.showToast(getString(key), false);
	}

	private void initAchievementProgress() {
		progress = new Group();
		int maxStage = data[achievementStageIndex].getMaxStage();
		// Creates one star per stage up to getMaxStage. For example, maxStage 5 and stage 2 give
		// two lit stars and three unlit ones.
		for (int i = 0; i < maxStage; i++) {
			createAchievementProgressStar(i);
		}
		progress.setPosition(name.getX(), infoButton.getTop());
		addActor(progress);
	}

	private void createAchievementProgressStar(int childIndex) {
		int currentStage = data[achievementStageIndex].getStage();
		String imagePath = "star_off";
		if (childIndex < currentStage) {
			imagePath = "star";
		}
		Image starImage = new Image(assets.getUIRegion(imagePath));
		// Each star is placed at the group's current right edge, and the group is then widened by
		// that star, so stars line up left to right. The group's x is still 0 here because its
		// position is set after the loop.
		starImage.setX(progress.getRight());
		progress.setSize(progress.getWidth() + starImage.getWidth(), starImage.getHeight());
		progress.addActor(starImage);
	}

	private void initAchievementLevel() {
		String infoKey = "achievementLevel";
		Label levelLabel = getScaledLabel(getString(infoKey), getWidth() / 2f, name.getY(), TEXT_SCALE);

		addActor(levelLabel);
		int level = data[achievementStageIndex].getStage() + 1;
		String levelValueText = CustomLocale.defaultFormat(LEVEL_FORMAT, level);
		levelValue = getScaledLabel(levelValueText, levelLabel.getRight(), levelLabel.getY(), NUMBER_SCALE);
		levelValue.setColor(skin.getColor("achievement_level"));

		addActor(levelValue);
	}

	/**
	 * Builds the line "<times> of <max> times" from four labels, each placed at the right edge of
	 * the one before. A change in one label's width means the labels after it must move, which
	 * resetLevelAndTimesAchieved does.
	 */
	private void initTimesAchieved() {
		int timesAchievedValue = data[achievementStageIndex].getTimesAchieved();
		String timesAchievedText = CustomLocale.defaultFormat(TIMES_ACHIEVED_FORMAT, timesAchievedValue);
		timesAchieved = new Label(timesAchievedText, skin, ACHIEVEMENTS_FONT, skin.getColor(GOLD_COLOR));
		timesAchieved.setPosition(levelValue.getRight(), levelValue.getY());
		timesAchieved.setAlignment(Align.center);
		addActor(timesAchieved);
		String ofText = CustomLocale.defaultFormat(LEVEL_FORMAT, getString("achievementTimesAchievedOf"));

		of = getScaledLabel(ofText, timesAchieved.getRight(), timesAchieved.getY(), TEXT_SCALE);
		addActor(of);

		int maxTimes = data[achievementStageIndex].getTimesAchievedForNextStage();
		String maxTimesAchievedText = CustomLocale.defaultFormat(LEVEL_FORMAT, maxTimes);
		maxTimesAchieved = getScaledLabel(maxTimesAchievedText, of.getRight(), of.getY(), NUMBER_SCALE);

		addActor(maxTimesAchieved);
		String timesText = CustomLocale.defaultFormat(" %s", getString("achievementTimesAchievedTimes"));
		times = getScaledLabel(timesText, maxTimesAchieved.getRight(), maxTimesAchieved.getY(), TEXT_SCALE);
		addActor(times);
	}

	private Label getScaledLabel(String text, float x, float y, float scaleCoef) {
		Label label = new Label(text, skin, ACHIEVEMENTS_FONT);
		label.setFontScale(scaleCoef);
		label.setScale(scaleCoef);
		// pack runs after the font scale, so the label's size matches the scaled text; the next
		// label's getRight depends on that size.
		label.pack();
		label.setPosition(x, y);
		label.setAlignment(Align.center);
		return label;
	}

	private void initClaimButton() {
		claimButton = new Button(skin, "achievement_claim_button");
		// This runs inside the constructor before any position is set, so getRight() equals the
		// row width; the button sits 10 units from the right edge, centred vertically.
		float claimButtonX = getRight() - claimButton.getWidth() - 10f;
		float claimButtonY = getHeight() / 2f - claimButton.getHeight() / 2f;
		claimButton.setPosition(claimButtonX, claimButtonY);
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The button is disabled after every click, so further taps send no duplicate
				// claim until a response handler recomputes its state.
				if (data != null && !claimButton.isDisabled()) {
					sendClaimRequest(data[achievementStageIndex].getId(), data[achievementStageIndex].getStage());
					AudioManager.getInstance().playSound(
							"audio/btn_4.ogg");
				}
				claimButton.setDisabled(true);
			}
		});
		// It starts enabled only when the stage is completed, since this method runs only for
		// stages whose reward is not yet taken.
		claimButton.setDisabled(!data[achievementStageIndex].isCompleted());
		addActor(claimButton);
	}

	private void initAchievementReward() {

		int rewardId = data[achievementStageIndex].getRewardId();
		rewardImage = new AchievementTacticReward(rewardId, this);
		if (rewardImage != null) {
			rewardImage.setSize(70f, 70f);
			rewardImage.setOrigin(Align.center);
			// The reward image sits left of the claim button, and the "<amount> x" label sits left
			// of the image at star-row height.
			rewardImage.setPosition(claimButton.getX() - rewardImage.getWidth(), ACHIEVEMENT_CONTAINER_VERTICAL_PADDING);
			addActor(rewardImage);
			String rewardAmountText = CustomLocale.defaultFormat("%s x", data[achievementStageIndex].getRewardAmount());
			rewardAmount = new Label(rewardAmountText, skin, ACHIEVEMENTS_FONT, skin.getColor(GOLD_COLOR));
			rewardAmount.setVisible(true);
			rewardAmount.setPosition(rewardImage.getX() - rewardAmount.getWidth(), progress.getY());

			addActor(rewardAmount);
		}
	}

	private void sendClaimRequest(int achievementId, int achievementStage) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "receiveAchievementReward");
		params.put("achievement_id", String.valueOf(achievementId));
		params.put("achievement_stage", String.valueOf(achievementStage));
		HttpService.sendRequest("GET", "achievementsAction", params, this);
	}

	@Override
	public void onRequestSuccessful(SuccessResponse httpResponse) {
		if (httpResponse != null && httpResponse.isSuccess()) {
			if (rewardImage != null) {
				// The animation uses the reward of the stage just claimed, before the index
				// advances.
				int rewardId = data[achievementStageIndex].getRewardId();
				rewardImage.rewardReceivedAnimation(rewardId);
			}
			// Marked taken, so a last stage, where the index stays, turns to the completed look.
			data[achievementStageIndex].setIsRewardTaken(true);
			// For example, with 3 stages a claim at index 1 moves the index to 2, while a claim at
			// index 2 moves it to 3, which is clamped back to 2.
			achievementStageIndex++;
			if (achievementStageIndex >= data.length) {
				achievementStageIndex = data.length - 1;
			}
		} else {
			restoreClaimButton();
		}
	}

	private void restoreClaimButton() {
		claimButton.setDisabled(!data[achievementStageIndex].isCompleted());
	}

	@Override
	public void onRequestFailed(int statusCode) {
		restoreClaimButton();
	}

	@Override
	public void onRequestError(Throwable throwable) {
		restoreClaimButton();
	}

	/**
	 * Runs after the reward animation, with achievementStageIndex already advanced, so every value
	 * below comes from the new stage, or from the last stage if the index was clamped.
	 */
	private void rewardClaimed() {
		Gdx.app.debug("", "reward claimed");
		resetLevelAndTimesAchieved();
		resetProgress(data[achievementStageIndex].getStage());

		// This is true only when the clamped last stage was just claimed. The claim widgets are
		// removed and the row switches to the completed look; the null check stops a second
		// completed label from being added.
		if (data[achievementStageIndex].isRewardTaken()) {
			claimButton.remove();
			rewardImage.remove();
			rewardAmount.remove();
			background.setDrawable(new TextureRegionDrawable(assets.getUIRegion("popup_row_completed")));
			infoButton.setStyle(skin.get("achievement_info_completed", Button.ButtonStyle.class));
			if (completed == null) {
				initCompletedLabel();
			}
		} else {
			resetReward();
			claimButton.setDisabled(!data[achievementStageIndex].isCompleted());
		}
		// Runs in both branches, so the owning view learns that a reward on the achievements tab
		// was claimed.
		rewardClaimedListener.onRewardClaimed(ProfileDialog.ACHIEVEMENTS_TAB_INDEX);
	}

	private void resetLevelAndTimesAchieved() {
		String levelValueText = CustomLocale.defaultFormat(LEVEL_FORMAT, data[achievementStageIndex].getStage() + 1);
		// levelValue keeps its x. Each following label is repacked to its new text width and
		// placed at the right edge of the one before.
		updateLabelText(levelValue, levelValueText, levelValue.getX());

		String timesAchievedText = CustomLocale.defaultFormat(TIMES_ACHIEVED_FORMAT, data[achievementStageIndex].getTimesAchieved());
		updateLabelText(timesAchieved, timesAchievedText, levelValue.getRight());

		of.setX(timesAchieved.getRight());

		String maxTimesText = CustomLocale.defaultFormat(LEVEL_FORMAT, data[achievementStageIndex].getTimesAchievedForNextStage());
		updateLabelText(maxTimesAchieved, maxTimesText, of.getRight());

		times.setX(maxTimesAchieved.getRight());

	}

	private void updateLabelText(Label label, String text, float x) {
		label.setText(text);
		label.pack();
		label.setX(x);
	}

	private void resetProgress(int stage) {
		if (stage > 0 ) {
			// Lights only the star the new stage adds; for example, moving to stage 3 lights child
			// 2. Stage 0 lights nothing.
			Actor progressStar = progress.getChildren().get(stage - 1);
			if (progressStar != null && progressStar instanceof Image) {
				TextureRegionDrawable starDrawable = new TextureRegionDrawable(assets.getUIRegion("star"));
				((Image) progressStar).setDrawable(starDrawable);
			}
		}
	}

	private void resetReward() {
		if (rewardImage != null) {
			int rewardId = data[achievementStageIndex].getRewardId();
			rewardImage.setImage(rewardId);
			rewardImage.setPosition(claimButton.getX() - rewardImage.getWidth(), ACHIEVEMENT_CONTAINER_VERTICAL_PADDING);
			// The reward image is re-added only when this row is not already its parent, so it is
			// never added twice.
			if (rewardImage.getParent() != this) {
				addActor(rewardImage);
			}
		}
		if (rewardAmount != null) {
			String rewardAmountText = CustomLocale.defaultFormat("%s x", data[achievementStageIndex].getRewardAmount());
			rewardAmount.setText(rewardAmountText);
		}
	}

	private String getString(String key) {
		return localizationManager.getString(key);
	}

	@Override
	public void dispose() {
		// Only the reward image is disposed; rows whose reward was already taken at construction
		// have no reward image.
		if (rewardImage != null) {
			rewardImage.dispose();
		}
	}

	@Override
	public void onAnimationEnd() {
		rewardClaimed();
	}

}
