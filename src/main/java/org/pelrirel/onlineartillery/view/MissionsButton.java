/*
 * Wraps a disabled ScalableButton styled "button_missions" in a group of the same size;
 * updatePulsing passes glow changes to it under that same style name.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;

public class MissionsButton extends Group {

	private ScalableButton packsButton;
	private static final String BUTTON_NAME = "button_missions";

	public MissionsButton() {
		packsButton = new ScalableButton(BUTTON_NAME);
		packsButton.setDisabled(true);
		addActor(packsButton);
		setSize(packsButton.getWidth(), packsButton.getHeight());
	}

	public void updatePulsing(boolean addGlow) {
		packsButton.updatePulsing(addGlow, BUTTON_NAME);
	}

}
