/*
 * Builds a 145×145 avatar widget from an optional border, a 128×128 avatar picture inset by 10,
 * and an optional medal, drawn in that order. The user's own avatar comes from a cached file on
 * external storage, with a bundled default as fallback. Other players' avatars are fetched by URL
 * through the game's downloadImage into the avatar image. updateAvatar reuses the same children,
 * and draw can switch the whole group to a grayscale shader.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class AvatarGroup extends Group implements Disposable {
	private static final String MEDAL_FORMAT = "medal_%s";

	private AssetsManager assets = AssetsManager.getInstance();
	private DisposableImage avatar;
	private ShaderProgram grayScale;
	private Image holder;
	private Image medal;
	private boolean isGray;

	/**
	 * Defaults to the current user's cached avatar with a border and no medal.
	 */
	public AvatarGroup() {
		this("", true, true);
	}

	public AvatarGroup(String url, boolean hasHolder, boolean isMe) {
		this(0, false, url, hasHolder, isMe);
	}

	/**
	 * Passes an empty URL, which is ignored only when isMe is true.
	 */
	public AvatarGroup(int medalKey, boolean hasMedal, boolean isMe) {
		this(medalKey, hasMedal, "", true, isMe);
	}

	public AvatarGroup(int medalKey, boolean hasMedal, String url,
			boolean hasHolder, boolean isMe) {
		setSize(145, 145);
		setOrigin(Align.center);

		initHolder(hasHolder);
		initAvatar(url, isMe);
		initMedal(medalKey, hasMedal);
		// Each instance compiles its own shader, which dispose releases.
		grayScale = new ShaderProgram(
				Gdx.files.internal("shaders/grayscale_vs.glsl"),
				Gdx.files.internal("shaders/grayscale_fs.glsl"));
	}

	private void initHolder(boolean hasHolder) {
		if (hasHolder) {
			holder = getImage("avatar_border");
			holder.setOrigin(Align.center);
		}
	}

	/**
	 * The border was added before the avatar, so it is raised again to stay drawn on top.
	 */
	private void initAvatar(String url, boolean isMe) {
		avatar = new DisposableImage();
		avatar.setSize(128, 128);
		OnlineArtilleryGame app = (OnlineArtilleryGame) Gdx.app
				.getApplicationListener();
		if (isMe) {
			if (!setCachedAvatar()) {
				avatar.setDrawable(new TextureRegionDrawable(assets
						.getUIRegion("default_avatar")));
			}
		} else {
			app.downloadImage(url, avatar, false);
		}
		avatar.setPosition(10, 10);
		avatar.setOrigin(Align.center);
		this.addActor(avatar);
		if (holder != null) {
			holder.toFront();
		}
	}

	private Image getImage(String imageName) {
		TextureRegion region = assets.getUIRegion(imageName);
		Image img = new Image(region);
		this.addActor(img);
		return img;
	}

	/**
	 * The medal sits at (-5, 28), partly past the group's left edge, and is added last so it draws
	 * above the border.
	 */
	private void initMedal(int medalType, boolean hasMedal) {
		if (hasMedal) {
			String medalName = CustomLocale.defaultFormat(MEDAL_FORMAT,
					getMedalType(medalType));
			TextureRegion region = assets.getUIRegion(medalName);
			medal = new Image(region);
			medal.setOrigin(Align.center);
			medal.setPosition(-5, 28);
			this.addActor(medal);
		}
	}

	/**
	 * 601 maps to gold and 602 to silver; any other key, including 0, gives bronze.
	 */
	private String getMedalType(int medalType) {
		String medalKey;
		switch (medalType) {
		case 601:
			medalKey = "gold";
			break;
		case 602:
			medalKey = "silver";
			break;
		default:
			medalKey = "bronze";
		}
		return medalKey;
	}

	/**
	 * Returns true whenever the cached file exists, even if loading fails, because the catch has
	 * already set the avatarHolderDefault image. It returns false only when there is no file,
	 * which lets callers apply default_avatar.
	 */
	private boolean setCachedAvatar() {
		boolean isUserAvatarCached = false;
		FileHandle avatarFile = Gdx.files
				.external("Android/data/org.pelrirel.onlineartillery/cache/avatarImage.png");
		if (avatarFile.exists()) {
			try {
				Texture cachedAvatar = new Texture(avatarFile);
				setAvatarTexture(cachedAvatar);
			} catch (Exception e) {
				avatar.setDrawable(new TextureRegionDrawable(assets
						.getUIRegion("avatarHolderDefault")));
				Gdx.app.debug("AvatarGroup", e.toString());
			}
			isUserAvatarCached = true;
		}
		return isUserAvatarCached;
	}

	/**
	 * The group scale is applied through an instant action on the next act, while the medal is
	 * changed at once to 1 plus the factor and shifted. With 0.5, the medal's scale becomes 1.5
	 * and it moves 15 right and 145 − 72.5 = 72.5 up. The shift adds to the medal's current
	 * position, so repeated calls accumulate.
	 */
	public void scale(float scaleX, float scaleY) {
		Action scaleAction = Actions.scaleTo(scaleX, scaleY);
		this.addAction(scaleAction);
		if (medal != null) {
			medal.setScale(1 + scaleX, 1 + scaleY);
			medal.setPosition(medal.getX() + 30 * scaleX, medal.getY()
					+ getHeight() - getHeight() * scaleY);
		}
	}

	public Image getAvatar() {
		return avatar;
	}

	public void setAvatarTexture(Texture texture) {
		avatar.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
	}

	public void updateAvatar(String url, boolean isMe, boolean hasHolder) {
		updateAvatar(url, 0, false, isMe, hasHolder);
	}

	/**
	 * The border and medal can only be shown or hidden here if the constructor created them; a
	 * missing one is never added.
	 */
	public void updateAvatar(String url, int medalType, boolean hasMedal,
			boolean isMe, boolean hasHolder) {
		OnlineArtilleryGame app = (OnlineArtilleryGame) Gdx.app
				.getApplicationListener();
		if (holder != null) {
			if (hasHolder) {
				holder.setVisible(true);
			} else {
				holder.setVisible(false);
			}
		}
		if (medal != null) {
			if (hasMedal) {
				medal.setVisible(true);

				String medalName = CustomLocale.defaultFormat(MEDAL_FORMAT,
						getMedalType(medalType));
				TextureRegion region = assets.getUIRegion(medalName);
				medal.setDrawable(new TextureRegionDrawable(region));
			} else {
				medal.setVisible(false);
			}
		}
		if (isMe) {
			if (!setCachedAvatar()) {
				avatar.setDrawable(new TextureRegionDrawable(assets
						.getUIRegion("default_avatar")));
			}
		} else {
			app.downloadImage(url, avatar, false);
		}
	}

	public void setTextureRegion(TextureRegion textureRegion) {
		avatar.setDrawable(new TextureRegionDrawable(textureRegion));
	}

	public void setGray(boolean isActive) {
		isGray = isActive;
	}

	/**
	 * Resetting the shader to null returns the batch to its default shader after the group and all
	 * its children have drawn in grayscale.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isGray) {
			batch.setShader(grayScale);
			super.draw(batch, parentAlpha);
			batch.setShader(null);
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void dispose() {
		avatar.dispose();
		grayScale.dispose();
	}
}
