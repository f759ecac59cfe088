/*
 * Lays out five Division emblems at fixed x positions in a 900 by 500 group, sizing each relative
 * to the player's current league type. At stage 4 of league 4, every league is given a height of
 * 400.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;

public class LeaguesGroup extends Group {

    private static final int NUMBER_OF_LEAGUES = 5;
    private int divisionStage;
    private int divisionType;
    private float[] leaguesX = {60, 220, 385, 525, 700};

    public LeaguesGroup(int divisionType, int divisionStage) {
        this.divisionType = divisionType;
        this.divisionStage = divisionStage;
        setSize(900, 500);
        addLeagues();
    }

    private void addLeagues() {
        for (int i = 0; i < NUMBER_OF_LEAGUES; i++) {
            addLeague(i);
        }
    }

    /**
     * The parameter is the loop index and shadows the field. For example, with current type 2,
     * leagues 0 and 1 get height 400, league 2 keeps its bounds, and leagues 3 and 4 get height 0.
     */
    private void addLeague(int divisionType) {
        Division division = new Division(divisionType, divisionStage);
        division.setPosition(leaguesX[divisionType], 90);
        boolean topStage = this.divisionType == 4
                && divisionStage == 4;
        float height = 0f;
        if (divisionType < this.divisionType || topStage) {
            height = 400f;
        }
        // every league except the current one (unless at the top stage) gets clipped to the computed height
        if (divisionType != this.divisionType || topStage) {
            division.updateBounds(0f, 0f, division.getWidth(), height);
        }
        addActor(division);
    }
}
