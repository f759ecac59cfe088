/*
 * Static entry points that wrap a method, action, query map and optional POST body into an
 * HttpRequest, then hand it to the HttpClient.getInstance() object to send.
 */
package org.pelrirel.onlineartillery.asyncservice;

import java.util.Map;

/**
 * Provides ways of sending server requests.
 * 
 */
public class HttpService {
	public static void sendRequest(String httpMethod, final String action, final Map<String, String> params,
			final ClientRequestListener responseListener) {
		// Passes a null body, which createRequest uses only for POST.
		HttpService.sendRequest(httpMethod, action, params, null, responseListener);
	}
	
	public static void sendRequest(String httpMethod, final String action, final Map<String, String> params,
			String postRequestParams, final ClientRequestListener responseListener) {
		// Fails before any request is built, so nothing is sent without a listener.
		if (responseListener == null) {
			throw new NullPointerException("No response listener implementation for that action");
		}
		HttpClient httpClient = HttpClient.getInstance();
		HttpRequest request = new HttpRequest(httpMethod, action, params, postRequestParams);
		httpClient.sendHttpRequest(request, responseListener);
	}

	public static void sendRequestNoResponse(String httpMethod, final String action, final Map<String, String> params,
			String postRequestParams) {
		// There is no listener check here; the request goes out with no callback.
		HttpClient httpClient = HttpClient.getInstance();
		HttpRequest request = new HttpRequest(httpMethod, action, params, postRequestParams);
		httpClient.sendHttpRequest(request);
	}
}
