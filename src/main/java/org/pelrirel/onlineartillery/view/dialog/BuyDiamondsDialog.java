/*
 * Shows a one-tab shop of diamond packages and turns a tap into a free-claim or purchase request.
 * The constructor shows a loader and fires two HTTP requests: one fetches the offers, handled by
 * this class's own request callbacks, and one only reports that the shop was opened. On desktop
 * the fetched offers are drawn at once. Elsewhere their product ids are sent to the game for store
 * prices, and onPaymentInfoVerified writes those prices back into the offers before redrawing.
 * contentData is the shared state between these steps, and getScrollPaneView renders nothing until
 * it is set.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.DiamondShopResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.platformspecific.ItemPriceData;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemData;
import org.pelrirel.onlineartillery.view.DisposableTable;
import org.pelrirel.onlineartillery.view.ShopItem;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

/**
 * Acts as its own listener for the offers request, the store price query and item taps.
 */
public class BuyDiamondsDialog extends AbstractShopDialog<DiamondShopResponse> implements OnQuerySkuDetailsListener,
        ShopItem.OnItemClickListener, ClientRequestListener<DiamondShopResponse> {
    private static final float PADDING = 20f;
    /**
     * When set, the offer whose promo type is 7 is drawn with the tutorial effect.
     */
    private boolean inTutorial;

    public BuyDiamondsDialog(boolean inTutorial) {
        super(DialogSize.SMALL);

        this.inTutorial = inTutorial;
        // The loader stays visible until the offers are drawn or a request fails.
        cannonLoader.setVisible(true);

        addCloseDialogButton();
        getDiamondsInfo();
        sendOpenShopRequest();
    }

    private static final String TAB_ICON_BUY_DIAMONDS = "tab_icon_buydiamonds";

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer c = new TabButtonsContainer();
        c.addTab(getString("buyDiamondsTab"), TAB_ICON_BUY_DIAMONDS);
        return c;
    }

    @Override
    protected Table getScrollPaneView(float scrollWidth, float scrollHeight) {
        DisposableTable table = new DisposableTable();
        // Before the offers response arrives this returns an empty table.
        if (contentData != null) {
            MainMenuDataResponse.DiamondData.Data[] offers = contentData.getDiamonds();
            // Each offer is added to the same table row without a row break, so the packages sit
            // side by side in one line.
            for (int i = 0; i < offers.length; i++) {
                ShopItemData data = createData(offers[i]);
                if (offers[i].getPromoType() == 7 && inTutorial)
                    data.setShowTutorialEffect(true);
                ShopItem item = new ShopItem(data, priceFont);
                item.setOnItemClickListener(this);
                table.add(item).pad(PADDING).fill();
            }
        }
        return table;
    }

    private ShopItemData createData(MainMenuDataResponse.DiamondData.Data diamondsData) {
        ShopItemData data = new ShopItemData();
        data.setPackageId(diamondsData.getPackageId());
        data.setShopItemType(GameResourceType.DIAMOND);
        data.setValue(diamondsData.getDiamonds());
        data.setBonusValue(diamondsData.getBonusDiamonds());
        data.setBaseValue(diamondsData.getBaseDiamonds());
        data.setDiscount(diamondsData.getDiscount());
        data.setPrice(diamondsData.getPrice());
        data.setProductId(diamondsData.getId());
        // The original price is stored as text, so a price that onPaymentInfoVerified replaced
        // with a store string passes through unchanged.
        data.setOriginalPrice(String.valueOf(diamondsData.getOriginalPrice()));
        data.createAdditionalBonusItems(diamondsData.getBonusObject());
        data.setPromoType(diamondsData.getPromoType());
        return data;
    }

    @Override
    public void onPaymentInfoVerified(ArrayList<ItemPriceData> itemPrice) {
        if (contentData != null && itemPrice != null) {
            final StringBuffer sb = new StringBuffer();
            for (int diamondDataIndex = 0; diamondDataIndex < contentData.getDiamonds().length; diamondDataIndex++) {
                MainMenuDataResponse.DiamondData.Data diamondData = contentData.getDiamonds()[diamondDataIndex];
                // Offers without a store id keep the price sent by the server and add nothing to
                // the font text.
                if (diamondData.getId() != null) {
                    // Both the current and the original store id are looked up, so a discounted
                    // package can show its struck price in the store's currency.
                    String price = getPriceFor(itemPrice, diamondData.getId());
                    diamondData.setPrice(price);
                    String originalPrice = getPriceFor(itemPrice, diamondData.getOriginalId());
                    diamondData.setOriginalPrice(originalPrice);
                    // Every price string is collected so that createPriceFont receives all the
                    // text the price labels will draw.
                    sb.append(price);
                    sb.append(originalPrice);
                }
            }
            // The font, the view and the loader are touched inside postRunnable, which libGDX runs
            // on the rendering thread, whatever thread delivered the prices.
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

    @Override
    public void onItemClicked(ShopItem item) {
        // Input is switched off first so a second tap cannot send another request before the
        // dialog closes.
        setTouchable(Touchable.disabled);
        ShopItemData data = item.getItemData();
        if (data != null) {
            // A free package is claimed before the product id is checked, so it needs no store id.
            boolean isFreeOrSharePackage = data.isFree();
            String clickedItemProductId = data.getProductId();
            if (isFreeOrSharePackage) {
                freeDiamondsRequest(item);
            } else if (clickedItemProductId != null) {
                // Promo type 6 marks the package as a promotion in the purchase call.
                boolean isPromoPackage = data.getPromoType() == 6;
                int packageId = data.getPackageId();
                buyDiamonds(clickedItemProductId, packageId, isPromoPackage);
            }
        }
        // The dialog closes after any tap, including one on a non-free item that has no product id
        // and so sends nothing.
        closeDialog();
    }

    private void getDiamondsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getDiamondsOffers");
        HttpService.sendRequest("GET", "androidShopActions", params, this);
    }

    @Override
    public void onRequestSuccessful(DiamondShopResponse httpResponse) {
        contentData = httpResponse;
        // Desktop has no store price lookup, so the server prices are drawn directly.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            updateView(tabs.getActiveTab());
            cannonLoader.setVisible(false);
        } else {
            ArrayList<String> productIds = new ArrayList<>();
            // Ids go through a set first, so an id shared by two offers is queried only once.
            productIds.addAll(getProductIds(contentData));

            // If no offer carries an id, no price query is made.
            if (productIds.size() > 0) {
                OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
                game.getItemPriceData(productIds, this);
            }
        }
    }

    @Override
    public void onRequestFailed(int statusCode) {
        cannonLoader.setVisible(false);
    }

    @Override
    public void onRequestError(Throwable error) {
        cannonLoader.setVisible(false);
    }

    private void sendOpenShopRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "openShop");

        // The outcome of this request is ignored; every callback is empty.
        HttpService.sendRequest("GET", "promoActions", params, new ClientRequestListener<SuccessResponse>() {
            @Override
            public void onRequestSuccessful(SuccessResponse httpResponse) {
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
     * Gathers both the current and the original store id of each offer and skips null or empty
     * ones, because both are priced later.
     */
    private Set<String> getProductIds(DiamondShopResponse data) {
        Set<String> productsId = new HashSet<>();
        if (data.getDiamonds() != null) {
            for (int i = 0; i < data.getDiamonds().length; i++) {
                String id = data.getDiamonds()[i].getId();
                if (id != null && !id.isEmpty()) {
                    productsId.add(id);
                }
                String originalId = data.getDiamonds()[i].getOriginalId();
                if (originalId != null && !originalId.isEmpty()) {
                    productsId.add(originalId);
                }
            }
        }

        return productsId;
    }
}
