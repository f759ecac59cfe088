/*
 * One layer of the scrolling background. It is a group holding the layer's image, and layer 3 also
 * gets a looping smoke animation. On each frame, act moves the layer by the device's pitch and
 * roll, scaled by the layer's modifier, when a compass is available. Layer 2 also drifts left and
 * wraps. setImageTournament swaps the image only when the flag changes.
 */
package org.pelrirel.onlineartillery.view.parallax;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.pelrirel.onlineartillery.util.AnimationUtil;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.parallax.ParallaxLayerBoarders;
import org.pelrirel.onlineartillery.util.parallax.ParallaxLayerUtil;
import org.pelrirel.onlineartillery.view.AnimatedActor;

public class ParallaxLayer extends Group {

	private int layerNumber;
	private Image layerImage;
	private float layerModificator;
	private ParallaxLayerBoarders borders;

	private static final float SMOKE_Y_FIX = 22;
	private static final float SMOKE_X_FIX = 7;
	private static final float CLOUD_SPEED_LEFT = 0.1f;
	private static final float SMOKE_ANIMATION_FRAME_DURATION = 0.1f;
	private static final String FRAME_NAME = "smoke";
	/**
	 * Starts false, which matches the constructor loading the image with tournament set to false.
	 */
	private boolean isTournament;

	public ParallaxLayer(int layerNumber) {
		this.layerNumber = layerNumber;
		layerModificator = ParallaxLayerUtil.getLayerModificator(layerNumber);
		layerImage = new Image(ParallaxLayerUtil.getLayerImage(layerNumber, false));

		float[] layerCoordinates = ParallaxLayerUtil.getLayerPosition(layerNumber);
		setPosition(layerCoordinates[0], layerCoordinates[1]);

		// Borders are read after setPosition, so they are based on the layer's starting
		// coordinates.
		borders = ParallaxLayerUtil.getLayerBoarders(layerNumber, getX(), getY());

		addActor(layerImage);

		switch (layerNumber) {
		case 3:
			addSmokeAnimation();
			break;
		}
	}

	private void addSmokeAnimation() {

		// get the texture for the animation from the preloaded assets
		TextureAtlas animationAtlas = (TextureAtlas) AssetsManager.getInstance().get("animations/menu_smoke.txt");

		// create an animation from the texture
		Animation smokeAnimation = AnimationUtil.createAnimationFromAtlas(animationAtlas, SMOKE_ANIMATION_FRAME_DURATION, FRAME_NAME, 1);

		// loop the animation and wrap it in an actor
		smokeAnimation.setPlayMode(Animation.PlayMode.LOOP);
		AnimatedActor smoke = new AnimatedActor(smokeAnimation);

		// Puts the smoke's right edge SMOKE_X_FIX to the left of the image's horizontal centre.
		float smokeX = layerImage.getWidth() / 2 - smoke.getWidth() - SMOKE_X_FIX;
		float smokeY = layerImage.getHeight() + getY() - SMOKE_Y_FIX;

		smoke.setPosition(smokeX, smokeY);

		smoke.play();

		addActor(smoke);
	}

	private void parallaxMotion() {
		float newX;
		float newY;

		if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass)) {
			float pitch = -Gdx.input.getPitch();
			float roll = Gdx.input.getRoll();

			// Each axis moves by the tilt times the modifier. With a modifier of 0.5 and
			// getPitch() returning -4, pitch becomes 4 and x grows by 2.
			newX = getX() + layerModificator * (pitch);
			newY = getY() + layerModificator * (roll);

			moveLayer(newX, newY);
		}
		// Clouds drift even when there is no compass, so the cloud layer keeps moving on any
		// device.
		moveCloudsLayer();
	}

	private void moveCloudsLayer() {
		if (layerNumber == 2) {
			float newX = getX() - CLOUD_SPEED_LEFT;

			// wrap the clouds back to the right once they leave the screen
			if (newX < -layerImage.getWidth()) {
				// The layer wraps only once its whole width has left the left edge.
				newX = 1136.1f;
			}

			setX(newX);
		}
	}

	private void moveLayer(float newX, float newY) {
		// Each axis is checked on its own. If only newY is past the top border, x still moves
		// while y stays where it is.
		float xPosition = (newX < borders.getLeftBorder() || newX > borders.getRightBorder()) ? getX() : newX;
		float yPosition = (newY < borders.getBottomBorder() || newY > borders.getTopBorder()) ? getY() : newY;
		setPosition(xPosition, yPosition);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Called once per frame after super.act has advanced the children, such as the smoke.
		parallaxMotion();
	}

	public void setImageTournament(boolean tournament) {
		// The check skips building a new drawable when the mode has not changed.
		if (isTournament != tournament) {
			isTournament = tournament;
			TextureRegion tournamentImage = ParallaxLayerUtil.getLayerImage(layerNumber, tournament);
			layerImage.setDrawable(new TextureRegionDrawable(tournamentImage));
		}
	}
}
