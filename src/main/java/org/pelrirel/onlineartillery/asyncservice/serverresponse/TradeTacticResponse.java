/*
 * A reply holder whose one Data object carries a success flag; values are only stored through
 * setters.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Reply to breaking or crafting a tactic.
 */
public class TradeTacticResponse extends BaseResponse {
	private Data data;

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private boolean isSuccessful;

		public void setIsSuccessful(boolean isSuccessful) {
			this.isSuccessful = isSuccessful;
		}
	}
}
