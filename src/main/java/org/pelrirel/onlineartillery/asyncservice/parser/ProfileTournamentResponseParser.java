/*
 * Turns a tournament profile response into a ProfileTournamentResponse. parseResponse reads the
 * success flag, then maps each element of the personal info array through
 * parseTournamentPersonalInfo. It also reads the nested tournament object through
 * parseTournamentObject. Each personal info entry maps its own rewards array, element by element,
 * through parseRewardsForPlacesRewardElement. The parser keeps no state between calls, and every
 * field is read through the inherited parse helpers using the key constants below.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileTournamentResponse.ProfileTournamentInfo;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse.Tournament;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse.Data.RewardForPlace.Reward;

public class ProfileTournamentResponseParser extends
		AbstractResponseParser<ProfileTournamentResponse> {

	/**
	 * Key of the nested object that holds the tournament summary, read by parseTournamentObject
	 * rather than by the array parsers.
	 */
	private static final String PROFILE_TOURNAMENT = "tournament";
	// PROFILE TOURNAMENT RESPONSE FIELDS
	private static final String PROFILE_TOURNAMENT_SUCCESS = "success";
	/**
	 * Key of the array of per-tournament personal results; each element must be a JSON object,
	 * because the node parser calls getAsJsonObject, which throws for any other element type.
	 */
	private static final String PROFILE_TOURNAMENT_INFO = "tournamentPersonalInfo";
	// PROFILE TOURNAMENT INFO FIELDS
	private static final String PROFILE_TOURNAMENT_INFO_PLACE = "place";
	private static final String PROFILE_TOURNAMENT_INFO_HIT_RATIO = "hitRatio";
	private static final String PROFILE_TOURNAMENT_INFO_COUNT_VICTORIES = "countVictories";
	private static final String PROFILE_TOURNAMENT_INFO_ALL_GAMES = "all_games";
	private static final String PROFILE_TOURNAMENT_INFO_TOURNAMENT_ID = "tournamentId";
	private static final String PROFILE_TOURNAMENT_INFO_START_DATE = "startDate";
	/**
	 * Key of the rewards array inside each personal info element, not at the top level of the
	 * response.
	 */
	private static final String PROFILE_TOURNAMENT_INFO_REWARD = "rewards";
	// PROFILE REWARD FIELDS
	private static final String REWARD_ID = "rewardId";
	private static final String REWARD_AMOUNT = "amount";
	private static final String REWARD_NAME = "name";
	// TOURNAMENT FIELDS
	private static final String TOURNAMENT_ID = "tournamentId";
	private static final String TOURNAMENT_STATUS = "status";
	private static final String TOURNAMENT_TIME_LEFT = "timeLeft";
	private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";

	@Override
	protected ProfileTournamentResponse parseResponse(JsonObject jsonObject) {

		ProfileTournamentResponse response = new ProfileTournamentResponse();

		boolean success = parseBoolean(jsonObject, PROFILE_TOURNAMENT_SUCCESS);
		response.setSuccess(success);

		// personal-info
		ProfileTournamentInfo[] tournaments = parseArray(jsonObject,
				PROFILE_TOURNAMENT_INFO,
				new BaseParser.NodeParser<ProfileTournamentInfo>() {
					@Override
					public ProfileTournamentInfo parseNode(JsonElement node) {
						JsonObject json = node.getAsJsonObject();
						return parseTournamentPersonalInfo(json);
					}
				});
		response.setTournamentPersonalInfo(tournaments);

		// tournament object
		Tournament tournament = parseTournamentObject(jsonObject,
				PROFILE_TOURNAMENT);
		// The tournament is set even when it is null, so callers see null when the response has no
		// "tournament" member.
		response.setTournament(tournament);

		return response;
	}

	private Tournament parseTournamentObject(JsonObject jsonObject,
			String objectName) {
		Tournament tournament = null;
		// Gson returns null here when the member is absent and throws ClassCastException when it
		// is present but not an object.
		JsonObject json = jsonObject.getAsJsonObject(objectName);
		// Without this guard an absent "tournament" member would reach the parse helpers as null;
		// with it the method simply returns null.
		if (json != null) {
			tournament = new Tournament();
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
	 * Builds one personal info entry field by field; place and startDate are kept as strings,
	 * while hit ratio, victories, game count and tournament id are read as ints.
	 */
	private ProfileTournamentInfo parseTournamentPersonalInfo(JsonObject json) {

		ProfileTournamentInfo profileTournamentInfo = new ProfileTournamentInfo();

		String place = parseString(json, PROFILE_TOURNAMENT_INFO_PLACE);
		profileTournamentInfo.setPlace(place);

		int hitRatio = parseInt(json, PROFILE_TOURNAMENT_INFO_HIT_RATIO);
		profileTournamentInfo.setHitRatio(hitRatio);

		int countVictories = parseInt(json,
				PROFILE_TOURNAMENT_INFO_COUNT_VICTORIES);
		profileTournamentInfo.setCountVictories(countVictories);

		int allGames = parseInt(json, PROFILE_TOURNAMENT_INFO_ALL_GAMES);
		profileTournamentInfo.setAllGames(allGames);

		int tournamentId = parseInt(json, PROFILE_TOURNAMENT_INFO_TOURNAMENT_ID);
		profileTournamentInfo.setTournamentId(tournamentId);

		String startDate = parseString(json, PROFILE_TOURNAMENT_INFO_START_DATE);
		profileTournamentInfo.setStartDate(startDate);

		// The nested rewards array is parsed with its own node parser, so each personal entry
		// carries its own separate Reward array.
		Reward[] rewards = parseArray(json, PROFILE_TOURNAMENT_INFO_REWARD,
				new BaseParser.NodeParser<Reward>() {

					@Override
					public Reward parseNode(JsonElement node) {
						JsonObject json = node.getAsJsonObject();
						return parseRewardsForPlacesRewardElement(json);
					}
				});
		profileTournamentInfo.setRewards(rewards);

		return profileTournamentInfo;
	}

	/**
	 * Maps one rewards element to a Reward holding its id, amount and name; the amount goes
	 * through the setter spelled setAmmount.
	 */
	private Reward parseRewardsForPlacesRewardElement(JsonObject json) {
		Reward reward = null;
		if (json != null) {
			reward = new Reward();
			int id = parseInt(json, REWARD_ID);
			reward.setId(id);

			int amount = parseInt(json, REWARD_AMOUNT);
			reward.setAmmount(amount);

			String name = parseString(json, REWARD_NAME);
			reward.setName(name);
		}

		return reward;
	}
}
