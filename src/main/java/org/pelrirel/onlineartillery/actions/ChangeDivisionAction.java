/*
 * A scene2d action that works out the next division when it is built. It applies that division to
 * a DivisionStage actor once and then finishes.
 */
package org.pelrirel.onlineartillery.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import org.pelrirel.onlineartillery.view.DivisionStage;

public class ChangeDivisionAction extends Action {

    public static final int MAX_DIVISION_STAGE = 4;
    public static final int MAX_DIVISION_TYPE = 4;

    private int divisionType;
    private int divisionStage;

    /**
     * Stage below 4 moves up one stage: (1, 2) becomes (1, 3). Stage 4 with type below 4 moves to
     * the next type at stage 0: (2, 4) becomes (3, 0). At (4, 4) the values stay as they are.
     */
    public ChangeDivisionAction(int divisionType, int divisionStage) {
        if (divisionStage < MAX_DIVISION_STAGE) {
            this.divisionType = divisionType;
            this.divisionStage = ++divisionStage;
        } else if (divisionType < MAX_DIVISION_TYPE) {
            this.divisionType = ++divisionType;
            this.divisionStage = 0;
        } else {
            this.divisionType = divisionType;
            this.divisionStage = divisionStage;
        }
    }

    /**
     * The actor must be a DivisionStage. Returning true ends the action after this single call.
     */
    @Override
    public boolean act(float delta) {
        DivisionStage divisionStage = (DivisionStage) actor;
        divisionStage.changeDrawables(divisionType, this.divisionStage);
        return true;
    }
}
