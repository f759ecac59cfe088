/*
 * Carries the player's ammo count from a server reply, read with getAmmo.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * The player's current ammo count.
 */
public class AmmoResponse extends BaseResponse {
	private int ammo;

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}
}
