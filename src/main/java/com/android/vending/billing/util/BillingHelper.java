/*
 * Runs in-app item purchases through a billing service binder: it starts a buy flow, handles the
 * activity result, consumes completed purchases and sends their data and signature to the game
 * server. purchaseItem stores the SKU in purchaseSku, and handleOnActivityResult later reads that
 * field. The cancel handling therefore only acts after a purchaseItem call. Both the result path
 * and checkPurchasedItems end in consumePurchases, which calls verifyPurchase only when
 * consumption returns zero. checkPurchasedItems and getItemPriceData make their binder calls on
 * new background threads, so the price listener is also called from such a thread.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.platformspecific.ItemPriceData;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helps with the purchases of items and handles results.
 */
public class BillingHelper {

	/**
	 * Response codes are ints; they widen to double for the comparison, so 0 still matches.
	 */
	private static final double BILLING_RESPONSE_RESULT_OK = 0;
	private static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";
	private static final String PAYMENT_TYPE = "inapp";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	/** The success return value of a consumption of a purchase */
	private static final int SUCCESSFUL_CONSUMPTION = 0;
	/**
	 * Passed to startIntentSenderForResult; handleOnActivityResult ignores results that carry any
	 * other request code.
	 */
	private static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	private OnlineArtilleryGame game;
	private String packageName;
	private IInAppBillingService billingService;
	/**
	 * SKU of the most recently started purchase, read by isOneTimeOffer and the cancel branch;
	 * null until purchaseItem runs.
	 */
	private String purchaseSku;

	public BillingHelper(OnlineArtilleryGame game, String packageName, IInAppBillingService billingService) {
		this.game = game;
		this.packageName = packageName;
		this.billingService = billingService;
	}

