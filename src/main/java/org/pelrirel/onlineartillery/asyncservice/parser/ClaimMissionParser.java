/*
 * Turns a mission-claim reply into a ClaimMissionResponse: first the top-level success flag, then
 * an optional data object holding a progress bar. Missing pieces become null objects or zero
 * fields rather than errors.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.ClaimMissionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LoadMissionsResponse;

public class ClaimMissionParser extends AbstractResponseParser<ClaimMissionResponse> {
	private static final String SUCCESS = "success";
	private static final String DATA = "data";
	private static final String PROGRESS_BAR = "progressBar";

	//progress bar
	private static final String PROGRESS_MAX_PROGRESS = "maxProgress";
	private static final String PROGRESS_CURRENT_PROGRESS = "currentProgress";
	private static final String PROGRESS_CASTLE_ID = "castleId";

	@Override
	protected ClaimMissionResponse parseResponse(JsonObject jsonObject) {
		ClaimMissionResponse response = new ClaimMissionResponse();
		// Read through parseBoolean, so success given as 1 counts as true and a missing flag as
		// false.
		boolean success = parseBoolean(jsonObject, SUCCESS);
		response.setSuccess(success);
		ClaimMissionResponse.Data data = parseData(jsonObject);
		response.setData(data);
		return response;
	}

	private ClaimMissionResponse.Data parseData(JsonObject jsonObject) {
		ClaimMissionResponse.Data data = null;
		// A missing "data", or "data" set to null or to an array, gives no data.
		JsonObject json = getJsonObject(jsonObject, DATA);
		if (json != null) {
			data = new ClaimMissionResponse.Data();
			// The progress bar reuses the type from the missions-list response, so both replies
			// fill the same model.
			LoadMissionsResponse.MissionsData.ProgressBar progressBar = parseProgressBar(json);
			data.setProgressBar(progressBar);
		}
		return data;
	}

	private LoadMissionsResponse.MissionsData.ProgressBar parseProgressBar(JsonObject jsonObject) {
		LoadMissionsResponse.MissionsData.ProgressBar progressBar = null;
		// A data object without a progressBar object yields data whose progress bar is null.
		JsonObject json = getJsonObject(jsonObject, PROGRESS_BAR);
		if (json != null) {
			progressBar = new LoadMissionsResponse.MissionsData.ProgressBar();
			// Each missing counter reads as 0, so a bar holding only maxProgress 10 gives 0 of 10
			// with castle id 0.
			int maxProgress = parseInt(json, PROGRESS_MAX_PROGRESS);
			progressBar.setMaxProgress(maxProgress);
			int currProgress = parseInt(json, PROGRESS_CURRENT_PROGRESS);
			progressBar.setCurrentProgress(currProgress);
			int castleId = parseInt(json, PROGRESS_CASTLE_ID);
			progressBar.setCastleId(castleId);
		}
		return progressBar;
	}
}
