package org.pelrirel.onlineartillery.util;

import com.google.gson.Gson;

import java.util.Map;

public class HttpServiceUtil {

	private static final String JSON_BODY_PARAM_FORMAT = "%s=%s";

	/**
	 * this method receives a key and the map of attributes and creates the
	 * corresponding post request body in the form key=json
	 * 
	 * @param keyString
	 *            - the key of the body parameter
	 * 
	 * @param jsonProperties
	 *            - hash map of attributes
	 * @return - body for post request
	 * 
	 */

	public static String createPostRequestJsonBody(String keyString, Map<String, String> jsonProperties) {
		Gson gson = new Gson();
		String postRequest = gson.toJson(jsonProperties);
			return CustomLocale.defaultFormat(JSON_BODY_PARAM_FORMAT, keyString, postRequest);
	}
}
