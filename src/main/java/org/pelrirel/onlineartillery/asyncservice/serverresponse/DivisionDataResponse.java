/*
 * Holds the player's division reply: a Data object with the division name, a type value and its
 * members, each with wins, points, a name and an id.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The player's division: its name, type and members.
 */
public class DivisionDataResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		/**
		 * The division members, kept in the order they were set.
		 */
		private Member[] members;
		private String name;
		/**
		 * type has only a setter; nothing in this class reads it back.
		 */
		private int type;

		public Member[] getMembers() {
			return members;
		}

		public void setMembers(Member[] members) {
			this.members = members;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(int type) {
			this.type = type;
		}

		public static class Member implements Serializable {
			/**
			 * Each member carries wins and points as ints, plus a name and an id.
			 */
			private int wins;
			private int points;
			private String name;
			private int id;

			public int getWins() {
				return wins;
			}

			public void setWins(int wins) {
				this.wins = wins;
			}

			public int getPoints() {
				return points;
			}

			public void setPoints(int points) {
				this.points = points;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}
		}
	}
}
