/*
 * Pairs a label with a second actor placed to its right, 20 units apart; the second actor is
 * either another label or one passed in. Every constructor ends in afterInitialisation, which
 * places both and sizes the group.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class LabeledActor extends Group {
    private static final float PADDING = 20f;
    private Label label;
    private Actor actor;
    
    public LabeledActor(String labelText, String actorText, Skin skin){
        // Style arguments may be null; the label then uses the skin's default style.
        this(labelText, actorText, null, skin);
    }
    
    public LabeledActor(String labelText, String actorText, String actorStyleName, Skin skin) {
        this(labelText, null, actorText, actorStyleName, skin);
    }
    
    public LabeledActor(String labelText, String labelStyle, String actorText, String actorStyleName, Skin skin){
        label = initLabel(labelText, labelStyle, skin);
            
        actor = initLabel(actorText, actorStyleName, skin);
        
        afterInitialisation();
    }
    
    public LabeledActor(String labelText, final Actor actor, Skin skin){
        this(labelText, actor, null, skin);
    }
    
    public LabeledActor(String labelText, final Actor actor, String labelStyle, Skin skin){
        label = initLabel(labelText, labelStyle, skin);
        this.actor = actor;
        afterInitialisation();
    }

    private Label initLabel(String labelText, String style, Skin skin) {
        Label label;
        if (style != null) {
            label = new Label(labelText, skin, style);
        } else {
            label = new Label(labelText, skin);
        }
        return label;
    }

    /**
     * Moves the actor 20 units closer and shrinks the width to match; each call removes another
     * 20.
     */
    public void removeActorPadding() {
        actor.setX(actor.getX() - PADDING);
        setWidth(getWidth() - PADDING);
    }
    
    private void afterInitialisation() {
        // The label starts at x 0, so its right edge equals its width. E.g. a label 100 wide and
        // 30 high beside an actor 50 wide and 40 high puts the actor at x 120, makes the group 170
        // by 40 and lifts the label to y 5.
        actor.setPosition(label.getRight() + PADDING, label.getY());
        float width = label.getWidth() + actor.getWidth() + PADDING;
        float height = Math.max(label.getHeight(), actor.getHeight());
        
        setSize(width, height);
        
        label.setY(height / 2 - label.getHeight() / 2);
        
        addActor(label);
        addActor(actor);
    }
}
