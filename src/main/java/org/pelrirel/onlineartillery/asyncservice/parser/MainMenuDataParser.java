/*
 * Turns the JSON object of a main-menu server reply into a MainMenuDataResponse by filling one
 * sub-object per top-level section. parseResponse is the entry point: it hands the same root
 * object to a private parser for each section. Each section parser looks up its own key with
 * Gson's getAsJsonObject, returns null when that key is absent, and otherwise copies fields
 * through the inherited parseInt, parseLong, parseDouble, parseBoolean and parseString helpers.
 * Arrays inside sections go through the inherited parseArray with an anonymous NodeParser that
 * converts one element by delegating to a per-element method. Apart from its constant key names,
 * the parser keeps no state between calls.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;

/**
 * Only parseResponse is overridden here; when it is called and what happens to its result is
 * decided by AbstractDiamondDataParser.
 */
public class MainMenuDataParser extends AbstractDiamondDataParser<MainMenuDataResponse> {

	/**
	 * Key names are matched literally against the payload. The same text appears in several
	 * constants, such as "data", "id", "type", "count" and "timeLeft". That is fine because each
	 * constant is looked up only inside its own section or element object.
	 */
	private static final String DATA = "data";
    private static final String DATA_ID = "id";
    private static final String DATA_WINS = "wins";
    private static final String DATA_NAME = "name";
    private static final String DATA_AMMO = "ammo";
    private static final String DATA_PACKS_COUNT = "packs_count";
    private static final String DATA_GC_REQUESTS_COUNT = "gc_requests_count";
    private static final String DATA_RATING = "rating";
    private static final String DATA_LEVEL = "level";
    private static final String DATA_PLAYERS_ONLINE = "players_online";
    private static final String DATA_POINTS_FOR_PROMOTION = "points_for_promotion";
    private static final String DATA_DIVISION_STAGE = "division_stage";
    private static final String DATA_DIVISION_TYPE = "division_type";
    private static final String DATA_DIAMONDS = "diamonds";
    private static final String DATA_GOLD = "gold";
    private static final String DATA_SECONDS_TO_NEXT_AMMO_GENERATION = "seconds_to_next_ammo_generation";
    private static final String DATA_NAME_ID = "name_id";
    private static final String DATA_RANKING = "ranking";
    private static final String DATA_POINTS = "points";
    private static final String DATA_EXPERIENCE = "experience";
    private static final String DATA_PIECES = "pieces";
    private static final String DATA_EXPERIENCE_FOR_NEXT_LEVEL = "experience_for_next_level";
    private static final String DATA_EXPERIENCE_FOR_PREVIOUS_LEVEL = "experience_for_previous_level";
    /**
     * Unlike the other keys, these two are public, so other classes can refer to them. Here they
     * name the fields of each element of the promotionRewards array inside the data section.
     */
    private static final String DATA_PROMOTION_REWARDS = "promotionRewards";
    public static final String DATA_PROMOTION_REWARD_TYPE = "type";
    public static final String DATA_PROMOTION_REWARD_COUNT = "count";
    /**
     * Keys read from the promoData section. REWARD_INFO_TYPE and REWARD_INFO_COUNT apply both to
     * each bonuses element and to the single promoObject.
     */
    private static final String PROMO_DATA = "promoData";
    private static final String PROMO_DATA_PROMO_ID = "promoId";
    private static final String PROMO_DATA_MAIN_REWARD = "promoObject";
    private static final String PROMO_DATA_PERCENTS = "percents";
    private static final String PROMO_DATA_BONUSES = "bonuses";
    private static final String PROMO_DATA_PROMOTION_PERCENT = "promotionPercent";
    private static final String PROMO_DATA_PROMOTION_TIME_LEFT = "promotionTimeLeft";
    private static final String PROMO_DATA_AMMO_PROMOTION = "ammoPromotion";
    private static final String PROMO_DATA_TACTIC_PROMOTION = "tacticPromotion";
    private static final String PROMO_DATA_FREE_DIAMONDS_PACKAGE = "freeDiamondsPackage";
    private static final String PROMO_DATA_TIME_LEFT = "timeLeft";
    private static final String PROMO_DATA_OTO_PERCENT = "oneTimePercent";
    private static final String PROMO_DATA_ORIGINAL_ID = "originalId";
    private static final String PROMO_DATA_OTO_ID = "otoId";
    private static final String PROMO_DATA_OTO_TEXT_ID = "bonusesText";
    private static final String PROMO_DATA_ID = "id";
    private static final String PROMO_DATA_SHOW_SHOP = "showShop";
    private static final String REWARD_INFO_TYPE = "type";
    private static final String REWARD_INFO_COUNT = "count";
    /**
     * Keys of the packsData section: action and data sit on the section itself, while the
     * remaining keys are read from each element of its data array.
     */
    private static final String PACKS_DATA = "packsData";
    private static final String PACKS_DATA_PACKAGES = "packages";
    private static final String PACKS_DATA_PRICE = "price";
    private static final String PACKS_DATA_DESCRIPTION = "description";
    private static final String PACKS_DATA_NAME = "name";
    private static final String PACKS_DATA_ID = "id";
    private static final String PACKS_DATA_DATA = "data";
    private static final String PACKS_DATA_ACTION = "action";
    /**
     * Keys of the diamondData section, which holds an action string and a data array. Its elements
     * are converted by parseDiamondData, so their field keys are not among these constants.
     */
    private static final String DIAMOND_DATA = "diamondData";
    private static final String DIAMOND_DATA_DATA = "data";
    private static final String DIAMOND_ACTION = "action";
    /**
     * Keys of the tournament section, which is read into a TournamentObjectResponse.Tournament
     * rather than a MainMenuDataResponse type, followed by the separate nextTournamentData
     * section.
     */
    private static final String TOURNAMENT = "tournament";
    private static final String TOURNAMENT_ID = "tournamentId";
    private static final String TOURNAMENT_TIME_LEFT = "timeLeft";
    private static final String TOURNAMENT_STATUS = "status";
    private static final String TOURNAMENT_PLAYERS_COUNT = "playersCount";
    private static final String NEXT_TOURNAMENT_DATA = "nextTournamentData";
    private static final String NEXT_TOURNAMENT_DATA_START_TIME = "nextTournamentStartTime";
    private static final String NEXT_TOURNAMENT_DATA_TIME_LEFT = "nextTournamentTimeLeft";
    /**
     * Keys of the commercials section: the three should-show flags and allCommercials sit on the
     * section, and the COMMERCIAL_ keys are read from each element of allCommercials.
     */
    private static final String COMMERCIALS = "commercials";
    private static final String COMMERCIALS_SHOULD_SHOW_COMMERCIALS = "shouldShowCommercials";
    private static final String COMMERCIALS_SHOULD_SHOW_VIDEO_COMMERCIAL = "shouldShowVideoCommercial";
    private static final String COMMERCIALS_SHOULD_SHOW_GAMES_COMMERCIAL = "shouldShowGamesCommercial";
    private static final String COMMERCIALS_ALL_COMMERCIALS = "allCommercials";
    private static final String COMMERCIAL_IS_GAME_COMMERCIAL = "isGameCommercial";
    private static final String COMMERCIAL_STRING_1 = "commersialString1";
    private static final String COMMERCIAL_REWARD_COUNT = "rewardCount";
    private static final String COMMERCIAL_REWARD_TYPE = "rewardType";
    private static final String COMMERCIAL_REWARD_ID = "rewardId";
    private static final String COMMERCIAL_IMAGE_URL = "imageURL";
    private static final String COMMERCIAL_STRING = "commercialString";
    private static final String COMMERCIAL_GAME_ID = "gameId";
    private static final String COMMERCIAL_MARKET_URL = "androidMarketURL";
    private static final String COMMERCIAL_PRICE_TO_CLAIM = "priceToClaim";
    /**
     * Keys of the interstitialVideo and tutorialValues sections.
     */
    private static final String INTERSTITIAL_VIDEO = "interstitialVideo";
    private static final String INTERSTITIAL_VIDEO_SHOULD_SHOW_VIDEO_BEFORE_PLAY = "shouldShowVideoBeforePlay";
    private static final String INTERSTITIAL_TYPE = "interstitialType";
    private static final String TUTORIAL_DATA_KEY = "tutorialValues";
    private static final String TUTORIAL_DATA_SHOW_PACKS = "showFreePacks";
    private static final String TUTORIAL_DATA_SHOW_DIAMONDS = "showDiamondShop";
    private static final String TUTORIAL_DATA_SHOW_AMMO = "showAmmoShop";
    /**
     * Keys read directly from the root object, not from any section.
     */
    private static final String AVATAR_URL = "avatarUrl";
    private static final String REQUEST_SENT_ON="requestSentOn";
    private static final String SHOW_RATE_POPUP = "showRatePopup";
    private static final String SHOW_AD="showAd";
    private static final String MISSIONS_GLOW="missionsGlow";


