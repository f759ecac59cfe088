/*
 * Parses the reply to the initial action: account id and name at the top level, an optional data
 * object of three flags plus a nested demotion record, and a latencyData list of integers. Flags
 * accept true or 1, and missing numbers read as 0.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;

public class InitActionResponseParser extends AbstractResponseParser<InitActionResponse> {
	private static final String ACCOUNT_ID = "id";
	private static final String ACCOUNT_NAME = "name";
	private static final String LATENCY_DATA = "latencyData";
	private static final String DEMOTION = "demotion";
	private static final String DATA = "data";
	private static final String IS_NEW_USER = "is_new_user";
	private static final String VERSION_UPDATED = "version_updated";
	private static final String HAS_NEWS = "has_news";
	private static final String DEMOTION_DEMOTION = "demotion";
	private static final String DEMOTION_LEAGUE = "league";
	private static final String DEMOTION_STAGE = "stage";
	private static final String DEMOTION_RANKING = "ranking";

	@Override
	protected InitActionResponse parseResponse(JsonObject jsonObject) {
		InitActionResponse response = new InitActionResponse();
		int id = parseInt(jsonObject, ACCOUNT_ID);
		response.setId(id);

		String name = parseString(jsonObject, ACCOUNT_NAME);
		response.setName(name);

		InitActionResponse.Data data = parseDataObject(jsonObject);
		response.setData(data);

		// INT_NODE_PARSER is strict, so any non-numeric latency entry, even "12" as a string,
		// makes the whole parse throw IllegalArgumentException; a missing list stays null.
		Integer[] latency = parseArray(jsonObject, LATENCY_DATA, NodeParser.INT_NODE_PARSER);
		response.setLatencyData(latency);
		return response;
	}

	private InitActionResponse.Data parseDataObject(JsonObject jsonObject) {
		// This is a direct cast: only a missing data key gives null, while JSON null or a
		// non-object value throws.
		JsonObject json = jsonObject.getAsJsonObject(DATA);
		InitActionResponse.Data data = null;
		if (json != null) {
			data = new InitActionResponse.Data();

			boolean isNewUser = parseBoolean(json, IS_NEW_USER);
			data.setIsNewUser(isNewUser);

			boolean versionUpdated = parseBoolean(json, VERSION_UPDATED);
			data.setVersionUpdated(versionUpdated);

			boolean hasNews = parseBoolean(json, HAS_NEWS);
			data.setHasNews(hasNews);

			InitActionResponse.Demotion demotion;
			demotion = parseDemotion(json);
			data.setDemotion(demotion);
		}
		return data;
	}

	/**
	 * Looks for demotion inside the data object, not at the top level; its own demotion field
	 * shares the name, so the value read is data.demotion.demotion. The same direct cast applies,
	 * so only a missing key gives a null demotion.
	 */
	private InitActionResponse.Demotion parseDemotion(JsonObject json) {
		JsonObject demotionJson = json.getAsJsonObject(DEMOTION);
		InitActionResponse.Demotion demotionObject = null;
		if (demotionJson != null) {
			demotionObject = new InitActionResponse.Demotion();

			int demotion = parseInt(demotionJson, DEMOTION_DEMOTION);
			demotionObject.setDemotion(demotion);

			int league = parseInt(demotionJson, DEMOTION_LEAGUE);
			demotionObject.setLeague(league);

			int stage = parseInt(demotionJson, DEMOTION_STAGE);
			demotionObject.setStage(stage);

			int ranking = parseInt(demotionJson, DEMOTION_RANKING);
			demotionObject.setRanking(ranking);
		}
		return demotionObject;
	}
}
