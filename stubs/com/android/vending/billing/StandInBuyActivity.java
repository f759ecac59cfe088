// Part of the billing stand-in (StandInBillingService): the store's buy screen. It ends at once,
// RESULT_CANCELED with "user canceled" while the store answers unpaid, or RESULT_OK with the signed
// purchase data when a test has set the store paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.pelrirel.onlineartillery.standin.StoreSignature;

public class StandInBuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String purchase;
		try {
			purchase = StandInBillingService.pay(getPackageName(), intent.getStringExtra(StandInBillingService.EXTRA_SKU),
					intent.getStringExtra(StandInBillingService.EXTRA_PAYLOAD));
		} catch (JSONException e) {
			purchase = null;
		}
		Intent result = new Intent();
		if (purchase == null) {
			result.putExtras(StandInBillingService.response(StandInBillingService.RESULT_USER_CANCELED));
			setResult(RESULT_CANCELED, result);
		} else {
			result.putExtras(StandInBillingService.response(StandInBillingService.RESULT_OK));
			result.putExtra("INAPP_PURCHASE_DATA", purchase);
			result.putExtra("INAPP_DATA_SIGNATURE", StoreSignature.sign(purchase));
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
