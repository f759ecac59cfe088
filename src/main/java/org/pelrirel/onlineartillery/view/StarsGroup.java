/*
 * Shows five inactive stars in a 550×100 row. Clicking a star turns it and every star before it
 * active, one every 0.1 s, then reports the star count. onStarClick runs immediately on click and
 * onAnimationEnd after the last star; both are empty hooks for subclasses to override.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class StarsGroup extends Group {

	private Image[] stars;

	public StarsGroup() {
		setSize(550f, 100f);
		initStarts();
	}

	private void initStarts() {
		stars = new Image[5];
		for (int star = 0; star < 5; star++) {
			initStar(star);
		}
	}

	private void initStar(int startNumber) {
		TextureRegionDrawable drawable = getDrawable("star_inactive");
		Image star = new Image(drawable);
		stars[startNumber] = star;
		addListener(startNumber);
		// Star centres fall at x 25, 150, 275, 400 and 525, each at half the group height.
		star.setPosition(startNumber * 125 + 25, getHeight() / 2f, Align.center);
		addActor(star);
	}

	private void addListener(final int index) {
		stars[index].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				enableStars(index);
				onStarClick();
			}
		});
	}

	public void onStarClick() {
	}

	private void enableStars(final int starIndex) {
        for (int star = 0; star <= starIndex; star++) {
            // Star k is activated k × 0.1 s after the click; clicking index 2 lights stars 0, 1
            // and 2 at 0, 0.1 and 0.2 s, then calls onAnimationEnd(3).
            final int delayTime = star;
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    enableStar(stars[delayTime]);
                    if (delayTime == starIndex) {
                        onAnimationEnd(starIndex + 1);
                    }
                }
            }, delayTime * 0.1f);
        }
    }

	public void onAnimationEnd(int starIndex) {
	}

	private void enableStar(Image star) {
		TextureRegionDrawable drawable = getDrawable("star_active");
		star.setDrawable(drawable);
	}

	private TextureRegionDrawable getDrawable(String imageName) {
		// Each call wraps the named region of ui/uiPack.atlas in a new drawable.
		TextureRegion textureRegion = AssetsManager.getInstance().getTextureRegion("ui/uiPack.atlas", imageName);
		TextureRegionDrawable drawable = new TextureRegionDrawable(textureRegion);
		return drawable;
	}
}
