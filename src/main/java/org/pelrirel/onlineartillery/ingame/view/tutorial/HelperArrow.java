/*
 * Yellow tutorial arrow that marks a target aiming angle: show fixes and draws that angle, and
 * changeAngle hides the arrow while the live angle is within 2 degrees of it.
 */
package org.pelrirel.onlineartillery.ingame.view.tutorial;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class HelperArrow extends Image {

	private float angle;

	public HelperArrow() {
		super(AssetsManager.getInstance().getGameRegion("tutorial_arrow_yellow"));
		setOrigin(Align.left);
		setTouchable(Touchable.disabled);
		setVisible(false);
	}

	public void show(float angle) {
		this.angle = angle;
		setRotation(angle);
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	@Override
	public void setPosition(float x, float y) {
		// Anchors the left edge, matching the left origin, so the arrow pivots around the given
		// point.
		super.setPosition(x, y, Align.left);
	}
	
	public void changeAngle(float angle){
		// With a target of 7, angles 5 to 9 hide the arrow; 4.5 or 10 show it again.
		if(this.angle < angle-2 || angle+2 < this.angle){
			setVisible(true);
		}else{
			setVisible(false);
		}
	}
}
