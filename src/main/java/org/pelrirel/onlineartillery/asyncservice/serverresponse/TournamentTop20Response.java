/*
 * Wraps one TournamentRankList holding two Player arrays, in-rank and out-of-rank, each stored and
 * handed back by reference.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class TournamentTop20Response extends TournamentObjectResponse {

	/**
	 * Null until setTournamentRankList runs, so a caller reading it early gets null, not an empty
	 * list.
	 */
	private TournamentRankList tournamentRankList;

	public TournamentRankList getTournamentRankList() {
		return tournamentRankList;
	}

	public void setTournamentRankList(TournamentRankList tournamentRankList) {
		this.tournamentRankList = tournamentRankList;
	}

	public static class TournamentRankList implements Serializable {
		private Player[] inRankList;
		private Player[] outOfRankList;

		public Player[] getInRankList() {
			return inRankList;
		}

		public void setInRankList(Player[] inRankList) {
			this.inRankList = inRankList;
		}

		public Player[] getOutOfRankList() {
			return outOfRankList;
		}

		public void setOutOfRankList(Player[] outOfRankList) {
			this.outOfRankList = outOfRankList;
		}
	}
}
