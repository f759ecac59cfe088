/*
 * Adds the outcome of a join action to TournamentObjectResponse. ActionJoin holds a success flag
 * and a start time, and it implements Serializable so it can travel through Java serialization.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class JoinTournamentResponse extends TournamentObjectResponse {
	private ActionJoin actionJoin;

	public ActionJoin getActionJoin() {
		return actionJoin;
	}

	public void setActionJoin(ActionJoin actionJoin) {
		this.actionJoin = actionJoin;
	}

	public static class ActionJoin implements Serializable {
		private boolean success;
		/**
		 * The start time is kept as an unparsed string, so any conversion to a time value falls to
		 * the reader.
		 */
		private String timeStart;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getTimeStart() {
			return timeStart;
		}

		public void setTimeStart(String timeStart) {
			this.timeStart = timeStart;
		}
	}
}
