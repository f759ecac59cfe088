/*
 * Reads a profile reply into a ProfileResponse, taking everything from the top-level "data"
 * object. Two counters and the name are read from it directly, and division and score values from
 * its nested "stats" object. The "lastFiveGames" integer array is copied into an int[], and the
 * "medals" array becomes MedalInfo objects through parseMedal.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileResponse;

public class ProfileDataParser extends AbstractResponseParser {

    public static final String ACCOUNT_NAME = "name";

    private static final String DATA = "data";
    private static final String COMPLETE_ACHIEVEMENTS_COUNT = "completeAchievementsCount";
    private static final String TOURNAMENTS_PRIZES_COUNT = "tournamentsPrizesCount";
    private static final String STATS = "stats";
    private static final String DIVISION_TYPE = "division_type";
    private static final String DIVISION_STAGE = "division_stage";
    private static final String POINTS = "points";
    private static final String WINS = "wins";
    private static final String LAST_FIVE_GAMES = "lastFiveGames";
    private static final String MEDALS = "medals";
    private static final String TYPE = "id";
    private static final String COUNT = "count";

    @Override
    protected ProfileResponse parseResponse(JsonObject jsonObject) {
        ProfileResponse response = new ProfileResponse();

        // With Gson, a missing "data" gives null here. The later dataObj.getAsJsonObject call
        // would then throw NullPointerException, so the reply must contain this object.
        JsonObject dataObj = jsonObject.getAsJsonObject(DATA);

        int completeAchievementsCount = parseInt(dataObj, COMPLETE_ACHIEVEMENTS_COUNT);
        response.setCompleteAchievementsCount(completeAchievementsCount);

        int tournamentPrizesCount = parseInt(dataObj, TOURNAMENTS_PRIZES_COUNT);
        response.setTournamentsPrizesCount(tournamentPrizesCount);

        String name = parseString(dataObj, ACCOUNT_NAME);
        response.setName(name);

        // Division type, stage, points and wins sit one level below "data", not in "data" itself.
        JsonObject stats = dataObj.getAsJsonObject(STATS);
        int divisionType = parseInt(stats, DIVISION_TYPE);
        response.setDivisionType(divisionType);
        int divisionStage = parseInt(stats, DIVISION_STAGE);
        response.setDivisionStage(divisionStage);
        int points = parseInt(stats, POINTS);
        response.setPoints(points);
        int wins = parseInt(stats, WINS);
        response.setWins(wins);

        Integer[] games = parseArray(dataObj, LAST_FIVE_GAMES, NodeParser.INT_NODE_PARSER);
        // The length is games.length with no cap at five. Unboxing each Integer means a null
        // element throws NullPointerException.
        int[] lastFiveGames = new int[games.length];
        for (int i = 0; i < games.length; i++) {
            lastFiveGames[i] = games[i];
        }
        response.setLastFiveGames(lastFiveGames);

        // Each "medals" element must be a JSON object; otherwise Gson's getAsJsonObject throws
        // IllegalStateException.
        ProfileResponse.MedalInfo[] medalInfo = parseArray(dataObj, MEDALS, new NodeParser<ProfileResponse.MedalInfo>() {
            @Override
            public ProfileResponse.MedalInfo parseNode(JsonElement node) {
                JsonObject medalObj = node.getAsJsonObject();
                return parseMedal(medalObj);
            }
        });
        response.setMedalInfo(medalInfo);

        return response;
    }

    /**
     * The medal type is read from the "id" key, so {"id": 2, "count": 4} becomes MedalInfo(2, 4).
     */
    private ProfileResponse.MedalInfo parseMedal(JsonObject medalObj) {
        int type = parseInt(medalObj, TYPE);
        int count = parseInt(medalObj, COUNT);
        return new ProfileResponse.MedalInfo(type, count);
    }
}
