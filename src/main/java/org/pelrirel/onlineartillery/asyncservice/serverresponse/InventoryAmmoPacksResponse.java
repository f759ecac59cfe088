/*
 * Holds the ammo packs in the player's inventory, each with a type, an amount and a count. Every
 * field in these classes has only a setter.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * The ammo packs in the player's inventory.
 */
public class InventoryAmmoPacksResponse extends BaseResponse {
	/**
	 * data has only a setter, so nothing in this class reads it back.
	 */
	private Data data;

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private AmmoPack[] ammoPacks;

		public void setAmmoPacks(AmmoPack[] ammoPacks) {
			this.ammoPacks = ammoPacks;
		}

		public static class AmmoPack implements Serializable {
			/**
			 * Each pack is described by a type, an amount and a count, all ints.
			 */
			private int type;
			private int amount;
			private int count;

			public void setType(int type) {
				this.type = type;
			}

			public void setAmount(int amount) {
				this.amount = amount;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}
	}
}
