/*
 * Shows a league badge with a stage-number image centred horizontally along its bottom edge. Both
 * texture regions are looked up by names formatted from the division type and stage.
 * changeDrawables swaps both drawables in place, while the group's size stays as set once from the
 * first badge. scaleNumber scales the number image about its own centre.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class DivisionStage extends Group {
	private static final String LEAGUE_DEFAULT_FORMAT = "league-%d";
	private static final String NUMBER_FORMAT = "league-number-%s-%d";

	private AssetsManager assets;
	private int divisionType;
	private int divisionStage;

	private Image button;
	private Image number;

	public DivisionStage(int divisionType, int divisionStage) {
		this.divisionType = divisionType;
		this.divisionStage = divisionStage;
		assets = AssetsManager.getInstance();
		addImages();
		// Only the badge sets the group size, so a number image wider than the badge lies outside
		// the group bounds.
		setSize(button.getWidth(), button.getHeight());
	}

	private void addImages() {
		addDivisionType();
		addDivisionNumber();
		// Runs after the number image exists so the origin uses its real size; scaleNumber then
		// scales about its middle.
		number.setOrigin(Align.center);
	}

	private void addDivisionType() {
		String imagePath = CustomLocale.defaultFormat(LEAGUE_DEFAULT_FORMAT, divisionType);
		TextureRegion textureRegion = assets.getUIRegion(imagePath);
		button = new Image(textureRegion);
		addActor(button);
	}

	private void addDivisionNumber() {
		String numberPath = getNumberPath();
		number = new Image(assets.getUIRegion(numberPath));
		// Centres the number on the badge: a 100-wide badge and a 20-wide number give x = 50 - 10
		// = 40.
		float numberX = (button.getWidth() / 2f) - (number.getWidth() / 2f);
		number.setPosition(numberX, 0);
		addActor(number);
	}

	private String getNumberPath() {
		return CustomLocale.defaultFormat(NUMBER_FORMAT, getDivisionType(), divisionStage);
	}

	/**
	 * Maps types 0 and 1 to bronze, 2 and 3 to silver and 4 to gold; any other type gives null,
	 * which is passed as is into the number name.
	 */
	private String getDivisionType() {
		String s;
		switch (divisionType) {
		case 0:
		case 1:
			s = "bronze";
			break;
		case 2:
		case 3:
			s = "silver";
			break;
		case 4:
			s = "gold";
			break;
		default:
			s = null;
		}
		return s;
	}

	public void changeDrawables(int type, int stage) {
		// New drawables are built only when the type or the stage differs, so repeated calls with
		// the same values do no lookups.
		if (divisionType != type || divisionStage != stage) {
			divisionType = type;
			divisionStage = stage;

			// Only the drawables change; the number keeps the x position and size computed for the
			// first image.
			button.setDrawable(getTextureRegionDrawable(CustomLocale.defaultFormat(LEAGUE_DEFAULT_FORMAT, divisionType)));
			number.setDrawable(getTextureRegionDrawable(getNumberPath()));
		}
	}

	private TextureRegionDrawable getTextureRegionDrawable(String drawableName) {
		TextureRegion textureRegion = AssetsManager.getInstance().getUIRegion(drawableName);
		return new TextureRegionDrawable(textureRegion);
	}

	public void scaleNumber(float scaleCoefficientX, float scaleCoefficientY) {
		number.setScale(scaleCoefficientX, scaleCoefficientY);
	}
}
