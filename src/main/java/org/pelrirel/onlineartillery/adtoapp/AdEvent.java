/*
 * Ad lifecycle events, each carrying a fixed string id returned by id().
 */
package org.pelrirel.onlineartillery.adtoapp;

public enum AdEvent {
	AD_STARTED("1"), AD_CLOSED("2"), AD_CLICKED("3"), AD_COMPLETED("4"), CANCEL("5"), AD_NOT_AVAILABLE("6");

	private String id;

	AdEvent(String id) {
		this.id = id;
	}

	public String id() {
		return id;
	}
}
