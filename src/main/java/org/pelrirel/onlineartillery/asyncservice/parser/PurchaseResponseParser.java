/*
 * Parses a purchase result in two layers. parseResponse reads the ammo, diamond and gold balances
 * from the top level, then hands the "data" object to parsePurchaseData. That method reads the
 * error text and the success flag, converts the "tacticsData" object through parseTactics, and
 * maps each element of the "offers" array through parseOffer. Offers reuse the shop's PackData
 * type, but only the fields read in parseOffer are set here.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map.Entry;
import java.util.Set;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse.PurchaseData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse.PurchaseData.TacticsData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse.PackData;

public class PurchaseResponseParser extends
		AbstractResponseParser<PurchaseResponse> {

	private static final String ID = "id";
	private static final String ITEM_ID = "item_id";
	private static final String REWARD_ID = "reward_id";
	private static final String PRICE = "price";
	/**
	 * The key text spells "ammount" with a double m, and lookups use exactly this spelling.
	 */
	private static final String BASE_AMOUNT = "base_ammount";
	private static final String BONUS_AMOUNT = "bonus_ammount";
	private static final String NAME = "name";
	private static final String COUNT = "count";
	private static final String OLD_COUNT = "old_count";

	private static final String DATA = "data";
	
	private static final String DIAMONDS = "diamonds";
	private static final String GOLD = "gold";
	private static final String AMMO = "ammo";

	
	private static final String SUCCESS = "success";
	private static final String ERROR = "error";
	private static final String TACTICS_DATA = "tacticsData";
	private static final String OFFERS = "offers";

	@Override
	protected PurchaseResponse parseResponse(JsonObject jsonObject) {
		
		PurchaseResponse response = new PurchaseResponse();
		
		int ammo = parseInt(jsonObject, AMMO);
		response.setAmmo(ammo);
		int diamonds = parseInt(jsonObject, DIAMONDS);
		response.setDiamonds(diamonds);
		int gold = parseInt(jsonObject, GOLD);
		response.setGold(gold);
		
		// Gson returns null when "data" is missing, and that null is passed on as is to
		// parsePurchaseData.
		JsonObject jsonObjectData = jsonObject.getAsJsonObject(DATA);
		PurchaseData parsePurchaseData = parsePurchaseData(jsonObjectData);
		response.setData(parsePurchaseData);
		
		return response;
	}

	private PurchaseData parsePurchaseData(JsonObject jsonObject) {
		
		PurchaseData data = new PurchaseData();
		
		String error = parseString(jsonObject, ERROR);
		data.setError(error);
		
		boolean success = parseBoolean(jsonObject, SUCCESS);
		data.setSuccess(success);
		
		// Fetched through the inherited getJsonObject helper rather than through Gson directly;
		// whatever it returns, null included, goes straight to parseTactics.
		JsonObject jsonObjectTacticsData = getJsonObject(jsonObject, TACTICS_DATA);
		TacticsData[] tacticsData = parseTactics(jsonObjectTacticsData);
		data.setRewardTactic(tacticsData);
		
		// Each offer must be a JSON object, since getAsJsonObject throws for any other element
		// type.
		PackData[] packData = parseArray(jsonObject, OFFERS, new BaseParser.NodeParser<PackData>() {

			@Override
			public PackData parseNode(JsonElement node) {
				JsonObject jsonObj = node.getAsJsonObject();
				return parseOffer(jsonObj);
			}
		});
		data.setOffers(packData);
		
		return data;
	}
	private PackData parseOffer(JsonObject jsonObject) {
		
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
		
		int count = parseInt(jsonObject, COUNT);
		packData.setCount(count);
		
		int oldCount = parseInt(jsonObject, OLD_COUNT);
		packData.setOldCount(oldCount);
		
		return packData;
	}

	// Each key of the tactics object is a tactic id, its value the count
	private TacticsData[] parseTactics(JsonObject jsonObject) {
		// Stays null when there is no tactics object, so callers get null in that case rather than
		// an empty array.
		TacticsData[] tacticsDatas = null;
		if (jsonObject != null) {
			Set<Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
			// The array is sized from the entry count, so each entry gets one slot; Gson keeps
			// members in insertion order, so the slots follow the order of the keys in the
			// response.
			tacticsDatas = new TacticsData[entrySet.size()];
			int index = 0;
			for (Entry<String, JsonElement> entry : entrySet) {
				TacticsData data = new TacticsData();
				// Integer.valueOf throws NumberFormatException for a key that is not a decimal
				// integer, so every key must be a numeric id.
				data.setId(Integer.valueOf(entry.getKey()));
				// The value is read back by its key through parseInt rather than taken from
				// entry.getValue(). For example, {"4": 2, "9": 1} yields id 4 with count 2, then
				// id 9 with count 1.
				int intValue = parseInt(jsonObject, entry.getKey());
				data.setCount(intValue);
				
				tacticsDatas[index] = data;
				++index;
			}
		}
		return tacticsDatas;
	}

}
