/*
 * Turns a tournament top-20 JSON reply into a TournamentTop20Response. It fills three independent
 * parts: a tournament summary, a rank list split into in-rank and out-of-rank players, and an
 * integer success field. The summary and the rank list are each null when their JSON object is
 * absent, so callers must check for null. Both player arrays share one per-player mapping that
 * copies fields into a Player by key, using value and array readers inherited from the parent
 * parser.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.Player;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentTop20Response;

public class TournamentTop20Parser extends
		AbstractResponseParser<TournamentTop20Response> {
	/**
	 * These are the JSON keys used for lookups, so each must match the reply's field name exactly.
	 */
	private static final String SUCCESS = "success";
	private static final String TOURNAMENT = "tournament";
	private static final String TOURNAMENT_ID = "tournamentId";
	private static final String TOURNAMENT_STATUS = "status";
	private static final String TOURNAMENT_TIME_LEFT = "timeLeft";
	private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
	private static final String TOURNAMENT_RANK_LIST = "tournamentRanklist";
	private static final String TOURNAMENT_IN_RANK_LIST = "inRankList";
	private static final String TOURNAMENT_OUT_RANK_LIST = "outOfRankList";
	private static final String RANK_LIST_COUNT_VICTORIES = "countVictories";
	private static final String RANK_LIST_GAME_CENTER_ID = "gameCenterId";
	private static final String RANK_LIST_ACCOUNTS_ID = "accountsId";
	private static final String RANK_LIST_NICKNAME = "nickname";
	private static final String RANK_LIST_HAS_MEDAL = "hasMedal";
	private static final String RANK_LIST_MEDAL_TYPE = "medalType";
	private static final String RANK_LIST_HIT_RATIO = "hitRatio";
	private static final String RANK_LIST_ALL_GAMES = "allGames";
	private static final String RANK_LIST_LEAGUE = "league";
	private static final String RANK_LIST_IS_ME = "isMe";
	private static final String RANK_LIST_AVATAR_URL = "avatarUrl";

	/**
	 * Each part reads its own key from the same top-level object, so the order of the calls does
	 * not matter. A missing tournament or rank list leaves that field null instead of failing.
	 */
	@Override
	protected TournamentTop20Response parseResponse(JsonObject response) {
		TournamentTop20Response tournamentTop20Response = new TournamentTop20Response();
		TournamentObjectResponse.Tournament tournament = parseTournament(response);
		tournamentTop20Response.setTournament(tournament);
		TournamentTop20Response.TournamentRankList tournamentRankList = parseRankList(response);
		tournamentTop20Response.setTournamentRankList(tournamentRankList);
		int success = parseInt(response, SUCCESS);
		tournamentTop20Response.setSuccess(success);
		return tournamentTop20Response;
	}

	/**
	 * Gson's getAsJsonObject returns null when the key is absent, which gives a null tournament. A
	 * present value that is not an object throws ClassCastException instead.
	 */
	private TournamentObjectResponse.Tournament parseTournament(JsonObject response) {
		TournamentObjectResponse.Tournament tournament = null;
		JsonObject jobj = response.getAsJsonObject(TOURNAMENT);
		if(jobj != null) {
			tournament = new TournamentObjectResponse.Tournament();
			int tournamentId = parseInt(jobj, TOURNAMENT_ID);
			tournament.setTournamentId(tournamentId);
			int status = parseInt(jobj, TOURNAMENT_STATUS);
			tournament.setStatus(status);
			int timeLeft = parseInt(jobj, TOURNAMENT_TIME_LEFT);
			tournament.setTimeLeft(timeLeft);
			int playersCount = parseInt(jobj, TOURNAMENT_PLAYERS_COUNT);
			tournament.setPlayersCount(playersCount);
		}
		return tournament;
	}

	/**
	 * The two arrays are read only when tournamentRanklist is an object. Each node parser converts
	 * its element with getAsJsonObject, so an element that is not an object, such as a bare
	 * number, makes Gson throw IllegalStateException.
	 */
	private TournamentTop20Response.TournamentRankList parseRankList(JsonObject response) {
		TournamentTop20Response.TournamentRankList tournamentRankList = null;
		JsonObject jobj = response.getAsJsonObject(TOURNAMENT_RANK_LIST);
		if(jobj != null) {
			tournamentRankList = new TournamentTop20Response.TournamentRankList();
			Player[] inRankList 	= parseArray(jobj, TOURNAMENT_IN_RANK_LIST, new BaseParser.NodeParser<Player>() {

				@Override
				public Player parseNode(JsonElement node) {
					JsonObject jsonChild = node.getAsJsonObject();
					return parsePacksDataArrayElement(jsonChild);
				}
			});
			tournamentRankList.setInRankList(inRankList);
			// Out-of-rank entries use the same mapping as in-rank ones, so both arrays hold
			// Players with identical fields.
			Player[] outOfRankList = parseArray(jobj, TOURNAMENT_OUT_RANK_LIST, new BaseParser.NodeParser<Player>() {

				@Override
				public Player parseNode(JsonElement node) {
					JsonObject jsonChild = node.getAsJsonObject();
					return parsePacksDataArrayElement(jsonChild);
				}
			});
			tournamentRankList.setOutOfRankList(outOfRankList);
		}
		return tournamentRankList;
	}

	/**
	 * Returns null for a null input and otherwise a fully populated Player. Each field is read
	 * independently by key. hitRatio is the only value read as a double.
	 */
	private Player parsePacksDataArrayElement(
			JsonObject jsonChild) {
		Player data = null;
		if (jsonChild != null) {
			data = new Player();
			String nickName = parseString(jsonChild, RANK_LIST_NICKNAME);
			data.setNickName(nickName);

			int accountsId = parseInt(jsonChild, RANK_LIST_ACCOUNTS_ID);
			data.setAccountsId(accountsId);

			String gameCenterId = parseString(jsonChild, RANK_LIST_GAME_CENTER_ID);
			data.setGameCenterId(gameCenterId);

			int countVictories = parseInt(jsonChild, RANK_LIST_COUNT_VICTORIES);
			data.setCountVictories(countVictories);

			double hitRatio = parseDouble(jsonChild, RANK_LIST_HIT_RATIO);
			data.setHitRatio(hitRatio);

			int allGames = parseInt(jsonChild, RANK_LIST_ALL_GAMES);
			data.setAllGames(allGames);

			int league = parseInt(jsonChild, RANK_LIST_LEAGUE);
			data.setLeague(league);

			boolean isMe = parseBoolean(jsonChild, RANK_LIST_IS_ME);
			data.setIsMe(isMe);

			// hasMedal and medalType are stored separately, so medalType is read and set even when
			// hasMedal is false.
			boolean hasMedal = parseBoolean(jsonChild, RANK_LIST_HAS_MEDAL);
			data.setHasMedal(hasMedal);

			int medalType = parseInt(jsonChild, RANK_LIST_MEDAL_TYPE);
			data.setMedalType(medalType);

			String avatarUrl = parseString(jsonChild, RANK_LIST_AVATAR_URL);
			data.setAvatarUrl(avatarUrl);
		}
		return data;
	}

}