    /**
     * Fills the response in a fixed order, but each step reads only its own key from the root, so
     * reordering the steps would not change the result. A section whose key is absent passes null
     * to that section's setter. No exceptions are caught here. If a section key holds a JSON null
     * or a non-object value, Gson's getAsJsonObject throws ClassCastException and the whole parse
     * fails, not just that section.
     */
    @Override
    protected MainMenuDataResponse parseResponse(JsonObject jsonObject) {
        MainMenuDataResponse response = new MainMenuDataResponse();
        MainMenuDataResponse.Data data = parseDataObject(jsonObject);
        response.setData(data);

        MainMenuDataResponse.PacksData packsData = parsePacksDataObject(jsonObject);
        response.setPacksData(packsData);

        MainMenuDataResponse.PromoData promoData = parsePromoDataObject(jsonObject);
        response.setPromoData(promoData);

        MainMenuDataResponse.DiamondData diamondData = parseDiamondDataObject(jsonObject);
        response.setDiamondData(diamondData);

        TournamentObjectResponse.Tournament tournament = parseTournamentObject(jsonObject);
        response.setTournament(tournament);

        MainMenuDataResponse.NextTournamentData nextTournamentData = parseNextTournamentDataObject(jsonObject);
        response.setNextTournamentData(nextTournamentData);

        MainMenuDataResponse.Commercials commercials = parseCommercialsObject(jsonObject);
        response.setCommercials(commercials);

        MainMenuDataResponse.InterstitialVideo interstitialVideo = parseInterstitialVideo(jsonObject);
        response.setInterstitialVideo(interstitialVideo);

        MainMenuDataResponse.TutorialData tutorialData = parseTutorialData(jsonObject);
        response.setTutorialData(tutorialData);

        // The root-level scalars are read straight from jsonObject with the inherited helpers;
        // what those helpers return for a missing key is decided in the base parser.
        String avatarUrl = parseString(jsonObject, AVATAR_URL);
        response.setAvatarUrl(avatarUrl);

        // requestSentOn is the only root scalar read as a long, so values beyond the int range are
        // kept.
        long requestSentOn = parseLong(jsonObject,REQUEST_SENT_ON);
        response.setRequestSentOn(requestSentOn);

        boolean showRatePopup = parseBoolean(jsonObject, SHOW_RATE_POPUP);
        response.setShowRatePopup(showRatePopup);

        // showAd is read and stored as an int, not a boolean, so whatever integer the server sends
        // reaches the response unchanged.
        int showAd = parseInt(jsonObject,SHOW_AD);
        response.setShowAd(showAd);

        boolean missionsGlow = parseBoolean(jsonObject, MISSIONS_GLOW);
        response.setMissionsGlow(missionsGlow);

        return response;
    }

