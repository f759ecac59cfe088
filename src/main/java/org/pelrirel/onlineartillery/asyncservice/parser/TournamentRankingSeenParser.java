/*
 * Reads the reply sent after the tournament ranking is marked as seen: a boolean success flag and
 * an optional "tournament" block mapped to the shared Tournament type. parseResponse reads the
 * block first, then success; neither read depends on the other.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentRankingSeenResponse;

public class TournamentRankingSeenParser extends AbstractResponseParser<TournamentRankingSeenResponse> {
    private static final String SUCCESS = "success";

    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";

    @Override
    protected TournamentRankingSeenResponse parseResponse(JsonObject jsonObject) {
        TournamentRankingSeenResponse response = new TournamentRankingSeenResponse();

        TournamentObjectResponse.Tournament tournament = parseTournamentObject(jsonObject);
        response.setTournament(tournament);

        // success is a boolean here, unlike the int reads of the same key in the my-group, prizes
        // and rules parsers.
        boolean success = parseBoolean(jsonObject, SUCCESS);
        response.setSuccess(success);
        return response;
    }

    private TournamentObjectResponse.Tournament parseTournamentObject(JsonObject jsonObject) {
        TournamentObjectResponse.Tournament tournament = null;
        // An absent "tournament" key gives null from getAsJsonObject, so the response's tournament
        // stays null; a present non-object value makes Gson throw ClassCastException.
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
