/*
 * Turns single game events into achievement progress reports, with one method per series. Each
 * method unlocks that series' level 1 and then increments levels 2 to 7 by the same step, so one
 * event advances all seven levels at once. Only the gunslinger series takes a caller-supplied step
 * (dmg); the others always add 1. No state is held, and every call goes straight to the passed
 * game instance.
 */
package org.pelrirel.onlineartillery.util;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;

/**
 * Stateless holder of static methods; nothing is cached between calls.
 */
public class AchievementsUtil {

    /**
     * Example: updateGunslinger(game, 25) unlocks Lv1 and adds 25 to each of Lv2 to Lv7. The dmg
     * value is forwarded unchecked, so a zero or negative value is passed on as is.
     */
    public static void updateGunslinger(OnlineArtilleryGame game, int dmg) {
        // The unlock is issued on every call, not only the first, so it repeats each time progress
        // is reported.
        game.unlockAchievement(Achievements.GunslingerLv1.id());
        game.incrementAchievement(Achievements.GunslingerLv2.id(), dmg);
        game.incrementAchievement(Achievements.GunslingerLv3.id(), dmg);
        game.incrementAchievement(Achievements.GunslingerLv4.id(), dmg);
        game.incrementAchievement(Achievements.GunslingerLv5.id(), dmg);
        game.incrementAchievement(Achievements.GunslingerLv6.id(), dmg);
        game.incrementAchievement(Achievements.GunslingerLv7.id(), dmg);
    }

