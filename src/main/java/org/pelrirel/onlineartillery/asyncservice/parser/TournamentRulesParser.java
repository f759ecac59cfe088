/*
 * Reads the tournament rules reply into a TournamentRulesResponse: a "tournamentRules" object
 * holding a rules string and a nested "colors" object, the shared "tournament" block, and an
 * integer success code. The rules reader calls the colors reader on the rules object, so colors
 * are looked up one level down, not at the top level. Any absent nested object leaves its field
 * null, while the other parts are still read.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentRulesResponse;

public class TournamentRulesParser extends AbstractResponseParser<TournamentRulesResponse> {
    private static final String SUCCESS = "success";

    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";

    private static final String TOURNAMENT_RULES = "tournamentRules";

    private static final String TOURNAMENT_RULES_RULES = "rules";
    private static final String TOURNAMENT_RULES_COLORS = "colors";
    /**
     * Only the "yellow" member of "colors" is read; any other members of that object are ignored.
     */
    private static final String COLORS_YELLOW = "yellow";

    @Override
    protected TournamentRulesResponse parseResponse(JsonObject jsonObject) {
        TournamentRulesResponse rulesResponse = new TournamentRulesResponse();

        // The rules and the tournament block are independent siblings, so swapping these two reads
        // changes nothing.
        TournamentRulesResponse.TournamentRules tournamentRules = parseTournamentRulesObject(jsonObject);
        rulesResponse.setTournamentRules(tournamentRules);

        TournamentObjectResponse.Tournament tournament = parseTournamentObject(jsonObject);
        rulesResponse.setTournament(tournament);

        // success is read as an int here, whereas the claim-reward and ranking-seen parsers read
        // it as a boolean.
        int success = parseInt(jsonObject, SUCCESS);
        rulesResponse.setSuccess(success);
        return rulesResponse;
    }

    private TournamentRulesResponse.TournamentRules parseTournamentRulesObject(JsonObject jsonObject) {
        TournamentRulesResponse.TournamentRules tournamentRules = null;
        JsonObject json = jsonObject.getAsJsonObject(TOURNAMENT_RULES);
        if (json != null) {
            tournamentRules = new TournamentRulesResponse.TournamentRules();

            String rules = parseString(json, TOURNAMENT_RULES_RULES);
            tournamentRules.setRules(rules);

            // Receives the rules object, not the top-level reply, so "colors" must sit inside
            // "tournamentRules"; a top-level "colors" member would not be found.
            TournamentRulesResponse.TournamentRules.Colors colors = parseColorsObject(json);
            tournamentRules.setColors(colors);
        }

        return tournamentRules;
    }

    /**
     * Returns null when the rules object has no "colors" member; otherwise it builds a Colors
     * holding only the yellow string.
     */
    private TournamentRulesResponse.TournamentRules.Colors parseColorsObject(JsonObject jsonObject) {
        TournamentRulesResponse.TournamentRules.Colors colors = null;
        JsonObject json = jsonObject.getAsJsonObject(TOURNAMENT_RULES_COLORS);
        if (json != null) {
            colors = new TournamentRulesResponse.TournamentRules.Colors();

            String yellow = parseString(json, COLORS_YELLOW);
            colors.setYellow(yellow);

        }
        return colors;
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
}
