/*
 * Clips an animated image to a rectangle: draw flushes pending sprites, opens a scissor area for
 * the rectangle, draws, flushes again and closes it. The rectangle is taken from the shared
 * Rectangle pool and is returned in dispose.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

public class AnimatedScissorsImage extends AnimatedActor implements Disposable {
    /**
     * Starts as 0×0, and clipBegin rejects an empty area, so nothing is drawn until updateBounds
     * gives the rectangle a size.
     */
    protected Rectangle rect;

    public AnimatedScissorsImage(Animation animation) {
        super(animation);
        initRect();
    }

    public AnimatedScissorsImage(TextureRegion texture) {
        super(texture);
        initRect();
    }

    private void initRect() {
        rect = Pools.obtain(Rectangle.class);
        rect.set(0, 0, 0, 0);
    }

    public void updateBounds(float x, float y, float width, float height) {
        rect.set(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The first flush keeps sprites batched by earlier actors out of the scissor area; the
        // second draws this actor's sprites while the clip is still active.
        batch.flush();
        if (clipBegin(rect.x, rect.y, rect.width, rect.height)) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }

    @Override
    public void dispose() {
        Pools.free(rect);
    }
}
