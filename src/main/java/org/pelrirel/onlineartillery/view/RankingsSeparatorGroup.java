/*
 * Draws the rankings column header: four small labels at fixed x offsets over a 392-wide
 * nine-patch separator, in a group 25 high. The last column reads "P." normally and "G." when the
 * stored tournamentId is nonzero. That preference is read once, at construction, so a later mode
 * change does not relabel an existing header.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class RankingsSeparatorGroup extends Group {
	private Image separator;
	private AssetsManager assets;

	public RankingsSeparatorGroup() {
		assets = AssetsManager.getInstance();
		initListLabels();
		initSeparator();
		// Width follows the separator, which initSeparator sets to 392, so this call must come
		// after it.
		setSize(separator.getWidth(), 25f);
	}

	private void initListLabels() {
		initListLabel("N", 14f);
		initListLabel("Name", 40f);
		initListLabel("W.", 280f);
		initListLabel(getLastLabelText(), 338f);
	}

	private String getLastLabelText() {
		String text = "P.";
		int currentTournaments = PreferencesManager.getInstance().getInteger(
				"tournamentId");
		if (!(currentTournaments == 0)) {
			text = "G.";
		}
		return text;
	}

	private void initListLabel(String name, float xCoordinate) {
		Label listLabel = new Label(name, assets.getSkin(), "ui_big");
		listLabel.setFontScale(0.6f);
		listLabel.setPosition(xCoordinate, 0);
		addActor(listLabel);
	}

	private void initSeparator() {
		separator = new Image(AssetsManager.getInstance().getNinePatch(
				"ui/uiPack.atlas", "separator"));
		separator.setWidth(392);
		separator.setPosition(0, 0);
		separator.setVisible(true);
		addActor(separator);
	}
}