    /**
     * Adds 1 per call to Lv2 to Lv7; after three calls each of those counters has grown by 3.
     */
    public static void updateCastleDestroyer(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.CastleDestroyerLv1.id());
        game.incrementAchievement(Achievements.CastleDestroyerLv2.id(), 1);
        game.incrementAchievement(Achievements.CastleDestroyerLv3.id(), 1);
        game.incrementAchievement(Achievements.CastleDestroyerLv4.id(), 1);
        game.incrementAchievement(Achievements.CastleDestroyerLv5.id(), 1);
        game.incrementAchievement(Achievements.CastleDestroyerLv6.id(), 1);
        game.incrementAchievement(Achievements.CastleDestroyerLv7.id(), 1);
    }

    /**
     * Same shape as the castle series: one unlock plus six unit increments per call.
     */
    public static void updateNightWalker(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.NightWalkerLv1.id());
        game.incrementAchievement(Achievements.NightWalkerLv2.id(), 1);
        game.incrementAchievement(Achievements.NightWalkerLv3.id(), 1);
        game.incrementAchievement(Achievements.NightWalkerLv4.id(), 1);
        game.incrementAchievement(Achievements.NightWalkerLv5.id(), 1);
        game.incrementAchievement(Achievements.NightWalkerLv6.id(), 1);
        game.incrementAchievement(Achievements.NightWalkerLv7.id(), 1);
    }

    /**
     * Call once per qualifying event; calling twice for the same event counts it twice, since
     * nothing here deduplicates.
     */
    public static void updateThinkOutsideTheBox(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.ThinkOutsideTheBoxLv1.id());
        game.incrementAchievement(Achievements.ThinkOutsideTheBoxLv2.id(), 1);
        game.incrementAchievement(Achievements.ThinkOutsideTheBoxLv3.id(), 1);
        game.incrementAchievement(Achievements.ThinkOutsideTheBoxLv4.id(), 1);
        game.incrementAchievement(Achievements.ThinkOutsideTheBoxLv5.id(), 1);
        game.incrementAchievement(Achievements.ThinkOutsideTheBoxLv6.id(), 1);
        game.incrementAchievement(Achievements.ThinkOutsideTheBoxLv7.id(), 1);
    }

    /**
     * Unlocks Lv1, then steps Lv2 through Lv7 by one each, making seven game calls per invocation.
     */
    public static void updateInvincible(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.InvincibleLv1.id());
        game.incrementAchievement(Achievements.InvincibleLv2.id(), 1);
        game.incrementAchievement(Achievements.InvincibleLv3.id(), 1);
        game.incrementAchievement(Achievements.InvincibleLv4.id(), 1);
        game.incrementAchievement(Achievements.InvincibleLv5.id(), 1);
        game.incrementAchievement(Achievements.InvincibleLv6.id(), 1);
        game.incrementAchievement(Achievements.InvincibleLv7.id(), 1);
    }

    /**
     * Each of the six increment calls uses that level's own id, so the game receives six separate
     * reports even though they move together.
     */
    public static void updateSniper(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.SniperLv1.id());
        game.incrementAchievement(Achievements.SniperLv2.id(), 1);
        game.incrementAchievement(Achievements.SniperLv3.id(), 1);
        game.incrementAchievement(Achievements.SniperLv4.id(), 1);
        game.incrementAchievement(Achievements.SniperLv5.id(), 1);
        game.incrementAchievement(Achievements.SniperLv6.id(), 1);
        game.incrementAchievement(Achievements.SniperLv7.id(), 1);
    }

    /**
     * Seven calls per invocation, in a fixed order: the Lv1 unlock first, then the levels in
     * ascending order.
     */
    public static void updateGodlike(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.GodlikeLv1.id());
        game.incrementAchievement(Achievements.GodlikeLv2.id(), 1);
        game.incrementAchievement(Achievements.GodlikeLv3.id(), 1);
        game.incrementAchievement(Achievements.GodlikeLv4.id(), 1);
        game.incrementAchievement(Achievements.GodlikeLv5.id(), 1);
        game.incrementAchievement(Achievements.GodlikeLv6.id(), 1);
        game.incrementAchievement(Achievements.GodlikeLv7.id(), 1);
    }

    /**
     * Same pattern as the other unit-step series; adding a new level means adding both its enum
     * constant and an increment line here.
     */
    public static void updateWindRider(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.WindRiderLv1.id());
        game.incrementAchievement(Achievements.WindRiderLv2.id(), 1);
        game.incrementAchievement(Achievements.WindRiderLv3.id(), 1);
        game.incrementAchievement(Achievements.WindRiderLv4.id(), 1);
        game.incrementAchievement(Achievements.WindRiderLv5.id(), 1);
        game.incrementAchievement(Achievements.WindRiderLv6.id(), 1);
        game.incrementAchievement(Achievements.WindRiderLv7.id(), 1);
    }

    /**
     * Reports to the WindMaster ids only and does not touch WindRider or WindGod, so callers
     * choose which wind series to update.
     */
    public static void updateWindMaster(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.WindMasterLv1.id());
        game.incrementAchievement(Achievements.WindMasterLv2.id(), 1);
        game.incrementAchievement(Achievements.WindMasterLv3.id(), 1);
        game.incrementAchievement(Achievements.WindMasterLv4.id(), 1);
        game.incrementAchievement(Achievements.WindMasterLv5.id(), 1);
        game.incrementAchievement(Achievements.WindMasterLv6.id(), 1);
        game.incrementAchievement(Achievements.WindMasterLv7.id(), 1);
    }

    /**
     * Like the other wind methods, the step is fixed at 1 regardless of the event's size.
     */
    public static void updateWindGod(OnlineArtilleryGame game) {
        game.unlockAchievement(Achievements.WindGodLv1.id());
        game.incrementAchievement(Achievements.WindGodLv2.id(), 1);
        game.incrementAchievement(Achievements.WindGodLv3.id(), 1);
        game.incrementAchievement(Achievements.WindGodLv4.id(), 1);
        game.incrementAchievement(Achievements.WindGodLv5.id(), 1);
        game.incrementAchievement(Achievements.WindGodLv6.id(), 1);
        game.incrementAchievement(Achievements.WindGodLv7.id(), 1);
    }
}
