/*
 * Reads the reply to a reward claim: a top-level success flag, gold and diamonds counts, and an
 * optional nested "tournament" object mapped to the shared TournamentObjectResponse.Tournament
 * with id, status, time left and player count. Each value is read on its own through the inherited
 * helpers, so the order of reads carries no dependency.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentClaimRewardResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;

public class TournamentClaimRewardParser extends AbstractResponseParser<TournamentClaimRewardResponse> {
    private static final String SUCCESS = "success";
    private static final String GOLD = "gold";
    private static final String DIAMONDS = "diamonds";

    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";

    @Override
    protected TournamentClaimRewardResponse parseResponse(JsonObject jsonObject) {
        TournamentClaimRewardResponse response = new TournamentClaimRewardResponse();

        // success is read as a boolean here, while the my-group, prizes and rules parsers read the
        // same key as an int to match their response setters.
        boolean success = parseBoolean(jsonObject, SUCCESS);
        response.setSuccess(success);

        int gold = parseInt(jsonObject, GOLD);
        response.setGold(gold);

        int diamonds = parseInt(jsonObject, DIAMONDS);
        response.setDiamonds(diamonds);

        TournamentObjectResponse.Tournament tournament = parseTournament(jsonObject);
        response.setTournament(tournament);

        return response;
    }

    private TournamentObjectResponse.Tournament parseTournament(JsonObject jsonObject) {
        TournamentObjectResponse.Tournament tournament = null;
        // An absent "tournament" key makes getAsJsonObject return null, so the response's
        // tournament stays null while success, gold and diamonds are still filled.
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
}