    /**
     * Builds the player summary from the data object. It returns null when the root has no data
     * key; otherwise it calls every Data setter with whatever the helpers return for each key.
     */
    private MainMenuDataResponse.Data parseDataObject(JsonObject jsonObject) {
        MainMenuDataResponse.Data data = null;
        JsonObject jsonData = jsonObject.getAsJsonObject(DATA);
        if (jsonData != null) {
            data = new MainMenuDataResponse.Data();
            int id = parseInt(jsonData, DATA_ID);
            data.setId(id);

            int wins = parseInt(jsonData, DATA_WINS);
            data.setWins(wins);

            String name = parseString(jsonData, DATA_NAME);
            data.setName(name);

            int nameId = parseInt(jsonData, DATA_NAME_ID);
            data.setNameId(nameId);

            int ammo = parseInt(jsonData, DATA_AMMO);
            data.setAmmo(ammo);

            int gold = parseInt(jsonData, DATA_GOLD);
            data.setGold(gold);

            int secondsToNextAmmoGeneration = parseInt(jsonData, DATA_SECONDS_TO_NEXT_AMMO_GENERATION);
            data.setSecondToNextAmmoGeneration(secondsToNextAmmoGeneration);

            int ranking = parseInt(jsonData, DATA_RANKING);
            data.setRanking(ranking);

            int points = parseInt(jsonData, DATA_POINTS);
            data.setPoints(points);

            int pointsForPromotion = parseInt(jsonData, DATA_POINTS_FOR_PROMOTION);
            data.setPointsForPromotion(pointsForPromotion);

            int divisionType = parseInt(jsonData, DATA_DIVISION_TYPE);
            data.setDivisionType(divisionType);

            int divisionStage = parseInt(jsonData, DATA_DIVISION_STAGE);
            data.setDivisionStage(divisionStage);

            int diamonds = parseInt(jsonData, DATA_DIAMONDS);
            data.setDiamonds(diamonds);

            int playersOnline = parseInt(jsonData, DATA_PLAYERS_ONLINE);
            data.setPlayersOnline(playersOnline);

            int packsCount = parseInt(jsonData, DATA_PACKS_COUNT);
            data.setPacksCount(packsCount);

            // rating is the only field in this section read as a double. The others are ints,
            // apart from the string name and the promotionRewards array.
            double rating = parseDouble(jsonData, DATA_RATING);
            data.setRating(rating);

            int experience = parseInt(jsonData, DATA_EXPERIENCE);
            data.setExperience(experience);

            int pieces = parseInt(jsonData, DATA_PIECES);
            data.setPieces(pieces);

            int level = parseInt(jsonData, DATA_LEVEL);
            data.setLevel(level);

            int experienceForNextLevel = parseInt(jsonData, DATA_EXPERIENCE_FOR_NEXT_LEVEL);
            data.setExperienceForNextLevel(experienceForNextLevel);

            int experienceForPreviousLevel = parseInt(jsonData, DATA_EXPERIENCE_FOR_PREVIOUS_LEVEL);
            data.setExperienceForPreviousLevel(experienceForPreviousLevel);

            // Each element of promotionRewards is converted by parseReward.
            // JsonElement.getAsJsonObject throws IllegalStateException for an element that is not
            // a JSON object, so an array of numbers or strings makes the whole parse fail.
            MainMenuDataResponse.Data.PromotionReward[] rewards = parseArray(
                    jsonData, DATA_PROMOTION_REWARDS, new BaseParser.NodeParser<MainMenuDataResponse.Data.PromotionReward>() {
						@Override
						public MainMenuDataResponse.Data.PromotionReward parseNode(
								JsonElement node) {
							JsonObject rewardsJson = node.getAsJsonObject();
							return parseReward(rewardsJson);
						}
					});

            data.setPromotionRewards(rewards);

            int gcRequestsCount = parseInt(jsonData, DATA_GC_REQUESTS_COUNT);
            data.setGcRequestCount(gcRequestsCount);
        }
        return data;
    }

