/*
 * Shows a spinning loader image that starts at half scale and hidden, and whose endless rotation
 * exists only while it is visible.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class CannonLoader extends Image {
	public static final float ROTATION_AMOUNT = -1;
	private static final String CANNON_LOADER_PATH = "cannonLoaderFilter";
	private Action repeatRotation;

	public CannonLoader() {
		super(AssetsManager.getInstance().getUIRegion(CANNON_LOADER_PATH));
		float loaderCenterX = getWidth() / 2;
		float loaderCenterY = getHeight() / 2;
		// A centred origin makes both the half-size scaling and the rotation pivot on the image's
		// middle.
		setOrigin(loaderCenterX, loaderCenterY);
		// With no duration, the scale takes effect on the first act rather than at once.
		addAction(Actions.scaleTo(0.5f, 0.5f));
		// This goes through the override below, so a new loader starts with no rotation action.
		setVisible(false);
	}

	/**
	 * Every call removes the stored rotation. Showing then adds a single new endless rotation.
	 * The rotation turns by -1 degree on every act.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (repeatRotation != null) {
			removeAction(repeatRotation);
			repeatRotation = null;
		}
		if (visible) {
			repeatRotation = Actions.repeat(RepeatAction.FOREVER,
					Actions.rotateBy(ROTATION_AMOUNT));
			addAction(repeatRotation);
		}
		super.setVisible(visible);
	}

}
