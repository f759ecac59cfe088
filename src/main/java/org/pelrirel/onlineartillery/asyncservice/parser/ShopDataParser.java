/*
 * Parses the shop listing: the diamond count at the top level, plus three pack lists inside the
 * "shopData" object. These are ammo packs, tactics packs, and the packs under "pieces", which are
 * stored as gold packs. All three lists share one element mapping, parsePackDataArray, which
 * copies every pack field, including the promo type, discount and old price. A fresh node parser
 * is created for each list, but it holds no state of its own.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse.PackData;

public class ShopDataParser extends AbstractResponseParser<ShopResponse> {

	private static final String DIAMONDS = "diamonds";
	private static final String SHOP_DATA = "shopData";
	private static final String AMMO_PACKS = "ammoPacks";
	private static final String TACTIC_PACKS = "tacticsPacks";
	/**
	 * Gold packs are read from the key "pieces", not from a key named after gold.
	 */
	private static final String GOLD_PACKS = "pieces";

	private static final String ITEM_ID = "item_id";
	private static final String REWARD_ID = "reward_id";
	private static final String ID = "id";
	private static final String PRICE = "price";
	private static final String BASE_AMOUNT = "base_ammount";
	private static final String BONUS_AMOUNT = "bonus_ammount";
	private static final String NAME = "name";
	/**
	 * The key text is plural ("is_mine_packs"), while the field it sets is singular.
	 */
	private static final String IS_MINE_PACK = "is_mine_packs";
	private static final String COUNT = "count";
	private static final String OLD_COUNT = "old_count";
	private static final String PROMO_TYPE = "promo_type";
	private static final String DISCOUNT = "discount";
	private static final String OLD_PRICE = "old_price";

	@Override
	protected ShopResponse parseResponse(JsonObject jsonObject) {

		ShopResponse response = new ShopResponse();

		int diamonds = parseInt(jsonObject, DIAMONDS);
		response.setAvailableDiamonds(diamonds);

		// The three arrays are read from this inner object, not from the top level; Gson returns
		// null here if "shopData" is missing.
		JsonObject innerObject = jsonObject.getAsJsonObject(SHOP_DATA);

		PackData[] ammoPack = parseArray(innerObject, AMMO_PACKS,
				getPackDataNodeParser());
		response.setAmmoPacks(ammoPack);
		PackData[] tacticsPacks = parseArray(innerObject, TACTIC_PACKS,
				getPackDataNodeParser());
		response.setTacticsPacks(tacticsPacks);
		PackData[] goldPacks = parseArray(innerObject, GOLD_PACKS,
				getPackDataNodeParser());
		response.setGoldPacks(goldPacks);

		return response;
	}

	/**
	 * Returns a new anonymous node parser that delegates to parsePackDataArray; as an inner
	 * instance, it calls the enclosing parser's helpers.
	 */
	private BaseParser.NodeParser<PackData> getPackDataNodeParser() {
		return new BaseParser.NodeParser<PackData>() {

			@Override
			public PackData parseNode(JsonElement node) {
				// Throws IllegalStateException if an array element is not a JSON object.
				JsonObject element = node.getAsJsonObject();
				return parsePackDataArray(element);
			}
		};
	}

	/**
	 * Despite its name, maps one array element into one PackData; unlike the purchase parser's
	 * offer mapping, it also reads the mine flag and the promotion fields.
	 */
	private PackData parsePackDataArray(JsonObject jsonObject) {

		PackData packData = new PackData();

		int itemId = parseInt(jsonObject, ITEM_ID);
		packData.setItemId(itemId);

		int rewardId = parseInt(jsonObject, REWARD_ID);
		packData.setRewardId(rewardId);

		String id = parseString(jsonObject, ID);
		packData.setId(id);

		int price = parseInt(jsonObject, PRICE);
		packData.setPrice(price);

		int baseAmount = parseInt(jsonObject, BASE_AMOUNT);
		packData.setBaseAmount(baseAmount);

		int bonusAmount = parseInt(jsonObject, BONUS_AMOUNT);
		packData.setBonusAmount(bonusAmount);

		String name = parseString(jsonObject, NAME);
		packData.setName(name);

		boolean isMinePacks = parseBoolean(jsonObject, IS_MINE_PACK);
		packData.setIsMinePack(isMinePacks);

		int count = parseInt(jsonObject, COUNT);
		packData.setCount(count);

		int oldCount = parseInt(jsonObject, OLD_COUNT);
		packData.setOldCount(oldCount);

		int promoType = parseInt(jsonObject, PROMO_TYPE);
		packData.setPromoType(promoType);

		int discount = parseInt(jsonObject, DISCOUNT);
		packData.setDiscount(discount);

		int oldPrice = parseInt(jsonObject, OLD_PRICE);
		packData.setOldPrice(oldPrice);

		return packData;
	}
}
