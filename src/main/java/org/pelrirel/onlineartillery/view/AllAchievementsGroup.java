/*
 * Stacks one view Achievement row per received achievement in a single column, building each from
 * that achievement's stages and the given row width, with a 10-unit gap below every cell; the same
 * reward-claimed listener goes to every row.
 */
package org.pelrirel.onlineartillery.view;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse;

public class AllAchievementsGroup extends DisposableTable {
    private static final float CELL_PAD_BOTTOM = 10f;
    private AllAchievementsResponse.Achievement[] achievements;

    public AllAchievementsGroup(ProfileTournamentGroup.RewardClaimedListener l, AllAchievementsResponse.Achievement[] achievements, float rowWidth) {
        this.achievements = achievements;
        this.defaults().padBottom(CELL_PAD_BOTTOM);
        initCells(l, rowWidth);
    }

    private void initCells(ProfileTournamentGroup.RewardClaimedListener l, float rowWidth) {
        for (int i = 0; i < achievements.length; i++) {
            Achievement achievement = new Achievement(l, achievements[i].getAchievementStages(), rowWidth);
            this.add(achievement);
            this.row();
        }
    }
}
