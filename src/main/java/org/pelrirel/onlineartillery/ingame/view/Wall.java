/*
 * Side wall actor that slides up by its own height plus 5 pixels over one second on show, and back
 * down by the same amount on hide, with a sound for each.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;

public class Wall extends PixelPerfectCollisionActor {

	// constants
	public static final int SHOW_DURATION = 1;

	public Wall() {
		super(AssetsManager.getInstance().getGameRegion("side_wall"));
	}

	public void show() {
		addAction(Actions.moveBy(0, getHeight() + 5, SHOW_DURATION));
		AudioManager.getInstance().playSound("audio/wall_movement_up.ogg");
	}

	public void hide() {
		addAction(Actions.moveBy(0, -getHeight() - 5, SHOW_DURATION));
		AudioManager.getInstance().playSound("audio/wall_movement_down.ogg");
	}
}
