package org.pelrirel.onlineartillery.asyncservice;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;

/**
 * Interface for defining different actions when the result of the http request
 * for a specific service is returned.
 * 
 */
public interface ClientRequestListener<R extends BaseResponse> {
	/**
	 * Called when a http request returns an exception
	 */
	void onRequestError(Throwable t);

	/**
	 * Called when a http request returns a status outside the 2xx range
	 */
	void onRequestFailed(int status);

	/**
	 * Called when a http request has been executed successfully
	 */
	void onRequestSuccessful(R result);
}
