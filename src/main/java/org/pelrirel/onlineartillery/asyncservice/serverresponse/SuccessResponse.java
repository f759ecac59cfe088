package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * A reply that carries only a success flag.
 */
public class SuccessResponse extends BaseResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
