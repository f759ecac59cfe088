/*
 * Wraps one TournamentRankListWithMe, which splits Player entries into an in-rank array and an
 * out-of-rank array.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class TournamentMyGroupResponse extends TournamentObjectResponse {
	private TournamentRankListWithMe tournamentRankListWithMe;
	
	public TournamentRankListWithMe getTournamentRankListWithMe() {
		return tournamentRankListWithMe;
	}

	public void setTournamentRankListWithMe(TournamentRankListWithMe tournamentRankListWithMe) {
		this.tournamentRankListWithMe = tournamentRankListWithMe;
	}

	public static class TournamentRankListWithMe implements Serializable {
		/**
		 * Both arrays are kept by reference and stay null until set. The shape matches
		 * TournamentRankList in TournamentTop20Response, but the two are separate types and cannot
		 * be passed for each other.
		 */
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
