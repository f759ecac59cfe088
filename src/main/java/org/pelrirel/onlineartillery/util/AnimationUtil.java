/*
 * Builds libGDX animations from atlas regions named by a base name plus consecutive numbers. Each
 * name is passed through CustomLocale.defaultFormat before lookup.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AnimationUtil {
    /**
     * The frame count equals the atlas's total region count. With 8 regions, imageName "fire" and
     * numberBegin 1, the names built from fire1 to fire8 are looked up. A name with no matching
     * region leaves a null frame.
     */
    public static Animation createAnimationFromAtlas(TextureAtlas atlas, float frameDuration,
                                                     String imageName, int numberBegin) {
        Array<TextureAtlas.AtlasRegion> atlasRegions = atlas.getRegions();
        int numberOfFrames = atlasRegions.size;
        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[numberOfFrames];
        for (int ct = 0; ct < numberOfFrames; ct++)
            frames[ct] = atlas.findRegion(CustomLocale.defaultFormat(imageName + numberBegin++));
        return new Animation(frameDuration, frames);
    }

    /**
     * lastNum is exclusive: numberBegin 2 and lastNum 5 give frames 2, 3 and 4. A lastNum below
     * numberBegin gives a negative array size and throws.
     */
    public static Animation createAnimationFromAtlas(TextureAtlas atlas, float frameDuration, String imageName,
                                                     int numberBegin, int lastNum) {
        int numberOfFrames = lastNum - numberBegin;
        TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[numberOfFrames];
        for (int ct = 0; ct < numberOfFrames; ct++)
            frames[ct] = atlas.findRegion(CustomLocale.defaultFormat(imageName + numberBegin++));
        return new Animation(frameDuration, frames);
    }
}
