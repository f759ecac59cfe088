/*
 * Builds a LoadMissionsResponse from the server's missions reply, which has a top-level success
 * flag and an optional "data" object. parseDataObject reads data in a fixed order: the
 * next-missions string, the progress bar, two mission arrays, a castle array and a diamond count.
 * Nested objects go to parseProgressBar, parseMission and parseCastle, and arrays go to the
 * inherited parseArray through anonymous NodeParser callbacks. The "data" and "progressBar"
 * objects come back null when absent, while parseMission and parseCastle never return null. No
 * state is kept between calls other than the constant keys.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;

public class LoadMissionsParser extends AbstractResponseParser<LoadMissionsResponse> {

    private static final String DATA = "data";
    private static final String DATA_NEXT_MISSIONS = "nextMissions";
    private static final String DATA_MISSIONS = "missions";
    private static final String DATA_RELOAD_MISSIONS = "reloadMissions";
    private static final String DATA_CASTLES = "castles";
    private static final String DATA_DIAMONDS = "diamonds";

    /**
     * Progress-bar, mission and castle keys repeat strings such as "maxProgress" and "id". The
     * prefixes only tell which nested object a key is read from, so equal values do not clash.
     */
    private static final String PROGRESS_BAR = "progressBar";
    private static final String PROGRESS_BAR_MAX_PROGRESS = "maxProgress";
    private static final String PROGRESS_BAR_CURRENT_PROGRESS = "currentProgress";
    private static final String PROGRESS_BAR_CASTLE_ID = "castleId";

    private static final String MISSION_ID = "id";
    private static final String MISSION_REFRESH_WITH_VIDEO = "refreshWithVideo";
    private static final String MISSION_ACCOUNTS_ID = "accounts_id";
    private static final String MISSION_BRICKS_COUNT = "bricksCount";
    private static final String MISSION_REWARD_ID = "rewardId";
    private static final String MISSION_PRICE = "price";
    /**
     * "missionId" is a separate key from the mission's own "id", and both are stored.
     */
    private static final String MISSION_MISSION_ID = "missionId";
    private static final String MISSION_MAX_PROGRESS = "maxProgress";
    private static final String MISSION_CURRENT_PROGRESS = "currentProgress";
    private static final String MISSION_REWARD_COUNT = "rewardCount";
    private static final String MISSION_TITLE_MISSION = "titleMission";
    private static final String MISSION_CAN_CLAIM = "canClaim";

    private static final String CASTLE_ID = "id";
    private static final String CASTLE_NAME = "name";
    private static final String CASTLE_PRICE = "price";
    private static final String CASTLE_PRICE_IN_BRICKS = "price_in_bricks";
    private static final String CASTLE_STATE = "state";

    /**
     * success sits at the top level beside "data", not inside it.
     */
    private static final String SUCCESS = "success";


    @Override
    protected LoadMissionsResponse parseResponse(JsonObject jsonObject) {
        LoadMissionsResponse response = new LoadMissionsResponse();

        LoadMissionsResponse.MissionsData data = parseDataObject(jsonObject);
        response.setData(data);

        boolean success = parseBoolean(jsonObject, SUCCESS);
        response.setSuccess(success);


        return response;
    }

    private LoadMissionsResponse.MissionsData parseDataObject(JsonObject jsonObject) {
        LoadMissionsResponse.MissionsData data = null;

        // A missing "data" member makes Gson return null, which skips every nested field below.
        JsonObject jsonData = jsonObject.getAsJsonObject(DATA);
        if (jsonData != null) {
            data = new LoadMissionsResponse.MissionsData();

            String nextMissions = parseString(jsonData, DATA_NEXT_MISSIONS);
            data.setNextMissions(nextMissions);

            LoadMissionsResponse.MissionsData.ProgressBar progressBar = parseProgressBar(jsonData);
            data.setProgressBar(progressBar);

            // Active and reload missions share one element format, so both arrays go through
            // parseMissionArray and parseMission; only the key differs.
            LoadMissionsResponse.MissionsData.Mission[] missions = parseMissionArray(jsonData, DATA_MISSIONS);
            data.setMissions(missions);

            LoadMissionsResponse.MissionsData.Mission[] reloadMissions = parseMissionArray(jsonData, DATA_RELOAD_MISSIONS);
            data.setReloadMissions(reloadMissions);

            // Castles are converted inline with their own NodeParser. As with missions, each
            // element must be a JSON object for getAsJsonObject to succeed.
            LoadMissionsResponse.MissionsData.Castle[] castles = parseArray(jsonData, DATA_CASTLES,
                    new NodeParser<LoadMissionsResponse.MissionsData.Castle>() {
                        @Override
                        public LoadMissionsResponse.MissionsData.Castle parseNode(JsonElement node) {
                                JsonObject castlesJson = node.getAsJsonObject();
                                return parseCastle(castlesJson);
                        }
                    });
            data.setCastles(castles);

            int diamonds = parseInt(jsonData, DATA_DIAMONDS);
            data.setDiamonds(diamonds);
        }
        return data;
    }

    /**
     * Wraps parseArray for one mission-array key; parseDataObject passes DATA_MISSIONS or
     * DATA_RELOAD_MISSIONS.
     */
    private LoadMissionsResponse.MissionsData.Mission[] parseMissionArray(JsonObject jsonData, String dataMissions) {
        LoadMissionsResponse.MissionsData.Mission[] missions = parseArray(jsonData, dataMissions,
                new NodeParser<LoadMissionsResponse.MissionsData.Mission>() {
                    @Override
                    public LoadMissionsResponse.MissionsData.Mission parseNode(JsonElement node) {
                            JsonObject missionsJson = node.getAsJsonObject();
                            return parseMission(missionsJson);
                    }
                });
        return missions;
    }


    /**
     * Reads the progressBar object nested in data and returns null when it is absent. Its castleId
     * is an integer like a castle's "id", though nothing in this parser links the two.
     */
    private LoadMissionsResponse.MissionsData.ProgressBar parseProgressBar(JsonObject jsonData) {
        LoadMissionsResponse.MissionsData.ProgressBar progressBar = null;
        JsonObject jsonProgressBar = jsonData.getAsJsonObject(PROGRESS_BAR);
        if (jsonProgressBar != null) {
            progressBar = new LoadMissionsResponse.MissionsData.ProgressBar();

            int maxProgress = parseInt(jsonProgressBar, PROGRESS_BAR_MAX_PROGRESS);
            progressBar.setMaxProgress(maxProgress);

            int currentProgress = parseInt(jsonProgressBar, PROGRESS_BAR_CURRENT_PROGRESS);
            progressBar.setCurrentProgress(currentProgress);

            int castleId = parseInt(jsonProgressBar, PROGRESS_BAR_CASTLE_ID);
            progressBar.setCastleId(castleId);
        }
        return progressBar;
    }

    /**
     * Takes the non-null object handed over by the NodeParser and copies all twelve keys through
     * the inherited helpers: nine integers, one string (titleMission) and two booleans
     * (refreshWithVideo, canClaim).
     */
    private LoadMissionsResponse.MissionsData.Mission parseMission(JsonObject json) {
        LoadMissionsResponse.MissionsData.Mission mission = new LoadMissionsResponse.MissionsData.Mission();

        int id = parseInt(json, MISSION_ID);
        mission.setId(id);

        boolean refreshWithVideo = parseBoolean(json, MISSION_REFRESH_WITH_VIDEO);
        mission.setRefreshWithVideo(refreshWithVideo);

        int accountsId = parseInt(json, MISSION_ACCOUNTS_ID);
        mission.setAccountsId(accountsId);

        int bricksCount = parseInt(json, MISSION_BRICKS_COUNT);
        mission.setBricksCount(bricksCount);

        int rewardId = parseInt(json, MISSION_REWARD_ID);
        mission.setRewardId(rewardId);

        int price = parseInt(json, MISSION_PRICE);
        mission.setPrice(price);

        int missionId = parseInt(json, MISSION_MISSION_ID);
        mission.setMissionId(missionId);

        int maxProgress = parseInt(json, MISSION_MAX_PROGRESS);
        mission.setMaxProgress(maxProgress);

        int currentProgress = parseInt(json, MISSION_CURRENT_PROGRESS);
        mission.setCurrentProgress(currentProgress);

        int rewardCount = parseInt(json, MISSION_REWARD_COUNT);
        mission.setRewardCount(rewardCount);

        String titleMission = parseString(json, MISSION_TITLE_MISSION);
        mission.setTitleMission(titleMission);

        boolean canClaim = parseBoolean(json, MISSION_CAN_CLAIM);
        mission.setCanClaim(canClaim);

        return mission;
    }

    /**
     * Maps one castle element to five fields. "price" and "price_in_bricks" are separate integer
     * keys, and both are kept.
     */
    private LoadMissionsResponse.MissionsData.Castle parseCastle(JsonObject json) {
        LoadMissionsResponse.MissionsData.Castle castle = new LoadMissionsResponse.MissionsData.Castle();

        int id = parseInt(json, CASTLE_ID);
        castle.setId(id);

        String name = parseString(json, CASTLE_NAME);
        castle.setName(name);

        int price = parseInt(json, CASTLE_PRICE);
        castle.setPrice(price);

        int priceInBricks = parseInt(json, CASTLE_PRICE_IN_BRICKS);
        castle.setPriceInBricks(priceInBricks);

        int state = parseInt(json, CASTLE_STATE);
        castle.setState(state);

        return castle;
    }

}
