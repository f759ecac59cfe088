/*
 * Builds a 568x320 panel with a picture loaded from a file, an arrow taken from the UI atlas, a
 * localized label and a network status group, all at fixed offsets. Only the picture's texture is
 * created here, so dispose releases just that. Status updates pass straight through to the status
 * group.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class PeopleOnlineTabGroup extends Group implements Disposable {

	private AssetsManager assets;
	/**
	 * Created by this group and released in dispose; the arrow region and the label style come
	 * from the shared assets.
	 */
	private Texture texture;
	private NetworkStatusGroup networkGroup;

	private static final String ARROW_PATHNAME = "arrow";
	private static final String LABEL_PATHNAME = "ui_big";

	public PeopleOnlineTabGroup() {
		assets = AssetsManager.getInstance();
		addImage();
		addArrow();
		addLabel();
		// The size is set after the children are added and does not depend on them.
		setSize(568, 320);
		initNetworkGroup();
	}

	private void addImage() {
		texture = new Texture(Gdx.files.internal("ui/people_online.png"));
		Image image = new Image(texture);
		image.setPosition(50, 50);
		addActor(image);
	}

	private void addArrow() {
		TextureRegion textureRegion = assets.getUIRegion(ARROW_PATHNAME);
		Image arrow = new Image(textureRegion);
		arrow.setPosition(300, 150);
		addActor(arrow);
	}

	private void addLabel() {
		Skin skin = AssetsManager.getInstance().getSkin();
		String string = LocalizationManager.getInstance().getString(
				"peopleOnlineDialogLabel");
		Label label = new Label(string, skin, LABEL_PATHNAME);
		label.setPosition(425, 137);
		addActor(label);
	}

	private void initNetworkGroup() {
		networkGroup = new NetworkStatusGroup(true, false);
		networkGroup.setPosition(425, 70);
		addActor(networkGroup);
	}

	/**
	 * The status group is created in the constructor, so this can be called at any time after
	 * construction.
	 */
	public void updateNetworkStatus(int networkStatus) {
		networkGroup.update(networkStatus);
	}

	@Override
	public void dispose() {
		texture.dispose();
	}

}
