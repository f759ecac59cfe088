/*
 * Parses the achievements response. data.achievements is a JSON array whose items are themselves
 * arrays, one per achievement, each holding that achievement's stage objects. The outer array goes
 * through BaseParser's parseArray. The inner arrays go through the local parseJsonArray, which
 * sizes a typed Java array from the node parser's generic type and drops JSON nulls.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Iterator;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse.Achievement;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AllAchievementsResponse.Achievement.AchievementStage;

public class AllAchievementsDataParser extends
		AbstractResponseParser<AllAchievementsResponse> {
	@Override
	protected AllAchievementsResponse parseResponse(JsonObject jsonObject) {
		AllAchievementsResponse response = new AllAchievementsResponse();

		JsonObject dataElement = jsonObject.getAsJsonObject(DATA);
		// Each outer node must be an array; getAsJsonArray throws IllegalStateException otherwise.
		Achievement[] achievements = parseArray(dataElement, ACHIEVEMENTS, new NodeParser<Achievement>() {
			@Override
			public Achievement parseNode(JsonElement jsonNode) {
				 JsonArray achievementStagesJson = jsonNode.getAsJsonArray();
				 return parseAchievement(achievementStagesJson);
			}
		});
		response.setAchievements(achievements);

		return response;
	}
	
	/**
	 * An empty inner array gives an Achievement with zero stages, not null.
	 */
	private Achievement parseAchievement(JsonArray achievementStagesJson) {
		Achievement achievement = new Achievement();
		AchievementStage[] achievementStages = parseAchievementStages(achievementStagesJson);
		achievement.setAchievementStages(achievementStages);
		
		return achievement;
	}
	
	private AchievementStage[] parseAchievementStages(JsonArray achievementStagesJson) {
		AchievementStage[] achievementStages = parseJsonArray(achievementStagesJson, new NodeParser<AchievementStage>() {
			@Override
			public AchievementStage parseNode(JsonElement jsonNode) {
				 // Each stage node must be a JSON object; getAsJsonObject throws
				 // IllegalStateException otherwise.
				 JsonObject json = jsonNode.getAsJsonObject();
				 return parseAchievementStage(json);
			}
		});
		
		return achievementStages;
	}
	
	/**
	 * Returns null for a null array. JSON null nodes are skipped and the result holds only the
	 * parsed nodes.
	 */
	private <S extends Serializable> S[] parseJsonArray(JsonArray jsonArray, NodeParser<S> nodeParser) {
		S[] result = null;
		if (jsonArray != null && !jsonArray.isJsonNull()) {
			Iterator<JsonElement> arrayIter = jsonArray.iterator();
			int size = jsonArray.size();
			int i = 0;
			// Array element type is resolved from the node parser's generic argument
			result = (S[]) Array.newInstance(getActualArrayItemClass(nodeParser.getClass()), size);
			while (arrayIter.hasNext()) {
				JsonElement node = arrayIter.next();
				if (node != null && !node.isJsonNull()) {
					S nodeValue = nodeParser.parseNode(node);
					result[i] = nodeValue;
					i++;
				}
			}
			// For [s1, null, s2], an array of 3 is allocated, i ends at 2, and copyOf returns
			// length 2.
			result = Arrays.copyOf(result, i);
		}
		return result;
	}
	
	private <S extends Serializable> Class<S> getActualArrayItemClass(Class<? extends NodeParser> nodeParserClass) {
		// Reads the first generic interface of the class passed in, so each caller's anonymous new
		// NodeParser<X>() must declare NodeParser<X> as that interface with a concrete X.
		Type superclass = nodeParserClass.getGenericInterfaces()[0];
		Class<S> actualType = null;
		// A raw NodeParser gives no type argument, so null is returned and Array.newInstance
		// throws NullPointerException.
		if (superclass instanceof ParameterizedType) {
			ParameterizedType genericType = (ParameterizedType)superclass;
			actualType = (Class<S>) (genericType).getActualTypeArguments()[0];
		}
		return actualType;
	}
	
	private AchievementStage parseAchievementStage(JsonObject json) {
		AchievementStage achievementStage = new AchievementStage();
		
		int maxStage = parseInt(json, MAX_STAGE);
		achievementStage.setMaxStage(maxStage);
		int id = parseInt(json, ID);
		achievementStage.setId(id);
		int stage = parseInt(json, STAGE);
		achievementStage.setStage(stage);
		int timesAchieved = parseInt(json, TIMES_ACHIEVED);
		achievementStage.setTimesAchieved(timesAchieved);
		int timesAchievedForNextStage = parseInt(json, TIMES_ACHIEVED_FOR_NEXT_STAGE);
		achievementStage.setTimesAchievedForNextStage(timesAchievedForNextStage);
		boolean isCompleted = parseBoolean(json, IS_COMPLETED);
		achievementStage.setIsCompleted(isCompleted);
		boolean isRewardTaken = parseBoolean(json, IS_REWARD_TAKEN);
		achievementStage.setIsRewardTaken(isRewardTaken);
		int rewardId = parseInt(json, REWARD_ID);
		achievementStage.setRewardId(rewardId);
		int rewardAmount = parseInt(json, REWARD_AMOUNT);
		achievementStage.setRewardAmount(rewardAmount);
		
		return achievementStage;
	}
	
	/**
	 * DATA and ACHIEVEMENTS are public, so they are visible outside this class.
	 */
	public static final String DATA = "data";
	public static final String ACHIEVEMENTS = "achievements";
	private static final String REWARD_AMOUNT = "rewardAmmount";
	private static final String REWARD_ID = "rewardId";
	private static final String IS_REWARD_TAKEN = "isRewardTaken";
	private static final String IS_COMPLETED = "isCompleted";
	private static final String TIMES_ACHIEVED_FOR_NEXT_STAGE = "timesAchievedForNextStage";
	private static final String TIMES_ACHIEVED = "timesAchieved";
	private static final String STAGE = "stage";
	private static final String ID = "id";
	private static final String MAX_STAGE = "maxStage";
}
