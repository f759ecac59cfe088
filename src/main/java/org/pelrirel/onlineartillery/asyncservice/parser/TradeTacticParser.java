/*
 * Reads a trade-tactic reply into a TradeTacticResponse by copying the boolean is_successful from
 * the nested data object. When data is absent, the response carries a null Data.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TradeTacticResponse;

public class TradeTacticParser extends AbstractResponseParser<TradeTacticResponse> {

	private static final String DATA = "data";
	private static final String DATA_IS_SUCCESSFUL = "is_successful";

	@Override
	protected TradeTacticResponse parseResponse(JsonObject response) {
		TradeTacticResponse tradeTacticResponse = new TradeTacticResponse();
		TradeTacticResponse.Data data = parseObject(response);
		tradeTacticResponse.setData(data);
		return tradeTacticResponse;
	}

	/**
	 * Uses the inherited getJsonObject, and a null result from it yields a null Data rather than
	 * an error.
	 */
	private TradeTacticResponse.Data parseObject(JsonObject response) {
		TradeTacticResponse.Data data = null;
		JsonObject jobj = getJsonObject(response, DATA);
		if(jobj != null) {
			data = new TradeTacticResponse.Data();
			boolean isSuccessful = parseBoolean(jobj, DATA_IS_SUCCESSFUL);
			data.setIsSuccessful(isSuccessful);
		}
		return data;
	}
}
