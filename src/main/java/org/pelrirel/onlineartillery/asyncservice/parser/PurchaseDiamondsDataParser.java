/*
 * Reads a diamond purchase result from the top-level response object, copying the success flag and
 * the balances under "diamondsCount", "gold" and "ammo" straight into a new
 * PurchaseDiamondsResponse, with no nesting or validation.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;

public class PurchaseDiamondsDataParser extends
		AbstractResponseParser<PurchaseDiamondsResponse> {

	private static final String SUCCESS = "success";
	private static final String GOLD = "gold";
	private static final String AMMO = "ammo";
	/**
	 * The diamond balance is read from "diamondsCount", while gold and ammo use plain names.
	 */
	private static final String DIAMONDS_COUNT = "diamondsCount";

	@Override
	protected PurchaseDiamondsResponse parseResponse(JsonObject jsonObject) {

		PurchaseDiamondsResponse response = new PurchaseDiamondsResponse();

		boolean success = parseBoolean(jsonObject, SUCCESS);
		response.setSuccess(success);

		int diamonds = parseInt(jsonObject, DIAMONDS_COUNT);
		response.setDiamonds(diamonds);

		int gold = parseInt(jsonObject, GOLD);
		response.setGold(gold);

		int ammo = parseInt(jsonObject, AMMO);
		response.setAmmo(ammo);

		return response;
	}
}
