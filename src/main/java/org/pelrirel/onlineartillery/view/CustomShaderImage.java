/*
 * Draws an image with a supplied shader only while the flag set by userProgram is on; the flag
 * starts off, so the default shader is used until then.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CustomShaderImage extends Image {
	private ShaderProgram program;
	private boolean use;

	public CustomShaderImage(TextureRegion region, ShaderProgram program) {
		super(region);
		this.program = program;
	}

	public CustomShaderImage(Texture texture, ShaderProgram program) {
		super(texture);
		this.program = program;
	}

	public void userProgram(boolean use) {
		this.use = use;

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (use) {
			batch.setShader(program);
			super.draw(batch, parentAlpha);
			// Resetting to null returns the batch to its default shader, so actors drawn after
			// this one are not affected.
			batch.setShader(null);
		} else {
			super.draw(batch, parentAlpha);
		}
	}

}
