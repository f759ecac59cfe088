/*
 * Info dialog built only from three fixed string keys.
 */
package org.pelrirel.onlineartillery.view.dialog;

public class NoInternetDialog extends InfoDialog {

	public NoInternetDialog() {
		super("cannotConnect", "noInternetMessage", "continue");
	}
}
