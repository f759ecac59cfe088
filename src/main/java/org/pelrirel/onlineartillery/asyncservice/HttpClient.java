/*
 * Sends prepared HttpRequest objects through Gdx.net. Replies either go to a ClientRequestListener
 * through HttpResponseListenerImpl or are dropped.
 */
package org.pelrirel.onlineartillery.asyncservice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;

/**
 * Sends built requests through libGDX's network module.
 */
public class HttpClient {

	/**
	 * A single shared instance, created lazily on the first call.
	 */
	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public void sendHttpRequest(HttpRequest request, ClientRequestListener<BaseResponse> listener) {
		// createRequest turns the request into a libGDX request; HttpResponseListenerImpl passes
		// the reply to the typed listener.
		Gdx.net.sendHttpRequest(request.createRequest(), new HttpResponseListenerImpl(listener));
	}

	/**
	 * The answer is ignored: these actions have no parser.
	 */
	public void sendHttpRequest(HttpRequest request) {
		Gdx.net.sendHttpRequest(request.createRequest(), new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {}

			@Override
			public void failed(Throwable t) {}

			@Override
			public void cancelled() {}
		});
	}

	private static HttpClient instance;
}
