/*
 * Builds one shop offer card from a ShopItemData, drawing the background, price, discount ribbon
 * and best-deal ribbon, with the content area between the ribbons. The background fixes the card
 * size, and later steps read it. Tutorial offers add a looping glow. Pressing scales the card up
 * slightly and a click goes to an OnItemClickListener. dispose releases the price, content and
 * glow atlas.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.util.view.ShopItemData;
import org.pelrirel.onlineartillery.util.view.ShopItemUtil;

/**
 * This class is used to group the actors used for displaying a store item.
 */
public class ShopItem extends Group implements Disposable {

   /**
    * Used for calling back when an item has been clicked.
    */
    public interface OnItemClickListener {
        void onItemClicked(ShopItem item);
    }

    private static final String DISCOUNT_FORMAT = "-%d%%";

    private ShopItemContent content;
    private PriceContainer price;
    private Counter bestDealRibbon;
    private Counter promoRibbon;
    private OnItemClickListener listener;
    private ShopItemData offer;
    private boolean hasOnceADayPromo;
    private TextureAtlas glowAnim;
    private boolean hasPlusPromo;

	public ShopItem(ShopItemData offer, BitmapFont priceFont) {
		this(offer, priceFont, 1f);
	}

	/**
	 * Build order matters: the background sets the size that later steps read, the promo ribbon is
	 * placed above the price, and the content fills the gap between both ribbons, so those must
	 * exist first. With a null offer nothing is built and the item stays empty.
	 */
	public ShopItem(ShopItemData offer, BitmapFont priceFont, float scale) {
		if (offer != null) {
			this.offer = offer;
            setScale(scale);
            setClickListener(scale);
            setHasPlusPromo();
            // Only an ammo offer with a discount of exactly 50 counts; ShopItemContent then halves
            // its bonus amounts.
            hasOnceADayPromo = offer.getDiscount() == 50 &&
                    offer.getShopItemType() == GameResourceType.AMMO;
            initBackground();
            initPriceContainer(priceFont);
            initPromoRibbon();
            initBestDeal();
            initContent();
            // Set after sizing so the press and tutorial scale actions grow from the card centre.
            setOrigin(Align.center);
            if (offer.showTutorialEffect()) {
                initTutorialShopItem();
            }
        }
	}

    private void setHasPlusPromo() {
        hasPlusPromo = offer.getPromoType() == 6;
    }

