package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Points of the last days, one entry a day.
 */
public class LastDaysPointsResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private Day[] pointsPerLastDay;

		public Day[] getPointsPerLastDay() {
			return pointsPerLastDay;
		}

		public void setPointsPerLastDay(Day[] pointsPerLastDay) {
			this.pointsPerLastDay = pointsPerLastDay;
		}

		/**
		 * One day: its points (a numeric string), whether it is active and its label.
		 */
		public static class Day implements Serializable {
			private String points;
			private boolean isActive;
			private String day;

			public String getPoints() {
				return points;
			}

			public void setPoints(String points) {
				this.points = points;
			}

			public boolean isActive() {
				return isActive;
			}

			public void setIsActive(boolean isActive) {
				this.isActive = isActive;
			}

			public String getDay() {
				return day;
			}

			public void setDay(String day) {
				this.day = day;
			}
		}
	}
}
