/*
 * Reads the reply describing the player's tournament group into a TournamentMyGroupResponse. Two
 * sibling objects are taken from the top level: "tournament", mapped to the shared Tournament
 * type, and "tournamentRanklistWithMe", whose "inRankList" and "outOfRankList" arrays are both
 * mapped to Player arrays by the same element method. parseResponse calls the two object readers
 * and then reads an integer success code. Each nested reader returns null when its key is absent,
 * and the remaining parts are still parsed.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.Player;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentMyGroupResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;

public class TournamentMyGroupParser extends AbstractResponseParser<TournamentMyGroupResponse> {
    private static final String SUCCESS = "success";

    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";

    /**
     * The key has a lower-case "l" in "Ranklist" and is matched exactly, whatever the constant's
     * name suggests.
     */
    private static final String TOURNAMENT_RANK_LIST = "tournamentRanklistWithMe";
    private static final String TOURNAMENT_OUT_RANK_LIST = "outOfRankList";
    private static final String TOURNAMENT_IN_RANK_LIST = "inRankList";

    private static final String RANK_LIST_NICKNAME = "nickname";
    private static final String RANK_LIST_ACCOUNTS_ID = "accountsId";
    private static final String RANK_LIST_GAME_CENTER_ID = "gameCenterId";
    private static final String RANK_LIST_COUNT_VICTORIES = "countVictories";
    private static final String RANK_LIST_HIT_RATIO = "hitRatio";
    private static final String RANK_LIST_ALL_GAMES = "allGames";
    private static final String RANK_LIST_LEAGUE = "league";
    private static final String RANK_LIST_IS_ME = "isMe";
    private static final String RANK_LIST_HAS_MEDAL = "hasMedal";
    private static final String RANK_LIST_MEDAL_TYPE = "medalType";
    private static final String RANK_LIST_AVATAR_URL = "avatarUrl";


    @Override
    protected TournamentMyGroupResponse parseResponse(JsonObject jsonObject) {
        TournamentMyGroupResponse response = new TournamentMyGroupResponse();

        // parse Tournament object
        TournamentObjectResponse.Tournament tournament = parseTournament(jsonObject);
        response.setTournament(tournament);

        // parse TournamentRankListWithMe object
        TournamentMyGroupResponse.TournamentRankListWithMe tournamentRankListWithMe = parseRankListWithMe(jsonObject);
        response.setTournamentRankListWithMe(tournamentRankListWithMe);

        // success is read as an int here, whereas the claim-reward and ranking-seen parsers read
        // the same key as a boolean.
        int success = parseInt(jsonObject, SUCCESS);
        response.setSuccess(success);

        return response;
    }

    /**
     * Reads the same four tournament keys as the matching methods in the other tournament parsers,
     * so a change to the Tournament block has to be made in every copy to keep them in step.
     */
    private TournamentObjectResponse.Tournament parseTournament(JsonObject jsonObject) {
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

    /**
     * Builds the wrapper only when the rank-list object exists; its two arrays are then read from
     * inside that object, not from the top level.
     */
    private TournamentMyGroupResponse.TournamentRankListWithMe parseRankListWithMe(JsonObject jsonObject) {
        TournamentMyGroupResponse.TournamentRankListWithMe rankListWithMe = null;
        JsonObject json = jsonObject.getAsJsonObject(TOURNAMENT_RANK_LIST);
        if (json != null) {
            rankListWithMe = new TournamentMyGroupResponse.TournamentRankListWithMe();

            // Both anonymous NodeParsers route to parsePacksDataArrayElement, so in-rank and
            // out-of-rank entries share one Player layout; the inner json shadows the rank-list
            // object and is the current array entry.
            Player[] inPlayers = parseArray(json, TOURNAMENT_IN_RANK_LIST, new NodeParser<Player>() {
                @Override
                public Player parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parsePacksDataArrayElement(json);
                }
            });
            rankListWithMe.setInRankList(inPlayers);

            Player[] outPlayers = parseArray(json, TOURNAMENT_OUT_RANK_LIST, new NodeParser<Player>() {
                @Override
                public Player parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parsePacksDataArrayElement(json);
                }
            });
            rankListWithMe.setOutOfRankList(outPlayers);
        }
        return rankListWithMe;
    }

    /**
     * Maps one rank-list entry to a Player. Identity values come as strings (nickname,
     * gameCenterId, avatarUrl) and an int accountsId, followed by stats and medal data. A null
     * argument yields null, but array nodes arrive already converted by Gson, which throws for
     * non-object entries.
     */
    private Player parsePacksDataArrayElement(JsonObject json) {
        Player dataElement = null;
        if (json != null)  {
            dataElement = new Player();

            String nickName = parseString(json, RANK_LIST_NICKNAME);
            dataElement.setNickName(nickName);

            int accountsId = parseInt(json, RANK_LIST_ACCOUNTS_ID);
            dataElement.setAccountsId(accountsId);

            String gameCenterId = parseString(json, RANK_LIST_GAME_CENTER_ID);
            dataElement.setGameCenterId(gameCenterId);

            int countVictories = parseInt(json, RANK_LIST_COUNT_VICTORIES);
            dataElement.setCountVictories(countVictories);

            // hitRatio is the only fractional value in the entry, so it alone is read with
            // parseDouble.
            double hitRatio = parseDouble(json, RANK_LIST_HIT_RATIO);
            dataElement.setHitRatio(hitRatio);

            int allGames = parseInt(json, RANK_LIST_ALL_GAMES);
            dataElement.setAllGames(allGames);

            int league = parseInt(json, RANK_LIST_LEAGUE);
            dataElement.setLeague(league);

            // isMe marks the entry for the requesting player within either list; hasMedal and
            // medalType are read separately, so medalType is filled even when hasMedal is false.
            boolean isMe = parseBoolean(json, RANK_LIST_IS_ME);
            dataElement.setIsMe(isMe);

            boolean hasMedal = parseBoolean(json, RANK_LIST_HAS_MEDAL);
            dataElement.setHasMedal(hasMedal);

            int medalType = parseInt(json, RANK_LIST_MEDAL_TYPE);
            dataElement.setMedalType(medalType);

            String avatarUrl = parseString(json, RANK_LIST_AVATAR_URL);
            dataElement.setAvatarUrl(avatarUrl);
        }

        return dataElement;
    }
}
