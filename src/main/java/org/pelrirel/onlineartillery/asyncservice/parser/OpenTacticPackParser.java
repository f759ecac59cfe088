/*
 * Turns an open-all-packs reply into a PurchaseResponse. parseResponse fixes the currency fields
 * and delegates to parsePurchaseData. That method reads the "data" object as a map from tactic id
 * to count through parseTactics, and each element of the "offers" array as a pack offer through
 * parseOffer. Success and an empty error are set unconditionally, so nothing in the reply can mark
 * the result as failed.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;

public class OpenTacticPackParser extends AbstractResponseParser<PurchaseResponse> {

    private static final String TACTICS_DATA = "data";
    private static final String OFFERS = "offers";

    private static final String ITEM_ID = "item_id";
    private static final String REWARD_ID = "reward_id";
    private static final String ID = "id";
    private static final String PRICE = "price";
    private static final String BASE_AMOUNT = "base_ammount";
    private static final String BONUS_AMOUNT = "bonus_ammount";
    private static final String NAME = "name";
    private static final String COUNT = "count";
    private static final String OLD_COUNT = "old_count";

    @Override
    protected PurchaseResponse parseResponse(JsonObject jsonObject) {
        PurchaseResponse response = new PurchaseResponse();
        // Gold, diamonds and ammo are not read from this reply; each is set to -1 whatever the
        // JSON holds.
        response.setGold(-1);
        response.setDiamonds(-1);
        response.setAmmo(-1);
        PurchaseResponse.PurchaseData data = parsePurchaseData(jsonObject);
        response.setData(data);
        return response;
    }

    private PurchaseResponse.PurchaseData parsePurchaseData(JsonObject jsonObject) {
        PurchaseResponse.PurchaseData data = new PurchaseResponse.PurchaseData();
        data.setError("");
        data.setSuccess(true);
        JsonObject tacticsObject = getJsonObject(jsonObject, TACTICS_DATA);
        PurchaseResponse.PurchaseData.TacticsData[] datas = parseTactics(tacticsObject);
        data.setRewardTactic(datas);
        // Each element of "offers" goes through the anonymous NodeParser below. An element that is
        // not a JSON object makes Gson's getAsJsonObject throw IllegalStateException.
        ShopResponse.PackData[] pack_datas = parseArray(jsonObject, OFFERS,
                new NodeParser<ShopResponse.PackData>() {

                    @Override
                    public ShopResponse.PackData parseNode(JsonElement node) {
                        JsonObject jsonObject = node.getAsJsonObject();
                        return parseOffer(jsonObject);
                    }
                });
        data.setOffers(pack_datas);
        return data;
    }

    private PurchaseResponse.PurchaseData.TacticsData[] parseTactics(JsonObject jsonObject) {
        // Stays null when no tactics object is passed, so getRewardTactic can yield null rather
        // than an empty array.
        PurchaseResponse.PurchaseData.TacticsData[] datas = null;
        if (jsonObject != null) {
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            // There is one slot per key, filled in the object's iteration order, and i ends equal
            // to the array length. Example: {"3": 2, "7": 5} yields two entries, id 3 with count 2
            // and id 7 with count 5.
            datas = new PurchaseResponse.PurchaseData.TacticsData[entrySet.size()];
            int i = 0;
            for (Iterator<Map.Entry<String, JsonElement>> iterator = entrySet.iterator(); iterator.hasNext();) {
                Map.Entry<String, JsonElement> next = iterator.next();
                PurchaseResponse.PurchaseData.TacticsData tacticsData = new PurchaseResponse.PurchaseData.TacticsData();
                // The key itself is the tactic id, so a key that is not a decimal integer throws
                // NumberFormatException and aborts the whole parse.
                tacticsData.setId(Integer.valueOf(next.getKey()));
                // The count is looked up again by the same key in the parent object instead of
                // being taken from next.getValue().
                tacticsData.setCount(parseInt(jsonObject, next.getKey()));
                datas[i] = tacticsData;
                i++;
            }
        }
        return datas;
    }

    /**
     * Reads nine fields of one offer. The key strings, including "base_ammount" and
     * "bonus_ammount", are what is matched against the JSON, whatever the constant names say.
     */
    private ShopResponse.PackData parseOffer(JsonObject jsonObject) {
        ShopResponse.PackData pack_data = new ShopResponse.PackData();
        int item_id = parseInt(jsonObject, ITEM_ID);
        pack_data.setItemId(item_id);
        int reward_id = parseInt(jsonObject, REWARD_ID);
        pack_data.setRewardId(reward_id);
        String id = parseString(jsonObject, ID);
        pack_data.setId(id);
        int price = parseInt(jsonObject, PRICE);
        pack_data.setPrice(price);
        int base_amount = parseInt(jsonObject, BASE_AMOUNT);
        pack_data.setBaseAmount(base_amount);
        int bonus_amount = parseInt(jsonObject, BONUS_AMOUNT);
        pack_data.setBonusAmount(bonus_amount);
        String name = parseString(jsonObject, NAME);
        pack_data.setName(name);
        int count = parseInt(jsonObject, COUNT);
        pack_data.setCount(count);
        int oldCount = parseInt(jsonObject, OLD_COUNT);
        pack_data.setOldCount(oldCount);
        return pack_data;
    }
}
