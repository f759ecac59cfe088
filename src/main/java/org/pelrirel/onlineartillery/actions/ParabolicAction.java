/*
 * Moves an actor along a quadratic Bézier curve from the start point to the end point, with the
 * middle point as the control point. The eased progress from TemporalAction positions the actor
 * each frame. At the end, an AchievementTacticReward actor is notified with the destination and
 * value given to setDestination.
 */
package org.pelrirel.onlineartillery.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import org.pelrirel.onlineartillery.view.AchievementTacticReward;

public class ParabolicAction extends TemporalAction {

    private Vector2 startPoint;
    private Vector2 endPoint;
    private Vector2 middlePoint;
    private Actor destination;
    private int z;

    public ParabolicAction(Vector2 startPoint, Vector2 middlePoint, Vector2 endPoint, float duration) {
        this.startPoint = startPoint;
        this.middlePoint = middlePoint;
        this.endPoint = endPoint;
        // exp5 eases progress, so the actor moves slowly near both ends and fast through the
        // middle of the curve.
        setInterpolation(Interpolation.exp5);
        setDuration(duration);
    }

    /**
     * Standard quadratic Bézier; at percent 0.5 the point is 0.25 * start + 0.5 * middle + 0.25 *
     * end. The curve passes near the middle point but not through it.
     */
    private Vector2 calculateNextCoordinates(float percent) {
        float x = (1 - percent) * (1 - percent) * startPoint.x + (1 - percent) * 2 * percent * middlePoint.x + percent * percent * endPoint.x;
        float y = (1 - percent) * (1 - percent) * startPoint.y + (1 - percent) * 2 * percent * middlePoint.y + percent * percent * endPoint.y;
        return new Vector2(x, y);
    }

    /**
     * If setDestination was never called, the reward receives a null destination and z 0.
     */
    @Override
    protected void end() {
        if (actor instanceof AchievementTacticReward) {
            ((AchievementTacticReward) actor).onAnimationEnd(destination, z);
        }
        super.end();
    }

    @Override
    protected void update(float percent) {
        Vector2 actorPosition = calculateNextCoordinates(percent);
        actor.setPosition(actorPosition.x, actorPosition.y);
    }

    /**
     * Must be called before the action ends for the reward callback to receive a destination.
     */
    public void setDestination(Actor destination, int z) {
        this.destination = destination;
        this.z = z;
    }
}
