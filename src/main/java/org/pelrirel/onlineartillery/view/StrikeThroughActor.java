/*
 * Wraps any actor in a group sized to that actor, and draws a horizontal line across it at 45% of
 * its height after the wrapped actor is drawn. The line's end points are computed at construction
 * and again whenever either setPosition overload runs. draw ends the sprite batch, draws the line
 * with a ShapeRenderer using the batch's matrices, then restarts the batch. The owner must call
 * dispose to release the renderer.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public class StrikeThroughActor<T extends Actor> extends Group implements Disposable {

	/**
	 * Fraction of the height where the line sits; for a 40-high actor the line is at y 18 above
	 * the group's bottom.
	 */
	private static final float STRIKE_THROUGH_HEIGHT = 0.45f;

	private ShapeRenderer shapeRenderer;
	private T underlineActor;
	private Vector2 startPoint;
	private Vector2 endPoint;
	private Color strikeThroughColor;

	public StrikeThroughActor(T actor) {
		super();
		this.underlineActor = actor;
		addActor(actor);
		// The group takes the child's size only here, so later resizing of the child does not move
		// or lengthen the line.
		setSize(underlineActor.getWidth(), underlineActor.getHeight());
		init();
		initMiddleStrikeThroughLine();
	}

	private void init() {
		shapeRenderer = new ShapeRenderer();
		strikeThroughColor = Color.WHITE;
	}

	private void initMiddleStrikeThroughLine() {
		// At construction the group's position is still the default 0, so a 100 by 40 actor gets a
		// line from (0, 18) to (100, 18).
		float strikeThroughX2 = getX() + getWidth();
		float strikeThroughY = getHeight() * STRIKE_THROUGH_HEIGHT;

		startPoint = new Vector2(getX(), strikeThroughY);
		endPoint = new Vector2(strikeThroughX2, strikeThroughY);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// ShapeRenderer cannot draw while the batch is open; ending it flushes the child's sprites
		// so the line lands on top, and begin reopens the batch for the actors drawn after this
		// one.
		batch.end();
		drawStrikeThroughLine(batch);
		batch.begin();
	}

	private void drawStrikeThroughLine(Batch batch) {
		shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
		shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(strikeThroughColor);
		shapeRenderer.line(startPoint, endPoint);
		shapeRenderer.end();
	}

	public void setStrikeThroughColor(Color strikeThroughColor) {
		this.strikeThroughColor = strikeThroughColor;
	}

	public void setStrikeThroughColor(float r, float g, float b, float a) {
		strikeThroughColor = new Color(r, g, b, a);
	}
	
	public T getUnderlineActor() {
		return underlineActor;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		updateStrikeThroughLinePosition();
	}

	@Override
	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		updateStrikeThroughLinePosition();
	}

	/**
	 * Points are offset by the group's own x and y: after setPosition(10, 20), a 100 by 40 group
	 * gets a line from (10, 38) to (110, 38).
	 */
	private void updateStrikeThroughLinePosition() {
		float strikeThroughX2 = getX() + getWidth();
		float strikeThroughY = getY() + getHeight() * STRIKE_THROUGH_HEIGHT;

		startPoint = new Vector2(getX(), strikeThroughY);
		endPoint = new Vector2(strikeThroughX2, strikeThroughY);
	}

	@Override
	public void dispose() {
		shapeRenderer.dispose();
	}
}
