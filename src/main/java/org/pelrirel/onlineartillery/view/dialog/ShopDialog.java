/*
 * Lists shop packs fetched from the server and runs purchases for them inside a scrollable, tabbed
 * dialog. The constructor sends the shop-config request; its response is stored in contentData,
 * and the scroll view is rebuilt for the active tab. The active tab index picks both the pack
 * array and the resource type, so getTabData and getResourceType must stay in step with setTabs.
 * Clicking an item disables input and sends one of three requests: opening packs, sharing a free
 * item, or a diamond purchase. If diamonds are short, it opens an InsufficientDialog instead, and
 * a shared listener handles the result.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemData;
import org.pelrirel.onlineartillery.view.DisposableTable;
import org.pelrirel.onlineartillery.view.ShopItem;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class ShopDialog extends AbstractShopDialog<ShopResponse> implements
        ShopItem.OnItemClickListener, ClientRequestListener<ShopResponse> {

    public static final int AMMO_TAB_INDEX = 0;
    public static final int GOLD_TAB_INDEX = 1;

    private static final float PADDING = 8f;
    private boolean inTutorial;

    public ShopDialog() {
        this(false, false);
    }

    public ShopDialog(boolean inTutorial) {
        this(false, inTutorial);
    }

    public ShopDialog(boolean isInGame, boolean inTutorial) {
        super(DialogSize.MEDIUM, isInGame);
        this.inTutorial = inTutorial;
        // The buy-more button is relabelled as a diamond-shop link. Its width is its preferred
        // width plus 20, so the padding grows with the localized text.
        showOkButton();
        addCloseDialogButton();
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "getShopConfig");
        // The loader stays visible until one of the three ShopResponse callbacks at the end of the
        // class hides it.
        cannonLoader.setVisible(true);
        HttpService.sendRequest("GET", "shopAction", params, this);
    }

    private void showOkButton() {
        addBuyMoreButton(dialog.getWidth() / 2 - 20, 0, Align.center,
                new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        openDiamondsShop();
                    }
                });
        getBuyMoreButton().setText(getString("buyDiamondsTab"));
        getBuyMoreButton().setWidth(getBuyMoreButton().getPrefWidth() + 20);
    }

    @Override
    protected Table getScrollPaneView(float scrollWidth, float scrollHeight) {
        DisposableTable table = new DisposableTable();

        // contentData is null until the shop-config response arrives, and stays null if that
        // request fails. In both cases an empty table is returned.
        if (contentData != null) {
            ShopResponse.PackData[] pack = getTabData();
            if (pack != null) {
                for (int i = 0; i < pack.length; i++) {
                    ShopItemData data = createData(pack[i]);
                    // The tutorial highlight applies only on the ammo tab, and only to the pack
                    // with that exact id. onItemClicked and the purchase listener later read this
                    // flag.
                    if (inTutorial && tabs.getActiveTab() == AMMO_TAB_INDEX) {
                        if (pack[i].getId().equals("AMMO_PROMOTION_30")) {
                            data.setShowTutorialEffect(true);
                        }
                    }
                    ShopItem item = new ShopItem(data, priceFont);
                    item.setOnItemClickListener(this);
                    // Items are added to one row with no row breaks, so every pack of a tab sits
                    // side by side in the scroll pane.
                    table.add(item).pad(PADDING).fill();
                }
            }
        }
        return table;
    }

    private ShopResponse.PackData[] getTabData() {
        ShopResponse.PackData[] ammoPacks;
        // The cases must match the order of addTab calls in setTabs: 0 is ammo, 1 is gold. Any
        // other index yields null, which getScrollPaneView treats as no items.
        switch (tabs.getActiveTab()) {
            case AMMO_TAB_INDEX:
                ammoPacks = contentData.getAmmoPacks();
                break;
            case GOLD_TAB_INDEX:
                ammoPacks = contentData.getGoldPacks();
                break;
            default:
                ammoPacks = null;
        }
        return ammoPacks;
    }

    private GameResourceType getResourceType() {
        GameResourceType type;
        switch (tabs.getActiveTab()) {
            case AMMO_TAB_INDEX:
                type = GameResourceType.AMMO;
                break;
            case GOLD_TAB_INDEX:
                type = GameResourceType.GOLD;
                break;
            default:
                type = null;
        }
        return type;
    }

    /**
     * Copies one server pack into the view model. Price and old price become strings here, and
     * onItemClicked parses the price back to an int for the diamond check.
     */
    private ShopItemData createData(ShopResponse.PackData offer) {
        ShopItemData data = new ShopItemData();

        data.setPackageId(offer.getItemId());
        // The type comes from the active tab, not from the pack itself.
        data.setShopItemType(getResourceType());
        data.setPrice(String.valueOf(offer.getPrice()));
        data.setBaseValue(offer.getBaseAmount());
        data.setBonusValue(offer.getBonusAmount());
        data.createAdditionalBonusItems(null);
        data.setIsMinePack(offer.isMinePack());
        data.setDiscount(offer.getDiscount());
        data.setPromoType(offer.getPromoType());
        data.setOriginalPrice(String.valueOf(offer.getOldPrice()));
        return data;
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabsContainer = new TabButtonsContainer();
        tabsContainer.addTab(getString("shopTabAmmoPacks"), "tab_icon_buyammo");
        // Gold is offered only outside a game. In a game, only index 0 exists, so getTabData never
        // reaches the gold case.
        if (!isInGame) {
            tabsContainer.addTab(getString("shopTabGold"), "tab_icon_pieces");
        }
        return tabsContainer;
    }

    @Override
    public void onItemClicked(final ShopItem item) {
        // Input is blocked while a purchase request is pending. It is re-enabled when the purchase
        // listener succeeds on a menu screen for ammo or gold, or for a free item, and when the
        // request fails.
        setTouchable(Touchable.disabled);
        final ShopItemData data = item.getItemData();
        if (data != null) {
            final ClientRequestListener<PurchaseResponse> listener = getPurchaseRequestListener(item);
            Map<String, String> params = new HashMap<String, String>();
            // Mine packs ignore price and diamonds and go to a separate endpoint that opens all
            // packs at once.
            if (data.isMinePack()) {
                params.put("method", "openAllPacks");
                HttpService.sendRequest("GET", "openPack", params, listener);
            } else {
                Map<String, String> params1 = getBuyRequestParams(data
                        .getPackageId());
                // Free items are not bought with diamonds. The purchase params are handed to the
                // game's share call, which reports back through the same listener.
                if (data.isFree()) {
                    OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
                            .getApplicationListener();
                    game.shareOnFacebook(params1, listener);
                } else {
                    // Integer.valueOf throws NumberFormatException if the price string is not an
                    // integer.
                    int clickedItemPrice = Integer.valueOf(data.getPrice());
                    int diamonds = contentData.getAvailableDiamonds();
                    if (hasEnoughDiamonds(clickedItemPrice, diamonds)) {
                        if (data.showTutorialEffect()) {
                            // Flags the request so the server can tell the tutorial purchase apart
                            // from a normal one.
                            params1.put("tutorial_buy", "1");
                        }
                        HttpService.sendRequest("GET", "shopAction", params1,
                                listener);
                    } else {
                        // Example: price 50 with 30 diamonds gives 20 needed, which the
                        // InsufficientDialog receives along with the package id.
                        int neededDiamonds = clickedItemPrice - diamonds;
                        InsufficientDialog noDiamonds = new InsufficientDialog(
                                "more_diamonds", "tab_icon_buydiamonds",
                                GameResourceType.DIAMOND, neededDiamonds,
                                data.getPackageId());
                        openAnotherDialog(noDiamonds);
                    }
                }
            }
        }
    }

    /**
     * Equal amounts count as enough: a price of 50 with 50 diamonds proceeds to the purchase.
     */
    private boolean hasEnoughDiamonds(int clickedItemPrice, int diamonds) {
        return diamonds >= clickedItemPrice;
    }

    /**
     * Builds the callback that every purchase path in onItemClicked shares. It keeps the clicked
     * item so it can animate or remove that item afterwards.
     */
    private ClientRequestListener<PurchaseResponse> getPurchaseRequestListener(
            final ShopItem item) {
        return new ClientRequestListener<PurchaseResponse>() {
            @Override
            public void onRequestSuccessful(PurchaseResponse httpResponse) {
                // A response with no data, or one that reports failure, just closes the dialog.
                if (httpResponse.getData() != null
                        && httpResponse.getData().isSuccess()) {
                    Screen screen = getContainingScreen();
                    if (screen != null && screen instanceof MenuScreen) {
                        // The balance comes from the purchase response. contentData is updated so
                        // later hasEnoughDiamonds checks use the new diamond count; -1 (opened
                        // packs, which send no balance) leaves it, as updateGameResources does.
                        final int diamonds = httpResponse.getDiamonds();
                        final int ammo = httpResponse.getAmmo();
                        final int gold = httpResponse.getGold();
                        ((MenuScreen) screen).updateGameResources(ammo,
                                diamonds, gold);
                        if (diamonds >= 0) {
                            contentData.setAvailableDiamonds(diamonds);
                        }
                        final GameResourceType type = getResourceType();
                        if (type == GameResourceType.AMMO
                                || type == GameResourceType.GOLD) {
                            // The explosion starts at the clicked item's content centre, converted
                            // to stage coordinates so the menu screen can place it.
                            final Vector2 clickedItemCoords = item
                                    .localToStageCoordinates(item
                                            .getContentCenter());
                            ((MenuScreen) screen).explosionAnimation(type,
                                    clickedItemCoords, ((MenuScreen) screen));
                            setTouchable(Touchable.enabled);
                        }
                    }
                    // In a game, ammo is re-requested for the game screen and the shop closes,
                    // since only the ammo tab is offered there.
                    if (isInGame) {
                        HttpService.sendRequest("GET", "getAmmo", null,
                                GameScreen.instance);
                        closeDialog();
                    }
                    ShopItemData data = item.getItemData();
                    // A free item can be claimed once per dialog, so its tile is removed from the
                    // table.
                    if (data.isFree()) {
                        setTouchable(Touchable.enabled);
                        item.remove();
                    }
                    // The tutorial purchase closes the shop right after it succeeds.
                    if (data.showTutorialEffect()) {
                        closeDialog();
                    }
                } else {
                    closeDialog();
                }
            }

            @Override
            public void onRequestFailed(int statusCode) {
                setTouchable(Touchable.enabled);
            }

            @Override
            public void onRequestError(Throwable error) {
                setTouchable(Touchable.enabled);
            }
        };
    }

    /**
     * isInGame is sent as "1" or "0".
     */
    private Map<String, String> getBuyRequestParams(int packageId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "purchaseItem");
        params.put("itemId", String.valueOf(packageId));
        params.put("isInGame", String.valueOf(isInGame ? 1 : 0));
        return params;
    }

    @Override
    public void onRequestSuccessful(ShopResponse httpResponse) {
        // Replaces any earlier config and rebuilds the scroll view for the tab that is currently
        // selected.
        contentData = httpResponse;
        updateView(tabs.getActiveTab());
        cannonLoader.setVisible(false);
    }

    @Override
    public void onRequestFailed(int statusCode) {
        // On failure only the loader is hidden. contentData stays null, so the dialog shows empty
        // tabs.
        cannonLoader.setVisible(false);
    }

    @Override
    public void onRequestError(Throwable error) {
        cannonLoader.setVisible(false);
    }

}
