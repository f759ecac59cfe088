/*
 * Names each extension request the client can send; value() gives the command string, which for
 * several constants differs from the constant's name, such as ENEMY_SHOOT_REQUEST.
 */
package org.pelrirel.onlineartillery.smartfox;

public enum SFSRequest {

    AUTO_JOIN_REQUEST("autoJoinRequest"),
    SHOOT_REQUEST("shootRequest"),
    ENEMY_SHOOT_REQUEST("enemyHitRequest"),
    USE_TACTIC("useTacticRequest"),
    CANCEL_TACTIC("cancelTacticRequest"),
    EMOTICON("emoteRequest"),
    CHANGE_TACTIC_REQUEST("changeTacticsRequest"),
    REMATCH_REQUEST("sendRematchRequest");

    private String value;

    private SFSRequest(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
