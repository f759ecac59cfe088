/*
 * Parses the reply sent when diamonds run short: the current diamond count, an offers array of
 * shop packs and a diamond_offers array of diamond data. Pack offers go through a node parser
 * built here that fills every PackData field, while diamond offers reuse the inherited
 * parseDiamondData. Either array left out of the reply stays null.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.InsufficientResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;

public class InsufficientResponseParser extends AbstractDiamondDataParser<InsufficientResponse> {
	private static final String CURRENT_DIAMONDS = "current_diamonds";
	private static final String OFFERS = "offers";
	private static final String DIAMOND_OFFERS = "diamond_offers";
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
	private static final String OLD_PRICE = "old_price";
	private static final String DISCOUNT = "discount";

	@Override
	protected InsufficientResponse parseResponse(JsonObject jsonObject) {
		InsufficientResponse response = new InsufficientResponse();
		int currentDiamonds = parseInt(jsonObject, CURRENT_DIAMONDS);
		response.setCurrentDiamonds(currentDiamonds);
		// A fresh node parser is created for each call; its anonymous class's type argument makes
		// the array a PackData[].
		ShopResponse.PackData[] offers = parseArray(jsonObject, OFFERS, getPackDataNodeParser());
		response.setOffers(offers);
		MainMenuDataResponse.DiamondData.Data[] data = parseArray(jsonObject, DIAMOND_OFFERS,
				new NodeParser<MainMenuDataResponse.DiamondData.Data>() {
					@Override
					public MainMenuDataResponse.DiamondData.Data parseNode(JsonElement node) {
						JsonObject json = node.getAsJsonObject();
						return parseDiamondData(json);
					}
				});
		response.setDiamondOffers(data);

		return response;
	}

	private NodeParser<ShopResponse.PackData> getPackDataNodeParser() {
		return new NodeParser<ShopResponse.PackData>() {
			@Override
			public ShopResponse.PackData parseNode(JsonElement node) {
				// getAsJsonObject throws IllegalStateException for an element that is not an
				// object, so one such entry fails the whole offers array.
				JsonObject element = node.getAsJsonObject();
				if (element == null) {
					return null;
				}

				return parsePackDataArray(element);
			}
		};
	}

	/**
	 * Builds one pack from an offer object, reading each key on its own, so a missing key only
	 * zeroes or nulls its own field.
	 */
	private ShopResponse.PackData parsePackDataArray(JsonObject element) {
		ShopResponse.PackData data = new ShopResponse.PackData();
		int itemId = parseInt(element, ITEM_ID);
		data.setItemId(itemId);

		int rewardId = parseInt(element, REWARD_ID);
		data.setRewardId(rewardId);

		// The id is read as text while the other ids are ints, so a numeric id of 42 is stored as
		// "42".
		String id = parseString(element, ID);
		data.setId(id);

		int price = parseInt(element, PRICE);
		data.setPrice(price);

		int baseAmount = parseInt(element, BASE_AMOUNT);
		data.setBaseAmount(baseAmount);

		int bonusAmount = parseInt(element, BONUS_AMOUNT);
		data.setBonusAmount(bonusAmount);

		String name = parseString(element, NAME);
		data.setName(name);

		// Goes through parseBoolean, so a flag of 1 counts as true.
		boolean isMinePack = parseBoolean(element, IS_MINE_PACK);
		data.setIsMinePack(isMinePack);

		int count = parseInt(element, COUNT);
		data.setCount(count);

		int oldCount = parseInt(element, OLD_COUNT);
		data.setOldCount(oldCount);

		int promoType = parseInt(element, PROMO_TYPE);
		data.setPromoType(promoType);

		// Old count, promo type, old price and discount each default to 0 when their key is
		// absent.
		int oldPrice = parseInt(element, OLD_PRICE);
		data.setOldPrice(oldPrice);

		int discount = parseInt(element, DISCOUNT);
		data.setDiscount(discount);

		return data;
	}
}
