/*
 * Supplies the base for shop dialogs, whose content is an inset ScrollPane refilled for each tab
 * with a table built by the subclass and faded in. Subclasses can build a price font, look up a
 * price string by product id, ask the server for free diamonds, or start a purchase through the
 * game with a JSON payload. On success the free-diamond request updates the menu screen's
 * resources, plays an explosion animation from the clicked item, and removes the item if it was
 * free. dispose frees the price font and the scroll widget when that widget is a DisposableTable.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.platformspecific.ItemPriceData;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.FontUtil;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemData;
import org.pelrirel.onlineartillery.view.DisposableTable;
import org.pelrirel.onlineartillery.view.ShopItem;

public abstract class AbstractShopDialog<R extends BaseResponse> extends AbstractDialog<R> {

	private static final int LEFT_CONTENT_PADDING = 16;
	private static final int RIGHT_CONTENT_PADDING = 28;
	private static final int TOP_CONTENT_PADDING = 75;
	private static final int BOTTOM_CONTENT_PADDING = 10;

	protected BitmapFont priceFont;

	public AbstractShopDialog(DialogSize size) {
		this(size, false);
	}

	public AbstractShopDialog(DialogSize size, boolean isInGame) {
		super(size, isInGame);
	}

	protected void createPriceFont(String characters) {
		// The font covers a fixed set of digits, separators, a space and a few letters, plus
		// whatever characters the caller passes, so characters used in prices must be passed here.
		priceFont = FontUtil.getPriceFontFor("0123456789,. FREfre" + characters);
	}

	@Override
	protected Actor initContent() {
		// Created empty; updateView sets the widget for the active tab. For a 900x500 dialog it is
		// 872x425 at (16, 10).
		ScrollPane scroll = new ScrollPane(null);
		scroll.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
		scroll.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight() - TOP_CONTENT_PADDING);
		return scroll;
	}

	protected abstract Table getScrollPaneView(float width, float height);

	@Override
	protected void updateView(int activeTab) {
		// Content is replaced only when it is a ScrollPane, so a subclass that overrides
		// initContent with another actor skips this refresh, and a null table leaves the old
		// widget in place.
		if (contentView instanceof ScrollPane) {
			Table content = getScrollPaneView(contentView.getWidth(), contentView.getHeight());
			if (content != null) {
				// The new table is set to alpha 0 and then fades to full opacity over one second.
				content.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 1)));
				((ScrollPane) contentView).setWidget(content);
			}
		}
	}

	@Override
	public void dispose() {
		// priceFont is set only if createPriceFont was called.
		if (priceFont != null)
			priceFont.dispose();
		if (contentView != null && (contentView instanceof ScrollPane)) {
			Actor table = ((ScrollPane) contentView).getWidget();
			if (table instanceof DisposableTable)
				((DisposableTable) table).dispose();
		}
	}

	/**
	 * Scans the list in order and returns the first price whose product id matches ignoring case;
	 * no match or an empty list gives "". The list must not be null.
	 */
	protected String getPriceFor(ArrayList<ItemPriceData> itemPrice, String id) {
		String price;
		for (int itemPriceIndex = 0; itemPriceIndex < itemPrice.size(); itemPriceIndex++) {
			ItemPriceData itemPriceData = itemPrice.get(itemPriceIndex);
			if (itemPriceData.getProductId().equalsIgnoreCase(id)) {
				price = itemPriceData.getPrice();
				return price;
			}
		}
		price = "";
		return price;
	}

	protected void freeDiamondsRequest(final ShopItem item) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "takeFreeDiamonds");
		final ShopItemData data = item.getItemData();
		// The tutorial flag is sent only for items whose data asks for the tutorial effect.
		if (data.showTutorialEffect()) {
			params.put("tutorial_buy", "1");
		}
		HttpService.sendRequest("GET", "googlePurchasesActions", params,
				new ClientRequestListener<PurchaseDiamondsResponse>() {
					@Override
					public void onRequestSuccessful(PurchaseDiamondsResponse httpResponse) {
						// Only a non-null successful response does anything; the failure and error
						// handlers are empty.
						if (httpResponse != null && httpResponse.isSuccess()) {
							Gdx.app.debug("", "successful free diamonds");
							Screen screen = getContainingScreen();
							if (screen != null && (screen instanceof MenuScreen)) {
								int diamonds = httpResponse.getDiamonds();
								((MenuScreen) screen).updateGameResources(-1, diamonds, -1);
								// The item's content center is turned into stage coordinates so
								// the animation starts where the item was clicked.
								Vector2 clickedItemCoord = item.localToStageCoordinates(item.getContentCenter());
								((MenuScreen) screen).explosionAnimation(GameResourceType.DIAMOND, clickedItemCoord, (MenuScreen) screen);
							}
							// A free item is removed whether or not the screen was a MenuScreen.
							if (data.isFree()) {
								item.remove();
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

	protected void buyDiamonds(String clickedItemProductId, int packageId, boolean hasPromotion) {
		JsonObject developerPayloadJson = new JsonObject();
		// The payload string carries the user id, package id and promotion flag, e.g. packageId 3
		// with a promotion adds "packageId":3,"hasPromotion":true.
		developerPayloadJson.addProperty("payload", UserVariables.getInstance().getId());
		developerPayloadJson.addProperty("packageId", packageId);
		developerPayloadJson.addProperty("hasPromotion", hasPromotion);
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		game.purchaseItem(clickedItemProductId, developerPayloadJson.toString());
	}

}
