/*
 * Template for all response parsers. initResponse lets the subclass build its typed response, then
 * fills in the action, error and sessionTimeout fields that every response shares.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;

public abstract class AbstractResponseParser<R extends BaseResponse> extends
		BaseParser {

	public R initResponse(JsonElement element) {
		R baseResponse = null;
		JsonObject jsonElement = null;
		// A JSON null gives a null response; any other non-object value makes getAsJsonObject
		// throw IllegalStateException.
		if (!(element instanceof JsonNull)) {
			jsonElement = element.getAsJsonObject();
		}

		if (jsonElement != null) {
			// parseResponse must return non-null, because the shared fields are set on its result
			// next.
			baseResponse = parseResponse(jsonElement);

			String action = parseString(jsonElement, ACTION);
			baseResponse.setAction(action);

			String error = parseString(jsonElement, ERROR);
			baseResponse.setError(error);
			
			boolean isSessionTimeout = parseBoolean(jsonElement, SESSION_TIMEOUT);
			baseResponse.setSessionTimeout(isSessionTimeout);
		}
		return baseResponse;
	}

	protected abstract R parseResponse(JsonObject jsonElement);

	private static final String ACTION = "action";
	private static final String ERROR = "error";
	private static final String SESSION_TIMEOUT = "sessionTimeout";
}
