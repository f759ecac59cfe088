/*
 * Ignores every touch except the first pointer, so extra fingers in a multi-touch gesture never
 * start a click.
 */
package org.pelrirel.onlineartillery.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CustomClickListener extends ClickListener {
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return pointer > 0 ? false : super.touchDown(event, x, y, pointer, button);
	}
}
