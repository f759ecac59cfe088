/*
 * A plain holder for one server reply: each field has a matching getter and setter, values are
 * stored and returned as given, and nothing here checks or derives them.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * The offer shown when ammo runs out, paid with diamonds or with real money.
 */
public class NoAmmoLeftResponse extends BaseResponse {
	private int packageId;
	private String id;
	private int count;
	/**
	 * Picks between the two ways of paying that the offer names; nothing here ties price to one
	 * currency.
	 */
	private boolean buyWithMoney;
	private int itemId;
	private int price;

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isBuyWithMoney() {
		return buyWithMoney;
	}

	public void setBuyWithMoney(boolean buyWithMoney) {
		this.buyWithMoney = buyWithMoney;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
