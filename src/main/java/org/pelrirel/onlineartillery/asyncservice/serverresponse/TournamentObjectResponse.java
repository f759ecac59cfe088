package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * A reply that carries the tournament state. Its success is an int, where 2 tells the dialog to
 * close.
 */
public abstract class TournamentObjectResponse extends BaseResponse {
	private Tournament tournament;
	private int success;

	public Tournament getTournament() {
		return tournament;
	}

	public void setTournament(Tournament tournament) {
		this.tournament = tournament;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	/**
	 * Tournament state as the server sends it: id, status, seconds left and players count.
	 */
	public static class Tournament implements Serializable {
		private int tournamentId;
		private int status;
		private int timeLeft;
		private int playersCount;

		public int getTournamentId() {
			return tournamentId;
		}

		public void setTournamentId(int tournamentId) {
			this.tournamentId = tournamentId;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getTimeLeft() {
			return timeLeft;
		}

		public void setTimeLeft(int timeLeft) {
			this.timeLeft = timeLeft;
		}

		public int getPlayersCount() {
			return playersCount;
		}

		public void setPlayersCount(int playersCount) {
			this.playersCount = playersCount;
		}
	}
}
