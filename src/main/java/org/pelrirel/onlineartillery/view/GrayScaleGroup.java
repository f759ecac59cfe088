package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group that can draw all of its children through a grayscale shader.
 */
public class GrayScaleGroup extends Group {
    private ShaderProgram shaderProgram;
    private boolean isGray;
    
    public GrayScaleGroup() {
        initShader();
    }

    private void initShader() {
        // Each instance compiles its own shader program.
        shaderProgram = new ShaderProgram(Gdx.files.internal("shaders/grayscale_vs.glsl"), 
                Gdx.files.internal("shaders/grayscale_fs.glsl"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isGray) {
            batch.setShader(shaderProgram);
            super.draw(batch, parentAlpha);
            // Resetting to null restores the batch's default shader, so later actors draw in
            // colour.
            batch.setShader(null);
        } else {
            super.draw(batch, parentAlpha);
        }
    }
    
    public boolean isGray() {
        return isGray;
    }
    
    public void setIsGray(boolean is) {
        isGray = is;
    }
    
    public void toggle() {
        isGray = !isGray;        
    }
}
