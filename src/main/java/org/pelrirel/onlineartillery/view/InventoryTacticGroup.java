/*
 * Wraps a tactic tile together with an info button at its top-left corner. The group takes the
 * tile's size and a centred origin, so the pulse the tile plays on its parent scales this whole
 * group around its centre.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

public class InventoryTacticGroup extends Group {
    private GrayScaleTacticGroup tacticGroup;
    private ScalableButton infoButton;

    public InventoryTacticGroup(int tacticId, boolean isSelected, int count) {
        tacticGroup = new GrayScaleTacticGroup(tacticId, isSelected, count);
        setSize(tacticGroup.getWidth(), tacticGroup.getHeight());
        setOrigin(Align.center);
        addActor(tacticGroup);
        initInfoButton();
        
        // The group itself takes no touches; only the tile and the info button do.
        setTouchable(Touchable.childrenOnly);
    }

    private void initInfoButton() {
        infoButton = new ScalableButton("info");
        float x = -2f;
        float y = getHeight() - infoButton.getHeight() / 2 - 12f;
        infoButton.setPosition(x, y);
        addActor(infoButton);
    }
    
    /**
     * "1" for a selected tactic, "0" for a gray one.
     */
    public String getSelectionJsonParam() {
        char ch = '1';
        if(tacticGroup.isGray()) {
            ch = '0'; 
        }

        return String.valueOf(ch);
    }
    
    public ScalableButton getInfoButton() {
        return infoButton;
    }
    
    public int getTacticId() {
        return tacticGroup.getTacticId();
    }
    
    public GrayScaleTacticGroup getTacticGroup() {
        return tacticGroup;
    }
}
