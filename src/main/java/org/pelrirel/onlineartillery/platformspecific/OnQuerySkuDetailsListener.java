/*
 * Callback that receives the price list for queried SKUs.
 */
package org.pelrirel.onlineartillery.platformspecific;

import java.util.ArrayList;

public interface OnQuerySkuDetailsListener {
	void onPaymentInfoVerified(ArrayList<ItemPriceData> itemPriceList);
}
