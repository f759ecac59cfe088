/*
 * Turns a join-tournament reply from the server, held as a Gson JsonObject, into a
 * JoinTournamentResponse. parseResponse builds the response and passes the same root object to two
 * private helpers, one for the "actionJoin" block and one for the "tournament" block. Each helper
 * returns null when its key is absent, so either part of the result can be null on its own. The
 * parser keeps no state beyond its constant keys.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.JoinTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;

public class JoinTournamentParser extends AbstractResponseParser<JoinTournamentResponse> {

    /**
     * The actionJoin keys are public, unlike the tournament keys below, so code outside this class
     * can refer to the same key names.
     */
    public static final String ACTION_JOIN = "actionJoin";
    public static final String ACTION_JOIN_SUCCESS = "success";
    public static final String ACTION_JOIN_TIME_START = "timeStart";

    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";

    @Override
    protected JoinTournamentResponse parseResponse(JsonObject jsonObject) {
        JoinTournamentResponse response = new JoinTournamentResponse();

        JoinTournamentResponse.ActionJoin actionJoin = parseActionJoinObject(jsonObject);
        response.setActionJoin(actionJoin);

        TournamentObjectResponse.Tournament tournament = parseTournamentObject(jsonObject);
        response.setTournament(tournament);

        return response;
    }

    private JoinTournamentResponse.ActionJoin parseActionJoinObject(JsonObject jsonObject) {
        JoinTournamentResponse.ActionJoin actionJoin = null;
        // Gson returns null for a missing member, which is the only case that leaves actionJoin
        // null; a member that exists but is not an object makes Gson's cast fail instead.
        JsonObject jsonActionJoin =
                jsonObject.getAsJsonObject(ACTION_JOIN);
        if (jsonActionJoin != null) {
            actionJoin = new JoinTournamentResponse.ActionJoin();

            boolean success = parseBoolean(jsonActionJoin, ACTION_JOIN_SUCCESS);
            actionJoin.setSuccess(success);

            String timeStart = parseString(jsonActionJoin, ACTION_JOIN_TIME_START);
            actionJoin.setTimeStart(timeStart);
        }
        return actionJoin;
    }

    /**
     * Fills a TournamentObjectResponse.Tournament, a type shared with the tournament-object reply,
     * from four integer fields; how each field is converted, absent ones included, is left to the
     * inherited parseInt.
     */
    private TournamentObjectResponse.Tournament parseTournamentObject(JsonObject jsonObject) {
        TournamentObjectResponse.Tournament tournament = null;
        JsonObject jsonTournament =
                jsonObject.getAsJsonObject(TOURNAMENT);
        if (jsonTournament != null) {
            tournament = new TournamentObjectResponse.Tournament();

            int tournamentId = parseInt(jsonTournament, TOURNAMENT_ID);
            tournament.setTournamentId(tournamentId);

            int status = parseInt(jsonTournament, TOURNAMENT_STATUS);
            tournament.setStatus(status);

            int timeLeft = parseInt(jsonTournament, TOURNAMENT_TIME_LEFT);
            tournament.setTimeLeft(timeLeft);

            int playersCount = parseInt(jsonTournament, TOURNAMENT_PLAYERS_COUNT);
            tournament.setPlayersCount(playersCount);

        }
        return tournament;
    }
}
