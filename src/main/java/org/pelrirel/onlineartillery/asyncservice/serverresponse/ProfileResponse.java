/*
 * A data holder for one profile reply: the setters store scalar fields and two arrays, and the
 * getters hand them back unchanged, with no checks or derived values. MedalInfo entries are the
 * only part built through a constructor.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The player's profile: name, division, points, wins, last games and medals.
 */
public class ProfileResponse extends BaseResponse {
	private int completeAchievementsCount;
	private int tournamentsPrizesCount;
	private String name;
	private int divisionType;
	private int divisionStage;
	private int points;
	private int wins;
	/**
	 * Nothing checks the length against five; getter and setter pass the same array object, so a
	 * change made through one reference shows in this response.
	 */
	private int[] lastFiveGames;
	/**
	 * May be null or empty as set; each entry pairs a medal type with its count.
	 */
	private MedalInfo[] medalInfo;

	public int getCompleteAchievementsCount() {
		return completeAchievementsCount;
	}

	public void setCompleteAchievementsCount(int completeAchievementsCount) {
		this.completeAchievementsCount = completeAchievementsCount;
	}

	public int getTournamentsPrizesCount() {
		return tournamentsPrizesCount;
	}

	public void setTournamentsPrizesCount(int tournamentsPrizesCount) {
		this.tournamentsPrizesCount = tournamentsPrizesCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDivisionType() {
		return divisionType;
	}

	public void setDivisionType(int divisionType) {
		this.divisionType = divisionType;
	}

	public int getDivisionStage() {
		return divisionStage;
	}

	public void setDivisionStage(int divisionStage) {
		this.divisionStage = divisionStage;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getWins() {
		return wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public int[] getLastFiveGames() {
		return lastFiveGames;
	}

	public void setLastFiveGames(int[] lastFiveGames) {
		this.lastFiveGames = lastFiveGames;
	}

	public MedalInfo[] getMedalInfo() {
		return medalInfo;
	}

	public void setMedalInfo(MedalInfo[] medalInfo) {
		this.medalInfo = medalInfo;
	}

	/**
	 * A medal type and how many of it the player has.
	 */
	public static class MedalInfo implements Serializable {
		private int type;
		private int count;

		/**
		 * The only place type and count are set; with no setters a MedalInfo stays as built.
		 */
		public MedalInfo(int type, int count) {
			this.type = type;
			this.count = count;
		}

		public int getType() {
			return type;
		}

		public int getCount() {
			return count;
		}
	}
}
