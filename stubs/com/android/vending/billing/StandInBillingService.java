// Stand-in for the Play store's billing service behind IInAppBillingService, which can't be had here.
// It answers UNPAID: prices for the products asked, and a buy screen (StandInBuyActivity) that never
// completes a purchase as paid. Only a test sets "paid" (by reflection, among the tests); then the buy
// screen records the purchase, signed with StoreSignature, until it is consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.pelrirel.onlineartillery.standin.StoreSignature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInBillingService extends IInAppBillingService.Stub {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ITEM_NOT_OWNED = 8;
	static final String EXTRA_SKU = "sku";
	static final String EXTRA_PAYLOAD = "payload";
	/** The store's list price of every product, in micros of a US dollar. */
	private static final long PRICE_MICROS = 990000;

	private static boolean paid;
	/** Paid purchases not consumed yet: purchase token -> purchase data. */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	private final Context context;

	public StandInBillingService(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			try {
				details.add(new JSONObject().put("productId", sku).put("type", type)
						.put("price", String.format(java.util.Locale.US, "$%.2f", PRICE_MICROS / 1e6))
						.put("price_amount_micros", PRICE_MICROS).put("price_currency_code", "USD").toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent buy = new Intent(context, StandInBuyActivity.class).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_PAYLOAD, developerPayload);
		Bundle answer = response(RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(), buy,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>(owned.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (String purchase : data) {
			signatures.add(StoreSignature.sign(purchase));
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/** The buy screen's answer: the paid purchase's data, or null when it is not paid. */
	static synchronized String pay(String packageName, String sku, String developerPayload) throws JSONException {
		if (!paid) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		String purchase = new JSONObject().put("orderId", "standin." + token).put("packageName", packageName)
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
		owned.put(token, purchase);
		return purchase;
	}

	static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
