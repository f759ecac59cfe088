/*
 * Draws an image only inside a clipping rectangle set by updateBounds, so a caller can reveal part
 * of it, such as a progress fill, by changing the rectangle's width. The rectangle starts at zero
 * size, so nothing shows until bounds are set.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Custom UI image, extending Scene2D Image, which draws only
 * the part of the image inside its clipping rectangle.
 *
 */
public class ScissorsImage extends Image {
    protected Rectangle rect;

    public ScissorsImage(TextureRegion region) {
        super(region);
        initRect();
    }

    public ScissorsImage(NinePatch ninePatch) {
        super(ninePatch);
        initRect();
    }

    private void initRect() {
        rect = new Rectangle(0, 0, 0, 0);
    }

    public void updateBounds(float x, float y, float width, float height) {
        rect.set(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The first flush keeps sprites already queued by other actors from being clipped. The
        // second flush draws this image before clipEnd lifts the clip. clipBegin returns false for
        // an empty area, and then nothing is drawn.
        batch.flush();
        if (clipBegin(rect.x, rect.y, rect.width, rect.height)) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