    /**
     * Unlike parseRewardInfo, this method has no null check. It is reached only from the
     * promotionRewards NodeParser, whose getAsJsonObject call either returns an object or throws.
     * Example: an element {"type":2,"count":50} gives a PromotionReward with type 2 and count 50.
     */
    private MainMenuDataResponse.Data.PromotionReward parseReward(JsonObject json) {
        MainMenuDataResponse.Data.PromotionReward reward = new MainMenuDataResponse.Data.PromotionReward();
        int type = parseInt(json, DATA_PROMOTION_REWARD_TYPE);
        reward.setType(type);
        int count = parseInt(json, DATA_PROMOTION_REWARD_COUNT);
        reward.setCount(count);

        return reward;
    }

    /**
     * Returns null when packsData is missing. Otherwise it sets action and the converted data
     * array, with each element going through parsePacksDataArrayElement.
     */
    private MainMenuDataResponse.PacksData parsePacksDataObject(JsonObject jsonObject) {
        JsonObject packsData = jsonObject.getAsJsonObject(PACKS_DATA);
        MainMenuDataResponse.PacksData resultPacksData = null;
        if (packsData != null) {
            resultPacksData = new MainMenuDataResponse.PacksData();
            String action = parseString(packsData, PACKS_DATA_ACTION);
            resultPacksData.setAction(action);

            MainMenuDataResponse.PacksData.Data[] data = parseArray(
                    packsData, PACKS_DATA_DATA, new BaseParser.NodeParser<MainMenuDataResponse.PacksData.Data>() {
						@Override
						public MainMenuDataResponse.PacksData.Data parseNode(
								JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parsePacksDataArrayElement(json);
						}
					});
            resultPacksData.setData(data);
        }
        return resultPacksData;
    }

