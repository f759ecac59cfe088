/*
 * Four float limits fixed by the constructor and read through getters; nothing checks their order.
 */
package org.pelrirel.onlineartillery.util.parallax;

/**
 * The box a parallax layer may move in.
 */
public class ParallaxLayerBoarders {
	private float leftBorder;
	private float rightBorder;
	private float topBorder;
	private float bottomBorder;

	/**
	 * Arguments come as left, right, top, bottom; swapping two of them still compiles.
	 */
	public ParallaxLayerBoarders(float leftBorder, float rightBorder, float topBorder, float bottomBorder) {
		this.leftBorder = leftBorder;
		this.rightBorder = rightBorder;
		this.topBorder = topBorder;
		this.bottomBorder = bottomBorder;
	}

	public float getLeftBorder() {
		return leftBorder;
	}

	public float getRightBorder() {
		return rightBorder;
	}

	public float getTopBorder() {
		return topBorder;
	}

	public float getBottomBorder() {
		return bottomBorder;
	}
}
