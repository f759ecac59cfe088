/*
 * Reads an inventory reply into an InventoryAmmoPacksResponse: an optional data object holding an
 * ammo_packs array, where each pack gives its type, amount and count as ints. Missing numbers read
 * as 0.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.InventoryAmmoPacksResponse;

public class InventoryAmmopacksParser extends AbstractResponseParser<InventoryAmmoPacksResponse> {
	private static final String DATA = "data";
	private static final String DATA_AMMO_PACKS = "ammo_packs";
	private static final String AMMO_PACKS_TYPE = "type";
	private static final String AMMO_PACKS_AMOUNT = "ammount";
	private static final String AMMO_PACKS_COUNT = "count";

	@Override
	protected InventoryAmmoPacksResponse parseResponse(JsonObject jsonObject) {
		InventoryAmmoPacksResponse response = new InventoryAmmoPacksResponse();
		InventoryAmmoPacksResponse.Data data = parseDataObject(jsonObject);
		response.setData(data);
		return response;
	}

	private InventoryAmmoPacksResponse.Data parseDataObject(JsonObject jsonObject) {
		// Unlike the direct cast some parsers use, getJsonObject turns a JSON null or non-object
		// data value into null data instead of throwing.
		JsonObject json = getJsonObject(jsonObject, DATA);
		InventoryAmmoPacksResponse.Data data = null;
		if (json != null) {
			data = new InventoryAmmoPacksResponse.Data();
			InventoryAmmoPacksResponse.Data.AmmoPack[] ammoPacks =
					parseArray(json, DATA_AMMO_PACKS, new NodeParser<InventoryAmmoPacksResponse.Data.AmmoPack>() {
						@Override
						public InventoryAmmoPacksResponse.Data.AmmoPack parseNode(JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parseDataArrayElement(json);
						}
					}
			);
			data.setAmmoPacks(ammoPacks);
		}
		return data;
	}

	private InventoryAmmoPacksResponse.Data.AmmoPack parseDataArrayElement(JsonObject json) {
		InventoryAmmoPacksResponse.Data.AmmoPack ammoPack = null;
		if (json != null) {
			ammoPack = new InventoryAmmoPacksResponse.Data.AmmoPack();

			int type = parseInt(json, AMMO_PACKS_TYPE);
			ammoPack.setType(type);

			// Each field is read on its own, so {"type":2,"count":5} with no ammount key gives a
			// pack of type 2, amount 0 and count 5.
			int ammount = parseInt(json, AMMO_PACKS_AMOUNT);
			ammoPack.setAmount(ammount);

			int count = parseInt(json, AMMO_PACKS_COUNT);
			ammoPack.setCount(count);
		}
		return ammoPack;
	}
}
