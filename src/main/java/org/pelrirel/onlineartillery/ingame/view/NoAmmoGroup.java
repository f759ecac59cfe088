/*
 * Shows a full-screen overlay that offers a pack of cannonballs and lets the player buy it with
 * real money or with diamonds. load() asks the server for the offer, and onRequestSuccessful
 * stores it in model. For money offers it then asks the platform for the store price, which
 * arrives in onPaymentInfoVerified; for diamond offers the price is used directly. Either way
 * update() fills the labels. The group ignores input until an offer has loaded, and again once the
 * holder is tapped. Every failure callback and a tap on the dimmed background end in close().
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.NoAmmoLeftResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.platformspecific.ItemPriceData;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.FontUtil;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class NoAmmoGroup extends Group implements ClientRequestListener<NoAmmoLeftResponse>, OnQuerySkuDetailsListener{

	private AssetsManager assets;
	private Skin skin;
	private LocalizationManager language;
	private OnlineArtilleryGame game;

	private Group holder;
	
	// Data
	private NoAmmoLeftResponse model;
	/**
	 * Text for priceLbl: the store's formatted price for money offers, or the diamond price as a
	 * decimal string otherwise; it is null until an offer has loaded.
	 */
	private String price;

	// Labels
	private Label priceLbl;
	private Label amountLbl;
	private Image diamond;
	
	public NoAmmoGroup() {
		// The overlay starts untouchable, so neither the background nor the holder reacts before
		// an offer exists; onRequestSuccessful turns children back on.
		setTouchable(Touchable.disabled);
		// The size matches the 640-unit height used for the title's y, so the dimmed background
		// covers the whole view.
		setSize(1136, 640);

		game = (OnlineArtilleryGame)Gdx.app.getApplicationListener();
		assets = AssetsManager.getInstance();
		language = LocalizationManager.getInstance();
		skin = assets.getSkin();
		init();
	}

	private void init() {
		Image bg = new Image(skin, "white");
		bg.setColor(0, 0, 0, 0.6f);
		// A tap on the dimmed area outside the holder dismisses the overlay without buying.
		bg.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});
		bg.setSize(getWidth(), getHeight());
		addActor(bg);
		
		Label title = new Label(language.getString("noAmmoTitle"), skin);
		// The title is centred horizontally, 120 units below the top edge.
		title.setPosition(getWidth()/2, 640-120, Align.center);
		title.setAlignment(Align.center);
		addActor(title);
		
		initHolder();
	}
	
	private void initHolder() {
		holder = new Group();
		
		Image bg = new Image(assets.getUIRegion("block_ammo"));
		holder.setSize(bg.getWidth(), bg.getHeight());
		holder.addActor(bg);
		
		amountLbl = new Label("", skin, "shop");
		amountLbl.setPosition(holder.getWidth()/2, 285, Align.center);
		holder.addActor(amountLbl);
		
		Label balls = new Label(language.getString("cannonballs"), assets.getSkin());
		balls.setPosition(holder.getWidth()/2, 230, Align.center);
		balls.setAlignment(Align.center);
		holder.addActor(balls);
		
		// The label starts with the font for an empty string; updatePriceFont swaps it once the
		// real price text is known.
		LabelStyle style = new LabelStyle(FontUtil.getPriceFontFor(""), Color.WHITE);
		priceLbl = new Label("", style);
		priceLbl.setPosition(holder.getWidth() / 2 - 2, 35, Align.center);
		holder.addActor(priceLbl);
		
		diamond = new Image(assets.getUIRegion("diamond_small"));
		// The price label ends 2 units left of centre and the diamond starts 2 units right of it,
		// so a right-aligned diamond price sits beside the icon.
		diamond.setPosition(holder.getWidth() / 2 + 2, 32, Align.left);
		diamond.setVisible(false);
		holder.addActor(diamond);
		
		holder.setPosition(getWidth()/2, getHeight()/2, Align.center);
		addHolderListener();
		addActor(holder);
	}

	/**
	 * The old price is cleared first, so a stale value is not shown while the new offer loads; the
	 * reply arrives in onRequestSuccessful or in a failure callback that closes the overlay.
	 */
	public void load() {
		priceLbl.setText("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "getNoAmmoLeftOffer");
		HttpService.sendRequest("GET", "shopAction", params, this);
	}

	@Override
	public void onRequestSuccessful(NoAmmoLeftResponse response) {
		model = response;
		// childrenOnly lets the background and the holder receive taps, while the group itself
		// takes no hits.
		setTouchable(Touchable.childrenOnly);
		if (model.isBuyWithMoney()) {
			// For money offers the offer id is passed as a one-element SKU list, and the platform
			// answers through onPaymentInfoVerified.
			ArrayList<String> list = new ArrayList<String>(1);
			list.add(String.valueOf(model.getId()));
			game.getItemPriceData(list, this);
		} else {
			price = String.valueOf(model.getPrice());
			update();
		}
	}

	@Override
	public void onPaymentInfoVerified(ArrayList<ItemPriceData> itemPrice) {
		// An empty list means the store returned no price for the id, so the overlay closes
		// instead of showing a blank price.
		if (!itemPrice.isEmpty()) {
			price = itemPrice.get(0).getPrice();
			// The label change is posted to the render thread because scene2d actors are not
			// thread-safe.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		} else {
			close();
		}
	}

	/**
	 * Requires model and price to be set, which happens only after a successful offer load.
	 */
	public void update() {
		updatePriceFont();
		priceLbl.setText(price);
		priceLbl.setAlignment(Align.center);
		amountLbl.setText(String.valueOf(model.getCount()));
		amountLbl.setAlignment(Align.center);
		// A money price is centred on its own; a diamond price is right-aligned so it ends next to
		// the visible diamond icon.
		if (model.isBuyWithMoney()) {
			diamond.setVisible(false);
			priceLbl.setAlignment(Align.center);
		} else {
			diamond.setVisible(true);
			priceLbl.setAlignment(Align.right);
		}
		
	}
	
	/**
	 * FontUtil picks the font from the price text, so this must run after price is set and before
	 * the text is applied.
	 */
	protected void updatePriceFont() {
		LabelStyle fontStyle = new LabelStyle();
		fontStyle.font = FontUtil.getPriceFontFor(price);
		priceLbl.setStyle(fontStyle);
	}
	
	private void addHolderListener() {
		// Setting the origin to the centre makes the press pulse grow from the middle of the
		// holder.
		holder.setOrigin(Align.center);
		holder.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The super call must run so that ClickListener tracks the press and later fires
				// clicked.
				boolean touch = super.touchDown(event, x, y, pointer, button);
				holder.addAction(Actions.scaleTo(1.05f, 1.05f, 0.1f));
				return touch;
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClick();
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				holder.addAction(Actions.scaleTo(1f, 1f, 0.1f));
			}
		});
	}
	
	private void onClick() {
		// Disabling the whole group means further taps are ignored while the purchase request is
		// running.
		setTouchable(Touchable.disabled);
		if (model.isBuyWithMoney()) {
			buyWithMoney();
		} else {
			buyWithDiamonds();
		}
	}

	/**
	 * Starts a real money purchase of the offered item.
	 */
	private void buyWithMoney() {
		// The platform purchase receives the user id, the package id and a promotion flag,
		// serialised as a JSON string payload.
		JsonObject developerPayloadJson = new JsonObject();
		developerPayloadJson.addProperty("payload", UserVariables.getInstance().getId());
		developerPayloadJson.addProperty("packageId", model.getPackageId());
		developerPayloadJson.addProperty("hasPromotion", false);
		game.purchaseItem(model.getId(), developerPayloadJson.toString());
		// The overlay closes at once; the result of the purchase is not awaited here.
		close();
	}
	/**
	 * Purchases the offered item with diamonds and reloads the ammo on success.
	 */
	private void buyWithDiamonds() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "purchaseItem");
		params.put("itemId", String.valueOf(model.getItemId()));
		params.put("isInGame", String.valueOf(1));

		HttpService.sendRequest("GET", "shopAction", params, new ClientRequestListener<PurchaseResponse>() {
			@Override
			public void onRequestSuccessful(PurchaseResponse response) {
				// After a diamond purchase succeeds, ammo is requested again with
				// GameScreen.instance as the listener, so the game screen receives the new counts.
				HttpService.sendRequest("GET", "getAmmo", null, GameScreen.instance);
				close();
			}
			
			@Override
			public void onRequestFailed(int statusCode) {
				close();
			}
			
			@Override
			public void onRequestError(Throwable error) {
				close();
			}
		});
	}


	/**
	 * Disposes the font in the price label's current style, then detaches the overlay from its
	 * parent.
	 */
	public void close() {
		priceLbl.getStyle().font.dispose();
		remove();
	}

	/**
	 * A failed offer request dismisses the overlay.
	 */
	@Override
	public void onRequestFailed(int statusCode) {
		close();
	}

	@Override
	public void onRequestError(Throwable error) {
		close();
	}
}