    /**
     * Reads the promotion state from promoData. The two time values differ in type:
     * promotionTimeLeft is read as a long, while timeLeft is read as an int under a different key
     * in the same object.
     */
    private MainMenuDataResponse.PromoData parsePromoDataObject(JsonObject jsonObject) {
        JsonObject promoData = jsonObject.getAsJsonObject(PROMO_DATA);
        MainMenuDataResponse.PromoData resultPromoData = null;
        if (promoData != null) {
            resultPromoData = new MainMenuDataResponse.PromoData();
            int promoId = parseInt(promoData, PROMO_DATA_PROMO_ID);
            resultPromoData.setPromoId(promoId);

            int promotionPercent = parseInt(promoData, PROMO_DATA_PROMOTION_PERCENT);
            resultPromoData.setPromotionPercent(promotionPercent);

            long promotionTimeLeft = parseLong(promoData, PROMO_DATA_PROMOTION_TIME_LEFT);
            resultPromoData.setPromotionTimeLeft(promotionTimeLeft);

            boolean ammoPromotion = parseBoolean(promoData, PROMO_DATA_AMMO_PROMOTION);
            resultPromoData.setAmmoPromotion(ammoPromotion);

            boolean tacticPromotion = parseBoolean(promoData, PROMO_DATA_TACTIC_PROMOTION);
            resultPromoData.setTacticPromotion(tacticPromotion);

            boolean freeDiamonds = parseBoolean(promoData, PROMO_DATA_FREE_DIAMONDS_PACKAGE);
            resultPromoData.setFreeDiamondsPackage(freeDiamonds);

            int percents = parseInt(promoData, PROMO_DATA_PERCENTS);
            resultPromoData.setPercents(percents);

            // Each bonuses element is passed to parseRewardInfo. An element that is not an object
            // makes getAsJsonObject throw before parseRewardInfo is reached.
            MainMenuDataResponse.PromoData.RewardInfo[] bonuses = parseArray(promoData, PROMO_DATA_BONUSES, new BaseParser.NodeParser<MainMenuDataResponse.PromoData.RewardInfo>() {
                @Override
                public MainMenuDataResponse.PromoData.RewardInfo parseNode(JsonElement node) {
                    return parseRewardInfo(node.getAsJsonObject());
                }
            });
            resultPromoData.setBonuses(bonuses);

            // promoObject is fetched with getAsJsonObject, which yields null when the key is
            // absent. parseRewardInfo then returns null, so mainReward is null while the other
            // fields are still read. Example: a promoData of {"promoId":3,"bonuses":[]} gives a
            // null mainReward.
            MainMenuDataResponse.PromoData.RewardInfo mainReward = parseRewardInfo(promoData.getAsJsonObject(PROMO_DATA_MAIN_REWARD));
            resultPromoData.setMainReward(mainReward);

            int oneTimePercent = parseInt(promoData, PROMO_DATA_OTO_PERCENT);
            resultPromoData.setOneTimePercent(oneTimePercent);

            int timeLeft = parseInt(promoData, PROMO_DATA_TIME_LEFT);
            resultPromoData.setTimeLeft(timeLeft);

            // id and originalId are read as strings, whereas promoId and otoId are read as ints.
            String id = parseString(promoData, PROMO_DATA_ID);
            resultPromoData.setId(id);

            int otoId = parseInt(promoData, PROMO_DATA_OTO_ID);
            resultPromoData.setOtoId(otoId);

            // PROMO_DATA_OTO_TEXT_ID names the bonusesText key, and its value goes to
            // setBonusesText.
            String bonusText = parseString(promoData, PROMO_DATA_OTO_TEXT_ID);
            resultPromoData.setBonusesText(bonusText);

            String originalId = parseString(promoData, PROMO_DATA_ORIGINAL_ID);
            resultPromoData.setOriginalId(originalId);

            boolean showShop = parseBoolean(promoData, PROMO_DATA_SHOW_SHOP);
            resultPromoData.setShowShop(showShop);
        }
        return resultPromoData;
    }

