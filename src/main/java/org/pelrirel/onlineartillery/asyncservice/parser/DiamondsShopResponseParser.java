/*
 * Builds a DiamondShopResponse from the top-level diamonds array, converting each element with the
 * inherited parseDiamondData; a missing or non-array diamonds property leaves the list null.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.DiamondShopResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;

public class DiamondsShopResponseParser extends AbstractDiamondDataParser<DiamondShopResponse> {
	private static final String DIAMONDS = "diamonds";

	@Override
	protected DiamondShopResponse parseResponse(JsonObject jsonObject) {
		DiamondShopResponse response = new DiamondShopResponse();
		MainMenuDataResponse.DiamondData.Data[] data = parseArray(jsonObject, DIAMONDS,
				new NodeParser<MainMenuDataResponse.DiamondData.Data>() {
					@Override
					public MainMenuDataResponse.DiamondData.Data parseNode(JsonElement node) {
						JsonObject json = node.getAsJsonObject();
						return parseDiamondData(json);
					}
				});
		response.setDiamonds(data);
		return response;
	}
}
