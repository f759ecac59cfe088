/*
 * Shows one castle choice as a card: a holder frame with a castle picture, a status button below
 * it, an optional diamond price and a check mark. Their look is driven by one of five state codes
 * from the mission data. The constructor builds the parts in a fixed order, because later parts
 * place themselves from the button's and holder's sizes. chooseAction moves the group to a new
 * state and updates gray shading, price visibility, button text and background together. Clicks
 * only play a scale pulse, and the glow runs separately through glowAction.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;
import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class CastleGroup extends GrayScaleGroup implements Disposable {
	public static final int CASTLE_LOCKED = 0;
	public static final int CASTLE_UNLOCK_FREE = 1;
	public static final int CASTLE_UNLOCK_WITH_DIAMONDS = 2;
	public static final int CASTLE_CAN_SELECT = 3;
	public static final int CASTLE_SELECTED = 4;
	/**
	 * Holds one of the CASTLE_ constants; the button text, the button background and the check
	 * mark are all derived from it.
	 */
	private int state;
	private Image holder;
	private AssetsManager assets = AssetsManager.getInstance();
	private Image checkMark;
	private GrayScaleCastle castle;
	private Label costLabel;
	private ScalableTextButton button;
	private AchievementTacticReward diamond;
	private AdditiveImage glow;

	public CastleGroup(LoadMissionsResponse.MissionsData.Castle castle) {
		state = castle.getState();
		boolean isLocked = (state == CASTLE_LOCKED);
		boolean isSelected = (state == CASTLE_SELECTED);
		setIsGray(isLocked);
		// The button must exist before initHolder, initCheckMark and initCastle, which size and
		// place themselves from its height and from the group size set in initHolder.
		initButton(castle.getPrice(), isSelected);
		initHolder(isLocked);
		initCheckMark(isSelected);
		initCastle(castle.getId());
		addListener(castle.getId(), castle.getPrice());
		initOnClickGlow();
	}

	private void addListener(final int castleId, final int price) {
		setOrigin(Align.center);
		addListener(new CustomClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Passes the state current at click time, which chooseAction may have changed
				// since construction.
				onClick(state, castleId, price);
				super.clicked(event, x, y);
			}
		});
	}

	public void onClick(int lastState, int castleId, int cost) {
		// Scales up to 1.1 and back over 0.2 seconds in total, around the centre origin set in
		// addListener.
		addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f),
				Actions.scaleTo(1, 1, 0.1f)));
	}

	public void glowAction() {
		glow.addAction(Actions.sequence(Actions.alpha(0f), Actions.show(), Actions.fadeIn(0.1f),
				Actions.fadeOut(0.1f), Actions.hide()));
	}

	public void chooseAction(int castleState) {
		changeVisibility(castleState);
		// This runs before the new state is stored, so it tests whether the castle was priced in
		// diamonds; if so, the castle picture loses its gray shading.
		if (this.state == 2) {
			castle.setIsGray(false);
		}
		this.state = castleState;
		String bundleKey = getButtonText();
		// The diamond state maps to an empty key, which is shown as empty text without a lookup,
		// so the price and diamond become the button's content.
		String text = bundleKey.equals("") ? "" : LocalizationManager
				.getInstance().getString(bundleKey);
		button.setText(text);

		changeButtonStyle();
		checkMark.setVisible(this.state == CASTLE_SELECTED);
	}

	private void changeVisibility(int castleState) {
		// Only the diamond state shows the price; it also clears gray shading on the whole group
		// but grays the castle picture alone.
		if (castleState == CASTLE_UNLOCK_WITH_DIAMONDS) {
			setIsGray(false);
			castle.setIsGray(true);
			costLabel.setVisible(true);
			diamond.setVisible(true);
		} else {
			costLabel.setVisible(false);
			diamond.setVisible(false);
		}
	}

	private void changeButtonStyle() {
		String buttonStyleFormat = "%s%s";
		String buttonStyle = getButtonDrawable();

		TextureRegion region = assets.getTextureRegion(
				"skin/uiskin.atlas", buttonStyle);
		TextureRegionDrawable drawable = new TextureRegionDrawable(region);
		button.setBackground(drawable);

		// The up and pressed drawables come from the skin by name, for example button_orange and
		// button_orangeDim for a selected castle.
		Drawable up = assets.getSkin().getDrawable(CustomLocale.defaultFormat(buttonStyleFormat, buttonStyle, ""));
		Drawable down = assets.getSkin().getDrawable(CustomLocale.defaultFormat(buttonStyleFormat, buttonStyle, "Dim"));
		button.setStyle(new Button.ButtonStyle(up, down, null));
	}

	private void initHolder(boolean isLocked) {
		String holderName;
		if (isLocked) {
			holderName = "castle_holder_locked";
		} else {
			holderName = "castle_holder_unlocked";
		}
		holder = new Image(assets.getUIRegion(holderName));
		holder.setY(button.getHeight() + 5);
		setSize(holder.getWidth(), holder.getHeight() + button.getHeight());
		addActor(holder);
	}

	private void initButton(int price, boolean isSelected) {
		button = new ScalableTextButton(getButtonStyle(isSelected),
				getButtonText());
		button.setX(2.5f);
		button.setTouchable(Touchable.disabled);
		addActor(button);
		initPrice(price);
	}

	private void initPrice(int price) {
		costLabel = new Label(String.valueOf(price), assets.getSkin());
		costLabel.setFontScale(1.4f);
		costLabel.setPosition(button.getWidth() / 2 - costLabel.getPrefWidth()
				/ 2, button.getHeight() / 2, Align.center);
		addActor(costLabel);
		costLabel.setVisible(state == CASTLE_UNLOCK_WITH_DIAMONDS);
		// The diamond icon reuses the reward widget so that animateDiamond can play its reward
		// animation with the same amount of 100.
		diamond = new AchievementTacticReward(100, null);
		diamond.setDrawable(new TextureRegionDrawable(assets
				.getUIRegion("diamond_small")));
		diamond.setSize(33, 31);
		diamond.setPosition(costLabel.getX() + costLabel.getPrefWidth() + 5, costLabel.getY() - 5);
		addActor(diamond);
		diamond.setVisible(state == CASTLE_UNLOCK_WITH_DIAMONDS);
	}

	private String getButtonDrawable() {
		switch (state) {
		case CASTLE_SELECTED:
			return "button_orange";
		case CASTLE_LOCKED:
		case CASTLE_UNLOCK_FREE:
		case CASTLE_UNLOCK_WITH_DIAMONDS:
		case CASTLE_CAN_SELECT:
		default:
			return "button_green";
		}
	}

	private String getButtonStyle(boolean isSelected) {
		return isSelected ? "orange" : "button_green";
	}

	private String getButtonText() {
		switch (state) {
		case CASTLE_LOCKED:
			return "locked";
		case CASTLE_UNLOCK_FREE:
			return "unlock";
		case CASTLE_CAN_SELECT:
			return "select";
		case CASTLE_SELECTED:
			return "selected";
		default:
			return "";
		}
	}

	private void initCheckMark(boolean isSelected) {
		TextureRegion textureRegion = assets.getUIRegion("check_mark");
		checkMark = new Image(textureRegion);
		checkMark.setPosition(getWidth() + 27, getHeight() + 12, Align.topRight);
		checkMark.setTouchable(Touchable.disabled);
		addActor(checkMark);
		checkMark.setVisible(isSelected);
	}

	private void initCastle(int castleId) {
		castle = new GrayScaleCastle(castleId);
		castle.setPosition(getWidth() / 2, button.getHeight()
				+ holder.getHeight() / 2, Align.center);
		addActor(castle);
		// A diamond-priced castle keeps the group in colour but its picture gray, matching
		// changeVisibility.
		if (state == CASTLE_UNLOCK_WITH_DIAMONDS) {
			castle.setIsGray(true);
		}
	}

	@Override
	public void dispose() {
		dispose(castle);
		dispose(glow);

	}

	private void dispose(Disposable disposable) {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	public int getState() {
		return state;
	}

	public boolean isSelected() {
		return state == CASTLE_SELECTED;
	}

	public void animateDiamond() {
		if (diamond != null) {
			diamond.rewardReceivedAnimation(100);
			// The price label is taken out of the group for good; a later chooseAction only
			// toggles the visibility of this detached label.
			costLabel.remove();
		}

	}

	private void initOnClickGlow() {
		glow = new AdditiveImage(
				assets.getUIRegion("block_glow_orange"));
		glow.setOrigin(Align.center);
		// The glow is 45 wider and 40 taller than the group and is centred 10 above its middle, so
		// it frames the whole card.
		glow.setSize(getWidth() + 45, getHeight() + 40);
		glow.setPosition(getWidth() / 2, getHeight() / 2 + 10, Align.center);
		addActor(glow);
		glow.setVisible(false);
	}

}
