/*
 * Shows a one-time offer dialog with a main reward, a discount flag, bonus tactic cards, a new and
 * a struck-through old price, and a buy button. When promo data is given, the constructor reports
 * the opening to the server, shows the loading indicator and fetches prices. On Android the prices
 * arrive through onPaymentInfoVerified, which posts update() to the render thread. On other
 * platforms fixed strings are used and update() runs at once. update() places every piece inside
 * the content group built by initContent, and dispose releases the atlas, the price fonts and the
 * tactic card.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.custom.LongTouchListener;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.view.TacticCardGroup;
import org.pelrirel.onlineartillery.platformspecific.ItemPriceData;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.FontUtil;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class OneTimeOfferDialog extends AbstractDialog<BaseResponse> implements OnQuerySkuDetailsListener {

    public static final String ONE_TIME_OFFER_2 = "org.pelrirel.artillery.onetime2";
    public static final String ONE_TIME_OFFER_3 = "org.pelrirel.artillery.onetimeoffer3";
    public static final String ONE_TIME_OFFER_4 = "org.pelrirel.artillery.onetimeoffer4";
    public static final String ONE_TIME_OFFER_5 = "org.pelrirel.artillery.onetimeoffer5";

    private static final int LEFT_CONTENT_PADDING = 16;
    private static final int RIGHT_CONTENT_PADDING = 20;
    private static final int BOTTOM_CONTENT_PADDING = 10;

    private Group content;
    private Label price;
    private BitmapFont priceFont;
    private BitmapFont oldPriceFont;
    private String newPrice;
    private String oldPrice;
    /**
     * Loaded when the object is created, before the constructor body runs, and released in
     * dispose.
     */
    private TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("ui/one_time_offer/one_time_offer.atlas"));
    private TacticCardGroup info;
    /**
     * May be null; the constructor then skips the server notice and the price request, so the
     * dialog is never filled.
     */
    private MainMenuDataResponse.PromoData promoData;

    public OneTimeOfferDialog(MainMenuDataResponse.PromoData promoData) {
        super(DialogSize.OTO);
        this.promoData = promoData;
        if (promoData != null) {
            // The server notice is sent before the price request, so the opening is reported even
            // if prices never arrive.
            notifyOpened();
            cannonLoader.setVisible(true);
            getOneTimeOfferPriceDetails();
        }
    }

    /**
     * Sends the offer's otoId as the single GET parameter and passes null where a response handler
     * could go.
     */
    private void notifyOpened() {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("otoId", String.valueOf(promoData.getOtoId()));
        HttpService.sendRequestNoResponse("GET", "oneTimePromoRecieved", params,
                null);
    }

    /**
     * Packs the user id, the package id and the promotion flag into a JSON string, which the game
     * passes with the product id to its purchase call.
     */
    private void buyOneTimeOffer(String clickedItemProductId, int packageId, boolean hasPromotion) {
        JsonObject developerPayloadJson = new JsonObject();
        developerPayloadJson.addProperty("payload", UserVariables.getInstance().getId());
        developerPayloadJson.addProperty("packageId", packageId);
        developerPayloadJson.addProperty("hasPromotion", hasPromotion);
        OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
        game.purchaseItem(clickedItemProductId, developerPayloadJson.toString());
    }

    private void getOneTimeOfferPriceDetails() {

        // On Android both the promo product and its original product are queried, so that
        // onPaymentInfoVerified can show a discounted and a regular price. Other platforms use
        // fixed strings, with fonts built at sizes 65 and 40.
        switch (Gdx.app.getType()) {

            case Android:
                OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
                game.getItemPriceData(getProductIds(promoData.getId(), promoData.getOriginalId()), this);
                break;
            default:
                newPrice = "3.99$";
                oldPrice = "3.99$";
                priceFont = FontUtil.getPriceFontFor(newPrice, 65);
                oldPriceFont = FontUtil.getPriceFontFor(oldPrice, 40);
                update();
                break;
        }
    }

    /**
     * The old price label is placed relative to the new price label, so initPriceLabel must run
     * before initOldPriceLabel.
     */
    private void update() {
        cannonLoader.setVisible(false);
        if (promoData != null) {
            addCloseDialogButton();
            initMainReward();
            initFlag();
            initBonus();
            if (newPrice != null) {
                initPriceLabel();
            }
            if (oldPrice != null) {
                initOldPriceLabel();
            }
            initOneTimeOfferRibbon();
            addBuyButton();
        }
    }

    /**
     * The glow sets the group size and the group is centred at (170, 270). The reward image is
     * looked up in the offer atlas by its type number, and its count sits 10 units above the
     * image's bottom edge.
     */
    private void initMainReward() {
        Group mainPrize = new Group();
        Image glow = new Image(atlas.findRegion("main_glow"));
        mainPrize.setSize(glow.getWidth(), glow.getHeight());
        mainPrize.setPosition(170f, 270f, Align.center);
        mainPrize.addActor(glow);

        MainMenuDataResponse.PromoData.RewardInfo reward = promoData.getMainReward();

        Image img = new Image(atlas.findRegion(String.valueOf(reward.getType())));
        img.setPosition(mainPrize.getWidth() / 2.0f, mainPrize.getHeight() / 2.0f, Align.center);
        mainPrize.addActor(img);

        Label lbl = new Label(String.valueOf(reward.getCount()), skin, "shop");
        lbl.setPosition(img.getX(Align.center), img.getY() + 10f, Align.center);
        mainPrize.addActor(lbl);

        content.addActor(mainPrize);
    }

    /**
     * The banner's right edge is aligned to the right edge of content at height 280. The percent
     * text is centred 90 units from the banner's left and 5 units above its middle.
     */
    private void initFlag() {
        Group flagGroup = new Group();

        Image flag = new Image(atlas.findRegion("banner"));
        flagGroup.setSize(flag.getWidth(), flag.getHeight());
        flagGroup.setPosition(content.getWidth(), 280f, Align.right);
        flagGroup.addActor(flag);

        Label lbl = new Label(getFormatString("oto_percent", promoData.getOneTimePercent()), skin, "ui_big");
        lbl.setAlignment(Align.center);
        lbl.setPosition(90f, flagGroup.getHeight() / 2.0f + 5f, Align.center);
        flagGroup.addActor(lbl);

        content.addActor(flagGroup);
    }

    /**
     * A 580 by 160 box centred across content at y 100, with the bonus text at its top and the row
     * of tactic cards at its bottom.
     */
    private void initBonus() {
        Group bonus = new Group();
        bonus.setSize(580f, 160f);
        bonus.setPosition(content.getWidth() / 2.0f, 100f, Align.center);

        Label lbl = new Label(promoData.getBonusesText(), skin, "ui_big_white");
        lbl.setPosition(bonus.getWidth() / 2.0f, bonus.getHeight(), Align.top);
        bonus.addActor(lbl);

        initTactics(bonus);

        content.addActor(bonus);
    }

    private void initTactics(Group bonus) {
        Group tactics = new Group();

        MainMenuDataResponse.PromoData.RewardInfo[] bonuses = promoData.getBonuses();

        // Cards are placed 150 apart and the width leaves out the 20-unit gap after the last card:
        // three bonuses give a width of 430, with cards at x 0, 150 and 300.
        tactics.setSize(bonuses.length * 150 - 20, 130f);
        tactics.setPosition(bonus.getWidth() / 2.0f, 0f, Align.bottom);

        for (int i = 0; i < bonuses.length; i++) {
            Group tactic = getTactic(bonuses[i]);
            tactic.setPosition(i * 150f, 0f);
            tactics.addActor(tactic);
        }

        bonus.addActor(tactics);
    }

    /**
     * Builds one bonus card: a glow that spins 360 degrees every 30 seconds in a random direction,
     * the tactic image and the reward count at y 30. Long-touching the card opens the tactic info
     * card.
     */
    private Group getTactic(MainMenuDataResponse.PromoData.RewardInfo reward) {
        Group tacticGroup = new Group();

        final Tactic tactic = Tactic.getTactic(reward.getType());

        Image glow = new Image(atlas.findRegion(tactic.glow()));
        glow.setOrigin(Align.center);

        boolean clockwise = MathUtils.randomBoolean();
        glow.addAction(Actions.forever(Actions.rotateBy((clockwise ? -1 : 1) * 360f, 30f)));

        tacticGroup.setSize(glow.getWidth(), glow.getHeight());
        tacticGroup.addActor(glow);

        Image image;
        // Ids of 100 and above take their image from the offer atlas at scale 0.65. Lower ids use
        // the shared tactic regions at scale 0.75.
        if (tactic.id() >= 100) {
            image = new Image(atlas.findRegion(String.valueOf(tactic.id())));
            image.setOrigin(Align.center);
            image.setScale(0.65f);
        } else {
            image = new Image(assets.getTacticRegion(tactic.id()));
            image.setOrigin(Align.center);
            image.setScale(0.75f);
        }

        image.setPosition(tacticGroup.getWidth() / 2.0f, tacticGroup.getHeight() / 2.0f, Align.center);
        tacticGroup.addActor(image);

        Label lbl = new Label(String.valueOf(reward.getCount()), skin, "ui_big");
        lbl.setPosition(image.getX() + image.getWidth() / 2.0f, 30f, Align.center);
        tacticGroup.addActor(lbl);

        tacticGroup.addListener(new LongTouchListener() {
            @Override
            public void onLongTouch() {
                showGlowingCard(tactic);
            }
        });

        return tacticGroup;
    }

    /**
     * One TacticCardGroup is created on first use and reused for every later long touch, so
     * dispose frees only one.
     */
    private void showGlowingCard(Tactic tactic) {
        if (info == null) {
            info = new TacticCardGroup();
        }
        info.show(tactic);
    }

    /**
     * The gold price is centred at (435, 250). Its glow is added first, so scene2d draws it
     * beneath the label.
     */
    private void initPriceLabel() {
        Label.LabelStyle style = new Label.LabelStyle(priceFont, skin.getColor("medal_gold"));
        price = new Label(newPrice, style);
        price.setPosition(435f, 250f, Align.center);
        // glow
        Image glow = new Image(atlas.findRegion("price_glow"));
        glow.setPosition(price.getX(Align.center), price.getY(Align.center), Align.center);
        content.addActor(glow);

        content.addActor(price);
    }

    /**
     * The group takes the larger width and height of the red line and the label, so both can be
     * centred on one another. The line is added last so it draws across the text, and the group
     * sits 5 units above the new price's top.
     */
    private void initOldPriceLabel() {
        Image line = new Image(assets.getUIRegion("red_line"));
        Label.LabelStyle style = new Label.LabelStyle(oldPriceFont, skin.getColor("grey"));
        Label oldPriceLabel = new Label(oldPrice, style);
        float oldPriceWidth = Math.max(line.getWidth(), oldPriceLabel.getWidth());
        float oldPriceHeight = Math.max(line.getHeight(), oldPriceLabel.getHeight());
        oldPriceLabel.setSize(oldPriceWidth, oldPriceHeight);
        oldPriceLabel.setAlignment(Align.center);
        line.setPosition(oldPriceWidth / 2.0f, oldPriceHeight / 2.0f, Align.center);
        Group oldPriceGroup = new Group();
        oldPriceGroup.setSize(oldPriceWidth, oldPriceHeight);
        oldPriceGroup.setPosition(price.getX(Align.center), price.getTop() + 5f, Align.bottom);
        oldPriceGroup.addActor(oldPriceLabel);
        oldPriceGroup.addActor(line);
        content.addActor(oldPriceGroup);
    }

    /**
     * Buys the promo product with package id -1 and no promotion flag, through a button centred
     * across the dialog at y 0.
     */
    private void addBuyButton() {
        ClickListener buyClickListener = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyOneTimeOffer(promoData.getId(), -1, false);
            }
        };
        addBuyMoreButton("buy_now", dialog.getWidth() / 2.0f, 0f, Align.center, buyClickListener);
    }

    private void initOneTimeOfferRibbon() {
        Image oneTimeOfferLabel = new Image(atlas.findRegion("ribbon"));
        oneTimeOfferLabel.setPosition(content.getWidth() / 2.0f, content.getHeight(), Align.top);
        content.addActor(oneTimeOfferLabel);
    }

    private ArrayList<String> getProductIds(String ... productSkus) {
        ArrayList<String> productsId = new ArrayList<String>();
        Collections.addAll(productsId, productSkus);
        return productsId;
    }

    /**
     * With exactly two prices the cheaper one by micros becomes the new price: 1990000 against
     * 3990000 makes the first the new price, and on equal micros the second wins. With any other
     * count the prices stay unchanged, while a null list closes the dialog.
     */
    @Override
    public void onPaymentInfoVerified(ArrayList<ItemPriceData> itemPrices) {
        if (itemPrices != null) {
            if (itemPrices.size() == 2) {
                long firstOfferMicros = itemPrices.get(0).getMicros();
                long secondOfferMicros = itemPrices.get(1).getMicros();
                String firstOfferPrice = itemPrices.get(0).getPrice();
                String secondOfferPrice = itemPrices.get(1).getPrice();
                if (secondOfferMicros > firstOfferMicros) {
                    newPrice = firstOfferPrice;
                    oldPrice = secondOfferPrice;
                } else {
                    newPrice = secondOfferPrice;
                    oldPrice = firstOfferPrice;
                }
            }
            // postRunnable runs font creation and update() on the libGDX render thread, where font
            // textures are made and scene actors change.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    priceFont = FontUtil.getPriceFontFor(newPrice, 65);
                    oldPriceFont = FontUtil.getPriceFontFor(oldPrice, 40);
                    update();
                }
            });
        } else {
            closeDialog();
        }
    }

    /**
     * A single tab with an empty title is added and then hidden, so the dialog shows no tab bar.
     */
    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer container = new TabButtonsContainer();
        container.addTab("");
        container.setVisible(false);
        return container;
    }

    /**
     * Content is offset 16 units right and 10 up, is 20 units narrower than the dialog and spans
     * its full height. Every init method adds its actors here.
     */
    @Override
    protected Actor initContent() {
        content = new Group();
        content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
        content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight());
        return content;
    }

    @Override
    public void dispose() {
        super.dispose();
        atlas.dispose();
        // The fonts stay null if prices never arrived, hence the checks.
        if (priceFont != null) {
            priceFont.dispose();
        }

        if (oldPriceFont != null) {
            oldPriceFont.dispose();
        }

        if (info != null) {
            info.dispose();
        }
    }
}
