/*
 * Parses an opt-out-of-tournament reply. parseResponse reads the top-level "success" flag.
 * parseTournamentObject then reads tournamentId, status, timeLeft and playersCount from the nested
 * "tournament" object into a TournamentObjectResponse.Tournament.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.OptOutTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;

public class OptOutTournamentParser extends AbstractResponseParser<OptOutTournamentResponse> {
    private static final String SUCCESS = "success";
    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";

    @Override
    protected OptOutTournamentResponse parseResponse(JsonObject jsonObject) {
        OptOutTournamentResponse rulesResponse = new OptOutTournamentResponse();
        // This flag comes from the top level and is read whether or not a tournament object
        // follows.
        boolean success = parseBoolean(jsonObject, SUCCESS);
        rulesResponse.setSuccess(success);
        TournamentObjectResponse.Tournament tournament = parseTournamentObject(jsonObject);
        rulesResponse.setTournament(tournament);
        return rulesResponse;
    }

    private TournamentObjectResponse.Tournament parseTournamentObject(JsonObject jsonObject) {
        // Stays null unless the reply carries a "tournament" object, so even a reply with success
        // true can leave getTournament returning null.
        TournamentObjectResponse.Tournament tournament = null;
        // Gson returns null for a missing member. It throws ClassCastException when the member
        // exists but is not a JSON object, such as a JSON null or a number.
        JsonObject tournamentObject = jsonObject.getAsJsonObject(TOURNAMENT);
        if (tournamentObject != null) {
            tournament = new TournamentObjectResponse.Tournament();
            int tournamentId = parseInt(tournamentObject, TOURNAMENT_ID);
            tournament.setTournamentId(tournamentId);
            int status = parseInt(tournamentObject, TOURNAMENT_STATUS);
            tournament.setStatus(status);
            int timeLeft = parseInt(tournamentObject, TOURNAMENT_TIME_LEFT);
            tournament.setTimeLeft(timeLeft);
            int playersCount = parseInt(tournamentObject, TOURNAMENT_PLAYERS_COUNT);
            tournament.setPlayersCount(playersCount);
        }
        return tournament;
    }
}
