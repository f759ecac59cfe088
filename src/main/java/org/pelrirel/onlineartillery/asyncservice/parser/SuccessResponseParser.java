/*
 * Reads only the top-level "success" flag into a new SuccessResponse and ignores every other
 * member of the response.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;

public class SuccessResponseParser extends AbstractResponseParser<SuccessResponse> {

	/**
	 * Public, unlike the other parsers' key constants, so it can be reached from outside this
	 * class.
	 */
	public static final String SUCCESS = "success";
	
	@Override
	protected SuccessResponse parseResponse(JsonObject jsonObject) {
		SuccessResponse response = new SuccessResponse();
		
		boolean success = parseBoolean(jsonObject, SUCCESS);
		response.setSuccess(success);
		
		return response;
	}

}
