/*
 * A group that can draw its children through a grayscale shader, switched on and off by a flag
 * that toggle and setIsGray change. The shader program is kept in static fields and reused by
 * every instance within one application.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GrayScaleGroup extends Group {
    private static ShaderProgram sharedShaderProgram;
    private static Application shaderApplication;
    private ShaderProgram shaderProgram;
    private boolean isGray;
    
    public GrayScaleGroup() {
        initShader();
    }

    private void initShader() {
        // All instances of one application share one shader program, compiled by the first
        // instance. A new application (a relaunched activity) has a new GL context and compiles its own.
        if (sharedShaderProgram == null || shaderApplication != Gdx.app) {
            sharedShaderProgram = new ShaderProgram(Gdx.files.internal("shaders/grayscale_vs.glsl"), 
                    Gdx.files.internal("shaders/grayscale_fs.glsl"));
            shaderApplication = Gdx.app;
        }
        shaderProgram = sharedShaderProgram;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only the gray state swaps the batch shader. Setting it back to null restores the batch's
        // default shader, so siblings drawn later are not gray.
        if (isGray) {
            batch.setShader(shaderProgram);
            super.draw(batch, parentAlpha);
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
