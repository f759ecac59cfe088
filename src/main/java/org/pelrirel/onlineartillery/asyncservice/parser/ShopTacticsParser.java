/*
 * Parses the tactics shop response by mapping each element of the "tacticsPack" array to a
 * PackData through parseDataArrayElement, then storing the array in a ShopTacticsResponse. It
 * reads the same pack fields as the full shop parser up to the promo type, but not the discount or
 * the old price.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse.PackData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopTacticsResponse;

public class ShopTacticsParser extends
		AbstractResponseParser<ShopTacticsResponse> {

	/**
	 * Singular "tacticsPack", unlike the shop listing's "tacticsPacks" key.
	 */
	private static final String TACTICS_PACK = "tacticsPack";
	// FIELDS
	private static final String ITEM_ID = "item_id";
	private static final String REWARD_ID = "reward_id";
	private static final String ID = "id";
	private static final String PRICE = "price";
	private static final String BASE_AMOUNT = "base_ammount";
	private static final String BONUS_AMOUNT = "bonus_ammount";
	private static final String NAME = "name";
	private static final String IS_MINE_PACK = "is_mine_packs";
	private static final String COUNT = "count";
	private static final String OLD_COUNT = "old_count";
	private static final String PROMO_TYPE = "promo_type";
	@Override
	protected ShopTacticsResponse parseResponse(JsonObject jsonObject) {
		
		ShopTacticsResponse response = new ShopTacticsResponse();
		
		// Elements are converted with getAsJsonObject before the element parser sees them, so a
		// non-object element throws at that point.
		PackData[] tacticsPacks = parseArray(jsonObject, TACTICS_PACK, new BaseParser.NodeParser<PackData>() {

			@Override
			public PackData parseNode(JsonElement node) {
				JsonObject json = node.getAsJsonObject();
				return parseDataArrayElement(json);
			}
		});
		
		response.setTacticsPacks(tacticsPacks);
		
		return response;
	}

	/**
	 * Returns null only for a null argument; otherwise every listed field is read whether present
	 * or not, and missing keys are left to the inherited helpers.
	 */
	private PackData parseDataArrayElement(JsonObject json) {
		PackData arrayElement = null;
		if (json != null) {
			arrayElement = new PackData();
			int itemId = parseInt(json, ITEM_ID);
			arrayElement.setItemId(itemId);

			int rewardId = parseInt(json, REWARD_ID);
			arrayElement.setRewardId(rewardId);

			String id = parseString(json, ID);
			arrayElement.setId(id);

			int price = parseInt(json, PRICE);
			arrayElement.setPrice(price);

			int baseAmount = parseInt(json, BASE_AMOUNT);
			arrayElement.setBaseAmount(baseAmount);

			int bonusAmount = parseInt(json, BONUS_AMOUNT);
			arrayElement.setBonusAmount(bonusAmount);

			String name = parseString(json, NAME);
			arrayElement.setName(name);

            boolean isMinePack = parseBoolean(json, IS_MINE_PACK);
            arrayElement.setIsMinePack(isMinePack);

			int count = parseInt(json, COUNT);
			arrayElement.setCount(count);

			int oldCount = parseInt(json, OLD_COUNT);
			arrayElement.setOldCount(oldCount);

			int promoType = parseInt(json, PROMO_TYPE);
			arrayElement.setPromoType(promoType);
		}
		return arrayElement;
	}

}
