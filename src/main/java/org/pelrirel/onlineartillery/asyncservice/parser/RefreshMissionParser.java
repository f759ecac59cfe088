/*
 * Parses the result of refreshing a mission. parseResponse builds a RefreshMissionResponse from
 * the nested "data" object and the top-level success flag. parseData reads the diamond balance and
 * the refreshed mission id from "data", then delegates the "new_mission" object inside it to
 * parseMission. parseMission copies each mission field into the Mission type shared with the
 * mission list response. A missing "data" or "new_mission" object yields null rather than an empty
 * object.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse.MissionsData.Mission;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.RefreshMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.RefreshMissionResponse.Data;

public class RefreshMissionParser extends AbstractResponseParser<RefreshMissionResponse> {

	private static final String SUCCESS = "success";
	/**
	 * Key of the replacement mission object, looked up inside "data" rather than at the top level.
	 */
	private static final String NEW_MISSION = "new_mission";
	/**
	 * "id" and "missionId" are two separate keys of the mission, and they are stored in separate
	 * Mission fields.
	 */
	private static final String MISSION_ID = "id";
	private static final String MISSION_REFRESH_WITH_VIDEO = "refreshWithVideo";
	private static final String MISSION_ACCOUNTS_ID = "accounts_id";
	private static final String MISSION_BRICKS_COUNT = "bricksCount";
	private static final String MISSION_REWARD_ID = "rewardId";
	private static final String MISSION_PRICE = "price";
	private static final String MISSION_MISSION_ID = "missionId";
	private static final String MISSION_MAX_PROGRESS = "maxProgress";
	private static final String MISSION_CURRENT_PROGRESS = "currentProgress";
	private static final String MISSION_REWARD_COUNT = "rewardCount";
	private static final String MISSION_TITLE_MISSION = "titleMission";
	private static final String MISSION_CAN_CLAIM = "canClaim";

	private static final String DATA = "data";
	private static final String DATA_DIAMONDS = "diamonds";
	private static final String DATA_REFRESHED_MISSION_ID = "refreshedMissionId";
	
	@Override
	protected RefreshMissionResponse parseResponse(JsonObject jsonObject) {
		
		RefreshMissionResponse response = new RefreshMissionResponse();
		
		// Data is parsed before the success flag; the two reads are independent, so their order
		// does not change the result.
		Data data = parseData(jsonObject);
		response.setData(data);
		
		boolean isSuccess = parseBoolean(jsonObject, SUCCESS);
		response.setIsSuccess(isSuccess);
		
		return response;
	}

	private Data parseData(JsonObject jsonObject) {
		
		Data data = null;
		
		// getAsJsonObject returns null when "data" is absent, which leaves the whole Data null.
		JsonObject objectData = jsonObject.getAsJsonObject(DATA);
		if(objectData != null) {
			data = new Data();
			
			Mission mission = parseMission(objectData);
			data.setMission(mission);
			
			int diamond = parseInt(objectData, DATA_DIAMONDS);
			data.setDiamonds(diamond);
			
			// The refreshed mission id is read as a string, while the new mission's own ids are
			// read as ints.
			String refreshedMissionId = parseString(objectData, DATA_REFRESHED_MISSION_ID);
			
			data.setRefreshedMissionId(refreshedMissionId);
		}

		return data;
	}

	/**
	 * Takes the "data" object, not the mission itself, and looks up "new_mission" inside it.
	 */
	private Mission parseMission(JsonObject jsonObject) {
		
		Mission mission = null;
		
		JsonObject objectNewMission = jsonObject.getAsJsonObject(NEW_MISSION);
		// Without this check an absent "new_mission" would pass null into the parse helpers; with
		// it, Data keeps a null mission.
		if(objectNewMission != null) {
			mission = new Mission();
			
			int id = parseInt(objectNewMission, MISSION_ID);
			mission.setId(id);
			
			boolean refreshWithVideo = parseBoolean(objectNewMission, MISSION_REFRESH_WITH_VIDEO);
			mission.setRefreshWithVideo(refreshWithVideo);
			
			int accountsId = parseInt(objectNewMission, MISSION_ACCOUNTS_ID);
			mission.setAccountsId(accountsId);
			
			int bricksCount = parseInt(objectNewMission, MISSION_BRICKS_COUNT);
			mission.setBricksCount(bricksCount);
			
			int rewardId = parseInt(objectNewMission, MISSION_REWARD_ID);
			mission.setRewardId(rewardId);
			
			int price = parseInt(objectNewMission, MISSION_PRICE);
			mission.setPrice(price);
			
			int missionId = parseInt(objectNewMission, MISSION_MISSION_ID);
			mission.setMissionId(missionId);
			
			int maxProgress = parseInt(objectNewMission, MISSION_MAX_PROGRESS);
			mission.setMaxProgress(maxProgress);
			
			int currentProgress = parseInt(objectNewMission, MISSION_CURRENT_PROGRESS);
			mission.setCurrentProgress(currentProgress);
			
			int rewardCount = parseInt(objectNewMission, MISSION_REWARD_COUNT);
			mission.setRewardCount(rewardCount);
			
			String titleMission = parseString(objectNewMission, MISSION_TITLE_MISSION);
			mission.setTitleMission(titleMission);
			
			boolean canClaim = parseBoolean(objectNewMission, MISSION_CAN_CLAIM);
			mission.setCanClaim(canClaim);
		}
		
		
		
		return mission;
	}

}
