/*
 * Plays a one-shot announcement banner: an image loaded from game/announcements over a coloured
 * additive glow, which pops in, holds and removes itself after about 2.3 seconds. A positive
 * finalImg picks that numbered final announcement with a taller yellow glow and one of two sounds.
 * Zero or less picks one of ten random announcements with a blue glow. The banner's texture
 * belongs to this group and is disposed when the group is removed.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.DisposableImage;

public class TextEffectGroup extends Group {

	// constants
	public static final float TIME_UNTIL_HIDE = 2.0f;

	// fields
	private DisposableImage img;
	private AdditiveImage glow;

	public TextEffectGroup(int finalImg) {
		AssetsManager assets = AssetsManager.getInstance();
		init(finalImg, assets);
		show();
	}

	private void init(int finalImg, AssetsManager assets) {
		String imgPath;
		if (finalImg > 0) {
			imgPath = CustomLocale.defaultFormat("final_announcement_%d", finalImg);
			glow = new AdditiveImage(assets.getGameRegion("announcement_light_yellow"));
			AudioManager.getInstance().playSound(CustomLocale.defaultFormat("audio/ann_labels%d.ogg", MathUtils.random(1, 2)));
		} else {
			imgPath = CustomLocale.defaultFormat("announcement_%d", MathUtils.random(1, 10));
			glow = new AdditiveImage(assets.getGameRegion("announcement_light_blue"));
		}
		img = new DisposableImage(getTextTexture(imgPath));

		// The glow is always 1.5 times the image width; final banners also get 1.5 times the image
		// height.
		float f = finalImg > 0 ? 1.5f : 1.0f;
		glow.setSize(1.5f * img.getWidth(), img.getHeight() * f);
		setSize(glow.getWidth(), glow.getHeight());

		// (568, 320) is the centre of the 1136x640 stage.
		setPosition(568, 320, Align.center);

		glow.getColor().a = 0.0f;
		glow.setOrigin(Align.center);
		// The glow starts invisible and small so that show can pop it in.
		glow.setScale(0.2f);
		glow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		addActor(glow);

		img.setOrigin(Align.center);
		img.setScale(0.1f, 0.5f);
		img.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		addActor(img);
	}

	private Texture getTextTexture(String imgPath) {
		String path = CustomLocale.defaultFormat("game/announcements/%s.png", imgPath);
		// Each banner loads its own texture rather than taking one from the asset manager, so
		// remove must dispose it.
		Texture texture = new Texture(Gdx.files.internal(path));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/**
	 * The image pops in over 0.2 s, holds for 1.6 s, then swells to 1.2 and shrinks out, ending at
	 * 2.1 s. The glow ends at 1.9 s. The group starts its 0.3 s fade at 2.0 s and removes itself
	 * at 2.3 s.
	 */
	private void show() {
		img.addAction(Actions.sequence(
				Actions.parallel(
						Actions.fadeIn(0.2f),
						Actions.sequence(
								Actions.scaleTo(1.2f, 1.2f, 0.1f),
								Actions.scaleTo(1.0f, 1.0f, 0.1f))),
				Actions.delay(1.6f),
				Actions.scaleTo(1.2f, 1.2f, 0.2f),
				Actions.parallel(
						Actions.scaleTo(1.0f, 1.0f, 0.1f),
						Actions.fadeOut(0.1f))
				));
		glow.addAction(Actions.sequence(
				Actions.parallel(
						Actions.fadeIn(0.3f),
						Actions.sequence(
								Actions.scaleTo(1.2f, 1.2f, 0.15f),
								Actions.scaleTo(1.0f, 1.0f, 0.15f))),
				Actions.delay(1.4f),
				Actions.scaleTo(1.4f, 1.4f, 0.2f)
				));
		addAction(Actions.sequence(Actions.delay(TIME_UNTIL_HIDE), Actions.fadeOut(0.3f), Actions.removeActor()));
	}

	/**
	 * The removeActor action calls remove, which frees the banner texture.
	 */
	@Override
	public boolean remove() {
		img.dispose();
		return super.remove();
	}
}
