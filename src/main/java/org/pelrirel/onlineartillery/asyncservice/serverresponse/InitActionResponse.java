/*
 * Reply to initAction: the account id and name, a Data object with start-up flags and an optional
 * Demotion, and latency values. Only some fields have getters; the rest are stored through setters
 * alone.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Reply to initAction: the account id and name, the start-up data and latency values.
 */
public class InitActionResponse extends BaseResponse {
	private int id;
	private String name;
	private Data data;
	/**
	 * Boxed Integer entries, so single values may be null; the array has only a setter.
	 */
	private Integer[] latencyData;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setLatencyData(Integer[] latencyData) {
		this.latencyData = latencyData;
	}

	/**
	 * Start-up flags and, after a demotion, its details.
	 */
	public static class Data implements Serializable {
		/**
		 * isNewUser is read through getIsNewUser, while versionUpdated and hasNews have only
		 * setters.
		 */
		private boolean isNewUser;
		private boolean versionUpdated;
		private boolean hasNews;
		/**
		 * Null unless setDemotion is called.
		 */
		private Demotion demotion;

		public boolean getIsNewUser() {
			return isNewUser;
		}

		public void setIsNewUser(boolean isNewUser) {
			this.isNewUser = isNewUser;
		}

		public void setVersionUpdated(boolean versionUpdated) {
			this.versionUpdated = versionUpdated;
		}

		public void setHasNews(boolean hasNews) {
			this.hasNews = hasNews;
		}

		public Demotion getDemotion() {
			return demotion;
		}

		public void setDemotion(Demotion demotion) {
			this.demotion = demotion;
		}
	}

	/**
	 * A league demotion: the new league and stage.
	 */
	public static class Demotion implements Serializable {
		/**
		 * Only league and stage can be read back; demotion and ranking are stored through setters
		 * alone.
		 */
		private int demotion;
		private int league;
		private int stage;
		private int ranking;

		public void setDemotion(int demotion) {
			this.demotion = demotion;
		}

		public int getLeague() {
			return league;
		}

		public void setLeague(int league) {
			this.league = league;
		}

		public int getStage() {
			return stage;
		}

		public void setStage(int stage) {
			this.stage = stage;
		}

		public void setRanking(int ranking) {
			this.ranking = ranking;
		}
	}
}
