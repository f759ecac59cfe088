// Stand-in for the Fyber ads SDK's request error (com.fyber.requesters.RequestError): not the
// vendor's code.
package com.fyber.requesters;

public class RequestError {
	private final String description;

	RequestError(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
