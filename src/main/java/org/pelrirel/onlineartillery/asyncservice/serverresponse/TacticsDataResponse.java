/*
 * Carries tactics data: a Data object with two integer counters and an array of Tactic entries.
 * Each Tactic holds an id, a count, a selection flag and two amounts. Every class here is
 * Serializable and keeps whatever its setters receive, with no checks.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class TacticsDataResponse extends BaseResponse implements Serializable {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		private int gunpowder;
		private int minTacticsForBreak;
		/**
		 * Stored and returned by reference, so a caller's change to any element shows through
		 * getTactics. The array stays null until setTactics runs, so readers must handle null as
		 * well as an empty array.
		 */
		private Tactic[] tactics;

		public int getGunpowder() {
			return gunpowder;
		}

		public void setGunpowder(int gunpowder) {
			this.gunpowder = gunpowder;
		}

		public int getMinTacticsForBreak() {
			return minTacticsForBreak;
		}

		public void setMinTacticsForBreak(int minTacticsForBreak) {
			this.minTacticsForBreak = minTacticsForBreak;
		}

		public Tactic[] getTactics() {
			return tactics;
		}

		public void setTactics(Tactic[] tactics) {
			this.tactics = tactics;
		}

		public static class Tactic implements Serializable {
			private int tacticId;
			private int count;
			/**
			 * Defaults to false; isSelected reads it and setIsSelected writes it.
			 */
			private boolean isSelected;
			private int amountBreak;
			private int amountCraft;

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public boolean isSelected() {
				return isSelected;
			}

			public void setIsSelected(boolean isSelected) {
				this.isSelected = isSelected;
			}

			public int getTacticId() {
				return tacticId;
			}

			public void setTacticId(int tacticId) {
				this.tacticId = tacticId;
			}

			public int getAmountBreak() {
				return amountBreak;
			}

			public void setAmountBreak(int amountBreak) {
				this.amountBreak = amountBreak;
			}

			public int getAmountCraft() {
				return amountCraft;
			}

			public void setAmountCraft(int amountCraft) {
				this.amountCraft = amountCraft;
			}
		}
	}
}
