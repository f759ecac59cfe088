/*
 * Builds one row of a tournament prize list for a single finishing place: a separator line, a
 * centred place label, and for each reward an icon, plus an amount label when the reward id is
 * below 600. The reward id picks the slot: 100 fills the diamond slot, 500 the gold slot, and any
 * other id the medal slot. Those fields later let the row shift its actors or report icon
 * positions. When the place may be claimed and has not been, the row is raised and gets a claim
 * button. Its click hands the icon positions to onClaimClick and then sends the claim request,
 * whose reply updates the menu screen's resources.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentClaimRewardResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class TournamentRewardGroup extends Group {
	private Image separator;

	private Label placeLabel;
	private Image diamond;
	private Image gold;
	private Image medal;
	private Label goldLabel;
	private Label diamondsLabel;
	private ScalableTextButton claimButton;

	private AssetsManager assets;
	private Skin skin;

	private int tournamentId;

	public TournamentRewardGroup(TournamentPrizesResponse.Data.RewardForPlace rewardForPlace, int tournamentId) {
		this.tournamentId = tournamentId;
		setSize(820f, 100f);
		// Three rewards need extra room. The base height of 100 becomes 165, and because the place
		// label is centred on half the height, it then sits at 82.5 instead of 50.
		if (rewardForPlace.getRewards().length == 3) {
			setHeight(getHeight() + 65);
		}

		assets = AssetsManager.getInstance();
		skin = assets.getSkin();

		initSeparator();

		/** Place label **/
		placeLabel = addLabel(rewardForPlace.getRewardedForPlace(), "medal_gold", 100, getHeight() / 2, 1.5f);

		/** Rewards **/
		addRewards(rewardForPlace.getRewards());

		if (rewardForPlace.isRewardClaimed()) {
		}

		// actorsUp grows the height and lifts the icons and labels by 50, freeing the bottom strip
		// where initClaimButton then places the button.
		if (rewardForPlace.isShouldClaim() && !rewardForPlace.isRewardClaimed()) {
			actorsUp();
			initClaimButton();
		}

	}

	private void initSeparator() {
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", "separator_big");
		separator = new Image(ninePatch);
		separator.setWidth(818);
		separator.setHeight(5.3f);
		addActor(separator);
	}

	private void initClaimButton() {
		claimButton = new ScalableTextButton("button_green", "claim");
		// Align 1 is centre, so the button's centre sits at half the row's width and its bottom
		// edge sits 20 above the row's bottom.
		claimButton.setPosition(getWidth() / 2, claimButton.getHeight() / 2 + 20, 1);
		addClaimButtonListener();
		addActor(claimButton);
	}

	/**
	 * The click reads the gold image's position, or passes -1, -1 when no reward with id 500 was
	 * added.
	 */
	private void addClaimButtonListener() {
		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				float goldX = gold != null ? gold.getX() : -1;
				float goldY = gold != null ? gold.getY() : -1;
				if (diamond != null) {
					onClaimClick(goldX, goldY, diamond.getX(), diamond.getY());
				} else {
					onClaimClick(goldX, goldY, -1, -1);
				}

				// Runs after onClaimClick, so a subclass reads the icon positions before the claim
				// request is even sent.
				updateShops();
			}
		});
	}

	/**
	 * This method is empty here. An overriding subclass receives the coin and diamond image
	 * positions, with -1, -1 for an image that is not present.
	 */
	public void onClaimClick(float goldX, float goldY, float diamondX, float diamondY) {

	}

	private void updateShops() {
		sendClaimRequest();
	}

	/**
	 * Add Rewards to the group
	 */
	private void addRewards(TournamentPrizesResponse.Data.RewardForPlace.Reward[] rewards) {
		for (int i = 0; i < rewards.length; i++) {
			TournamentPrizesResponse.Data.RewardForPlace.Reward currentReward = rewards[i];
			addReward(currentReward);
		}
	}

	private void addReward(TournamentPrizesResponse.Data.RewardForPlace.Reward reward) {

		// Ids below 600 get an amount label, and ids from 600 up show only an icon; the id also
		// chooses the label's and icon's position and field.
		int identifier = reward.getId();

		/** Handle Gold and Diamonds **/
		if (reward.getId() < 600) {
			Label amount = addLabel(getLabelText(identifier, reward.getAmmount()), "white", getLabelX(identifier),
					getLabelY(identifier), 1.4f);
			setLabel(identifier, amount);
		}

		/** Image **/
		Image image = addImage(getImageName(reward.getName()), getImageX(identifier), getImageY(identifier));
		setImage(identifier, image);
	}

	private Image addImage(String imageName, float x, float y) {
		TextureRegion region = assets.getUIRegion(imageName);
		Image image = new Image(region);
		image.setPosition(x, y);
		addActor(image);

		return image;
	}

	private String getImageName(String name) {
		String image;

		// Any name not listed here maps to the small coin icon.
		switch (name) {
		case "Gold Medal":
			image = "medal_gold";
			break;
		case "Silver Medal":
			image = "medal_silver";
			break;
		case "Bronze Medal":
			image = "medal_bronze";
			break;
		case "Diamonds":
		case "Diamond":
			image = "diamond_medium";
			break;
		default:
			image = "coin_small";
			break;
		}

		return image;
	}

	private float getImageX(int identifier) {
		float x;

		switch (identifier) {
		case 100:
		case 500:
			x = 490;
			break;
		default:
			// Medal icons sit just right of the place label, so placeLabel must exist before
			// addRewards runs; for example, a label 40 wide puts the icon at x 110.
			x = placeLabel.getPrefWidth() + 70;
			break;
		}

		return x;
	}

	private float getImageY(int identifier) {
		float y;
		switch (identifier) {
		case 100:
			y = 93;
			break;
		case 500:
			y = 30;
			break;
		default:
			// Ten below the place label's y, which is its bottom edge after the centred
			// positioning done in addLabel.
			y = placeLabel.getY() - 10;
			break;
		}

		return y;
	}

	private float getLabelY(int identifier) {
		// Diamond amounts (id 100) go on the upper line at y 115 and all other amounts on the
		// lower line at y 50, near the icon rows at 93 and 30.
		return identifier == 100 ? 115 : 50;
	}

	private float getLabelX(int identifier) {
		return identifier == 100 ? 600 : 588;
	}

	private Label addLabel(String text, String color, float x, float y, float scale) {
		Label label = new Label(text, skin, "default-font", color);
		label.setPosition(x, y, 1);
		label.setFontScale(scale);
		addActor(label);

		return label;
	}

	private String getLabelText(int identifier, int count) {
		// Id 500 reads the gold pattern; every other id, 100 included, reads the diamond pattern,
		// and the count is formatted into it.
		String bundleKey = "diamondPrizeLabel";

		if (identifier == 500) {
			bundleKey = "goldPrizeLabel";
		}

		return getString(bundleKey, count);
	}

	private String getString(String bundleKey, int count) {
		String msgPattern = LocalizationManager.getInstance().getString(bundleKey);
		return CustomLocale.defaultFormat(msgPattern, count);
	}

	private void setImage(int identifier, Image i) {
		switch (identifier) {
		case 100:
			diamond = i;
			break;
		case 500:
			gold = i;
			break;
		default:
			medal = i;
			break;
		}
	}

	/**
	 * This lifts the reward actors that are present by 50. actorsDown lowers them
	 * by the same 50 but shrinks the height by only 25.
	 */
	private void actorsUp() {
		setHeight(getHeight() + 80);

		if (diamond != null) {
			diamond.setY(diamond.getY() + 50);
		}
		if (gold != null) {
			gold.setY(gold.getY() + 50);
		}
		if (medal != null) {
			medal.setY(medal.getY() + 50);
		}
		if (goldLabel != null) {
			goldLabel.setY(goldLabel.getY() + 50);
		}
		if (diamondsLabel != null) {
			diamondsLabel.setY(diamondsLabel.getY() + 50);
		}
		placeLabel.setY(placeLabel.getY() + 50);

	}

	public void actorsDown() {
		setHeight(getHeight() - 25);

		if (diamond != null) {
			diamond.setY(diamond.getY() - 50);
		}
		if (gold != null) {
			gold.setY(gold.getY() - 50);
		}
		if (medal != null) {
			medal.setY(medal.getY() - 50);
		}
		if (goldLabel != null) {
			goldLabel.setY(goldLabel.getY() - 50);
		}
		if (diamondsLabel != null) {
			diamondsLabel.setY(diamondsLabel.getY() - 50);
		}
		placeLabel.setY(placeLabel.getY() - 50);
	}

	/**
	 * Only id 500 fills goldLabel; any other labelled id is stored in diamondsLabel, so that field
	 * keeps the last such label added.
	 */
	private void setLabel(int identifier, Label i) {
		switch (identifier) {
		case 500:
			goldLabel = i;
			break;
		default:
			diamondsLabel = i;
			break;
		}
	}

	public void hideClaimButton() {
		// claimButton is set only in the constructor's claim branch, so this applies to rows built
		// as claimable and not yet claimed.
		claimButton.setVisible(false);
	}

	private MenuScreen getScreen() {
		// The running screen must be a MenuScreen, or the cast throws ClassCastException.
		OnlineArtilleryGame onlineArtilleryGame = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		MenuScreen menuScreen = (MenuScreen) onlineArtilleryGame.getScreen();
		return menuScreen;
	}

	private void sendClaimRequest() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The tournament id is the only identifying parameter; the reply supplies the gold and
		// diamond amounts to credit.
		parameters.put("method", "claimReward");
		parameters.put("tournamentId", String.valueOf(tournamentId));
		HttpService.sendRequest("GET", "tournamentsAction", parameters,
				new ClientRequestListener<TournamentClaimRewardResponse>() {
					@Override
					public void onRequestSuccessful(TournamentClaimRewardResponse httpResponse) {
						if (httpResponse != null) {
							MenuScreen screen = getScreen();
							// A null reply changes nothing; otherwise the claimed diamonds and
							// gold are passed on, with -1 as the first argument.
							int claimedGold = httpResponse.getGold();
							int claimedDiamonds = httpResponse.getDiamonds();
							// Update shops
							screen.updateGameResources(-1, claimedDiamonds, claimedGold);
						}
					}

					// A failed request and an error both leave the shown resources as they were.
					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable ex) {
					}
				});

	}

}
