/*
 * Carries one player's identity, league, medal and match statistics as a mutable Serializable bean
 * whose setters store values and whose getters return them unchanged.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

import java.io.Serializable;

public class Player implements Serializable {

    private String nickName;
    private int accountsId;
    private String gameCenterId;
    private int countVictories;
    /**
     * A double here, while ProfileTournamentInfo stores its hit ratio as an int; nothing ties it
     * to countVictories or allGames.
     */
    private double hitRatio;
    private int allGames;
    private int league;
    /**
     * Named with an is prefix, so isMe() maps to the bean property me and setIsMe() to isMe;
     * accessor-based tools see them as separate half-properties.
     */
    private boolean isMe;
    /**
     * hasMedal and medalType are independent; medalType reads 0 when unset, whether or not
     * hasMedal is true.
     */
    private boolean hasMedal;
    private int medalType;
    private String avatarUrl;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAccountsId() {
        return accountsId;
    }

    public void setAccountsId(int accountsId) {
        this.accountsId = accountsId;
    }

    public String getGameCenterId() {
        return gameCenterId;
    }

    public void setGameCenterId(String gameCenterId) {
        this.gameCenterId = gameCenterId;
    }

    public int getCountVictories() {
        return countVictories;
    }

    public void setCountVictories(int countVictories) {
        this.countVictories = countVictories;
    }

    public double getHitRatio() {
        return hitRatio;
    }

    public void setHitRatio(double hitRatio) {
        this.hitRatio = hitRatio;
    }

    public int getAllGames() {
        return allGames;
    }

    public void setAllGames(int allGames) {
        this.allGames = allGames;
    }

    public int getLeague() {
        return league;
    }

    public void setLeague(int league) {
        this.league = league;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public boolean isHasMedal() {
        return hasMedal;
    }

    public void setHasMedal(boolean hasMedal) {
        this.hasMedal = hasMedal;
    }

    public int getMedalType() {
        return medalType;
    }

    public void setMedalType(int medalType) {
        this.medalType = medalType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
