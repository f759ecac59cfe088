/*
 * Builds a player stats card with name, top medal, league badge, wins, points and recent games.
 * The card rests hidden at MIN_Y and slides up to MAX_Y. The constructor builds every child once
 * from a PlayerEntity. addBackground must run first, because it sets the size that the name
 * centring reads. show() rises, holds for 2 s and drops back by itself, while hide() drops at
 * once. Each clears running actions first, and each does nothing if the card is already at its
 * end.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.ingame.Medal;
import org.pelrirel.onlineartillery.smartfox.entity.PlayerEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.DivisionStage;
import org.pelrirel.onlineartillery.view.LastFiveGames;

public class PlayerInfoGroup extends Group {

	/**
	 * PlayerGroup compares the card's y for exact equality with these two values to decide whether
	 * to show or hide it.
	 */
	public static final int MAX_Y = 40;
	public static final int MIN_Y = -150;
	
	private LocalizationManager languages;
	private Skin skin;
	
	public PlayerInfoGroup(PlayerEntity player) {
		languages = LocalizationManager.getInstance();
		AssetsManager assets = AssetsManager.getInstance();
		skin = assets.getSkin();
		// The card takes no touches, so taps pass through it to the actors beneath.
		setTouchable(Touchable.disabled);
		setY(MIN_Y);
		addBackground();
		addName(player.getMedals(), player.getName());
		addMedals(player.getMedals());
		addLeague(player.getDivisionType(), player.getDivisionStage());
		addWins(player.getWins());
		addPoints(player.getPoints());
		addLastGamesInfo(player.getLastGamesProgress());
	}
	
	private void addBackground() {
		Image img = new Image(AssetsManager.getInstance().getNinePatch("ui/uiPack.atlas", "player_info"));
		img.setSize(313, 221);
		setSize(img.getWidth(), img.getHeight());
		addActor(img);
	}
	
	private void addName(PlayerEntity.Medals medals, String playerName) {
		int nameLength = playerName.length();
		// With a medal icon, names over 15 characters are cut to 14 plus "..."; otherwise the cut
		// applies above 23, to 22 plus "...". For example, a 20-character name becomes 17
		// characters when a medal is shown and stays whole without one.
		if (nameLength > 15 && medals != null && medals.getCount() > 0) {
			playerName = CustomLocale.defaultFormat("%s%s", playerName.substring(0, 14), "...");
		} else if (nameLength > 23) {
			playerName = CustomLocale.defaultFormat("%s%s", playerName.substring(0, 22), "...");
		}
		Label name = new Label(playerName, skin);
		name.setPosition(getWidth()/2, 187, Align.bottom);
		name.setAlignment(Align.center);
		addActor(name);
	}
	
	private void addMedals(PlayerEntity.Medals medals) {
		if (medals != null && medals.getCount() > 0) {
			Image img = new Image(getMedal(medals.getType()));
			img.setPosition(10, 186);
			addActor(img);
			// A count label appears only for more than one medal, coloured with the medal's font
			// colour from the skin.
			if (medals.getCount() > 1) {
				Medal medal = Medal.getMedal(medals.getType());
				Label label = new Label(String.valueOf(medals.getCount()), skin);
				label.setColor(skin.getColor(medal.fontColor()));
				label.setPosition(img.getRight() - 5, 184);
				addActor(label);
			}
		}
	}
	
	private TextureRegion getMedal(int type) {
		Medal medal = Medal.getMedal(type);
		return AssetsManager.getInstance().getUIRegion(medal.img());
	}
	
	private void addLeague(int divisionType, int divisionStage) {
		DivisionStage league = new DivisionStage(divisionType, divisionStage);
		// The league badge is centred at (50, 135) and scaled to 40% around its own centre.
		league.setPosition(50, 135, Align.center);
		league.setOrigin(Align.center);
		league.setScale(0.4f);
		addActor(league);
	}
	
	private void addWins(int winsCount) {
		Label wins = new Label(languages.getFormatString("inGameWins", winsCount), skin);
		wins.setPosition(100, 145);
		addActor(wins);
	}
	
	private void addPoints(int points) {
		Label pointsL = new Label(languages.getFormatString("inGamePoints", points), skin);
		pointsL.setPosition(100, 110);
		addActor(pointsL);
	}
	
	private void addLastGamesInfo(int[] lastGames) {
		// The recent-games strip is placed below the points line.
		LastFiveGames info = new LastFiveGames(lastGames, 10);
		info.setPosition(98, 75);
		addActor(info);
	}
	
	public void show() {
		if (getY() < MAX_Y) {
			// Clearing actions cancels a pending auto-hide or drop, so the new move starts from
			// the current y.
			clearActions();
			// The card rises in 0.3 s, waits 2 s, then returns to the hidden position in 0.2 s.
			addAction(Actions.sequence(
					Actions.moveTo(getX(), MAX_Y, 0.3f),
					Actions.delay(2f),
					Actions.moveTo(getX(), MIN_Y, 0.2f)
					));
			AudioManager.getInstance().playSound("audio/popup_playerstat_appear.ogg");
		}
	}
	
	public void hide() {
		// The card drops only if it is above the hidden position, so the disappear sound does not
		// play for a card that is already hidden.
		if (getY() > MIN_Y) {
			clearActions();
			addAction(Actions.moveTo(getX(), MIN_Y, 0.2f));
			AudioManager.getInstance().playSound("audio/popup_playerstat_disappear.ogg");
		}
	}
}
