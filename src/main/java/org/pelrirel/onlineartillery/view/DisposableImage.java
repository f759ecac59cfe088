/*
 * Image that owns the texture given to it and releases that texture on dispose, when it is
 * replaced, or when the image is removed from its parent.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

public class DisposableImage extends Image implements Disposable {
	private Texture texture;

	public DisposableImage() {
		super();
	}

	public DisposableImage(Texture texture) {
		super(texture);
		this.texture = texture;
	}

	public void changeTexture(Texture texture) {
		// The new drawable is set before the old texture is disposed, so the image never points at
		// a released texture.
		setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		// the no-arg constructor leaves no texture to release
		if (this.texture != null) {
			this.texture.dispose();
		}
		this.texture = texture;
	}

	@Override
	public void dispose() {
		if (texture != null) {
			texture.dispose();
		}
	}

	@Override
	public boolean remove() {
		boolean remove = super.remove();
		if (remove) {
			dispose();
		}
		return remove;
	}
}
