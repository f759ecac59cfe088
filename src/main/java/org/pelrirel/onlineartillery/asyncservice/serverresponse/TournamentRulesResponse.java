/*
 * A tournament reply that adds a rules object holding the rules text and a Colors object; both
 * nested classes only store what their setters receive.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The tournament rules text.
 */
public class TournamentRulesResponse extends TournamentObjectResponse {
	private TournamentRules tournamentRules;

	public TournamentRules getTournamentRules() {
		return tournamentRules;
	}

	public void setTournamentRules(TournamentRules tournamentRules) {
		this.tournamentRules = tournamentRules;
	}

	public static class TournamentRules implements Serializable {
		private String rules;
		private Colors colors;

		public void setRules(String rules) {
			this.rules = rules;
		}

		public void setColors(Colors colors) {
			this.colors = colors;
		}

		public static class Colors implements Serializable {
			/**
			 * The colour is kept as a string in whatever form it is set.
			 */
			private String yellow;

			public void setYellow(String yellow) {
				this.yellow = yellow;
			}
		}
	}
}
