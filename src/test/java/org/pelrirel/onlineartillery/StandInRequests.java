/*
 * Turns HttpService's callback into a blocking call for tests. The listener puts the response, the
 * failing status code or the error into a queue, and send waits up to ten seconds for the first of
 * these. It returns null on timeout, and the caller chooses the type it expects.
 */
package org.pelrirel.onlineartillery;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;

/** Sends a request through HttpService and waits for what reaches its listener. */
public class StandInRequests {

	@SuppressWarnings("unchecked")
	public static <T> T send(String method, String action, Map<String, String> params, String body) throws Exception {
		final BlockingQueue<Object> reply = new LinkedBlockingQueue<Object>();
		HttpService.sendRequest(method, action, params, body, new ClientRequestListener<BaseResponse>() {
			@Override
			public void onRequestSuccessful(BaseResponse response) {
				reply.add(response);
			}

			@Override
			public void onRequestFailed(int statusCode) {
				reply.add(statusCode);
			}

			@Override
			public void onRequestError(Throwable error) {
				reply.add(error);
			}
		});
		// The unchecked cast fails only when the caller assigns the result, which can be a
		// BaseResponse, an Integer status or a Throwable.
		return (T) reply.poll(10, TimeUnit.SECONDS);
	}
}