    /**
     * Shared by the bonuses elements and by promoObject. An absent promoObject key reaches this
     * method as null and yields null. Example: {"type":1,"count":100} yields a RewardInfo with
     * type 1 and count 100.
     */
    private MainMenuDataResponse.PromoData.RewardInfo parseRewardInfo(JsonObject json) {
        MainMenuDataResponse.PromoData.RewardInfo rewardInfo = null;
        if (json != null) {
            rewardInfo = new MainMenuDataResponse.PromoData.RewardInfo();
            int type = parseInt(json, REWARD_INFO_TYPE);
            rewardInfo.setType(type);
            int count = parseInt(json, REWARD_INFO_COUNT);
            rewardInfo.setCount(count);
        }
        return rewardInfo;
    }

    /**
     * Fills a Tournament from the tournament section, or returns null when that key is absent. All
     * four fields are ints, timeLeft included, unlike nextTournamentTimeLeft, which is read as a
     * long.
     */
    private TournamentObjectResponse.Tournament parseTournamentObject(JsonObject jsonObject) {
        JsonObject tournamentData = jsonObject.getAsJsonObject(TOURNAMENT);
        TournamentObjectResponse.Tournament resultTournamentData = null;
        if (tournamentData != null) {
            resultTournamentData = new TournamentObjectResponse.Tournament();
            int tournamentId = parseInt(tournamentData, TOURNAMENT_ID);
            resultTournamentData.setTournamentId(tournamentId);

            int timeLeft = parseInt(tournamentData, TOURNAMENT_TIME_LEFT);
            resultTournamentData.setTimeLeft(timeLeft);

            int status = parseInt(tournamentData, TOURNAMENT_STATUS);
            resultTournamentData.setStatus(status);

            int playersCount = parseInt(tournamentData, TOURNAMENT_PLAYERS_COUNT);
            resultTournamentData.setPlayersCount(playersCount);
        }
        return resultTournamentData;
    }

    /**
     * Converts one element of packsData.data. Here id is a string, like name and description,
     * unlike the int id of the data section; price and packages are ints.
     */
    private MainMenuDataResponse.PacksData.Data parsePacksDataArrayElement(JsonObject packsDataArrayElement) {
        MainMenuDataResponse.PacksData.Data data = null;
        if (packsDataArrayElement != null) {
            data = new MainMenuDataResponse.PacksData.Data();
            String description = parseString(packsDataArrayElement, PACKS_DATA_DESCRIPTION);
            data.setDescription(description);

            int price = parseInt(packsDataArrayElement, PACKS_DATA_PRICE);
            data.setPrice(price);

            int packages = parseInt(packsDataArrayElement, PACKS_DATA_PACKAGES);
            data.setPackages(packages);

            String name = parseString(packsDataArrayElement, PACKS_DATA_NAME);
            data.setName(name);

            String id = parseString(packsDataArrayElement, PACKS_DATA_ID);
            data.setId(id);
        }
        return data;
    }

