/*
 * Draws a league box as two stacked images: an inactive image that sets the group's size, and an
 * active image drawn through a ScissorsImage clipped to a height that grows with the stage. The
 * inactive image must be built first, because the active clip reads the group width that it sets.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class Division extends Group {
	private static final String LEAGUES_FORMAT = "leagues-box-%d%s";

	private AssetsManager assets = AssetsManager.getInstance();
	/**
	 * Indexed by divisionType, so only types 0 to 4 are valid; any other type throws
	 * ArrayIndexOutOfBoundsException in updateLeagueActiveSizes.
	 */
	private float[] leaguesStageHeight = new float[] { 27f, 31f, 35f, 38f, 43f };

	private ScissorsImage leagueActive;

	public Division(int divisionType, int divisionStage) {
		initLeagueInactive(divisionType);
		initLeagueActive(divisionType);
		updateLeagueActiveSizes(divisionType, divisionStage);
	}

	public void updateBounds(float x, float y, float width, float height) {
		leagueActive.updateBounds(x, y, width, height);
	}

	private void initLeagueInactive(int currentExperience) {
		Image leagueInactive = new Image(assets.getUIRegion(CustomLocale.defaultFormat(LEAGUES_FORMAT, currentExperience,
				"-inactive")));
		setSize(leagueInactive.getWidth(), leagueInactive.getHeight());
		addActor(leagueInactive);
	}

	private void initLeagueActive(int currentExperience) {
		leagueActive = new ScissorsImage(assets.getUIRegion(CustomLocale.defaultFormat(LEAGUES_FORMAT,
				currentExperience, "")));
		addActor(leagueActive);
	}

	private void updateLeagueActiveSizes(int currentExperience, int currentExperienceStage) {
		// Each stage adds one height step, plus a fixed 8 for the glow, so type 2, stage 1 gives 2
		// * 35 + 8 = 78.
		float heightGlow = (currentExperienceStage + 1) * leaguesStageHeight[currentExperience] + 8f;
		updateBounds(getX(), getY(), getWidth(), heightGlow);
	}

}
