/*
 * Maps the action or method name of a server request to the parser for its reply. The string
 * constants are the names callers pass in. getParser compares the given string with some of them
 * in one switch and returns a new parser instance; several names share one parser class through
 * fall-through cases. Names with no case, and any other string, give null, so the caller has to
 * check the result before parsing with it.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

/**
 * Holds no state; a parser is built anew on each call, so this factory never hands the same parser
 * instance to two replies.
 */
public class ParserFactory {

    /**
     * The value, not the constant's name, is the exact, case-sensitive string that getParser
     * compares, so changing a value changes which requests it matches. Values used as case labels
     * must stay distinct, because duplicate case labels do not compile.
     */
    public static final String INIT_ACTION = "initAction";
    public static final String GET_MAIN_MENU_DATA_ACTION = "getMainMenuData";
    public static final String GET_LAST_DAYS_POINTS_ACTION = "getLastDaysPoints";
    public static final String GET_DIVISION_DATA_ACTION = "getDivisionData";
    public static final String SHOP_ACTION = "shopAction";
    public static final String GET_SHOP_CONFIG_METHOD = "getShopConfig";
    public static final String OPEN_AMMO_PACK_METHOD = "openAmmoPack";
    public static final String GET_AMMO_PACKS_METHOD = "getAmmoPacks";
    public static final String INTERSTITIAL_VIDEO = "interstitialVideo";
    public static final String PURCHASE_ITEM_METHOD = "purchaseItem";
    public static final String PROFILE_ACTION = "getProfile";
    public static final String LEAGUE_ACTION = "leagueAction";
    public static final String UNLOCK_CASTLE_METHOD = "unlockCastle";
    public static final String BUY_CASTLE_METHOD = "buyCastle";
    public static final String SELECT_CASTLE_METHOD = "selectCastle";
    /**
     * Only GET_TACTICS_DATA_METHOD has a case below, so passing this constant's value
     * "gunpowderAction" returns null.
     */
    public static final String GET_TACTICS_DATA_ACTION = "gunpowderAction";
    public static final String BREAK_TACTIC_METHOD = "breakTactic";
    public static final String CRAFT_TACTIC_METHOD = "craftTactic";
    public static final String INTERSTITIAL_IMAGE = "interstitialImage";
    public static final String GOOGLE_PURCHASE_ITEM_METHOD = "buyDiamondsPackage";
    public static final String TAKE_FREE_DIAMONDS_METHOD = "takeFreeDiamonds";
    public static final String ACHIEVEMENT_ACTION = "achievementsAction";
    public static final String GET_ALL_ACHIEVEMENTS_METHOD = "getAllAchievements";
    public static final String RECEIVE_ACHIEVEMENT_REWARD_METHOD = "receiveAchievementReward";
    public static final String OPEN_SHOP_METHOD = "openShop";
    public static final String FREE_OFFER_PRESSED = "freeOffersButtonPressed";
    public static final String WATCH_VIDEO_PRESSED = "watchVideoButtonPressed";
    public static final String GET_AMMO_ACTION = "getAmmo";
    public static final String GET_NO_AMMO_OFFERS_METHOD = "getNoAmmoOffers";
    public static final String GET_NO_DIAMONDS_OFFERS_METHOD = "getNoDiamondsOffers";
    public static final String GET_NO_AMMO_LEFT_OFFER_METHOD = "getNoAmmoLeftOffer";
    public static final String OPEN_PACK_ACTION = "openPack";
    public static final String OPEN_ALL_PACKS_METHOD = "openAllPacks";
    public static final String REFRESH_MISSION_METHOD = "refreshMission";
    public static final String CLAIM_MISSION_REWARD_METHOD = "claimMissionReward";
    public static final String LOAD_MISSIONS_METHOD = "loadMissions";
    public static final String INTERSTITIAL_VIDEO_AD_MOB = "interstitialVideoAdMob";
    public static final String CHANGE_NAME_ACTION = "changeName";
    public static final String PROMO_ACTIONS = "promoActions";
    public static final String CLAIM_REWARD_METHOD = "claimLeagueReward";
    public static final String MISSIONS_ACTION = "getMissionsAction";
    public static final String DENY_PURCHASE_METHOD = "denyPurchase";
    public static final String RATE_ACTION = "ratePopupAction";
    public static final String ONE_TIME_PROMO_RECEIVED = "oneTimePromoRecieved";
    public static final String ANDROID_SHOP_ACTIONS = "androidShopActions";
    public static final String RATE_METHOD = "rate";
    public static final String INSTALL_GAME = "gameOpened";
    public static final String GAME_OVER_LOSER_METHOD = "endGameRewardForLoser";
    public static final String GAME_OVER_WINNER_REWARD_METHOD = "doubleEndGameReward";
    public static final String REWARDED_VIDEO = "rewardedVideo";
    public static final String TUTORIAL_START = "logTutorialStart";
    public static final String TUTORIAL_END = "logTutorialEnd";
    public static final String COMMERCIAL = "trackCommercials";
    public static final String COMMERCIAL_INSTALL = "commercialsActions";
    public static final String GAME_END_VIDEO = "giveEndGameRewards";
    public static final String UPLOAD_AVATAR_ACTION = "uploadAvatar";
    public static final String UPDATE_TACTICS_ACTION = "updateTactics";
    public static final String GET_TACTICS_DATA_METHOD = "getAllGunpowderInfo";
    public static final String OPT_OUT_TOURNAMENT_METHOD = "optOut";
    public static final String GET_TOURNAMENT_RULES_METHOD = "getRules";
    public static final String GET_TOURNAMENT_PRIZES_METHOD = "getRewardsTab";
    public static final String GET_TOURNAMENT_TOP_20_METHOD = "getRanklist";
    public static final String GET_TOURNAMENT_MY_GROUP_METHOD = "getRanklistWithMe";
    public static final String JOIN_TOURNAMENT_METHOD = "join";
    public static final String GET_SHOP_TACTICS_METHOD = "getTactics";
    public static final String TOURNAMENT_CLAIM_REWARD = "claimReward";
    public static final String TOURNAMENT_RANKING_SEEN = "rankingSeen";
    public static final String CLAIM_REWARD_FROM_INSTALL = "claimRewardForGameInstalled";
    public static final String TOURNAMENTS_ACTION = "tournamentsAction";
    public static final String INSTALLED_GAME_BEFORE_ARTILLERY = "gameInstalledAndroid";
    public static final String GET_DIAMONDS_OFFERS_METHOD = "getDiamondsOffers";
    public static final String GET_PERSONAL_INFO_METHOD = "getPersonalInfo";
    public static final String GOOGLE_PURCHASES_ACTIONS = "googlePurchasesActions";
    public static final String SAVE_CHOOSEN_PERCENT_METHOD = "saveChoosenPercent";

