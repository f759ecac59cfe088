/*
 * Builds the rankings panel as one scene2d group: a list image, a column header, a progress bar
 * whose fill is clipped to show the player's share of promotion points, a banner on top and a
 * clickable division badge. Callers pass player stats to update, which reads the stored
 * tournamentId preference to choose between the league and tournament look, then refreshes the
 * division, the fill width and the points label. Tapping the progress bar or the division plays a
 * button sound and opens an info dialog, but only while the current screen is a MenuScreen. All
 * positions are fixed pixel offsets inside the group.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.dialog.AbstractDialog;
import org.pelrirel.onlineartillery.view.dialog.LeagueDialog;
import org.pelrirel.onlineartillery.view.dialog.PointsInfoDialog;

/**
 * Renders the rankings list with its banner, progress bar and division.
 *
 */
public class RankingsGroupList extends Group {

	/**
	 * Points over the promotion limit, so 120 and 300 give "120/300".
	 */
	private static final String LABEL_FORMAT = "%d/%d";
	private AssetsManager assets;
	private RankingsSeparatorGroup rankingsSeparatorGroup;
	private Image rankingsList;
	private Image rankingsBanner;
	private DivisionStage division;
	private Image progress;
	private ScissorsImage progressActive;
	private Label labelProgress;
	/**
	 * True while the stored tournamentId is nonzero. It starts false, so the default images built
	 * in initActors are the league ones, and update swaps them only when the mode changes.
	 */
	private boolean isTournament;

	public RankingsGroupList() {
		assets = AssetsManager.getInstance();
		initActors();
		// Group height is the list plus the banner; the progress strip between them is not added
		// to it.
		setSize(rankingsList.getWidth(), rankingsList.getHeight()
				+ rankingsBanner.getHeight());
		// Only children receive touches, so the group's empty space never swallows input, while
		// the progress bar and the division stay clickable.
		setTouchable(Touchable.childrenOnly);
	}

	// Adds all components to the group.
	private void initActors() {
		progressActive = new ScissorsImage(
				assets.getUIRegion("points_progress_bar"));
		rankingsList = getImage("rankings_list");
		rankingsList.setTouchable(Touchable.disabled);

		progressActive.setPosition(0, 395);

		// The black strip is added before the fill and the list image, so it is drawn beneath both
		// and shows through wherever the clipped fill leaves it uncovered.
		initBlackBackground();

		addActor(progressActive);
		addActor(rankingsList);

		rankingsSeparatorGroup = new RankingsSeparatorGroup();
		rankingsSeparatorGroup.setPosition(0, 325);
		addActor(rankingsSeparatorGroup);

		// Order matters: the banner is placed at progress.getTop(), so the progress image must
		// exist before the banner is built.
		initDefaultProgress();
		initDefaultRankingsBanner();
		initLabel();
		initDefaultDivision();
	}

	private void initBlackBackground() {
		Image back = new Image(assets.getTextureRegion("skin/uiskin.atlas",
				"white"));
		back.setColor(assets.getSkin().getColor("black"));
		back.setSize(350, 20);
		back.setPosition(40, 400);
		addActor(back);
	}

	private Image getImage(String regionName) {
		TextureRegion tr = assets.getUIRegion(regionName);
		Image image = new Image(tr);
		return image;
	}

