/*
 * Parses an update-tactics reply by copying the top-level data field, read as a string, into an
 * UpdateTacticsResponse. No other field is read.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.UpdateTacticsResponse;

public class UpdateTacticsParser extends
		AbstractResponseParser<UpdateTacticsResponse> {

	@Override
	protected UpdateTacticsResponse parseResponse(JsonObject response) {
		UpdateTacticsResponse tacticsResponse = new UpdateTacticsResponse();
		String data = parseString(response, "data");
		tacticsResponse.setData(data);
		return tacticsResponse;
	}
}
