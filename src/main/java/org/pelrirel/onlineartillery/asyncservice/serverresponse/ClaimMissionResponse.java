/*
 * Reply to a mission claim: a success flag and a Data object holding the castle ProgressBar after
 * the claim.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Reply to a mission reward claim, with the castle progress after it.
 */
public class ClaimMissionResponse extends BaseResponse {
	private boolean success;
	private Data data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		/**
		 * Reuses LoadMissionsResponse's ProgressBar type, so claim and load replies carry castle
		 * progress in the same shape.
		 */
		private LoadMissionsResponse.MissionsData.ProgressBar progressBar;

		public LoadMissionsResponse.MissionsData.ProgressBar getProgressBar() {
			return progressBar;
		}

		public void setProgressBar(LoadMissionsResponse.MissionsData.ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
	}
}
