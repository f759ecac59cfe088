package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * Reply to leaving a tournament. Its success is a boolean.
 */
public class OptOutTournamentResponse extends TournamentObjectResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