    private void setClickListener(final float scale) {
        // Example: a base scale of 1 grows to 1.1 over 0.1 s while pressed and returns to 1 on
        // release.
        final float scaleTo = scale + 0.1f;
        addListener(new CustomClickListener() {

            @Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean touch = super.touchDown(event, x, y, pointer, button);
                if (touch) {
                    addAction(Actions.scaleTo(scaleTo, scaleTo, 0.1f));
                }
                return touch;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onItemClicked(ShopItem.this);
                }
            }

            @Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                addAction(Actions.scaleTo(scale, scale, 0.1f));
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

	private void initContent() {
		// The content is 12 units narrower than the card at x 5, and its height is the gap between
		// the promo ribbon's top and the best-deal ribbon's bottom; a ribbon y of 249 and a promo
		// top of 100 give height 149 and content y 100.
		float width = getWidth() - 12;
		float height = bestDealRibbon.getY() - promoRibbon.getTop();
        content = new ShopItemContent(offer, width, height, hasOnceADayPromo);
		content.setPosition(5, bestDealRibbon.getY() - height);
		addActor(content);
	}

	private void initBestDeal() {
		LocalizationManager lm = LocalizationManager.getInstance();
		AssetsManager assets = AssetsManager.getInstance();
		bestDealRibbon = new Counter(assets.getUIRegion("best_deal_blue"), "default", 0);
		String shopBestDeal = lm.getString("shopBestDeal");
		bestDealRibbon.setText(shopBestDeal);
		bestDealRibbon.setLabelPosition(50, 18);
		// Placed and added even when hidden, because initContent reads its y to size the content.
		bestDealRibbon.setPosition(-5, 249);
		int promoType = offer.getPromoType();
		bestDealRibbon.setVisible(promoType == 5 || promoType == 9);
		addActor(bestDealRibbon);
	}

	private void initPromoRibbon() {
		int promoType = offer.getPromoType();
		String backgroundPath = ShopItemUtil.getShopItemDiscountBackground(promoType);
		// Example: a discount of 30 gives "-30%".
		String promo = CustomLocale.defaultFormat(DISCOUNT_FORMAT, offer.getDiscount());
		AssetsManager assets = AssetsManager.getInstance();
		promoRibbon = new Counter(assets.getUIRegion(backgroundPath), "default", 5, 5);
		promoRibbon.setText(promo);
		// Shown for the plus promo (type 6) whatever the discount; otherwise only for a positive
		// discount on promo types other than 8 and 9, since && binds tighter than ||.
		promoRibbon.setVisible(hasPlusPromo ||
                offer.getDiscount() > 0 && promoType != 8 && promoType != 9);
		// Right-aligned so the ribbon overhangs the card's right edge by 3 units, and placed 10
		// units above the price.
		float promoRibbonX = getWidth() - promoRibbon.getWidth() + 3f;
		promoRibbon.setPosition(promoRibbonX, price.getTop() + 10);
		addActor(promoRibbon);
	}

	private void initPriceContainer(BitmapFont font) {
		// The flag is false for diamond offers and for free offers.
		boolean z = offer.getShopItemType() != GameResourceType.DIAMOND && !offer.isFree();
		price = new PriceContainer(z, offer.getPrice(), String.valueOf(offer.getOriginalPrice()), font, offer.getShopItemType());
		price.setPosition(10, 5);
		addActor(price);
	}

	private void initBackground() {
		String imagePath = ShopItemUtil.getShopItemBackground(offer.getPromoType());
		TextureRegion backgroundTexture = AssetsManager.getInstance().getUIRegion(imagePath);
		Image background = new Image(backgroundTexture);
		// The card takes the background's size; every later layout step depends on it.
		setSize(background.getWidth(), background.getHeight());
		background.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		background.setOrigin(Align.center);
        addActor(background);
	}

    private void initTutorialShopItem() {
        // Kept in a field so dispose can release the atlas.
        glowAnim = new TextureAtlas(Gdx.files.internal("animations/offer_glow.txt"));
        Animation anim = AnimationUtil.createAnimationFromAtlas(glowAnim, 0.06f, "offer_glow", 1);
        final AnimatedActor glow = new AnimatedActor(anim);
        glow.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        glow.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        final float mapZoomLevel = 4f;
        glow.setOrigin(Align.center);
        // The glow ping-pongs at 0.06 s a frame, scaled 4x around its centre and blended
        // additively.
        glow.setScale(mapZoomLevel);
        glow.setAdditive(true);
        glow.play();
        addActor(glow);

        // The card also breathes between scale 1 and 1.05, one second each way, forever.
        addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.05f, 1.05f, 1f),
                Actions.scaleTo(1f, 1f, 1f)
        )));
    }

	@Override
	public void dispose() {
		// Null checks cover items built from a null offer; the glow atlas exists only for tutorial
		// offers.
		if (price != null) {
			price.dispose();
		}
        if (glowAnim != null) {
            glowAnim.dispose();
        }
        if (content != null) {
            content.dispose();
        }
	}

	public ShopItemData getItemData() {
		return offer;
	}

	/**
	 * Returns the content centre in the card's own coordinates, or null when no content was built.
	 */
	public Vector2 getContentCenter() {
		Vector2 vector;
		if (content != null) {
			float contentCenterX;
            float contentCenterY;
			contentCenterX = content.getX() + content.getWidth() / 2f;
			contentCenterY = content.getY() + content.getHeight() / 2f;
			vector = new Vector2(contentCenterX, contentCenterY);
		} else {
			vector = null;
		}
		return vector;
	}

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
