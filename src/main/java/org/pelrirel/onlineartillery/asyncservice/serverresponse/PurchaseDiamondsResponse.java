package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * Reply to a diamonds purchase: the success flag and the new diamonds, gold and ammo counts.
 */
public class PurchaseDiamondsResponse extends BaseResponse {
	private boolean success;
	private int diamonds;
	private int gold;
	private int ammo;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}
}
