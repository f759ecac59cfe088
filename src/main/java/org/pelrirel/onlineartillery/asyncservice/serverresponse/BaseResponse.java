package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * Fields every server reply carries: its action, an error text and the session timeout flag.
 */
public abstract class BaseResponse {
	private String action;
	private String error;
	private boolean sessionTimeout;

	public void setAction(String action) {
		this.action = action;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public boolean isSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(boolean sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}
