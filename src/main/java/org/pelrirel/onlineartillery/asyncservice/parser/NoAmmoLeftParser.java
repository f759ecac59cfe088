/*
 * Builds a NoAmmoLeftResponse from a server reply by reading six fields out of its nested
 * "packageConfig" object and passing each to the matching setter.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.NoAmmoLeftResponse;

public class NoAmmoLeftParser extends AbstractResponseParser<NoAmmoLeftResponse> {
    public static final String PACKAGE_CONFIG_KEY = "packageConfig";
    public static final String PACKAGE_ID_KEY = "package_id";
    public static final String ID_KEY = "id";
    public static final String COUNT_KEY = "count";
    public static final String IS_AMMO_OFFER_KEY = "is_ammo_offer";
    public static final String ITEM_ID_KEY = "item_id";
    public static final String PRICE_KEY = "price";

    @Override
    protected NoAmmoLeftResponse parseResponse(JsonObject jsonObj) {
        NoAmmoLeftResponse response = new NoAmmoLeftResponse();
        // Every field below comes from this nested object and none from the top level. With Gson,
        // a reply without "packageConfig" gives null here, and a non-object value under that key
        // throws ClassCastException.
        JsonObject noAmmoLeftObject = jsonObj.getAsJsonObject(PACKAGE_CONFIG_KEY);
        int packageId = parseInt(noAmmoLeftObject, PACKAGE_ID_KEY);
        response.setPackageId(packageId);
        String id = parseString(noAmmoLeftObject, ID_KEY);
        response.setId(id);
        int count = parseInt(noAmmoLeftObject, COUNT_KEY);
        response.setCount(count);
        // The "is_ammo_offer" flag is what fills buyWithMoney; no other key is read for it.
        boolean buyWithMoney = parseBoolean(noAmmoLeftObject, IS_AMMO_OFFER_KEY);
        response.setBuyWithMoney(buyWithMoney);
        int itemId = parseInt(noAmmoLeftObject, ITEM_ID_KEY);
        response.setItemId(itemId);
        int price = parseInt(noAmmoLeftObject, PRICE_KEY);
        response.setPrice(price);
        return response;
    }
}
