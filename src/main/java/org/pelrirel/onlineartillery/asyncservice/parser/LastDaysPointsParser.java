/*
 * Converts the server's last-days points reply into a LastDaysPointsResponse. The root's "data"
 * object is read, and its "points_per_last_days" array is walked by the inherited parseArray with
 * an anonymous NodeParser. Each element becomes a Day holding a points string, an active flag and
 * a day string. When the "data" key is absent, the response's data stays null.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.LastDaysPointsResponse;

public class LastDaysPointsParser extends AbstractResponseParser<LastDaysPointsResponse> {

    private static final String DATA = "data";

    private static final String DATA_POINTS_PER_LAST_DAYS = "points_per_last_days";
    private static final String DAY_POINTS = "points";
    private static final String DAY_IS_ACTIVE = "isActive";
    private static final String DAY_DAY = "day";

    @Override
    protected LastDaysPointsResponse parseResponse(JsonObject jsonObject) {
        LastDaysPointsResponse response = new LastDaysPointsResponse();

        LastDaysPointsResponse.Data data = parseDataObject(jsonObject);
        response.setData(data);

        return response;
    }

    private LastDaysPointsResponse.Data parseDataObject(JsonObject jsonObject) {
        JsonObject data =
                jsonObject.getAsJsonObject(DATA);

        LastDaysPointsResponse.Data dataObject = null;
        if (data != null) {
            dataObject = new LastDaysPointsResponse.Data();

            // The anonymous NodeParser links parseArray to parseDataArrayElement; it calls
            // getAsJsonObject on each node, so an array element that is not a JSON object makes
            // Gson throw IllegalStateException rather than yield a null Day.
            LastDaysPointsResponse.Data.Day[] pointsPerLastDay =
                    parseArray(data, DATA_POINTS_PER_LAST_DAYS,
                            new NodeParser<LastDaysPointsResponse.Data.Day>() {
                                @Override
                                public LastDaysPointsResponse.Data.Day parseNode(JsonElement node) {
                                JsonObject json = node.getAsJsonObject();
                                return parseDataArrayElement(json);
                                }
                            });
            dataObject.setPointsPerLastDay(pointsPerLastDay);

        }
        return dataObject;
    }

    /**
     * Points and day are kept as the strings received; only isActive is converted, through the
     * inherited parseBoolean.
     */
    private LastDaysPointsResponse.Data.Day parseDataArrayElement(JsonObject json) {
        LastDaysPointsResponse.Data.Day dataElement = null;
        if (json != null) {
            dataElement = new LastDaysPointsResponse.Data.Day();

            String points = parseString(json, DAY_POINTS);
            dataElement.setPoints(points);

            boolean isActive = parseBoolean(json, DAY_IS_ACTIVE);
            dataElement.setIsActive(isActive);

            String day = parseString(json, DAY_DAY);
            dataElement.setDay(day);
        }
        return dataElement;
    }

}
