/*
 * Row of coloured dots for recent game results, one dot per array entry from left to right. Each
 * dot's image comes from its result code, and its x comes from a counter kept across calls.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class LastFiveGames extends Group {
    private final static String NOT_PLAYED = "light_gray";
    private final static String LOST = "light_red";
    private final static String WIN = "light_green";
    private float padding;
    private float yFix;
    /**
     * Index of the next dot; it counts up as each dot is made.
     */
    private float lastDotX = 0;
    
    public LastFiveGames(int[] lastFiveGames, float padding, float yFix) {
        this.padding = padding;
        this.yFix = yFix;
        
        initImages(lastFiveGames);
    }

    public LastFiveGames(int[] lastFiveGames, float padding) {
        this(lastFiveGames, padding, 0);
    }
    
    private void initImages(int[] lastFiveGames) {
        Actor actor;
        
        if(lastFiveGames != null){
            // The width is a fixed 145 plus one padding per gap, e.g. five games with padding 4
            // give 161. A null array leaves the group with no dots and no size set.
            float width = 145 + (lastFiveGames.length - 1) * padding;
            setSize(width, 30);
            for(int i=0;i<lastFiveGames.length;i++){
                actor = createGameDot(lastFiveGames[i]);
                addActor(actor);
            }
        }
    }

    private Actor createGameDot(int lastFiveGame) {
        TextureRegion textureRegion = AssetsManager.getInstance().getUIRegion(getImagePath(lastFiveGame));
        Image gameDotImage = new Image(textureRegion);
        // x is the dot index times the dot width plus padding, e.g. a third dot 25 wide with
        // padding 4 sits at 58; yFix raises every dot by the same amount.
        gameDotImage.setPosition(lastDotX * (gameDotImage.getWidth() + padding), yFix);
        lastDotX ++;
        
        return gameDotImage;
    }

    private String getImagePath(int lastFiveGame) {
        String imageName;
        
        // -1 is a loss and 1 a win; 0 or any other value shows as not played.
        switch (lastFiveGame) {
        case -1:
            imageName = LOST;
            break;
        case 0:
            imageName = NOT_PLAYED;
            break;
        case 1:
            imageName = WIN;
            break;
        default:
            imageName = NOT_PLAYED;
            break;
        }
        
        return imageName;
    }
}
