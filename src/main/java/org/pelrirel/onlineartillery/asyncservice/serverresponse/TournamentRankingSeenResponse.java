package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * Reply to marking the ranking as seen. Its success is a boolean.
 */
public class TournamentRankingSeenResponse extends TournamentObjectResponse {
	private boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
