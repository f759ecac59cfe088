/*
 * Wraps a disabled ScalableButton named "button_packs" in a group sized to match the button.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;

public class PacksButton extends Group {
    private ScalableButton packsButton;

    public PacksButton() {
        packsButton = new ScalableButton("button_packs");
        packsButton.setDisabled(true);

        addActor(packsButton);
        setSize(packsButton.getWidth(), packsButton.getHeight());
    }
}
