/*
 * Reads the ammo count directly from the top-level "data" field as an int; apart from the shared
 * fields, the response gets nothing else.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.AmmoResponse;

public class AmmoParser extends AbstractResponseParser<AmmoResponse> {
	@Override
	protected AmmoResponse parseResponse(JsonObject jsonElement) {

		AmmoResponse response = new AmmoResponse();
		int ammo = parseInt(jsonElement, "data");
		response.setAmmo(ammo);

		return response;
	}
}
