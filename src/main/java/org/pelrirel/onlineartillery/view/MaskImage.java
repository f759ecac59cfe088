/*
 * Draws an image through a shader that masks it with the avatar mask texture, which is bound to
 * texture unit 1 on every draw. The mask texture and shader are released when the image is removed
 * from a stage and rebuilt when it is added to one again. The released flag keeps them from being
 * freed twice.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MaskImage extends Image {

    /**
     * Loaded when the object is constructed, and replaced by a new texture when the image rejoins
     * a stage after a release.
     */
    Texture mask = new Texture(Gdx.files.internal("avatarMask/avatar_mask.png"));
    private ShaderProgram shaderProgram;
    private int location;
    private boolean released;

    public MaskImage(TextureRegion avatarHolderDefault) {
        super(avatarHolderDefault);
        mask.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shaderProgram = new ShaderProgram(Gdx.files.internal("shaders/avatar_mask_vs.glsl"), Gdx.files.internal("shaders/avatar_mask_fs.glsl"));
        // The uniform location is looked up again whenever the shader is rebuilt.
        location = shaderProgram.getUniformLocation("u_mask");
    }

    public void setImage(Texture texture) {
        TextureRegion region = new TextureRegion(texture);
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        setDrawable(drawable);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setShader(shaderProgram);
        // the mask is sampled from texture unit 1
        shaderProgram.setUniformi(location, 1);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
        mask.bind();
        // Switching back to unit 0 lets the batch bind the image's own texture there instead of
        // overwriting the mask on unit 1.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        super.draw(batch, parentAlpha);
        // Restores the batch's default shader so that actors drawn after this one are not masked.
        batch.setShader(null);
    }

    @Override
    protected void setStage(Stage stage) {
        // A null stage means the image has been removed from its stage.
        if (stage == null && !released) {
            mask.dispose();
            shaderProgram.dispose();
            released = true;
        } else if (stage != null && released) {
            mask = new Texture(Gdx.files.internal("avatarMask/avatar_mask.png"));
            mask.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            shaderProgram = new ShaderProgram(Gdx.files.internal("shaders/avatar_mask_vs.glsl"), Gdx.files.internal("shaders/avatar_mask_fs.glsl"));
            location = shaderProgram.getUniformLocation("u_mask");
            released = false;
        }
        super.setStage(stage);
    }
}
