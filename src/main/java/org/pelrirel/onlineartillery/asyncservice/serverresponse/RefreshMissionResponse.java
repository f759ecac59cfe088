/*
 * Holds the result of a mission refresh: a success flag and a nested Data payload. Data carries
 * one mission, a diamond count and the id of the refreshed mission. It reuses the mission type
 * nested in LoadMissionsResponse and is Serializable on its own.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class RefreshMissionResponse extends BaseResponse {
	private Data data;
	/**
	 * Defaults to false until setIsSuccess runs, so a response that never had it set reads as not
	 * successful.
	 */
	private boolean isSuccess;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public final static class Data implements Serializable {
		private LoadMissionsResponse.MissionsData.Mission mission;
		private int diamonds;
		private String refreshedMissionId;

		public LoadMissionsResponse.MissionsData.Mission getMission() {
			return mission;
		}

		public void setMission(LoadMissionsResponse.MissionsData.Mission mission) {
			this.mission = mission;
		}

		public int getDiamonds() {
			return diamonds;
		}

		public void setDiamonds(int diamonds) {
			this.diamonds = diamonds;
		}

		public String getRefreshedMissionId() {
			return refreshedMissionId;
		}

		public void setRefreshedMissionId(String refreshedMissionId) {
			this.refreshedMissionId = refreshedMissionId;
		}

	}
}
