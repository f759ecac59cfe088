/*
 * Bundles player account stats, promotion and store offers, ad and tutorial flags, and
 * next-tournament timing into one response. Each group sits in its own static nested Serializable
 * class, referenced by a field of the outer object. Every class is a mutable bean with only the
 * implicit no-arg constructor: values enter through setters and come back unchanged, because no
 * accessor here validates, copies or derives anything. Unset references read as null, numbers as 0
 * and flags as false, so any sub-object or array may be absent. Three nested classes share the
 * simple name Data and are resolved by scope.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

/**
 * Declares no constructor, so the implicit one calls the no-arg constructor of
 * TournamentObjectResponse, which must be accessible. The class is Serializable only if that
 * superclass makes it so, whereas each nested class declares Serializable itself.
 */
public class MainMenuDataResponse extends TournamentObjectResponse {

    /**
     * Refers to the nested MainMenuDataResponse.Data, not the Data classes inside DiamondData or
     * PacksData; it is null until setData runs.
     */
    private Data data;

    private PromoData promoData;
    private DiamondData diamondData;

    /**
     * These sub-objects are independent of one another: setting one neither requires nor fills any
     * other, so a response may carry any mix of them, including none.
     */
    private Commercials commercials;
    private PacksData packsData;
    private InterstitialVideo interstitialVideo;
    private TutorialData tutorialData;
    /**
     * Held as a raw long with no unit conversion or clock reading in this class; it reads 0 both
     * when never set and when set to 0.
     */
    private long requestSentOn;
    private boolean showRatePopup;
    /**
     * An int rather than a boolean, so the field can carry more than two states; this class gives
     * no value a meaning and stores negatives as readily as positives.
     */
    private int showAd;
    /**
     * Kept as a plain String; nothing parses or checks it as a URL, and it is stored apart from
     * the avatarUrl field of Player.
     */
    private String avatarUrl;

    private NextTournamentData nextTournamentData;


    public PacksData getPacksData() {
        return packsData;
    }

