/*
 * Turns a server reply into a TacticsDataResponse by reading its "data" object: the "tactics"
 * array, with each entry mapped to a Tactic holding id, break and craft amounts, count and a
 * selected flag, plus the gunpowder and minTacticsForBreak integers. parseResponse delegates to
 * parseDataObject, which gives each array node to parseDataArrayElement through an anonymous
 * NodeParser passed to the inherited parseArray. All scalar values are read through the inherited
 * parseInt and parseBoolean helpers.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TacticsDataResponse;

public class TacticsDataParser extends AbstractResponseParser<TacticsDataResponse> {
    private static final String DATA = "data";
    private static final String DATA_TACTICS = "tactics";
    private static final String DATA_GUNPOWDER = "gunpowder";
    private static final String DATA_MIN_TACTICS_FOR_BREAK = "minTacticsForBreak";

    private static final String DATA_TACTIC_ID = "tacticId";
    /**
     * These two keys use the double-m spelling "ammount", and lookup is by exact name, so this
     * string decides which member is read; the Java setters keep the single-m spelling.
     */
    private static final String DATA_TACTIC_AMOUNT_BREAK = "ammountBreak";
    private static final String DATA_TACTIC_AMOUNT_CRAFT = "ammountCraft";
    private static final String DATA_TACTIC_COUNT = "count";
    private static final String DATA_TACTIC_IS_SELECTED = "isSelected";

    @Override
    protected TacticsDataResponse parseResponse(JsonObject jsonObject) {
        TacticsDataResponse response = new TacticsDataResponse();

        // Without a "data" member the response is still returned, but its Data is null, so callers
        // must handle a null Data.
        TacticsDataResponse.Data data = parseDataObject(jsonObject);
        response.setData(data);
        return response;
    }

    private TacticsDataResponse.Data parseDataObject(JsonObject jsonObject) {
        TacticsDataResponse.Data data = null;
        // Gson's getAsJsonObject returns null only for an absent key; a "data" member that is
        // present but not an object (JSON null included) makes it throw ClassCastException instead
        // of reaching the null branch.
        JsonObject json = jsonObject.getAsJsonObject(DATA);
        if (json != null) {
            data = new TacticsDataResponse.Data();
            TacticsDataResponse.Data.Tactic[] tactics = parseArray(json, DATA_TACTICS, new NodeParser<TacticsDataResponse.Data.Tactic>() {
                @Override
                public TacticsDataResponse.Data.Tactic parseNode(JsonElement node) {
                    // This local json shadows the outer "data" object and holds the current array
                    // entry; Gson throws IllegalStateException if an entry is not an object, so a
                    // non-object entry never reaches parseDataArrayElement.
                    JsonObject json = node.getAsJsonObject();
                    return parseDataArrayElement(json);
                }
            });
            data.setTactics(tactics);
            int gunpowder = parseInt(json, DATA_GUNPOWDER);
            data.setGunpowder(gunpowder);
            int minTacticsForBreak = parseInt(json, DATA_MIN_TACTICS_FOR_BREAK);
            data.setMinTacticsForBreak(minTacticsForBreak);
        }
        return data;
    }

    private TacticsDataResponse.Data.Tactic parseDataArrayElement(JsonObject json) {
        TacticsDataResponse.Data.Tactic tactic = null;
        if (json != null) {
            tactic = new TacticsDataResponse.Data.Tactic();
            int tacticId = parseInt(json, DATA_TACTIC_ID);
            tactic.setTacticId(tacticId);
            int amountBreak = parseInt(json, DATA_TACTIC_AMOUNT_BREAK);
            tactic.setAmountBreak(amountBreak);
            int amountCraft = parseInt(json, DATA_TACTIC_AMOUNT_CRAFT);
            tactic.setAmountCraft(amountCraft);
            int count = parseInt(json, DATA_TACTIC_COUNT);
            tactic.setCount(count);
            boolean isSelected = parseBoolean(json, DATA_TACTIC_IS_SELECTED);
            tactic.setIsSelected(isSelected);
        }
        return tactic;
    }
}
