/*
 * A ScalableButton built from a named skin style, adding nothing else.
 */
package org.pelrirel.onlineartillery.view;

public class SettingsButton extends ScalableButton {

	public SettingsButton(String styleName) {
		super(styleName);

	}

}