	public void purchaseItem(Activity activity, String sku, String tag) {
		// Set before the service check, so it changes even when no buy flow can start.
		purchaseSku = sku;
		try {
			if(billingService != null){
				// Flag 0 is Base64.DEFAULT; the encoded tag travels as the developer payload of
				// the purchase.
				String devPayload = new String(Base64.encode(tag.getBytes(), 0));
				Bundle bundle = billingService.getBuyIntent(API_VERSION, packageName, sku, PAYMENT_TYPE, devPayload);
				int result = bundle.getInt(RESPONSE_CODE_KEY);
				if (result == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pen = bundle.getParcelable("BUY_INTENT");
					// The empty Intent and the three zeros are the fill-in intent, flags mask,
					// flags values and extra flags.
					activity.startIntentSenderForResult(pen.getIntentSender(), REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
					// Written as soon as the flow launches, before the user pays or cancels; the
					// stored value is true only for the one-time-offer SKUs.
					PreferencesManager.getInstance().putBoolean("oto_purchase_made", isOneTimeOffer());
				}
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == requestCode) {
			// A missing response code defaults to 0, which counts as success.
			int responseCode = data.getIntExtra(RESPONSE_CODE_KEY, 0);
			if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
				String inAppData = data.getStringExtra(INAPP_PURCHASE_DATA);
				String inappdatasignature = data.getStringExtra(INAPP_DATA_SIGNATURE);

				// Purchases lacking either the data or the signature are dropped without
				// consuming.
				if (this.billingService != null && inAppData != null && inappdatasignature != null) {
					consumePurchases(packageName, inAppData, inappdatasignature);
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				Gdx.app.debug("purchase", "canceled");
				// For an ordinary SKU the server is told the purchase was denied; a one-time offer
				// instead closes its offer screen below, and both cases show the toast.
				if (purchaseSku != null && !isOneTimeOffer()) {
					sendDenyPurchaseRequest();
				}
				LocalizationManager lm = LocalizationManager.getInstance();
				game.showToast(lm.getString("purchase_unsuccessful"), true);
				if (purchaseSku != null && isOneTimeOffer()) {
					game.closeOto();
				}
			}
			// Other non-OK results reach only this log line.
			Gdx.app.debug("purchase", "code " + responseCode);
		}
	}

	private boolean isOneTimeOffer() {
		// Needs purchaseSku to be non-null; true when it equals one of four fixed SKU strings.
		return purchaseSku.equals("org.pelrirel.artillery.onetime2") || purchaseSku.equals("org.pelrirel.artillery.onetimeoffer3") || purchaseSku.equals("org.pelrirel.artillery.onetimeoffer4") || purchaseSku.equals("org.pelrirel.artillery.onetimeoffer5");
	}

	private void sendDenyPurchaseRequest() {
		Map<String, String> getParams = new HashMap<String, String>();
		getParams.put("method", "denyPurchase");
		getParams.put("id", purchaseSku);
		// Fire-and-forget GET to promoActions; all three callbacks are empty, so the server's
		// answer is ignored.
		HttpService.sendRequest("GET", "promoActions", getParams, new ClientRequestListener<SuccessResponse>() {
			@Override
			public void onRequestSuccessful(SuccessResponse httpSuccessResponse) {
			}

			@Override
			public void onRequestFailed(int responseCode) {
			}

			@Override
			public void onRequestError(Throwable httpThrowable) {
			}
		});
	}

	public void checkPurchasedItems() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (billingService != null) {
						// The null continuation token asks for the first page of owned inapp
						// items.
						Bundle ownedItems = billingService.getPurchases(API_VERSION, packageName, PAYMENT_TYPE, null);
						if (ownedItems != null) {

							List<String> productIds = ownedItems.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
							List<String> inappdatasignatures = ownedItems.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);

							int response = ownedItems.getInt(RESPONSE_CODE_KEY);
							if (response == BILLING_RESPONSE_RESULT_OK) {

								if (productIds != null && inappdatasignatures != null) {
									for (int i = 0; i < productIds.size(); i++) {
										// Data and signature lists are paired by index, for
										// example entry 0's purchase JSON with entry 0's
										// signature.
										consumePurchases(packageName, productIds.get(i), inappdatasignatures.get(i));
									}
								}
							}
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Consumes a purchase and, if the consumption succeeds, sends it to the
	 * server for verification.
	 *
	 * @param packageName
	 *            the name of the application package.
	 * @param inAppData
	 *            the purchase data JSON.
	 * @param inappdatasignature
	 *            the signature of the purchase data.
	 */
	private void consumePurchases(final String packageName, String inAppData, String inappdatasignature) {
		try {
			// Parses the purchase JSON to read its purchaseToken; a parse or binder failure is
			// only printed and skips verification.
			JSONObject jo = new JSONObject(inAppData);

			String tokenToConsume = jo.getString("purchaseToken");
			// Verification is sent only after a successful consume, so a purchase whose consume
			// fails stays owned.
			final int response = billingService.consumePurchase(API_VERSION, packageName, tokenToConsume);
			if (response == SUCCESSFUL_CONSUMPTION) {
				verifyPurchase(inAppData, inappdatasignature);
			}
		} catch (JSONException | RemoteException e) {
			e.printStackTrace();
		}
	}

	public void getItemPriceData(final ArrayList<String> productIds, final OnQuerySkuDetailsListener onPaymentInfoVerifiedListener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (billingService != null) {
					Bundle mapTemp = new Bundle();
					mapTemp.putStringArrayList("ITEM_ID_LIST", productIds);
					try {
						// The literal 3 has the same value as API_VERSION.
						Bundle response = billingService.getSkuDetails(3, packageName, PAYMENT_TYPE, mapTemp);
						final int responseCode = response.getInt(RESPONSE_CODE_KEY);
						Gdx.app.debug("purchase", " getItemPriceData responseCode " + responseCode);
						if (responseCode == 0) {
							ArrayList<String> responseList = response.getStringArrayList("DETAILS_LIST");
							ArrayList<ItemPriceData> priceData = new ArrayList<ItemPriceData>();

							// Each DETAILS_LIST entry is JSON; price is the display string and
							// price_amount_micros is millionths of the currency unit, for example
							// 1990000 for 1.99.
							for (int i = 0; i < responseList.size(); i++) {
								JSONObject jo = new JSONObject(responseList.get(i));
								String productId = jo.getString("productId");
								String formattedPrice = jo.getString("price");
								long priceAmountMicros = jo.getLong("price_amount_micros");
								ItemPriceData itemPriceData = new ItemPriceData(productId, formattedPrice, priceAmountMicros);
								priceData.add(itemPriceData);
							}

							// Any malformed entry throws before this point, so the listener gets
							// either the full list or nothing.
							if (onPaymentInfoVerifiedListener != null) {
								onPaymentInfoVerifiedListener.onPaymentInfoVerified(priceData);
							}
						}
					} catch (RemoteException | JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	
	}

	/**
	 * Wraps the purchase JSON and its signature as mOriginalJson and mSignature and posts them
	 * with method=buyDiamondsPackage. The game object receives the server's reply.
	 */
	private void verifyPurchase(String originalJson, String signature) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("mOriginalJson", originalJson);
			postData.put("mSignature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> getParams = new HashMap<String, String>();
		getParams.put("method", "buyDiamondsPackage");
		HttpService.sendRequest("POST", "googlePurchasesActions", getParams, postData.toString(), game);
	}

}
