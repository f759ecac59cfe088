/*
 * Draws an aiming arc and a rotating arrow as one group that starts hidden and ignores touches.
 * The arrow's rotation is the aim angle that getAngle reads back, and each rotation is also passed
 * to the tutorial overlay when one exists. updatePosition mirrors the arc for the shooter's side
 * and resets the angle.
 */
package org.pelrirel.onlineartillery.ingame.castle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.pelrirel.onlineartillery.ingame.view.tutorial.TutorialGroup;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;

public class ShootingGroup extends Group {
    private TextureRegion arcRegion;
    private Image bg;
    private Image arrow;

    public ShootingGroup() {
        setTouchable(Touchable.disabled);
        setVisible(false);

        AssetsManager assets = AssetsManager.getInstance();
        arcRegion = assets.getGameRegion("firing_arch");
        bg = new Image(arcRegion);
        addActor(bg);

        arrow = new Image(assets.getGameRegion("arrow"));
        // The arrow is centred vertically on the group origin and pivots at its left middle, so it
        // swings around the origin.
        arrow.setPosition(0, -arrow.getHeight() / 2);
        arrow.setOrigin(0, arrow.getHeight() / 2);
        addActor(arrow);
    }

    public void rotateArrow(float rotation) {
        arrow.setRotation(rotation);
        updateTutorial(rotation);
    }

    public float getAngle(){return arrow.getRotation();}

    private void updateTutorial(float angle){
        TutorialGroup tutorialGroup = GameScreen.instance.getTutorial();
        if(tutorialGroup != null)
            tutorialGroup.updateTutArrow(angle);
    }

    public void updatePosition(boolean isLeft){
        // Left side: arc unflipped, arrow at 45 degrees. Right side: arc flipped and shifted one
        // width left, arrow at 135 degrees, the mirror of 45.
        flipArc(!isLeft);
        if (isLeft) {
            rotateArrow(45);
            bg.setPosition(0, 0);
        } else {
            rotateArrow(135);
            bg.setPosition(-bg.getWidth(), 0);
        }
    }

    /**
     * TextureRegion.flip toggles, so the current state is checked first and asking for the state
     * already set does nothing.
     */
    private void flipArc(boolean flip){
        if(!flip && arcRegion.isFlipX())
            arcRegion.flip(true, false);
        else if(flip && !arcRegion.isFlipX())
            arcRegion.flip(true, false);
    }
}
