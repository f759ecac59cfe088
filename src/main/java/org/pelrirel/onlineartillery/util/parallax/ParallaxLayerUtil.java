/*
 * Supplies per-layer settings for a seven-layer background, each method switching on a layer
 * number from 1 to 7. getLayerModificator gives a movement factor, getLayerImage loads the
 * picture, getLayerBoarders turns fixed offsets into bounds around a camera centre, and
 * getLayerPosition gives a starting x and y. The methods share no state, and the same layer number
 * keys all of them. Numbers outside 1 to 7 fall to defaults: factor 0, a null image, borders equal
 * to the camera centre and position (0, 0).
 */
package org.pelrirel.onlineartillery.util.parallax;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class ParallaxLayerUtil {
	/**
	 * Each number field pairs with the factor field below it. Layers 1, 3 and 4 share the factor
	 * 0.01, and layers 6 and 7 share 0.045.
	 */
	private static final int FIRST_LAYER = 1;
	private static final float FIRST_LAYER_MODIFICATOR = 0.01F;
	private static final int SECOND_LAYER = 2;
	private static final float SECOND_LAYER_MODIFICATOR = 0.015F;
	private static final int THIRD_LAYER = 3;
	private static final float THIRD_LAYER_MODIFICATOR = 0.01F;
	private static final int FORTH_LAYER = 4;
	private static final float FORTH_LAYER_MODIFICATOR = 0.01F;
	private static final int FIFTH_LAYER = 5;
	private static final float FIFTH_LAYER_MODIFICATOR = 0.02F;
	private static final int SIXTH_LAYER = 6;
	private static final float SIXTH_LAYER_MODIFICATOR = 0.045F;
	private static final int SEVENTH_LAYER = 7;
	private static final float SEVENTH_LAYER_MODIFICATOR = 0.045F;

	private static final String SECOND_LAYER_IMAGE = "main2";
	private static final String THIRD_LAYER_IMAGE = "main3";
	private static final String FORTH_LAYER_IMAGE = "main4";
	private static final String FIFTH_LAYER_IMAGE = "main5";
	private static final String SIXTH_LAYER_IMAGE = "main6";
	private static final String SEVENTH_LAYER_IMAGE = "main7";

	private static final String THIRD_LAYER_IMAGE_TOURNAMENT = "main3t";
	private static final String SIXTH_LAYER_IMAGE_TOURNAMENT = "main6t";

	public static float getLayerModificator(int layerNumber) {
		float modificator;
		switch (layerNumber) {
		case FIRST_LAYER:
			modificator = FIRST_LAYER_MODIFICATOR;
			break;
		case SECOND_LAYER:
			modificator = SECOND_LAYER_MODIFICATOR;
			break;
		case THIRD_LAYER:
			modificator = THIRD_LAYER_MODIFICATOR;
			break;
		case FORTH_LAYER:
			modificator = FORTH_LAYER_MODIFICATOR;
			break;
		case FIFTH_LAYER:
			modificator = FIFTH_LAYER_MODIFICATOR;
			break;
		case SIXTH_LAYER:
			modificator = SIXTH_LAYER_MODIFICATOR;
			break;
		case SEVENTH_LAYER:
			modificator = SEVENTH_LAYER_MODIFICATOR;
			break;
		default:
			modificator = 0;
		}
		return modificator;
	}

	/**
	 * Layer 1 wraps a whole texture in a region, while the other layers are named regions fetched
	 * through AssetsManager. Only layers 3 and 6 have a tournament variant chosen by isTournament;
	 * the other layers ignore the flag.
	 */
	public static TextureRegion getLayerImage(int layerNumber, boolean isTournament) {
		TextureRegion layerImage;
		AssetsManager assets = AssetsManager.getInstance();
		switch (layerNumber) {
		case FIRST_LAYER:
			Texture image = assets.getTexture("parallax/main_1.jpg");
			layerImage = new TextureRegion(image);
			break;
		case SECOND_LAYER:
			layerImage = assets.getParallaxRegion(SECOND_LAYER_IMAGE);
			break;
		case THIRD_LAYER:
			layerImage = (isTournament) ? assets.getParallaxRegion(THIRD_LAYER_IMAGE_TOURNAMENT) : assets.getParallaxRegion(THIRD_LAYER_IMAGE);
			break;
		case FORTH_LAYER:
			layerImage = assets.getParallaxRegion(FORTH_LAYER_IMAGE);
			break;
		case FIFTH_LAYER:
			layerImage = assets.getParallaxRegion(FIFTH_LAYER_IMAGE);
			break;
		case SIXTH_LAYER:
			layerImage = (isTournament) ? assets.getParallaxRegion(SIXTH_LAYER_IMAGE_TOURNAMENT) : assets.getParallaxRegion(SIXTH_LAYER_IMAGE);
			break;
		case SEVENTH_LAYER:
			layerImage = assets.getParallaxRegion(SEVENTH_LAYER_IMAGE);
			break;
		default:
			layerImage = null;
		}
		return layerImage;
	}

	/**
	 * Offsets are relative to the camera centre. For layer 3 with centre (100, 50) the bounds are
	 * left 95, right 105, top 55 and bottom 50. Layer 1 keeps all four offsets at 0, so its bounds
	 * collapse onto the centre point.
	 */
	public static ParallaxLayerBoarders getLayerBoarders(int layerNumber, float cameraCenterX, float cameraCenterY) {
		float leftBorder = 0;
		float rightBorder = 0;
		float topBorder = 0;
		float bottomBorder = 0;
		switch (layerNumber) {
		case SECOND_LAYER:
			leftBorder = 0 ;
			rightBorder = 0;
			bottomBorder = -2;
			topBorder = 2;
			break;
		case THIRD_LAYER:
			leftBorder = -5;
			rightBorder = 5;
			bottomBorder = 0;
			topBorder = 5;
			break;
		case FORTH_LAYER:
			leftBorder = -5;
			rightBorder = 5;
			bottomBorder = -5;
			topBorder = 5;
			break;
		case FIFTH_LAYER:
			leftBorder = -5;
			rightBorder = 5;
			bottomBorder = -5;
			topBorder = 5;
			break;
		case SIXTH_LAYER:
			leftBorder = -30;
			rightBorder = 0;
			bottomBorder = -30;
			topBorder = 0;
			break;
		case SEVENTH_LAYER:
			leftBorder = -30;
			rightBorder = 0;
			bottomBorder = -20;
			topBorder = 20;
			break;
		}
		// The argument order is left, right, top, bottom, so top comes before bottom here, unlike
		// the order the switch assigns them in.
		return new ParallaxLayerBoarders(leftBorder + cameraCenterX, rightBorder + cameraCenterX, topBorder + cameraCenterY, bottomBorder + cameraCenterY);
	}

	/**
	 * Returns a new two-element array {x, y} on each call. Layers 1 and 6 have no case and get (0,
	 * 0), just like unknown numbers.
	 */
	public static float[] getLayerPosition(int layerNumber) {
		float x = 0;
		float y = 0;
		switch (layerNumber) {
		case SECOND_LAYER:
			x = 225;
			y = 407;
			break;
		case THIRD_LAYER:
			x = 45;
			y = 5;
			break;
		case FORTH_LAYER:
			x = 120;
			y = 72;
			break;
		case FIFTH_LAYER:
			x = 508;
			y = -57;
			break;
		case SEVENTH_LAYER:
			x = 856;
			y = -50;
			break;
		}
		return new float[] { x, y };
	}
}
