/*
 * Wraps one ScalableButton in a group given the button's size.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;

public class InventoryButton extends Group {
    private ScalableButton button;
    
    public InventoryButton(String buttonImage) {
        button = new ScalableButton(buttonImage);
        addActor(button);
        setSize(button.getWidth(), button.getHeight());
    }
}