    /**
     * The return type is raw, so which parser class comes back is known only from the case that
     * matched; for example "getNoAmmoLeftOffer" yields a NoAmmoLeftParser.
     */
    public static AbstractResponseParser getParser(String action) {
        // Left null when no case matches, which is the only path that returns null.
        AbstractResponseParser parser = null;
        // A switch on a String throws NullPointerException when action is null, so callers must
        // pass a non-null name. Matching is by exact string equality, so "OpenAmmoPack" with a
        // capital O matches nothing and returns null.
        switch (action) {
            case INIT_ACTION:
                parser = new InitActionResponseParser();
                break;
            case GET_MAIN_MENU_DATA_ACTION:
                parser = new MainMenuDataParser();
                break;
            case GET_LAST_DAYS_POINTS_ACTION:
                parser = new LastDaysPointsParser();
                break;
            case GET_DIVISION_DATA_ACTION:
                parser = new DivisionDataParser();
                break;
            case GET_SHOP_CONFIG_METHOD:
                parser = new ShopDataParser();
                break;
            // These two labels fall through, so "openAmmoPack" and "getAmmoPacks" both get an
            // InventoryAmmopacksParser.
            case OPEN_AMMO_PACK_METHOD:
            case GET_AMMO_PACKS_METHOD:
                parser = new InventoryAmmopacksParser();
                break;
            case PURCHASE_ITEM_METHOD:
                parser = new PurchaseResponseParser();
                break;
            case PROFILE_ACTION:
                parser = new ProfileDataParser();
                break;
            // Only "getAllGunpowderInfo" reaches TacticsDataParser; "updateTactics" is a separate
            // case with its own parser.
            case GET_TACTICS_DATA_METHOD:
                parser = new TacticsDataParser();
                break;
            case UPDATE_TACTICS_ACTION:
                parser = new UpdateTacticsParser();
                break;
            // "breakTactic" and "craftTactic" share TradeTacticParser, so a change to that parser
            // affects both.
            case BREAK_TACTIC_METHOD:
            case CRAFT_TACTIC_METHOD:
                parser = new TradeTacticParser();
                break;
            // "buyDiamondsPackage" and "takeFreeDiamonds" both get a PurchaseDiamondsDataParser.
            case GOOGLE_PURCHASE_ITEM_METHOD:
            case TAKE_FREE_DIAMONDS_METHOD:
                parser = new PurchaseDiamondsDataParser();
                break;
            case GET_ALL_ACHIEVEMENTS_METHOD:
                parser = new AllAchievementsDataParser();
                break;
            // Seven names fall through to SuccessResponseParser, among them "changeName" and
            // "selectCastle".
            case RECEIVE_ACHIEVEMENT_REWARD_METHOD:
            case OPEN_SHOP_METHOD:
            case PROMO_ACTIONS:
            case DENY_PURCHASE_METHOD:
            case RATE_METHOD:
            case CHANGE_NAME_ACTION:
            case SELECT_CASTLE_METHOD:
                parser = new SuccessResponseParser();
                break;
            case GET_NO_AMMO_LEFT_OFFER_METHOD:
                parser = new NoAmmoLeftParser();
                break;
            case GET_AMMO_ACTION:
                parser = new AmmoParser();
                break;
            // "openAllPacks" is the only name mapped to OpenTacticPackParser.
            case OPEN_ALL_PACKS_METHOD:
                parser = new OpenTacticPackParser();
                break;
            case GET_TOURNAMENT_RULES_METHOD:
                parser = new TournamentRulesParser();
                break;
            case GET_DIAMONDS_OFFERS_METHOD:
                parser = new DiamondsShopResponseParser();
                break;
            // "getNoAmmoOffers" and "getNoDiamondsOffers" both get an InsufficientResponseParser.
            case GET_NO_AMMO_OFFERS_METHOD:
            case GET_NO_DIAMONDS_OFFERS_METHOD:
                parser = new InsufficientResponseParser();
                break;
            case JOIN_TOURNAMENT_METHOD:
                parser = new JoinTournamentParser();
                break;
            case OPT_OUT_TOURNAMENT_METHOD:
                parser = new OptOutTournamentParser();
                break;
            case GET_PERSONAL_INFO_METHOD:
                parser = new ProfileTournamentResponseParser();
                break;
            case GET_TOURNAMENT_PRIZES_METHOD:
                parser = new TournamentPrizesParser();
                break;
            // The two ranking names are split: "getRanklistWithMe" goes to TournamentMyGroupParser
            // and "getRanklist" to TournamentTop20Parser, so swapping the two constant values
            // would swap the parsers.
            case GET_TOURNAMENT_MY_GROUP_METHOD:
                parser = new TournamentMyGroupParser();
                break;
            case GET_TOURNAMENT_TOP_20_METHOD:
                parser = new TournamentTop20Parser();
                break;
            case TOURNAMENT_CLAIM_REWARD:
                parser = new TournamentClaimRewardParser();
                break;
            case TOURNAMENT_RANKING_SEEN:
                parser = new TournamentRankingSeenParser();
                break;
            case GET_SHOP_TACTICS_METHOD:
                parser = new ShopTacticsParser();
                break;
            case UPLOAD_AVATAR_ACTION:
                parser = new UploadAvatarParser();
                break;
            // "loadMissions", "unlockCastle" and "buyCastle" all return a new LoadMissionsParser.
            // For example, getParser("buyCastle") yields one, and any change to that parser
            // affects all three.
            case LOAD_MISSIONS_METHOD:
            case UNLOCK_CASTLE_METHOD:
            case BUY_CASTLE_METHOD:
                parser = new LoadMissionsParser();
                break;
            case REFRESH_MISSION_METHOD:
                parser = new RefreshMissionParser();
                break;
            case CLAIM_MISSION_REWARD_METHOD:
                parser = new ClaimMissionParser();
                break;
        }
        // The switch has no default branch. Strings such as SHOP_ACTION's "shopAction" or
        // INTERSTITIAL_VIDEO's "interstitialVideo" skip every case and come back as null here.
        return parser;
    }
}
