/*
 * Builds a fixed 190×50 scene2d group that shows a price label, optionally followed by a small
 * diamond image, and optionally a red struck-through old price placed above the group's top edge.
 * The constructor positions the price label first, then calls initOldPrice, which reads that
 * label's position. It then calls updateLabelImage, which reads originalPrice to decide whether to
 * shift the label. An empty price is replaced by the localized "free" text and suppresses the
 * image. dispose releases only the struck-through actor.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.view.GameResourceType;

public class PriceContainer extends Group implements Disposable {
	private static final float PADDING = 5f;
	private static final float CONTAINER_WIDTH = 190f;
	private static final float CONTAINER_HEIGHT = 50f;
	private static final String SHOP_ITEM_PRICE_IMAGE = "diamond_small";
	private static final String PRICE_FONT_STYLE = "price";
	public static final String NUMBER_REGEX = "-?\\d+(\\.\\d+)?";

	private AssetsManager assets;
	private Skin skin;
	private Label price;
	/**
	 * Stays null unless initOldPrice accepts the old price; updateLabelImage and dispose both
	 * branch on that.
	 */
	private StrikeThroughActor<Actor> originalPrice;

	public PriceContainer(boolean withImage, String price, String oldPrice,
						  BitmapFont font, GameResourceType type) {
		setSize(CONTAINER_WIDTH, CONTAINER_HEIGHT);
		assets = AssetsManager.getInstance();
		skin = assets.getSkin();

		Image imageToLabel = null;

		// An empty price shows the "priceFree" text and never gets the diamond image.
		if (price.isEmpty()) {
			price = LocalizationManager.getInstance().getString("priceFree");
			withImage = false;
		}

		Label.LabelStyle priceStyle = new Label.LabelStyle();
		// A null font falls back to the skin's "price" font.
		priceStyle.font = font == null ? skin.getFont(PRICE_FONT_STYLE) : font;
		this.price = new Label(price, priceStyle);
		this.price.setAlignment(Align.center);

		// Centers the label horizontally: with label width 60, priceX = 95 - 30 = 65.
		float priceX = getWidth() / 2 - this.price.getWidth() / 2;

		if (originalPrice != null && originalPrice.getRight() > priceX) {
			priceX = originalPrice.getRight() - priceX + priceX + PADDING;
		}

		float priceY = CONTAINER_HEIGHT / 2 - this.price.getHeight() / 2;
		this.price.setPosition(priceX, priceY);

		// Must follow positioning, because the old price is centered on this label's current
		// center.
		initOldPrice(oldPrice, type);

		imageToLabel = updateLabelImage(withImage);

		addActor(this.price);

		if (imageToLabel != null) {
			addActor(imageToLabel);
		}
	}

	/**
	 * When an image is requested, the label takes the image's height and normally moves left by
	 * half the image width so the label-plus-image pair stays near center; e.g. a 20-wide image
	 * shifts it 10 left. With an old price present, the shift happens only if the label still
	 * clears the old price's right edge by that half width. The image is then placed flush against
	 * the label's right edge.
	 */
	private Image updateLabelImage(boolean hasImage) {
		Image imageToLabel;
		if (hasImage) {
			imageToLabel = new Image(assets.getUIRegion(
					SHOP_ITEM_PRICE_IMAGE));
			imageToLabel.setSize(imageToLabel.getWidth(),
					imageToLabel.getHeight());
			price.setHeight(imageToLabel.getHeight());

			float imageOffsetX = imageToLabel.getWidth() / 2;

			if (originalPrice != null && price.getX() > originalPrice.getRight()
					+ imageOffsetX) {

				price.setX(price.getX() - imageOffsetX);
			} else if (originalPrice == null) {
				price.setX(price.getX() - imageOffsetX);
			}
			imageToLabel.setPosition(price.getRight(), price.getY());
		} else {
			imageToLabel = null;
		}
		return imageToLabel;
	}

	/**
	 * Accepts non-numeric text as it is, but hides numbers that are zero or negative: "0" and
	 * "-3.5" add nothing, while "12" or "sale" are shown.
	 */
	private void initOldPrice(String oldPrice, GameResourceType type) {
		// Show the old price only if it is present and valid.
		if (oldPrice != null && !oldPrice.isEmpty() && (!isNumeric(oldPrice)
				|| isNumeric(oldPrice)
				&& Float.parseFloat(oldPrice) > 0)) {
			Actor actorToAdd;
			// Non-diamond resources show the old price with a diamond icon attached; the diamond
			// type shows a plain label.
			if (type != GameResourceType.DIAMOND) {
				actorToAdd = new LabeledActor(oldPrice,
						new Image(assets.getUIRegion(
								SHOP_ITEM_PRICE_IMAGE)),
						skin);
				((LabeledActor) actorToAdd).removeActorPadding();
			} else {
				actorToAdd = new Label(oldPrice, skin);
			}

			originalPrice = new StrikeThroughActor<Actor>(actorToAdd);
			originalPrice.setStrikeThroughColor(Color.RED);
			// The bottom of the old price sits 7 units above the group's top, centered 10 units
			// left of the price's center.
			originalPrice.setPosition(price.getX(Align.center) - 10,
					getTop() + 7, Align.bottom);
			addActor(originalPrice);
		}
	}

	/**
	 * Matches an optional minus, digits and an optional fraction, so "+3", ".5" and "1e5" count as
	 * non-numeric.
	 */
	boolean isNumeric(String str) {
		return str.matches(NUMBER_REGEX);
	}

	@Override
	public void dispose() {
		if (originalPrice != null) {
			originalPrice.dispose();
		}
	}
}