    /**
     * Follows the same shape as parsePacksDataObject. It returns null when diamondData is absent;
     * otherwise it sets an action string and the data array, with each element converted by
     * parseDiamondData after getAsJsonObject.
     */
    private MainMenuDataResponse.DiamondData parseDiamondDataObject(JsonObject jsonObject) {
        MainMenuDataResponse.DiamondData diamondData = null;
        JsonObject diamondDataObject = jsonObject.getAsJsonObject(DIAMOND_DATA);
        if (diamondDataObject != null) {
            diamondData = new MainMenuDataResponse.DiamondData();
            String action = parseString(diamondDataObject, DIAMOND_ACTION);
            diamondData.setAction(action);

            MainMenuDataResponse.DiamondData.Data[] diamondDataData = parseArray(diamondDataObject, DIAMOND_DATA_DATA, new BaseParser.NodeParser<MainMenuDataResponse.DiamondData.Data>() {
                @Override
                public MainMenuDataResponse.DiamondData.Data parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseDiamondData(json);
                }
            });
            diamondData.setData(diamondDataData);
        }
        return diamondData;
    }

    /**
     * Reads the three display flags and the allCommercials array, returning null when the
     * commercials key is absent.
     */
    private MainMenuDataResponse.Commercials parseCommercialsObject(JsonObject jsonObject) {
        JsonObject commercialsObject = jsonObject.getAsJsonObject(COMMERCIALS);
        MainMenuDataResponse.Commercials resultCommercials = null;
        if (commercialsObject != null) {
            resultCommercials = new MainMenuDataResponse.Commercials();

            boolean shouldShowCommercials = parseBoolean(commercialsObject, COMMERCIALS_SHOULD_SHOW_COMMERCIALS);
            resultCommercials.setShouldShowCommercials(shouldShowCommercials);

            boolean shouldShowVideoCommercial = parseBoolean(commercialsObject, COMMERCIALS_SHOULD_SHOW_VIDEO_COMMERCIAL);
            resultCommercials.setShouldShowVideoCommercial(shouldShowVideoCommercial);

            boolean shouldShowGamesCommercial = parseBoolean(commercialsObject, COMMERCIALS_SHOULD_SHOW_GAMES_COMMERCIAL);
            resultCommercials.setShouldShowGamesCommercial(shouldShowGamesCommercial);

            MainMenuDataResponse.Commercials.Commercial[] allCommercials = parseArray(commercialsObject, COMMERCIALS_ALL_COMMERCIALS, new BaseParser.NodeParser<MainMenuDataResponse.Commercials.Commercial>() {
                @Override
                public MainMenuDataResponse.Commercials.Commercial parseNode(JsonElement node) {
                    JsonObject json = node.getAsJsonObject();
                    return parseCommercialDataArrayElement(json);
                }
            });
            resultCommercials.setAllCommercials(allCommercials);
        }
        return resultCommercials;
    }

    /**
     * Converts one allCommercials element. Here rewardType is read as a string, whereas the reward
     * objects in promoData and promotionRewards read their type as an int.
     */
    private MainMenuDataResponse.Commercials.Commercial parseCommercialDataArrayElement(JsonObject commercialArrayElementObject) {
        MainMenuDataResponse.Commercials.Commercial commercial = null;
        if (commercialArrayElementObject != null) {
            commercial = new MainMenuDataResponse.Commercials.Commercial();

            // isGameCommercial is stored on each element, separately from the section-level
            // shouldShowGamesCommercial flag read in parseCommercialsObject.
            boolean isGameCommercial = parseBoolean(commercialArrayElementObject, COMMERCIAL_IS_GAME_COMMERCIAL);
            commercial.setIsGameCommercial(isGameCommercial);

            int rewardCount = parseInt(commercialArrayElementObject, COMMERCIAL_REWARD_COUNT);
            commercial.setRewardCount(rewardCount);

            String rewardType = parseString(commercialArrayElementObject, COMMERCIAL_REWARD_TYPE);
            commercial.setRewardType(rewardType);

            int rewardId = parseInt(commercialArrayElementObject, COMMERCIAL_REWARD_ID);
            commercial.setRewardId(rewardId);

            String imageURL = parseString(commercialArrayElementObject, COMMERCIAL_IMAGE_URL);
            commercial.setImageUrl(imageURL);

            String commercialString = parseString(commercialArrayElementObject, COMMERCIAL_STRING);
            commercial.setCommercialString(commercialString);

            String commercialString1 = parseString(commercialArrayElementObject, COMMERCIAL_STRING_1);
            commercial.setCommercialString1(commercialString1);

            int gameId = parseInt(commercialArrayElementObject, COMMERCIAL_GAME_ID);
            commercial.setGameId(gameId);

            String androidMarketUrl = parseString(commercialArrayElementObject, COMMERCIAL_MARKET_URL);
            commercial.setAndroidMarketUrl(androidMarketUrl);

            // priceToClaim is read with parseBoolean, so the Commercial stores it as a flag rather
            // than a number.
            boolean priceToClaim = parseBoolean(commercialArrayElementObject, COMMERCIAL_PRICE_TO_CLAIM);
            commercial.setPriceToClaim(priceToClaim);
        }
        return commercial;
    }

    /**
     * Returns null when interstitialVideo is absent. Otherwise it returns a show-before-play flag
     * and an int interstitial type read from that object.
     */
    private MainMenuDataResponse.InterstitialVideo parseInterstitialVideo(JsonObject jsonObject) {
        JsonObject interstitialVideo = jsonObject.getAsJsonObject(INTERSTITIAL_VIDEO);
        MainMenuDataResponse.InterstitialVideo resultInterstitialVideo = null;
        if (interstitialVideo != null) {
            resultInterstitialVideo = new MainMenuDataResponse.InterstitialVideo();
            boolean shouldShowVideoBeforePlay = parseBoolean(interstitialVideo, INTERSTITIAL_VIDEO_SHOULD_SHOW_VIDEO_BEFORE_PLAY);
            resultInterstitialVideo.setShouldShowVideoBeforePlay(shouldShowVideoBeforePlay);

            int interstitialType = parseInt(interstitialVideo, INTERSTITIAL_TYPE);
            resultInterstitialVideo.setInterstitialType(interstitialType);
        }
        return resultInterstitialVideo;
    }

    /**
     * Returns null when the section is absent. nextTournamentStartTime is kept as the raw string
     * from the payload with no date parsing, while the time left is read as a long.
     */
    private MainMenuDataResponse.NextTournamentData parseNextTournamentDataObject(JsonObject jsonObject) {
        JsonObject nextTournamentDataObject = jsonObject.getAsJsonObject(NEXT_TOURNAMENT_DATA);
        MainMenuDataResponse.NextTournamentData resultNextTournamentData = null;
        if (nextTournamentDataObject != null) {
            resultNextTournamentData = new MainMenuDataResponse.NextTournamentData();
            String nextTournamentStartTime = parseString(nextTournamentDataObject, NEXT_TOURNAMENT_DATA_START_TIME);
            resultNextTournamentData.setNextTournamentStartTime(nextTournamentStartTime);

            long nextTournamentTimeLeft = parseLong(nextTournamentDataObject, NEXT_TOURNAMENT_DATA_TIME_LEFT);
            resultNextTournamentData.setNextTournamentTimeLeft(nextTournamentTimeLeft);
        }
        return resultNextTournamentData;
    }

    /**
     * Reads three shop-visibility flags from the tutorialValues object, returning null when that
     * key is absent.
     */
    private MainMenuDataResponse.TutorialData parseTutorialData(JsonObject jsonObject) {
        MainMenuDataResponse.TutorialData tutorialData = null;
        JsonObject tutorialDataObject = jsonObject.getAsJsonObject(TUTORIAL_DATA_KEY);
        if (tutorialDataObject != null) {
            tutorialData = new MainMenuDataResponse.TutorialData();
            boolean showFreePacks = parseBoolean(tutorialDataObject, TUTORIAL_DATA_SHOW_PACKS);
            tutorialData.setShowFreePacks(showFreePacks);

            boolean showDiamondShop = parseBoolean(tutorialDataObject, TUTORIAL_DATA_SHOW_DIAMONDS);
            tutorialData.setShowDiamondShop(showDiamondShop);

            boolean showAmmoShop = parseBoolean(tutorialDataObject, TUTORIAL_DATA_SHOW_AMMO);
            tutorialData.setShowAmmoShop(showAmmoShop);
        }
        return tutorialData;
    }
}
