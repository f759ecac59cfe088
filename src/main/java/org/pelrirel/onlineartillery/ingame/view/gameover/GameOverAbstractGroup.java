/*
 * Base for the end-of-game actors: it provides a pop-in animation that fades an actor in while
 * overshooting and settling at a target scale, and a loader for linearly filtered textures from
 * the game-over image folder.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.util.CustomLocale;

public abstract class GameOverAbstractGroup extends Group implements Disposable {

    private static final String IMG_DIR = "game/gameOver/%s.png";

    /**
     * Runs for delay plus 0.6 s. Scale goes to 1.1x the target while alpha rises to 1, dips to
     * 0.9x, then lands on scaleMult. For scaleMult 0.3 that is 0.33, 0.27, then 0.3.
     */
    protected SequenceAction getScaleAction(float delay, float scaleMult) {
        return Actions.sequence(
            Actions.delay(delay),
            Actions.parallel(Actions.fadeIn(0.2f), Actions.scaleTo(1.1f * scaleMult, 1.1f * scaleMult, 0.2f)),
            Actions.scaleTo(0.9f * scaleMult, 0.9f * scaleMult, 0.2f),
            Actions.scaleTo(scaleMult, scaleMult, 0.2f)
        );
    }

    /**
     * Each call creates a new Texture, which the caller owns and must dispose. For example,
     * "victory" resolves to game/gameOver/victory.png.
     */
    protected Texture getGameOverTexture(String name) {
        Texture texture = new Texture(Gdx.files.internal(CustomLocale.defaultFormat(IMG_DIR, name)));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    @Override
    public void dispose() {

    }
}
