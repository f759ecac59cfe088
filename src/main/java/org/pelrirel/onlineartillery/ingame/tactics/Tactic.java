/*
 * Lists each tactic and reward kind with a numeric id, a glow colour and a glow asset name. Ids 1
 * to 17 are the tactics that TacticFactory builds. Ids 100 to 500 are other kinds that carry the
 * same colour data. getTactic maps an id back to its constant.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import com.badlogic.gdx.graphics.Color;

public enum Tactic {
    /**
     * NONE has a null colour, so call color() only on the other constants.
     */
    NONE(0, null, null),
    BIG_AMMO(1, TacticColor.BLUE, "blue_glow"),
    ADD_WIND(2, TacticColor.WHITE, "white_glow"),
    SUB_WIND(3, TacticColor.WHITE, "white_glow"),
    REPAIR(4, TacticColor.ORANGE, "orange_glow"),
    SNIPER_AMMO(5, TacticColor.ORANGE, "orange_glow"),
    GHOST_AMMO(6, TacticColor.WHITE, "white_glow"),
    FIRE_AMMO(7, TacticColor.ORANGE, "orange_glow"),
    SLOW_POWER(8, TacticColor.BLUE, "blue_glow"),
    ADD_ENEMY_WIND(9, TacticColor.WHITE, "white_glow"),
    SUB_ENEMY_WIND(10, TacticColor.WHITE, "white_glow"),
    HIGH_CANNON(11, TacticColor.WHITE, "white_glow"),
    SPLIT_AMMO(12, TacticColor.BLUE, "blue_glow"),
    LASER_AMMO(13, TacticColor.BLUE, "blue_glow"),
    INVISIBLE(14, TacticColor.WHITE, "white_glow"),
    SIDE_FORTIFY(15, TacticColor.BLUE, "blue_glow"),
    TOP_FORTIFY(16, TacticColor.ORANGE, "orange_glow"),
    BURY(17, TacticColor.WHITE, "white_glow"),

    DIAMOND(100, TacticColor.WHITE, "white_glow"),
    PACK(200, TacticColor.BLUE, "blue_glow"),
    AMMO(300, TacticColor.BLUE, "blue_glow"),
    AMMO_PACK(400, TacticColor.BLUE, "blue_glow"),
    GOLD(500, TacticColor.BLUE, "blue_glow");

    private int id;
    private TacticColor color;
    private String glow;

    Tactic(int id, TacticColor color, String glow) {
        this.id = id;
        this.color = color;
        this.glow = glow;
    }

    public int id() {
        return id;
    }

    public Color color () {
        return color.color();
    }

    public String glow() {
        return glow;
    }

    /**
     * Scans values() in order. An unknown id returns null rather than NONE: getTactic(0) gives
     * NONE, while getTactic(18) gives null.
     */
    public static Tactic getTactic(int id) {
        Tactic result = null;
        for (Tactic tactic : Tactic.values()) {
            if (tactic.id() == id) {
                result = tactic;
                break;
            }
        }
        return result;
    }
}
