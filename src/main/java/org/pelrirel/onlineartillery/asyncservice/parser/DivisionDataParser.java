/*
 * Reads a division reply into a DivisionDataResponse: a data object carrying the division's name,
 * its numeric type and a members array, with each member's wins, points, name and id. Absent
 * numbers become 0 and absent strings null.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.DivisionDataResponse;

public class DivisionDataParser extends AbstractResponseParser<DivisionDataResponse> {
	private static final String DATA = "data";
	private static final String DATA_MEMBERS = "members";
	private static final String DATA_NAME = "name";
	private static final String DATA_TYPE = "type";

	private static final String DATA_MEMBER_WINS = "wins";
	private static final String DATA_MEMBER_POINTS = "points";
	private static final String DATA_MEMBER_NAME = "name";
	private static final String DATA_MEMBER_ID = "id";

	@Override
	protected DivisionDataResponse parseResponse(JsonObject jsonObject) {
		DivisionDataResponse response = new DivisionDataResponse();
		DivisionDataResponse.Data data = parseDataObject(jsonObject);
		response.setData(data);

		return response;
	}

	private DivisionDataResponse.Data parseDataObject(JsonObject jsonObject) {
		// getAsJsonObject casts directly, so only a missing data key gives null data; a data value
		// that is JSON null or not an object throws instead of being treated as absent.
		JsonObject json = jsonObject.getAsJsonObject(DATA);
		DivisionDataResponse.Data data = null;
		if (json != null) {
			data = new DivisionDataResponse.Data();

			// A missing members array leaves members null while name and type are still read.
			DivisionDataResponse.Data.Member[] members = parseArray(json, DATA_MEMBERS, new NodeParser<DivisionDataResponse.Data.Member>() {
				@Override
				public DivisionDataResponse.Data.Member parseNode(JsonElement node) {
					JsonObject json = node.getAsJsonObject();
					return parseDataArrayElement(json);
				}
			});
			data.setMembers(members);

			String name = parseString(json, DATA_NAME);
			data.setName(name);

			int type = parseInt(json, DATA_TYPE);
			data.setType(type);
		}
		return data;
	}

	/**
	 * Parses one member object field by field; missing fields stay 0 or null, so {"name":"A"}
	 * gives wins 0, points 0 and id 0.
	 */
	private DivisionDataResponse.Data.Member parseDataArrayElement(JsonObject json) {
		DivisionDataResponse.Data.Member dataElement = null;
		if (json != null) {
			dataElement = new DivisionDataResponse.Data.Member();

			int wins = parseInt(json, DATA_MEMBER_WINS);
			dataElement.setWins(wins);

			int points = parseInt(json, DATA_MEMBER_POINTS);
			dataElement.setPoints(points);

			String name = parseString(json, DATA_MEMBER_NAME);
			dataElement.setName(name);

			int id = parseInt(json, DATA_MEMBER_ID);
			dataElement.setId(id);
		}
		return dataElement;
	}
}
