/*
 * Lists tournament states, each with a fixed integer id returned by id(). The ids do not follow
 * declaration order.
 */
package org.pelrirel.onlineartillery.util;

public enum TournamentStatus {

	CAN_SIGN(8), 
	SIGNED(10), 
	CAN_JOIN(12), 
	CAN_PLAY(6), 
	ENDED(3);

	private int id;
	private TournamentStatus(int id) {
		this.id = id;
	}
	
	public int id() {
		return id;
	}
}