    public void setPacksData(PacksData packsData) {
        this.packsData = packsData;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public PromoData getPromoData() {
        return promoData;
    }

    public void setPromoData(PromoData promoData) {
        this.promoData = promoData;
    }

    public DiamondData getDiamondData() {
        return diamondData;
    }

    public void setDiamondData(DiamondData diamondData) {
        this.diamondData = diamondData;
    }

    public NextTournamentData getNextTournamentData() {
        return nextTournamentData;
    }

    public void setNextTournamentData(NextTournamentData nextTournamentData) {
        this.nextTournamentData = nextTournamentData;
    }

    public Commercials getCommercials() {
        return commercials;
    }

    public void setCommercials(Commercials commercials) {
        this.commercials = commercials;
    }

    public InterstitialVideo getInterstitialVideo() {
        return interstitialVideo;
    }

    public TutorialData getTutorialData() {
        return tutorialData;
    }

    public void setTutorialData(TutorialData tutorialData) {
        this.tutorialData = tutorialData;
    }

    public void setInterstitialVideo(InterstitialVideo interstitialVideo) {
        this.interstitialVideo = interstitialVideo;
    }

    public long getRequestSentOn() {
        return requestSentOn;
    }

    public void setRequestSentOn(long requestSentOn) {
        this.requestSentOn = requestSentOn;
    }

    public boolean isShowRatePopup() {
        return showRatePopup;
    }

    public void setShowRatePopup(boolean showRatePopup) {
        this.showRatePopup = showRatePopup;
    }

    public int getShowAd() {
        return showAd;
    }

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Declared after the accessors above; field position in a Java class does not limit which
     * methods can use it, and like the other flags it is false until set.
     */
    private boolean missionsGlow;

    public boolean isMissionsGlow() {
        return missionsGlow;
    }

    public void setMissionsGlow(boolean missionsGlow) {
        this.missionsGlow = missionsGlow;
    }

    /**
     * Static nested, so an instance holds no hidden reference to a MainMenuDataResponse and
     * serializes on its own. No serialVersionUID is declared here or in the other nested classes,
     * so the JVM computes one from each class's members. Adding, removing or retyping members
     * changes that value, and bytes written before the change then fail to deserialize with an
     * InvalidClassException.
     */
    public static class Data implements Serializable {

        private int id;
        private int wins;
        private String name;
        private int nameId;
        private int ammo;
        /**
         * A snapshot taken when the value was set; nothing in this class counts it down, so it
         * grows stale as time passes unless the reader offsets it by the elapsed time.
         */
        private int secondToNextAmmoGeneration;
        private int ranking;
        private int points;
        /**
         * Stored apart from points; nothing checks that points stays below it or computes the gap.
         * With points 40 and pointsForPromotion 100, a caller has to subtract to get 60 itself.
         */
        private int pointsForPromotion;
        private int divisionType;
        private int divisionStage;
        private int diamonds;
        private int playersOnline;
        private int packsCount;
        /**
         * The only floating-point stat in Data, defaulting to 0.0 rather than 0.
         */
        private double rating;
        private int experience;
        private int pieces;
        private int level;
        /**
         * Kept independently of experience and level; no check keeps experience between the
         * previous-level and next-level values, nor keeps the previous value below the next.
         */
        private int experienceForNextLevel;
        private int experienceForPreviousLevel;
        private int gcRequestCount;
        private int gold;
        /**
         * Stays null when unset, which differs from an empty array, so code walking it must check
         * for null first.
         */
        private PromotionReward[] promotionRewards;

        /**
         * Returns the stored array itself, so writing into the returned array changes this
         * object's rewards as well.
         */
        public PromotionReward[] getPromotionRewards() {
            return promotionRewards;
        }

        /**
         * Keeps the caller's array reference without copying it, so later writes to that array by
         * the caller show through getPromotionRewards.
         */
        public void setPromotionRewards(PromotionReward[] promotionRewards) {
            this.promotionRewards = promotionRewards;
        }

        /**
         * Has the same two int fields as PromoData.RewardInfo but is a separate type, so a value
         * of one cannot be assigned to the other without copying type and count across.
         */
        public static class PromotionReward implements Serializable {
            private int type;
            private int count;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getWins() {
            return wins;
        }

        public void setWins(int wins) {
            this.wins = wins;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNameId() {
            return nameId;
        }

        public void setNameId(int nameId) {
            this.nameId = nameId;
        }

        public int getAmmo() {
            return ammo;
        }

        public void setAmmo(int ammo) {
            this.ammo = ammo;
        }

        public int getSecondToNextAmmoGeneration() {
            return secondToNextAmmoGeneration;
        }

        public void setSecondToNextAmmoGeneration(int secondToNextAmmoGeneration) {
            this.secondToNextAmmoGeneration = secondToNextAmmoGeneration;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public int getPointsForPromotion() {
            return pointsForPromotion;
        }

        public void setPointsForPromotion(int pointsForPromotion) {
            this.pointsForPromotion = pointsForPromotion;
        }

        public int getDivisionType() {
            return divisionType;
        }

        public void setDivisionType(int divisionType) {
            this.divisionType = divisionType;
        }

        public int getDivisionStage() {
            return divisionStage;
        }

        public void setDivisionStage(int divisionStage) {
            this.divisionStage = divisionStage;
        }

        public int getDiamonds() {
            return diamonds;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }

        public int getPlayersOnline() {
            return playersOnline;
        }

        public void setPlayersOnline(int playersOnline) {
            this.playersOnline = playersOnline;
        }

        public int getPacksCount() {
            return packsCount;
        }

        public void setPacksCount(int packsCount) {
            this.packsCount = packsCount;
        }

        public double getRating() {
            return rating;
        }

        public void setRating(double rating) {
            this.rating = rating;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public int getPieces() {
            return pieces;
        }

        public void setPieces(int pieces) {
            this.pieces = pieces;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getExperienceForNextLevel() {
            return experienceForNextLevel;
        }

        public void setExperienceForNextLevel(int experienceForNextLevel) {
            this.experienceForNextLevel = experienceForNextLevel;
        }

        public int getExperienceForPreviousLevel() {
            return experienceForPreviousLevel;
        }

        public void setExperienceForPreviousLevel(int experienceForPreviousLevel) {
            this.experienceForPreviousLevel = experienceForPreviousLevel;
        }

        public int getGcRequestCount() {
            return gcRequestCount;
        }

        public void setGcRequestCount(int gcRequestCount) {
            this.gcRequestCount = gcRequestCount;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }

    public static class PromoData implements Serializable {

        /**
         * Nested one level inside PromoData, so outside code names it PromoData.RewardInfo; it is
         * the element type of bonuses and the type of mainReward.
         */
        public static class RewardInfo implements Serializable {

            private int type;

            private int count;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * Three identifiers are kept side by side: id and originalId as Strings and promoId as an
         * int. None is checked against or derived from another.
         */
        private String id;
        private int promoId;
        private String originalId;
        /**
         * A long, while timeLeft below is an int that can hold at most 2,147,483,647; the two are
         * set separately and never reconciled in this class.
         */
        private long promotionTimeLeft;
        private boolean ammoPromotion;
        private boolean tacticPromotion;
        private boolean showShop;
        private boolean freeDiamondsPackage;

        /**
         * Null when unset. The separate bonusesText is not built from this array, so the two can
         * disagree if they are set inconsistently.
         */
        private RewardInfo[] bonuses;
        private RewardInfo mainReward;
        private int timeLeft;
        private int percents;
        private int oneTimePercent;
        private int otoId;
        private String bonusesText;

        public RewardInfo[] getBonuses() {
            return bonuses;
        }

        public void setBonuses(RewardInfo[] bonuses) {
            this.bonuses = bonuses;
        }

        public RewardInfo getMainReward() {
            return mainReward;
        }

        public void setMainReward(RewardInfo mainReward) {
            this.mainReward = mainReward;
        }

        public int getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(int timeLeft) {
            this.timeLeft = timeLeft;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOriginalId() {
            return originalId;
        }

        public void setOriginalId(String originalId) {
            this.originalId = originalId;
        }

        public int getPromoId() {
            return promoId;
        }

        public void setPromoId(int promoId) {
            this.promoId = promoId;
        }

        public int getPromotionPercent() {
            return promotionPercent;
        }

        public void setPromotionPercent(int promotionPercent) {
            this.promotionPercent = promotionPercent;
        }

        /**
         * Declared after its accessors, which Java allows. It is one of three percentage-named
         * ints, alongside percents and oneTimePercent, each stored on its own with no range check,
         * so values above 100 or below 0 are kept as given.
         */
        private int promotionPercent;

        public long getPromotionTimeLeft() {
            return promotionTimeLeft;
        }

        public void setPromotionTimeLeft(long promotionTimeLeft) {
            this.promotionTimeLeft = promotionTimeLeft;
        }

        public boolean isAmmoPromotion() {
            return ammoPromotion;
        }

        public void setAmmoPromotion(boolean ammoPromotion) {
            this.ammoPromotion = ammoPromotion;
        }

        public boolean isTacticPromotion() {
            return tacticPromotion;
        }

        public void setTacticPromotion(boolean tacticPromotion) {
            this.tacticPromotion = tacticPromotion;
        }

        public boolean isShowShop() {
            return showShop;
        }

        public void setShowShop(boolean showShop) {
            this.showShop = showShop;
        }

        public boolean isFreeDiamondsPackage() {
            return freeDiamondsPackage;
        }

        public void setFreeDiamondsPackage(boolean freeDiamondsPackage) {
            this.freeDiamondsPackage = freeDiamondsPackage;
        }

        public int getPercents() {
            return percents;
        }

        public void setPercents(int percents) {
            this.percents = percents;
        }

        public int getOneTimePercent() {
            return oneTimePercent;
        }

        public void setOneTimePercent(int oneTimePercent) {
            this.oneTimePercent = oneTimePercent;
        }

        public int getOtoId() {
            return otoId;
        }

        public void setOtoId(int otoId) {
            this.otoId = otoId;
        }

        public String getBonusesText() {
            return bonusesText;
        }

        public void setBonusesText(String bonusesText) {
            this.bonusesText = bonusesText;
        }
    }

    /**
     * Pairs an action String with an array of offers; the action is kept as text and not compared
     * against anything in this class.
     */
    public static class DiamondData implements Serializable {
        private String action;
        /**
         * Inside DiamondData the simple name Data resolves to DiamondData.Data, the nearest
         * enclosing member type, not MainMenuDataResponse.Data. Code outside must write
         * DiamondData.Data to mean these offers.
         */
        private Data[] data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data[] getData() {
            return data;
        }

        public void setData(Data[] data) {
            this.data = data;
        }

        public static class Data implements Serializable {
            private int packageId;
            private String id;
            private int diamonds;
            /**
             * Price and originalPrice are Strings, unlike the int price in PacksData.Data, so any
             * comparison or arithmetic on them needs parsing first. Discount is a separate int,
             * not derived from the two.
             */
            private String price;
            private int discount;
            private String originalId;
            private String originalPrice;
            private BonusObject bonusObject;
            /**
             * baseDiamonds, bonusDiamonds and diamonds are each set on their own, and nothing
             * makes diamonds their sum. With 100 base and 20 bonus, the total reads 120 only if
             * 120 was set.
             */
            private int baseDiamonds;
            private int bonusDiamonds;
            private int promoType;

            public int getPackageId() {
                return packageId;
            }

            public void setPackageId(int packageId) {
                this.packageId = packageId;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public String getOriginalId() {
                return originalId;
            }

            public void setOriginalId(String originalId) {
                this.originalId = originalId;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getDiamonds() {
                return diamonds;
            }

            public void setDiamonds(int diamonds) {
                this.diamonds = diamonds;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public BonusObject getBonusObject() {
                return bonusObject;
            }

            public void setBonusObject(BonusObject bonusObject) {
                this.bonusObject = bonusObject;
            }

            public int getBaseDiamonds() {
                return baseDiamonds;
            }

            public void setBaseDiamonds(int baseDiamonds) {
                this.baseDiamonds = baseDiamonds;
            }

            public int getBonusDiamonds() {
                return bonusDiamonds;
            }

            public void setBonusDiamonds(int bonusDiamonds) {
                this.bonusDiamonds = bonusDiamonds;
            }

            public int getPromoType() {
                return promoType;
            }

            public void setPromoType(int promoType) {
                this.promoType = promoType;
            }

            /**
             * Holds the extra items attached to one offer as three counts, each reading 0 when not
             * set.
             */
            public static class BonusObject implements Serializable {
                private int ammo;
                private int tacticPacks;
                private int pieces;

                public int getAmmo() {
                    return ammo;
                }

                public void setAmmo(int ammo) {
                    this.ammo = ammo;
                }

                public int getTacticPacks() {
                    return tacticPacks;
                }

                public void setTacticPacks(int tacticPacks) {
                    this.tacticPacks = tacticPacks;
                }

                public int getPieces() {
                    return pieces;
                }

                public void setPieces(int pieces) {
                    this.pieces = pieces;
                }
            }
        }

    }

    /**
     * Keeps the start time as text and the time left as a long, each set separately. Neither is
     * computed from the other, so they can drift apart if only one is updated.
     */
    public static class NextTournamentData implements Serializable {

        private String nextTournamentStartTime;
        private long nextTournamentTimeLeft;

        public String getNextTournamentStartTime() {
            return nextTournamentStartTime;
        }

        public void setNextTournamentStartTime(String nextTournamentStartTime) {
            this.nextTournamentStartTime = nextTournamentStartTime;
        }

        public long getNextTournamentTimeLeft() {
            return nextTournamentTimeLeft;
        }

        public void setNextTournamentTimeLeft(long nextTournamentTimeLeft) {
            this.nextTournamentTimeLeft = nextTournamentTimeLeft;
        }
    }

    /**
     * The three should-show flags are independent of each other and of allCommercials, so a true
     * flag alongside a null or empty array is representable.
     */
    public static class Commercials implements Serializable {
        private boolean shouldShowCommercials;
        private boolean shouldShowVideoCommercial;
        private boolean shouldShowGamesCommercial;

        public boolean isShouldShowCommercials() {
            return shouldShowCommercials;
        }

        public void setShouldShowCommercials(boolean shouldShowCommercials) {
            this.shouldShowCommercials = shouldShowCommercials;
        }

        public boolean isShouldShowVideoCommercial() {
            return shouldShowVideoCommercial;
        }

        public void setShouldShowVideoCommercial(boolean shouldShowVideoCommercial) {
            this.shouldShowVideoCommercial = shouldShowVideoCommercial;
        }

        public boolean isShouldShowGamesCommercial() {
            return shouldShowGamesCommercial;
        }

        public void setShouldShowGamesCommercial(boolean shouldShowGamesCommercial) {
            this.shouldShowGamesCommercial = shouldShowGamesCommercial;
        }

        public Commercial[] getAllCommercials() {
            return allCommercials;
        }

        public void setAllCommercials(Commercial[] allCommercials) {
            this.allCommercials = allCommercials;
        }

        /**
         * Declared after its accessors; it is null when unset, and the getter returns this same
         * array, not a copy.
         */
        private Commercial[] allCommercials;

        public static class Commercial implements Serializable {
            private String imageUrl;
            private String androidMarketUrl;
            private String commercialString;
            private String commercialString1;
            private boolean priceToClaim;
            /**
             * Because the field name starts with is, the reader isGameCommercial() and the writer
             * setIsGameCommercial() map to different JavaBeans property names, gameCommercial and
             * isGameCommercial. Tools that bind through bean accessors see two half-properties,
             * while field-based binding uses the name isGameCommercial.
             */
            private boolean isGameCommercial;
            private int gameId;
            private int rewardCount;
            /**
             * A String, whereas the reward types in PromotionReward and RewardInfo are ints;
             * rewardId and rewardCount are separate ints stored alongside it.
             */
            private String rewardType;
            private int rewardId;

            public boolean isGameCommercial() {
                return isGameCommercial;
            }

            public void setIsGameCommercial(boolean isGameCommercial) {
                this.isGameCommercial = isGameCommercial;
            }

            public int getGameId() {
                return gameId;
            }

            public void setGameId(int gameId) {
                this.gameId = gameId;
            }

            public int getRewardCount() {
                return rewardCount;
            }

            public void setRewardCount(int rewardCount) {
                this.rewardCount = rewardCount;
            }

            public String getRewardType() {
                return rewardType;
            }

            public void setRewardType(String rewardType) {
                this.rewardType = rewardType;
            }

            public int getRewardId() {
                return rewardId;
            }

            public void setRewardId(int rewardId) {
                this.rewardId = rewardId;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getAndroidMarketUrl() {
                return androidMarketUrl;
            }

            public void setAndroidMarketUrl(String androidMarketUrl) {
                this.androidMarketUrl = androidMarketUrl;
            }

            public String getCommercialString() {
                return commercialString;
            }

            public void setCommercialString(String commercialString) {
                this.commercialString = commercialString;
            }

            public String getCommercialString1() {
                return commercialString1;
            }

            public void setCommercialString1(String commercialString1) {
                this.commercialString1 = commercialString1;
            }

            public boolean isPriceToClaim() {
                return priceToClaim;
            }

            public void setPriceToClaim(boolean priceToClaim) {
                this.priceToClaim = priceToClaim;
            }
        }
    }

    /**
     * Has the same action-plus-array shape as DiamondData, but its Data is a different class with
     * different fields.
     */
    public static class PacksData implements Serializable {
        private String action;
        /**
         * Resolves to PacksData.Data by the same scoping rule as in DiamondData, so the two data
         * arrays are not interchangeable.
         */
        private Data[] data;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public Data[] getData() {
            return data;
        }

        public void setData(Data[] data) {
            this.data = data;
        }

        public static class Data implements Serializable {
            private String description;
            /**
             * An int here, unlike the String prices of DiamondData.Data; packages is a separate
             * count not tied to price.
             */
            private int price;
            private int packages;
            private String name;
            private String id;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getPackages() {
                return packages;
            }

            public void setPackages(int packages) {
                this.packages = packages;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
    
    /**
     * Holds a flag and an int type code, both declared below their accessors; the class gives the
     * code no meaning.
     */
    public static class InterstitialVideo implements Serializable {

        /**
         * Lacks a get or is prefix, so bean introspection sees shouldShowVideoBeforePlay as
         * write-only; callers read the flag by calling this method by name.
         */
        public boolean showVideoBeforePlay() {
            return shouldShowVideoBeforePlay;
        }

        public void setShouldShowVideoBeforePlay(
                boolean shouldShowVideoBeforePlay) {
            this.shouldShowVideoBeforePlay = shouldShowVideoBeforePlay;
        }

        private boolean shouldShowVideoBeforePlay;

        public int getInterstitialType() {
            return interstitialType;
        }

        public void setInterstitialType(int interstitialType) {
            this.interstitialType = interstitialType;
        }

        private int interstitialType;
    }

    /**
     * The three readers below follow the same unprefixed pattern as InterstitialVideo, so
     * bean-based tools see write-only properties and callers invoke them by name. All three flags
     * start false.
     */
    public static class TutorialData implements Serializable {

        private boolean showAmmoShop;
        private boolean showFreePacks;
        private boolean showDiamondShop;

        public boolean showAmmoShop() {
            return showAmmoShop;
        }

        public void setShowAmmoShop(boolean showAmmoShop) {
            this.showAmmoShop = showAmmoShop;
        }

        public boolean showFreePacks() {
            return showFreePacks;
        }

        public void setShowFreePacks(boolean showFreePacks) {
            this.showFreePacks = showFreePacks;
        }

        public boolean showDiamondShop() {
            return showDiamondShop;
        }

        public void setShowDiamondShop(boolean showDiamondShop) {
            this.showDiamondShop = showDiamondShop;
        }
    }

}
