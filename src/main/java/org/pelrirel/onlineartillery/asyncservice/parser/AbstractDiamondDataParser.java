/*
 * Shared base for response parsers that read diamond packages. parseDiamondData maps one JSON
 * package object onto a MainMenuDataResponse.DiamondData.Data, using BaseParser's typed readers
 * for each key and parseBonusObject for the nested bonusObject. Subclasses still supply
 * parseResponse and call this once per package.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;

public abstract class AbstractDiamondDataParser <R extends BaseResponse> extends AbstractResponseParser<R>{
	
	protected MainMenuDataResponse.DiamondData.Data parseDiamondData(JsonObject diamondDataJsonObject) {
		MainMenuDataResponse.DiamondData.Data dataElement = null;
		// A null object yields null rather than an empty Data, so callers must check the result.
		if (diamondDataJsonObject != null) {
			dataElement = new MainMenuDataResponse.DiamondData.Data();
			int packageId = parseInt(diamondDataJsonObject, PACKAGE_ID);
			dataElement.setPackageId(packageId);
			String price = parseString(diamondDataJsonObject, PRICE);
			dataElement.setPrice(price);
			
			// originalPrice is read as a float and stored as text, e.g. 4.99 becomes "4.99" and 5
			// becomes "5.0", while price is read with parseString.
			float originalPriceFloat = parseFloat(diamondDataJsonObject, ORIGINAL_PRICE);
			String originalPrice = String.valueOf(originalPriceFloat);
			dataElement.setOriginalPrice(originalPrice);
			String originalId = parseString(diamondDataJsonObject,  ORIGINAL_ID);
			dataElement.setOriginalId(originalId);
			int discount = parseInt(diamondDataJsonObject, DISCOUNT);
			dataElement.setDiscount(discount);
			int diamonds = parseInt(diamondDataJsonObject, DIAMONDS);
			dataElement.setDiamonds(diamonds);
			String id = parseString(diamondDataJsonObject, ID);
			dataElement.setId(id);
			MainMenuDataResponse.DiamondData.Data.BonusObject bonusObject = parseBonusObject(diamondDataJsonObject);
			dataElement.setBonusObject(bonusObject);
			int baseDiamonds = parseInt(diamondDataJsonObject, BASE_DIAMONDS);
			dataElement.setBaseDiamonds(baseDiamonds);
			int bonusDiamonds = parseInt(diamondDataJsonObject, BONUS_DIAMONDS);
			dataElement.setBonusDiamonds(bonusDiamonds);
			int promoType = parseInt(diamondDataJsonObject, PROMO_TYPE);
			dataElement.setPromoType(promoType);
		}
		return dataElement;
	}
	
	private MainMenuDataResponse.DiamondData.Data.BonusObject parseBonusObject(JsonObject diamondDataJsonObject) {
		MainMenuDataResponse.DiamondData.Data.BonusObject bonusObject = null;
		
		// Gson returns null for a missing bonusObject key, which leaves the bonus null; a
		// non-object value there throws ClassCastException.
		JsonObject dataJsonObject = diamondDataJsonObject.getAsJsonObject(BONUS_OBJECT);
		if (dataJsonObject != null) {
			bonusObject = new MainMenuDataResponse.DiamondData.Data.BonusObject();
			// These counts are read from the nested object, not from the package object.
			int ammo = parseInt(dataJsonObject,  BONUS_OBJECT_AMMO);
			bonusObject.setAmmo(ammo);
			int tacticPacks = parseInt(dataJsonObject,  BONUS_OBJECT_TACTIC_PACKS);
			bonusObject.setTacticPacks(tacticPacks);
			int pieces = parseInt(dataJsonObject,  BONUS_OBJECT_PIECES);
			bonusObject.setPieces(pieces);
		}
		return bonusObject;
	}
	
	/**
	 * These JSON keys mix snake_case and camelCase, and each must match the received field name
	 * exactly.
	 */
	private static final String BONUS_OBJECT_PIECES = "pieces";
	private static final String BONUS_OBJECT_TACTIC_PACKS = "tacticPacks";
	private static final String BONUS_OBJECT_AMMO = "ammo";
	private static final String BONUS_OBJECT = "bonusObject";
	private static final String BONUS_DIAMONDS = "bonus_diamonds";
	private static final String BASE_DIAMONDS = "base_diamonds";
	private static final String PROMO_TYPE = "promo_type";
	private static final String ID = "id";
	private static final String DIAMONDS = "diamonds";
	private static final String DISCOUNT = "discount";
	private static final String ORIGINAL_ID = "originalId";
	private static final String ORIGINAL_PRICE = "originalPrice";
	private static final String PRICE = "price";
	private static final String PACKAGE_ID = "package_id";
}
