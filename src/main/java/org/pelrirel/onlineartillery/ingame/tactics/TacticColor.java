/*
 * Holds three shared Color instances for tactic glows. color() returns the stored object, so
 * changing it affects every tactic using it.
 */
package org.pelrirel.onlineartillery.ingame.tactics;

import com.badlogic.gdx.graphics.Color;

public enum TacticColor {
    ORANGE(new Color(1, 0.5f, 0.1f, 1)),
    BLUE(new Color(0.2f, 0.5f, 0.9f, 1)),
    WHITE(new Color(0.5f, 0.55f, 0.55f, 1));

    private Color color;

    TacticColor(Color color) {
        this.color = color;
    }

    public Color color() {
        return color;
    }

}
