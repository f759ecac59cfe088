/*
 * Reads the tournament prizes reply into a TournamentPrizesResponse, made of the shared
 * "tournament" block, a "data" object and an integer success code. The "data" object carries two
 * arrays: "players", each with place, claim state and identity fields, and "rewardsForPlaces",
 * each holding a title, claim flags and its own nested "rewards" array. Data therefore flows
 * through two levels of parseArray: parseDataObject hands entries to parsePlayerElement and
 * parseRewardForPlaceElement, and the latter hands its nested entries to
 * parseRewardsForPlacesRewardElement. Any nested object whose key is absent becomes null, and its
 * siblings are still read.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse;

public class TournamentPrizesParser extends AbstractResponseParser<TournamentPrizesResponse> {
    private static final String SUCCESS = "success";

    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";

    /**
     * "data" is the container for both the players array and the rewardsForPlaces array read by
     * parseDataObject.
     */
    private static final String DATA = "data";
    private static final String DATA_PLAYERS = "players";
    private static final String DATA_REWARDS_FOR_PLACES = "rewardsForPlaces";

    /**
     * The same key as TOURNAMENT_ID, but read from each player entry rather than from the
     * tournament block.
     */
    private static final String PLAYER_TOURNAMENT_ID = "tournamentId";
    private static final String PLAYER_PLACE = "place";
    private static final String PLAYER_IS_REWARD_CLAIMED = "isRewardClaimed";
    private static final String PLAYER_ACCOUNTS_ID = "accountsId";
    private static final String PLAYER_NAME = "name";
    private static final String PLAYER_GAME_CENTER_ID = "gameCenterId";
    private static final String PLAYER_LEAGUE = "league";
    private static final String PLAYER_IS_ME = "isMe";

    private static final String REWARD_FOR_PLACE_TITLE = "title";
    private static final String REWARD_FOR_PLACE_SHOULD_CLAIM = "shouldClaim";
    private static final String REWARD_FOR_PLACE_IS_REWARD_CLAIMED = "isRewardClaimed";
    /**
     * "rewardedForPlace" is read as a String on each reward-for-place entry, while
     * REWARD_FOR_PLACE below is the same key read as an int on every reward nested inside it.
     */
    private static final String REWARD_FOR_PLACE_REWARDED_FOR_PLACE = "rewardedForPlace";
    private static final String REWARD_FOR_PLACE_REWARDS = "rewards";

    private static final String REWARD_ID = "id";
    /**
     * Double-m spelling, matched exactly; the value reaches the Reward through setAmmount.
     */
    private static final String REWARD_AMOUNT = "ammount";
    private static final String REWARD_FOR_PLACE = "rewardedForPlace";
    private static final String REWARD_NAME = "name";

    @Override
    protected TournamentPrizesResponse parseResponse(JsonObject jsonObject) {
        TournamentPrizesResponse response = new TournamentPrizesResponse();

        // The tournament block, the data block and success are read independently, so their order
        // has no effect on the result.
        TournamentObjectResponse.Tournament tournament = parseTournamentObject(jsonObject);
        response.setTournament(tournament);

        TournamentPrizesResponse.Data data = parseDataObject(jsonObject);
        response.setData(data);

        // success is read as an int, matching the my-group and rules parsers rather than the
        // boolean reads in the claim-reward and ranking-seen parsers.
        int success = parseInt(jsonObject, SUCCESS);
        response.setSuccess(success);
        return response;
    }

    private TournamentObjectResponse.Tournament parseTournamentObject(JsonObject jsonObject) {
        TournamentObjectResponse.Tournament tournament = null;
        JsonObject json = jsonObject.getAsJsonObject(TOURNAMENT);
        if (json != null) {
            tournament = new TournamentObjectResponse.Tournament();

            int tournamentId = parseInt(json, TOURNAMENT_ID);
            tournament.setTournamentId(tournamentId);

            int status = parseInt(json, TOURNAMENT_STATUS);
            tournament.setStatus(status);

            int timeLeft = parseInt(json, TOURNAMENT_TIME_LEFT);
            tournament.setTimeLeft(timeLeft);

            int playersCount = parseInt(json, TOURNAMENT_PLAYERS_COUNT);
            tournament.setPlayersCount(playersCount);
        }
        return tournament;
    }

    private TournamentPrizesResponse.Data parseDataObject(JsonObject jsonObject) {
        TournamentPrizesResponse.Data data = null;
        // When "data" is absent, both arrays are skipped and the response's data is null.
        JsonObject json = jsonObject.getAsJsonObject(DATA);
        if (json != null) {
            data = new TournamentPrizesResponse.Data();

            // Each anonymous NodeParser converts an array node with Gson's getAsJsonObject, which
            // throws IllegalStateException for a non-object entry, then delegates to the matching
            // element method.
            TournamentPrizesResponse.Data.Player[] players = parseArray(json, DATA_PLAYERS, new NodeParser<TournamentPrizesResponse.Data.Player>() {
                @Override
                public TournamentPrizesResponse.Data.Player parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parsePlayerElement(json);
                }
            });
            data.setPlayers(players);

            // Each reward-for-place entry carries its own rewards array, giving the nesting data,
            // then rewardsForPlaces[i], then rewards[j].
            TournamentPrizesResponse.Data.RewardForPlace[] rewardsForPlaces = parseArray(json, DATA_REWARDS_FOR_PLACES, new NodeParser<TournamentPrizesResponse.Data.RewardForPlace>() {
                @Override
                public TournamentPrizesResponse.Data.RewardForPlace parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseRewardForPlaceElement(json);
                }
            });
            data.setRewardsForPlaces(rewardsForPlaces);
        }

        return data;
    }

    /**
     * Builds one place bracket: its place label and title as strings, shouldClaim and
     * isRewardClaimed flags, then the nested rewards array. A null argument yields null.
     */
    private TournamentPrizesResponse.Data.RewardForPlace parseRewardForPlaceElement(JsonObject json) {
        TournamentPrizesResponse.Data.RewardForPlace rewardForPlace = null;
        if (json != null) {
            rewardForPlace = new TournamentPrizesResponse.Data.RewardForPlace();

            String rewardedForPlace = parseString(json, REWARD_FOR_PLACE_REWARDED_FOR_PLACE);
            rewardForPlace.setRewardedForPlace(rewardedForPlace);

            String title = parseString(json, REWARD_FOR_PLACE_TITLE);
            rewardForPlace.setTitle(title);

            boolean shouldClaim = parseBoolean(json, REWARD_FOR_PLACE_SHOULD_CLAIM);
            rewardForPlace.setShouldClaim(shouldClaim);

            boolean isRewardClaimed = parseBoolean(json, REWARD_FOR_PLACE_IS_REWARD_CLAIMED);
            rewardForPlace.setIsRewardClaimed(isRewardClaimed);

            // The nested array is read from this place entry's json, so each bracket gets only its
            // own rewards.
            TournamentPrizesResponse.Data.RewardForPlace.Reward[] rewards = parseArray(json, REWARD_FOR_PLACE_REWARDS, new NodeParser<TournamentPrizesResponse.Data.RewardForPlace.Reward>() {
                @Override
                public TournamentPrizesResponse.Data.RewardForPlace.Reward parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseRewardsForPlacesRewardElement(json);
                }
            });
            rewardForPlace.setRewards(rewards);

        }

        return rewardForPlace;
    }

    /**
     * Maps one reward to its id, amount, place number and name; here rewardedForPlace is an int,
     * unlike the string on the enclosing bracket.
     */
    private TournamentPrizesResponse.Data.RewardForPlace.Reward parseRewardsForPlacesRewardElement(JsonObject json) {
        TournamentPrizesResponse.Data.RewardForPlace.Reward reward = null;
        if (json != null) {
            reward = new TournamentPrizesResponse.Data.RewardForPlace.Reward();

            int id = parseInt(json, REWARD_ID);
            reward.setId(id);

            int amount = parseInt(json, REWARD_AMOUNT);
            reward.setAmmount(amount);

            int rewardedForPlace = parseInt(json, REWARD_FOR_PLACE);
            reward.setRewardedForPlace(rewardedForPlace);

            String name = parseString(json, REWARD_NAME);
            reward.setName(name);
        }

        return reward;
    }

    /**
     * Maps one player standing: the tournament id and place, whether that player's reward was
     * claimed, the account and gameCenter ids, name, league and the isMe flag. A null argument
     * yields null.
     */
    private TournamentPrizesResponse.Data.Player parsePlayerElement(JsonObject json) {
        TournamentPrizesResponse.Data.Player player = null;
        if (json != null) {
            player = new TournamentPrizesResponse.Data.Player();

            int tournamentId = parseInt(json, PLAYER_TOURNAMENT_ID);
            player.setTournamentId(tournamentId);

            int place = parseInt(json, PLAYER_PLACE);
            player.setPlace(place);

            boolean isRewardClaimed = parseBoolean(json, PLAYER_IS_REWARD_CLAIMED);
            player.setIsRewardClaimed(isRewardClaimed);

            int accountsId = parseInt(json, PLAYER_ACCOUNTS_ID);
            player.setAccountsId(accountsId);

            String name = parseString(json, PLAYER_NAME);
            player.setName(name);

            String gameCenterId = parseString(json, PLAYER_GAME_CENTER_ID);
            player.setGameCenterId(gameCenterId);

            int league = parseInt(json, PLAYER_LEAGUE);
            player.setLeague(league);

            boolean isMe = parseBoolean(json, PLAYER_IS_ME);
            player.setIsMe(isMe);
        }
        return player;
    }
}
