/*
 * A Label that can draw a horizontal line through its text when strikethrough is switched on.
 * setIsStrikethrough stores the flag and, when enabling, captures the line from the label's
 * current position and size. draw renders the label, ends the batch, draws that line with a
 * ShapeRenderer in the batch's coordinate space if the flag is set, then reopens the batch. The
 * owner must call dispose to release the renderer.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

public class StrikeThroughLabel extends Label implements Disposable {

	private boolean isStrikeThrough;
	private float strikeThroughX;
	private float strikeThroughY;
	private float strikeThroughX2;

	private ShapeRenderer shapeRenderer;
	private Vector2 startPoint;
	private Vector2 endPoint;
	private Color strikeThroughColor;

	public StrikeThroughLabel(CharSequence text, Skin skin) {
		super(text, skin);
		init();
	}

	public StrikeThroughLabel(CharSequence text, Skin skin, String fontName) {
		super(text, skin, fontName);
		init();
	}

	public StrikeThroughLabel(CharSequence text, Skin skin, String fontName,
			Color color) {
		super(text, skin, fontName, color);
		init();
	}

	public StrikeThroughLabel(CharSequence text, Skin skin, String fontName,
			String colorName) {
		super(text, skin, fontName, colorName);
		init();
	}

	public StrikeThroughLabel(CharSequence text, LabelStyle style) {
		super(text, style);
		init();
	}

	private void init() {
		shapeRenderer = new ShapeRenderer();
		// Uses the label's own Color object, so until a setter replaces it, changes to the label's
		// color also change the line's color.
		strikeThroughColor = getColor();
	}

	public boolean isStrikeThrough() {
		return isStrikeThrough;
	}

	public void setIsStrikethrough(boolean isStrikethrough) {
		isStrikeThrough = isStrikethrough;

		// Geometry is captured only here, so a label moved or resized afterwards keeps the old
		// line until this is called again with true. Example: at (10, 20) with size 80 by 30, the
		// line runs from (10, 32) to (90, 32), since 30 / 2.5 = 12.
		if (isStrikethrough) {
			strikeThroughX = getX();
			strikeThroughX2 = getX() + getWidth();
			strikeThroughY = getY() + getHeight() / 2.5f;

			startPoint = new Vector2(strikeThroughX, strikeThroughY);
			endPoint = new Vector2(strikeThroughX2, strikeThroughY);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The batch is ended and restarted on every draw, even when no line is drawn.
		batch.end();
		drawStrikeThroughLine(batch);
		batch.begin();
	}

	private void drawStrikeThroughLine(Batch batch) {
		// Keeps the draw from touching the end points of a label that was never struck through,
		// which are still null.
		if (isStrikeThrough) {
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(strikeThroughColor);
			shapeRenderer.line(startPoint.x, startPoint.y, endPoint.x,
					endPoint.y);
			shapeRenderer.end();
		}
	}

	public void setStrikeThroughColor(Color strikeThroughColor) {
		this.strikeThroughColor = strikeThroughColor;
	}

	public void setStrikeThroughColor(float r, float g, float b, float a) {
		strikeThroughColor = new Color(r, g, b, a);
	}

	@Override
	public void dispose() {
		shapeRenderer.dispose();
	}
}
