/*
 * Builds the reward panel of the game-over screen: an optional title image, the Rewards list and,
 * outside the first-game tutorial, an offer to watch a video for more. Tapping the offer opens a
 * rewarded ad on Android or grants the reward at once on other platforms. giveRewards then fades
 * the offer out, lets Rewards hand out its items and, after a loss, adds the title image only at
 * that point. dispose frees the images this class created.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.DisposableImage;

public class RewardsGroup extends GameOverAbstractGroup {

	private DisposableImage rewardText;
	private DisposableImage rewardText2;
	private Rewards rewardsGroup;
	private DisposableImage watchVideo;
	private Group videoGroup;

	/**
	 * Decides whether the title image is added at construction (win) or only in giveRewards
	 * (loss), and where the video offer sits.
	 */
	private boolean iWin;

	public RewardsGroup(boolean iWin, boolean enableMultiply,
			Array<GameEndEntity.RewardEntity> rewards) {
		this.iWin = iWin;
		setSize(450, 230);
		setPosition(568, 220, Align.center);
		if (iWin) {
			initRewardImg();
		}
		initRewards(rewards);
		// The first-game tutorial flag is read and then removed at once, so only a panel built
		// while it is set skips the video offer; enableMultiply must also allow it.
		PreferencesManager prefs = PreferencesManager.getInstance();
		boolean isInTutorial = prefs.getBoolean("show_tutorial_first_game",
				false);
		prefs.remove("show_tutorial_first_game");
		if (!isInTutorial && enableMultiply) {
			initMultiply(iWin);
		}
	}

	private void initRewards(Array<GameEndEntity.RewardEntity> rewards) {
		rewardsGroup = new Rewards(iWin, rewards);
		// Centred 10 units above the panel's middle, e.g. at (225, 125) in the 450x230 panel.
		rewardsGroup.setPosition(getWidth() / 2, getHeight() / 2 + 10,
				Align.center);
		rewardsGroup.addAction(getScaleAction(0.5f, 1f));
		addActor(rewardsGroup);
	}

	private void initRewardImg() {
		rewardText = new DisposableImage(getGameOverTexture("reward"));
		// The top edge touches the panel's top and is centred horizontally; the centre origin set
		// next makes scaling grow from the middle.
		rewardText.setPosition(getWidth() / 2, getHeight(), Align.top);
		rewardText.setOrigin(Align.center);
		// Starts transparent and at zero scale, so it stays hidden until the scale action brings
		// it in.
		rewardText.getColor().a = 0;
		rewardText.setScale(0);
		rewardText.addAction(getScaleAction(0.45f, 1f));
		addActor(rewardText);
	}

	private void initMultiply(final boolean iWin) {
		videoGroup = new Group();
		float height = 74;
		videoGroup.setHeight(height);

		rewardText2 = new DisposableImage(
				getGameOverTexture(iWin ? "rewardx2" : "looser_reward"));
		rewardText2.setPosition(0, videoGroup.getHeight() / 2,
				Align.left);
		rewardText2.setOrigin(Align.center);
		videoGroup.addActor(rewardText2);

		watchVideo = new DisposableImage(getGameOverTexture("watchvideo"));
		watchVideo.setPosition(rewardText2.getRight() + 5,
				videoGroup.getHeight() / 2, Align.left);
		watchVideo.setOrigin(Align.center);
		watchVideo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Listeners are removed first so further taps cannot open a second ad or grant the
				// reward twice.
				watchVideo.clearListeners();
				OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
						.getApplicationListener();
				AdOpenedFrom from;
				if (iWin) {
					from = AdOpenedFrom.GAME_OVER_WIN;
				} else {
					from = AdOpenedFrom.GAME_OVER_LOSE;
				}
				// Rewarded ads are only requested on Android; other platforms grant the reward
				// directly, with the same source tag.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					game.showAd(AdType.REWARDED, from);
				} else {
					game.giveReward(from);
				}
			}
		});
		videoGroup.addActor(watchVideo);
		// The width ends at the button's right edge, so the group spans both images and can be
		// centred and scaled from its middle.
		videoGroup.setWidth(watchVideo.getRight());
		// After a loss there is no title image yet, so the offer sits 60 units up instead of at
		// the bottom.
		videoGroup.setPosition(getWidth() / 2, iWin ? 0 : 60, Align.bottom);
		videoGroup.setOrigin(Align.center);
		videoGroup.setScale(0);
		videoGroup.getColor().a = 0;
		videoGroup.addAction(getScaleAction(0.35f, 1f));
		addActor(videoGroup);
	}

	public void giveRewards() {
		// Fades the offer over 0.3 s and then detaches it from the panel.
		videoGroup.addAction(Actions.sequence(Actions.fadeOut(0.3f),
				Actions.removeActor()));
		rewardsGroup.giveRewards();
		if (!iWin) {
			initRewardImg();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (rewardText != null) {
			rewardText.dispose();
		}

		// rewardText2 and watchVideo are created together in initMultiply, so a non-null
		// rewardText2 means watchVideo exists too.
		if (rewardText2 != null) {
			rewardText2.dispose();
			watchVideo.dispose();
		}
	}
}
