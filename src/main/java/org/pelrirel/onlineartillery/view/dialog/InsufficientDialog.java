/*
 * Shows a shop dialog when the player lacks ammo, diamonds or tactic items, with one row of packs
 * and a "more offers" image after it. Offers are either passed to the constructor or fetched from
 * the server. That response also carries the diamond balance kept in availableDiamonds. Diamond
 * offers then wait for store prices from getPriceDetails and onPaymentInfoVerified before
 * updateView rebuilds the row. Clicking a diamond pack calls freeDiamondsRequest or buyDiamonds
 * and closes the dialog, while other packs are bought with diamonds through a server request. When
 * the balance is too low, the same dialog turns itself into a diamond offer and fetches again.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InsufficientResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;
import org.pelrirel.onlineartillery.platformspecific.ItemPriceData;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemData;
import org.pelrirel.onlineartillery.view.DisposableTable;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.ShopItem;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

/**
 * Registers itself as the listener for its own ShopItem clicks and for store price queries, so
 * both callbacks work on this dialog's offers array.
 */
public class InsufficientDialog extends AbstractShopDialog<BaseResponse> implements IDialog,
		ShopItem.OnItemClickListener, OnQuerySkuDetailsListener {

	public static final String MESSAGE_STYLE = "ui_big_white";

	/**
	 * Diamond balance as last reported by a server response, either the offers response or a
	 * purchase response; it stays 0 until one of them sets it.
	 */
	private int availableDiamonds;

	public static final String ONCE_A_DAY_PROMOTION = "AMMO_PROMOTION_30";

	/**
	 * Packs shown in the row; null until given to the constructor or filled from a server
	 * response, and getScrollPaneView builds an empty table while it is null.
	 */
	private ShopItemData[] offers;

	private GameResourceType insufficientResource;
	/**
	 * Diamond count written into the DIAMOND message, which is only built when this is above zero;
	 * it is set from currentDiamonds at construction or from the shortfall in onItemClicked.
	 */
	private int amountToShow;

	public InsufficientDialog(String tabName, String tabImage, GameResourceType resourceType, int currentDiamonds,
			int itemId) {
		// Passing null offers makes the dialog fetch them from the server.
		this(tabName, tabImage, resourceType, currentDiamonds, itemId, null);
	}

	public InsufficientDialog(String tabName, String tabImage, GameResourceType resourceType, int currentDiamonds,
			int itemId, ShopItemData[] initialCurrentOffers) {
		super(DialogSize.MEDIUM);
		insufficientResource = resourceType;
		initOffers(initialCurrentOffers, itemId);
		tabs.updateTabButton(0, getString(tabName), tabImage);
		addCloseDialogButton();
		// Ammo short with at least 3 diamonds adds a "play anyway" button, so AMMO with 5 diamonds
		// gets it and AMMO with 2 does not; for a diamond shortfall the passed count becomes the
		// number in the message.
		if (currentDiamonds >= 3 && resourceType == GameResourceType.AMMO) {
			addPlayAnywayButton("play_anyway");
		} else if (resourceType == GameResourceType.DIAMOND) {
			amountToShow = currentDiamonds;
		}
	}

	private void initOffers(ShopItemData[] initialOffers, int itemId) {
		if (initialOffers != null) {
			this.offers = initialOffers;
		} else {
			sendNoResourceRequest(itemId);
		}
	}

	private void sendNoResourceRequest(int itemId) {
		Map<String, String> parameters = new HashMap<String, String>();
		// An itemId of -1 asks for ammo offers and any other id asks for diamond offers for that
		// item; the same id later decides which part of the response the listener reads.
		String method = itemId == -1 ? "getNoAmmoOffers" : "getNoDiamondsOffers";
		parameters.put("itemId", String.valueOf(itemId));
		parameters.put("method", method);
		HttpService.sendRequest("GET", "androidShopActions", parameters, getOffersRequestListener(itemId));
		// The loader stays visible until the listener hides it, or until the price query finishes
		// for diamond offers.
		cannonLoader.setVisible(true);
	}

	/**
	 * Builds an item of whatever resource type is missing right now, not a type taken from the
	 * response; the numeric price becomes text, which onItemClicked parses back, and no bonus
	 * items are attached.
	 */
	private ShopItemData createShopData(ShopResponse.PackData currentPackData) {
		ShopItemData shopItemData = new ShopItemData();
		shopItemData.setPackageId(currentPackData.getItemId());
		shopItemData.setDiscount(currentPackData.getDiscount());
		shopItemData.setShopItemType(insufficientResource);
		shopItemData.setPrice(String.valueOf(currentPackData.getPrice()));
		shopItemData.setBaseValue(currentPackData.getBaseAmount());
		shopItemData.setBonusValue(currentPackData.getBonusAmount());
		shopItemData.createAdditionalBonusItems(null);
		shopItemData.setIsMinePack(currentPackData.isMinePack());
		shopItemData.setDiscount(currentPackData.getDiscount());
		shopItemData.setPromoType(currentPackData.getPromoType());
		shopItemData.setOriginalPrice(String.valueOf(currentPackData.getOldPrice()));
		return shopItemData;
	}

	/**
	 * Keeps both the product id and the original product id so getPriceDetails can ask the store
	 * for the current and the original price.
	 */
	private ShopItemData createDiamondShopItem(MainMenuDataResponse.DiamondData.Data diamondData) {
		ShopItemData shopItemData = new ShopItemData();

		shopItemData.setPackageId(diamondData.getPackageId());
		shopItemData.setShopItemType(GameResourceType.DIAMOND);
		shopItemData.setValue(diamondData.getDiamonds());
		shopItemData.setBonusValue(diamondData.getBonusDiamonds());
		shopItemData.setBaseValue(diamondData.getBaseDiamonds());
		shopItemData.setDiscount(diamondData.getDiscount());
		shopItemData.setPrice(diamondData.getPrice());
		shopItemData.setProductId(diamondData.getId());
		shopItemData.createAdditionalBonusItems(diamondData.getBonusObject());
		shopItemData.setOriginalPrice(String.valueOf(diamondData.getOriginalPrice()));
		shopItemData.setPromoType(diamondData.getPromoType());
		shopItemData.setOriginalProductId(diamondData.getOriginalId());
		return shopItemData;
	}

	@Override
	protected Table getScrollPaneView(float width, float height) {
		DisposableTable scrollTable = new DisposableTable();
		if (offers != null) {
			// One column per offer plus one for the more-offers image, so the message row spans
			// the full width; 3 offers give a colspan of 4.
			int colspan = offers.length + 1;
			scrollTable.add(initMessage()).colspan(colspan).row();
			// The same scale is used for the items and the more-offers image so they match in
			// size.
			float scale = .9f;
			for (int i = 0; i < offers.length; i++) {
				ShopItem item = new ShopItem(offers[i], priceFont, scale);
				item.setOnItemClickListener(this);
				scrollTable.add(item);
			}
			scrollTable.add(initMoreOffers(scale));
		}
		return scrollTable;
	}

	private void addPlayAnywayButton(String anyway) {
		ScalableTextButton play = new ScalableTextButton("button_green", anyway);
		// Centred on the bottom edge of the dialog frame.
		play.setPosition(dialog.getWidth() / 2f, 0f, Align.center);
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closes first and starts the match only when the dialog sits on a MenuScreen; on
				// any other screen the button just closes it.
				closeDialog();
				if (getContainingScreen() instanceof MenuScreen) {
					((MenuScreen) getContainingScreen()).startGame();
				}
			}
		});
		dialog.addActor(play);
	}

	private Image initMoreOffers(final float scale) {
		final Image moreOffers = new Image(assets.getUIRegion("more_offers"));
		// Pressed size, so with 0.9 the image grows to 1.0 while held and shrinks back on release;
		// the centre origin keeps it growing in place.
		final float scaleTo = scale + 0.1f;
		moreOffers.setScale(scale);
		moreOffers.setOrigin(Align.center);
		moreOffers.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				moreOffers.addAction(Actions.scaleTo(scaleTo, scaleTo, 0.1f));
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Chooses a fuller shop for the resource missing now, which onItemClicked may have
				// switched to DIAMOND after a failed purchase.
				if (insufficientResource == GameResourceType.DIAMOND) {
					openDiamondsShop();
				} else if (insufficientResource == GameResourceType.AMMO) {
					openAnotherDialog(new ShopDialog());
				} else if (insufficientResource == GameResourceType.TACTIC) {
					((MenuScreen) getContainingScreen()).openPackAnimation();
					closeDialog();
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				moreOffers.addAction(Actions.scaleTo(scale, scale, 0.1f));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		return moreOffers;
	}

	@Override
	protected TabButtonsContainer setTabs() {
		TabButtonsContainer tabsContainer = new TabButtonsContainer();
		// A single unnamed tab; the constructor and onItemClicked set its title and icon at index
		// 0.
		tabsContainer.addTab("");
		return tabsContainer;
	}

	/**
	 * Puts the headline labels in a Group and sets the group's size to their combined extent,
	 * since a scene2d Group does not size itself from its children and the table cell needs that
	 * size.
	 */
	private Group initMessage() {
		Group messageGroup = new Group();
		float totalWidth = 0;
		float totalHeight = 0;
		String youNeed = getString("insufficientYouNeed");
		switch (insufficientResource) {
		case AMMO:
			String messageText = CustomLocale.defaultFormat("%s %s", youNeed,
					getString("insufficientAmmoMessage"));
			Label message = new Label(messageText, skin, MESSAGE_STYLE);
			messageGroup.addActor(message);
			totalWidth = message.getWidth();
			totalHeight = message.getHeight();
			break;
		case DIAMOND:
			// The diamond text is split into three labels so the number can be coloured, each
			// placed at the right edge of the one before; with amountToShow at 0 the group stays
			// empty with size 0.
			if (amountToShow > 0) {
				Label youNeedLabel = new Label(youNeed, skin, MESSAGE_STYLE);
				messageGroup.addActor(youNeedLabel);
				String num = CustomLocale.defaultFormat(" %s ", amountToShow);
				Label amountDiamonds = new Label(num, skin, MESSAGE_STYLE);
				amountDiamonds.setColor(skin.getColor("medal_gold"));
				amountDiamonds.setPosition(youNeedLabel.getRight(), youNeedLabel.getY());
				messageGroup.addActor(amountDiamonds);
				String messageText2 = getString("insufficientDiamondsMessage");
				Label messageDiamonds = new Label(messageText2, skin, MESSAGE_STYLE);
				messageDiamonds.setPosition(amountDiamonds.getRight(), amountDiamonds.getY());
				messageGroup.addActor(messageDiamonds);
				totalWidth = youNeedLabel.getWidth() + amountDiamonds.getWidth() + messageDiamonds.getWidth();
				totalHeight = Math.max(youNeedLabel.getHeight(),
						Math.max(amountDiamonds.getHeight(), messageDiamonds.getHeight()));
			}
			break;
		case TACTIC:
			Label label = new Label(getString("promoTacticMessage"), skin, MESSAGE_STYLE);
			messageGroup.addActor(label);
			totalWidth = label.getWidth();
			totalHeight = label.getHeight();
			break;
		default:
			break;
		}
		messageGroup.setSize(totalWidth, totalHeight);
		return messageGroup;
	}

	private Map<String, String> getBuyRequestParams(int itemId) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "purchaseItem");
		parameters.put("itemId", String.valueOf(itemId));
		// The in-game flag goes to the server as 1 or 0.
		parameters.put("isInGame", String.valueOf(isInGame ? 1 : 0));
		return parameters;
	}

	@Override
	public void onPaymentInfoVerified(ArrayList<ItemPriceData> itemPriceDetails) {
		if (itemPriceDetails != null && offers != null) {
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < offers.length; i++) {
				ShopItemData currentShopItemData = offers[i];
				String currentPrice = getPriceFor(itemPriceDetails, currentShopItemData.getProductId());
				currentShopItemData.setPrice(currentPrice);
				String originalPrice = getPriceFor(itemPriceDetails, currentShopItemData.getOriginalProductId());
				currentShopItemData.setOriginalPrice(originalPrice);
				sb.append(currentPrice);
				sb.append(originalPrice);
			}

			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					createPriceFont(sb.toString());
					updateView(tabs.getActiveTab());
					cannonLoader.setVisible(false);
				}
			});
		}
	}

	private ClientRequestListener<PurchaseResponse> getPurchaseRequestListener(final ShopItem item,
			final GameResourceType shopItemType) {
		// On success the menu's resource counters are updated and the animation for the bought
		// type is played; closeDialog runs after every successful response, including one whose
		// purchase data reports no success.
		return new ClientRequestListener<PurchaseResponse>() {
			@Override
			public void onRequestSuccessful(PurchaseResponse httpResponse) {
				PurchaseResponse.PurchaseData data = httpResponse.getData();
				if (data != null && data.isSuccess()) {
					Screen screen = getContainingScreen();
					if (screen != null && screen instanceof MenuScreen) {
						updateResourceInfo(httpResponse, (MenuScreen) screen);
						if (shopItemType == GameResourceType.AMMO) {
							// The explosion starts from the item's content centre converted to
							// stage coordinates.
							Vector2 startAnimationCoords = item.localToStageCoordinates(item.getContentCenter());
							((MenuScreen) screen).explosionAnimation(shopItemType, startAnimationCoords,
									(MenuScreen) screen);
						} else if (shopItemType == GameResourceType.TACTIC) {
							((MenuScreen) screen).openPackAnimation();
						}
					}
				}
				closeDialog();
			}

			@Override
			public void onRequestFailed(int httpStatusCode) {
			}

			@Override
			public void onRequestError(Throwable exception) {
			}
		};
	}

	private void updateResourceInfo(PurchaseResponse httpResponse, MenuScreen attackScreen) {
		// Storing the returned balance means a later click is checked against the new amount.
		availableDiamonds = httpResponse.getDiamonds();
		int ammo = httpResponse.getAmmo();
		int gold = httpResponse.getGold();
		attackScreen.updateGameResources(ammo, availableDiamonds, gold);
	}

	@Override
	public void onItemClicked(ShopItem item) {
		boolean hasPromotion = false;
		// The item is disabled at once so further taps on it are ignored while this one is
		// handled; only the non-diamond branch enables it again.
		item.setTouchable(Touchable.disabled);
		ShopItemData data = item.getItemData();
		if (data != null) {
			GameResourceType type = data.getShopItemType();
			if (type == GameResourceType.DIAMOND) {
				if (data.isFree()) {
					freeDiamondsRequest(item);
					closeDialog();
				} else {
					String clickedItemProductId = data.getProductId();
					if (data.getPromoType() == 6)
						hasPromotion = true;
					int packageId = data.getPackageId();
					buyDiamonds(clickedItemProductId, packageId, hasPromotion);
					closeDialog();
				}
			} else {
				ClientRequestListener<PurchaseResponse> listener = getPurchaseRequestListener(item, type);
				Map<String, String> parameters = getBuyRequestParams(data.getPackageId());
				// The price text is parsed back into a diamond count; with price "30" and 20
				// diamonds the check fails and amountToShow becomes 10.
				int clickedItemPrice = Integer.valueOf(data.getPrice());
				if (availableDiamonds >= clickedItemPrice) {
					HttpService.sendRequest("GET", "shopAction", parameters, listener);
				} else {
					// The dialog turns into a diamond offer in place: the tab, the missing type
					// and the shortfall change, then diamond offers are fetched for this package
					// and the row is rebuilt when they arrive.
					tabs.updateTabButton(0, getString("more_diamonds"), "tab_icon_buydiamonds");
					insufficientResource = GameResourceType.DIAMOND;
					amountToShow = clickedItemPrice - availableDiamonds;
					sendNoResourceRequest(data.getPackageId());
				}
				item.setTouchable(Touchable.enabled);
			}
		}
	}

	/**
	 * clickedItem is the id sent with the request, and -1 means ammo offers.
	 */
	private ClientRequestListener getOffersRequestListener(final int clickedItem) {
		return new ClientRequestListener<InsufficientResponse>() {
			@Override
			public void onRequestSuccessful(InsufficientResponse httpResponse) {
				availableDiamonds = httpResponse.getCurrentDiamonds();
				// Ammo packs come priced in diamonds and can be shown at once. Diamond offers need
				// store prices first, so the loader stays visible until onPaymentInfoVerified
				// hides it; on desktop no store answers and the server prices are shown unchanged.
				if (clickedItem == -1) {
					updateShopOffers(httpResponse.getOffers());
				} else {
					updateDiamondsOffers(httpResponse.getDiamondOffers());
				}
				if (clickedItem == -1 || Gdx.app.getType() == Application.ApplicationType.Desktop) {
					cannonLoader.setVisible(false);
					updateView(tabs.getActiveTab());
				} else {
					cannonLoader.setVisible(true);
					getPriceDetails();
				}
			}

			@Override
			public void onRequestFailed(int httpStatusCode) {
				// On failure only the loader is hidden, and the current offers stay as they were.
				cannonLoader.setVisible(false);
			}

			@Override
			public void onRequestError(Throwable exception) {
				cannonLoader.setVisible(false);
			}
		};
	}

	private void updateShopOffers(ShopResponse.PackData[] offersData) {
		// A null array leaves the current offers untouched.
		if (offersData != null) {
			int offersCount = offersData.length;
			offers = new ShopItemData[offersCount];
			for (int i = 0; i < offersCount; i++) {
				offers[i] = createShopData(offersData[i]);
			}
		}
	}

	private void updateDiamondsOffers(MainMenuDataResponse.DiamondData.Data[] diamondsData) {
		int offersCount = diamondsData.length;
		// Replaces the offers with diamond packs, which getPriceDetails reads right after.
		offers = new ShopItemData[offersCount];
		for (int i = 0; i < offersCount; i++) {
			offers[i] = createDiamondShopItem(diamondsData[i]);
		}
	}

	/**
	 * Collects the current and original product ids of every paid offer, skipping free offers and
	 * empty ids, and asks the game for their store prices; the answer arrives in
	 * onPaymentInfoVerified. One paid offer with both ids adds two entries.
	 */
	private void getPriceDetails() {
		ArrayList<String> productsId = new ArrayList<String>();
		for (int i = 0; i < offers.length; i++) {
			if (!offers[i].isFree()) {
				String id = offers[i].getProductId();
				if (id != null && !id.isEmpty()) {
					productsId.add(id);
				}
				String originalId = offers[i].getOriginalProductId();
				if (originalId != null && !originalId.isEmpty()) {
					productsId.add(originalId);
				}

			}
		}
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		game.getItemPriceData(productsId, this);
	}
}
