package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

/**
 * Image that reports hits only where its texture pixel has alpha above zero. The test uses stage
 * coordinates.
 */
public class PixelPerfectCollisionActor extends Image implements Disposable {

	private Rectangle bounds;
	private TextureRegion region;
	private Pixmap pixmap;
	private Vector2 point;
	private Color pixColor;
	
	public PixelPerfectCollisionActor(TextureRegion region) {
		super(region);
		this.region = region;
		bounds = new Rectangle();
		bounds.setSize(region.getRegionWidth(), region.getRegionHeight());
		// Pooled vector, returned to the pool in dispose().
		point = Pools.obtain(Vector2.class);
		TextureData textureData = region.getTexture().getTextureData();
		if (!textureData.isPrepared()) textureData.prepare();
		// This actor owns the consumed pixmap and frees it in dispose(). hasCollision reads pixels
		// from it using region coordinates.
		pixmap = textureData.consumePixmap();
		pixColor = new Color(Color.BLACK);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		updatePosition();
	}
	
	@Override
	public void setPosition(float x, float y, int alignment) {
		super.setPosition(x, y, alignment);
		updatePosition();
	}
	
	@Override
	public void moveBy(float x, float y) {
		super.moveBy(x, y);
		updatePosition();
	}
	
	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		updatePosition();
	}
	
	/**
	 * Check if this actor has parent first and then update its position
	 */
	public void updatePosition() {
		if (hasParent()) {
			point.set(getX(), getY());
			point = getParent().localToStageCoordinates(point);
			bounds.setPosition(point);
		}
	}
	
	/**
	 * Determine if there is a collision at specified point
	 * @param point vector
	 * @return true if it collides, false otherwise
	 */
	public boolean hasCollision(Vector2 point) {
		// Firstly check if the point is in the bounds of this actor
		// before checking if the point has alpha channel > 0 for the current pixel
		if (bounds.contains(point)) {
			int x;
			if (region.isFlipX()) {
				// With a flipped region, columns are counted leftwards from regionX.
				x = (int)(region.getRegionX() - (point.x - bounds.x));
			} else {
				x = (int)(region.getRegionX() + (point.x - bounds.x));
			}
			// Pixmap rows grow downward but stage y grows upward. For example, with regionY 0 and
			// height 100, a point 10 above the bottom reads row 90.
			int y = (int)(region.getRegionY() + region.getRegionHeight() - (point.y - bounds.y));
			pixColor.set(pixmap.getPixel(x, y));
			if (pixColor.a > 0) {
				return true;
			}
		}
		return false;
	}
	
	public void changeImage(TextureRegion region) {
		// The pixmap is not replaced, so the new region must lie on the same texture for
		// hasCollision to read the right pixels.
		this.region = region;
		setDrawable(new TextureRegionDrawable(region));
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	@Override
	public void dispose() {
		pixmap.dispose();
		Pools.free(point);
	}
}
