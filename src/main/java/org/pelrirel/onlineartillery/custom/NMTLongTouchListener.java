/*
 * Same long-touch and tap handling, but touches from any pointer after the first are refused.
 */
package org.pelrirel.onlineartillery.custom;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class NMTLongTouchListener extends LongTouchListener {

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return pointer > 0 ? false : super.touchDown(event, x, y, pointer, button);
	}
}
