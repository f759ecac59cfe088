/*
 * Pairs a success flag with a tournament record, of the type nested in TournamentObjectResponse,
 * and an array of per-tournament personal results holding placement, stats and rewards. All
 * members are plain fields set and read back unchanged through accessors.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class ProfileTournamentResponse extends BaseResponse {
    /**
     * Defaults to false, so a response that never had it set reads as unsuccessful.
     */
    private boolean success;
    /**
     * Null when unset and returned without copying, so edits through the getter alter this
     * response.
     */
    private ProfileTournamentInfo[] tournamentPersonalInfo;
    private TournamentObjectResponse.Tournament tournament;

    public ProfileTournamentInfo[] getTournamentPersonalInfo() {
        return tournamentPersonalInfo;
    }

    public void setTournamentPersonalInfo(ProfileTournamentInfo[] tournamentPersonalInfo) {
        this.tournamentPersonalInfo = tournamentPersonalInfo;
    }


    public TournamentObjectResponse.Tournament getTournament() {
        return tournament;
    }

    public void setTournament(TournamentObjectResponse.Tournament tournament) {
        this.tournament = tournament;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    public static class ProfileTournamentInfo implements Serializable {
        /**
         * Placement is kept as a String, not a number, so ordering places needs parsing; hitRatio
         * below is an int, unlike Player's double.
         */
        private String place;
        private int hitRatio;
        private int countVictories;
        private int allGames;
        private int tournamentId;
        private String startDate;
        /**
         * Reuses the reward type nested in TournamentPrizesResponse instead of declaring its own;
         * it is null when unset.
         */
        private TournamentPrizesResponse.Data.RewardForPlace.Reward[] rewards;

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public int getHitRatio() {
            return hitRatio;
        }

        public void setHitRatio(int hitRatio) {
            this.hitRatio = hitRatio;
        }

        public int getCountVictories() {
            return countVictories;
        }

        public void setCountVictories(int countVictories) {
            this.countVictories = countVictories;
        }

        public int getAllGames() {
            return allGames;
        }

        public void setAllGames(int allGames) {
            this.allGames = allGames;
        }

        public int getTournamentId() {
            return tournamentId;
        }

        public void setTournamentId(int tournamentId) {
            this.tournamentId = tournamentId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public TournamentPrizesResponse.Data.RewardForPlace.Reward[] getRewards() {
            return rewards;
        }

        public void setRewards(TournamentPrizesResponse.Data.RewardForPlace.Reward[] rewards) {
            this.rewards = rewards;
        }
    }
}
