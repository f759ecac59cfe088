/*
 * Builds the header bar of a tactic trade screen: a 938 by 75 nine-patch sets the group's size,
 * and labels, a coin icon, two holder buttons and a hidden glow sit on top of it. setGold moves
 * the coin to just after the amount text, and moveCoinGlow then flies the glow from that text to
 * the coin, so it relies on setGold having run. The glow is added last so it draws above the other
 * children.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class BuyOrSellTacticsTopGroup extends Group {
	private static final String DEFAULT = "default";
	private AssetsManager assets = AssetsManager.getInstance();
	private LocalizationManager localizationManager = LocalizationManager
			.getInstance();
	private Image block;
	private Label tradeTypeLabel;
	private Label goldLabel;
	private Image coin;
	private AdditiveImage coinGlow;
	private Button x2Button;
	private Button x1Button;
	private Label yourGoldLabel;

	public BuyOrSellTacticsTopGroup() {
		initBackground();
		// Must follow initBackground, since block is null before it; the group takes the
		// background's fixed size.
		setSize(block.getWidth(), block.getHeight());
		initLabels();
		initCoin();
		initButtons();
		initCoinGlow();
	}

	private void initButtons() {
		initX1Button();
		initX2Button();
	}

	private void initBackground() {
		block = new Image(assets.getNinePatch("ui/uiPack.atlas",
				"trade_tactic_block"));
		block.setSize(938, 75);
		addActor(block);
	}

	private Label initLabel(String text, float x, float y, String style) {
		Label label = new Label(text, assets.getSkin(), style);
		label.setPosition(x, y);
		label.setFontScale(1.5f);
		addActor(label);
		return label;
	}

	private void initLabels() {
		String yourGold = localizationManager.getString("inventoryYourGold");
		yourGoldLabel = initLabel(yourGold, 250, 23, "ui_big");
		yourGoldLabel.setFontScale(1);
		tradeTypeLabel = initLabel("", 645, 42, DEFAULT);
		goldLabel = initLabel("", 470, 41, "default_gold");
		goldLabel.setFontScale(1.7f);
	}

	private void initCoin() {
		coin = initImageFromUI("tab_icon_pieces");
	}

	private Image initImageFromUI(String imageName) {
		TextureRegion textureRegion = assets.getUIRegion(imageName);
		Image image = new Image(textureRegion);
		addActor(image);
		return image;
	}

	private void initX1Button() {
		x1Button = initCounter("x1_holder", 720, 15);
	}

	private void initX2Button() {
		x2Button = initCounter("x10_holder", 805, 15);
		// The second holder button starts checked; nothing in this class unchecks it or links the
		// two buttons.
		x2Button.setChecked(true);
	}

	private Button initCounter(String style, float x, float y) {
		Button button = new Button(assets.getSkin(), style);
		button.setPosition(x, y);
		addActor(button);
		return button;
	}

	public void setLabel(int activeTab) {
		String text = localizationManager.getString("sell");
		// Tab 1 shows the "buy" string; every other value, including 0 or a negative number, keeps
		// "sell".
		if (activeTab == 1) {
			text = localizationManager.getString("buy");
		}
		tradeTypeLabel.setText(text);
	}

	public void setGold(int gold) {
		String text = String.valueOf(gold);
		goldLabel.setText(text);
		// Places the coin right after the drawn text at a fixed y of 10; for a label at x 470
		// whose text is 60 wide, the coin goes to x 530.
		coin.setPosition(goldLabel.getX() + goldLabel.getPrefWidth(), 10);

	}

	private void initCoinGlow() {
		TextureRegion region = assets.getUIRegion("glow_circle_orange");
		coinGlow = new AdditiveImage(region);
		coinGlow.setVisible(false);
		coinGlow.setTouchable(Touchable.disabled);
		addActor(coinGlow);
	}

	public void moveCoinGlow() {
		// Clearing first lets a repeated call restart the flight from the start point instead of
		// stacking moves.
		coinGlow.clearActions();
		coinGlow.setVisible(true);
		float startPointX = goldLabel.getX() - coinGlow.getWidth() / 2
				+ goldLabel.getPrefWidth() / 2;

		float startPointY = goldLabel.getY() - coinGlow.getHeight() / 2;

		float endPointX = coin.getX() - coin.getWidth() / 2 + 5;
		float endPointY = coin.getY() - coin.getHeight() / 2 + 5;
		coinGlow.setPosition(startPointX, startPointY);

		// Alpha jumps to full at once, the glow flies for 0.2 seconds and then fades out over 0.2
		// seconds; afterwards it stays visible but fully transparent.
		coinGlow.addAction(Actions.sequence(Actions.fadeIn(0),
				Actions.moveTo(endPointX, endPointY, 0.2f), Actions.fadeOut(.2f)));

	}

	public Button getX2Button() {
		return x2Button;
	}

	public Button getX1Button() {
		return x1Button;
	}

	public Label getGoldLabel() {
		return goldLabel;
	}

	public Image getCoin() {
		return coin;
	}

	public Label getYourGoldLabel() {
		return yourGoldLabel;
	}

}
