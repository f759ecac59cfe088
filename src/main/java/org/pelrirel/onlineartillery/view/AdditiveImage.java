package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

/**
 * An image drawn with additive blending, for glows. dispose frees only a texture the image was
 * made from; a region belongs to its atlas and is left alone.
 */
public class AdditiveImage extends Image implements Disposable {
	private Texture texture;

	public AdditiveImage(TextureRegion region) {
		super(region);
	}

	public AdditiveImage(Texture texture) {
		super(texture);
		this.texture = texture;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The standard alpha blend is restored afterwards because the batch is shared.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		super.draw(batch, parentAlpha);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void dispose() {
		if (texture != null) {
			texture.dispose();
		}
	}
}
