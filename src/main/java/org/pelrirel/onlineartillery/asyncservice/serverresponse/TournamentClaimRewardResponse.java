/*
 * Adds a success flag and gold and diamond counts to TournamentObjectResponse. They read as false
 * and zero until their setters run.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

public class TournamentClaimRewardResponse extends TournamentObjectResponse {
	private boolean success;
	private int diamonds;
	private int gold;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
}
