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
		// Centre origin so the rotation and the half-size scale both pivot on the middle.
		setOrigin(loaderCenterX, loaderCenterY);
		addAction(Actions.scaleTo(0.5f, 0.5f));
		setVisible(false);
	}

	/**
	 * Hiding removes the stored rotation. Any other call adds a new endless rotation, including
	 * the constructor's first hide, because no rotation is stored yet. The rotation turns by -1
	 * degree on every act.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (!visible && repeatRotation != null) {
			removeAction(repeatRotation);
		} else {
			repeatRotation = Actions.repeat(RepeatAction.FOREVER,
					Actions.rotateBy(ROTATION_AMOUNT));
			addAction(repeatRotation);
		}
		super.setVisible(visible);
	}

}