	private void initDefaultProgress() {
		progress = getImage("img_progress");
		// The bar rests on the list's top edge, and the banner rests on this bar's top.
		progress.setPosition(0, rankingsList.getTop());

		progress.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();
				PointsInfoDialog pointsInfo = new PointsInfoDialog();
				addDialog(pointsInfo);
			}
		});
		addActor(progress);
		// A zero-width clip rectangle hides the whole fill until updatePoints sets a real width.
		progressActive.updateBounds(progressActive.getX(),
				progressActive.getY(), 0, progressActive.getHeight());
	}
	
	/**
	 * Finds the current screen through the running application listener; on any screen other than
	 * MenuScreen the dialog is not opened.
	 */
	private void addDialog(AbstractDialog dialog) {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx
				.app.getApplicationListener();
		Screen screen = game.getScreen();
		if ((screen != null) && (screen instanceof MenuScreen)) {
			((MenuScreen) screen).openDialog(dialog);
		}
	}

	private void playButtonSound() {
		AudioManager.getInstance().playSound("audio/btn_win_packs_my.ogg");
	}

	public void initLabel() {
		labelProgress = new Label("", assets.getSkin());
		labelProgress.setFontScale(0.75f);
		labelProgress.setTouchable(Touchable.disabled);
		addActor(labelProgress);
	}

	/**
	 * Centers the text over the progress image, shifted 15 to the right, and lifts it above the
	 * bar's vertical middle by half its own height plus 5.5. The preferred width is read after
	 * setText, so the centering uses the new text.
	 */
	public void showProgressLabel(int points, int upperLimit) {
		labelProgress
				.setText(CustomLocale.defaultFormat(LABEL_FORMAT, points, upperLimit));
		labelProgress.setPosition(
				progress.getWidth() / 2f - labelProgress.getPrefWidth() / 2
						+ 15,
				progress.getY() + progress.getHeight() / 2
						+ labelProgress.getPrefHeight() / 2 + 5.5f);
		labelProgress.setVisible(true);
	}

	public void hideProgressLabel() {
		labelProgress.setVisible(false);
	}

	private void initDefaultRankingsBanner() {
		rankingsBanner = new Image(assets.getUIRegion("rankings_banner"));
		rankingsBanner.setPosition(0, progress.getTop());
		addActor(rankingsBanner);
	}

	private void setBanner(String regionName) {
		TextureRegionDrawable tr = getDrawable(regionName);
		rankingsBanner.setDrawable(tr);
	}

	private TextureRegionDrawable getDrawable(String regionName) {
		TextureRegion tr = assets.getTextureRegion("ui/uiPack.atlas",
				regionName);
		TextureRegionDrawable drawable = new TextureRegionDrawable(tr);
		return drawable;
	}

	// Updates the banner depending on tournament or not.
	public void updateRankingsBanner() {
		if (isTournament) {
			division.setVisible(false);
			setBanner("rankings_banner_tournament");
		} else {
			division.setVisible(true);
			setBanner("rankings_banner");
		}
		// toBack puts the banner first in draw order, behind the strip, the fill and the list.
		rankingsBanner.toBack();
	}

	// Updates the division's images and scales it.
	public void updateDivision(int divisionId, int stageNumber) {
		// Division images apply only in league mode; in a tournament the badge is hidden and the
		// ids are ignored.
		if (!isTournament) {
			division.changeDrawables(divisionId, stageNumber);
			division.setVisible(true);
			scaleDivision(divisionId);
		} else {
			division.setVisible(false);
		}
	}

	private void initDefaultDivision() {
		division = new DivisionStage(1, 1);
		division.setPosition(260, 445);

		division.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				playButtonSound();
				addDialog(new LeagueDialog(isTournament));
			}
		});
		scaleDivision(1);
		addActor(division);
	}

	// Scales the image of the division according to its' division
	// number.
	private void scaleDivision(int divisionId) {
		// Ids of 1 and below keep scale 0.5 at y 445. Id 2 gets 0.55 and ids above 2 get 0.6, both
		// moved to y 440.
		float scaleCoefficient = 0.50f;
		float offset = 445f;
		if (divisionId > 2) {
			scaleCoefficient = 0.60f;
			offset = 440f;
		}
		if (divisionId == 2) {
			scaleCoefficient = 0.55f;
			offset = 440f;
		}
		division.setScale(scaleCoefficient);
		division.scaleNumber(1.5f, 1.4f);
		division.setPosition(260, offset);
	}

	/**
	 * Updates the group's components with the player's stats.
	 */
	public void update(int points, int pointsForPromotion, int divisionId, int stageNumber) {
		int currentTournaments = PreferencesManager.getInstance().getInteger(
				"tournamentId");
		// True exactly when the stored mode differs from the cached one. With isTournament false
		// and tournamentId 7, false == false holds, so the mode flips to tournament; with
		// isTournament true and id 0, true == true flips it back. An unchanged mode skips the
		// drawable swaps.
		if (isTournament == (currentTournaments == 0)) {
			isTournament = !(currentTournaments == 0);
			updateProgress();
			updateRankingsBanner();
		}

		// Runs after the mode check, so division visibility and the fill both use the current
		// isTournament.
		updateDivision(divisionId, stageNumber);
		updatePoints(points, pointsForPromotion);
	}

	/**
	 * Sets the progress bar line images depending on tournament or not.
	 */
	public void updateProgress() {
		TextureRegionDrawable background;
		if (isTournament) {
			background = getDrawable("img_progress_tournament");
		} else {
			background = getDrawable("img_progress");
		}
		progress.setDrawable(background);
	}

	private void updatePoints(int points, int pointsForPromotion) {
		// In tournament mode the width stays 0, so the clipped fill disappears.
		float width = 0.00f;
		if (!isTournament) {
			// The fill spans 40 px plus 345 px scaled by the points ratio; 150 of 300 points gives
			// 40 + 172.5 = 212.5 px. The ratio is not clamped, so more points than the limit push
			// the width past 385.
			width = 40.00f + 345.00f * ((float) points / pointsForPromotion);
			showProgressLabel(points, pointsForPromotion);
		} else {
			hideProgressLabel();
		}

		// Only the clip width changes; the fill image keeps its full size and the clip reveals
		// part of it.
		progressActive.updateBounds(progressActive.getX(),
				progressActive.getY(), 
				width,
				progressActive.getHeight());
	}
	
	public Image getRankingsList() {
		return rankingsList;
	}
	
	public RankingsSeparatorGroup getRankingsSeparatorGroup() {
		return rankingsSeparatorGroup;
	}
}
