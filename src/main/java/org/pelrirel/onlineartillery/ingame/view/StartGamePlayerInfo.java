/*
 * Builds one player's summary panel for the match intro. It shows the avatar and name on top, the
 * division badge and league image below, then the win count and the last-games strip. The
 * constructor sizes the group to its background image first, because later rows centre on
 * getWidth(). Rows are laid out from the top down at fixed y values.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.smartfox.entity.PlayerEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.AvatarGroup;
import org.pelrirel.onlineartillery.view.DivisionStage;
import org.pelrirel.onlineartillery.view.LastFiveGames;

public class StartGamePlayerInfo extends Group {

	private AssetsManager assets = AssetsManager.getInstance();
	private Skin skin = assets.getSkin();
	private LocalizationManager language = LocalizationManager.getInstance();

	public StartGamePlayerInfo(PlayerEntity model) {
		Image bg = new Image(assets.getGameRegion("start_shadow"));
		addActor(bg);

		setSize(bg.getWidth(), bg.getHeight());
		setOrigin(Align.center);

		initFirstRow(model);
		initSecondRow(model);
		initWins(model);
		initLastGames(model);
	}

	private void initFirstRow(PlayerEntity model) {
		AvatarGroup avatar = new AvatarGroup(model.getAvatarUrl(), true, isMe(Integer
				.parseInt(model.getId())));
		avatar.scale(0.5f, 0.5f);
		avatar.setPosition(-20, 323, Align.left);
		avatar.setOrigin(Align.center);
		addActor(avatar);

		String nameStr = model.getName();
		// Names over 13 characters keep their first 12 characters plus an ellipsis, so a
		// 14-character name becomes 15 characters.
		if (nameStr.length() > 13) {
			nameStr = nameStr.substring(0, 12) + "...";
		}

		Label name = new Label(nameStr, skin, "ui_big");
		name.setPosition(avatar.getRight() - 10, 323, Align.left);
		addActor(name);
	}

	private void initSecondRow(PlayerEntity model) {
		DivisionStage division = new DivisionStage(model.getDivisionType(),
				model.getDivisionStage());
		division.setPosition(60, 222, Align.center);
		division.setOrigin(Align.center);
		division.setScale(0.5f);
		addActor(division);

		Image rank = new Image(assets.getLocalizedRegion("screen_league",
				model.getDivisionType()));
		rank.setPosition(120, 222, Align.left);
		// Scaling about the left origin keeps the league image's left edge at x 120.
		rank.setOrigin(Align.left);
		rank.setScale(0.85f);
		addActor(rank);
	}

	private void initWins(PlayerEntity model) {
		// The win count is passed into the localized inGameWins format.
		Label wins = new Label(language.getFormatString("inGameWins", model.getWins()), skin,
				"ui_big");
		wins.setPosition(getWidth() / 2, 145, Align.center);
		addActor(wins);
	}

	private void initLastGames(PlayerEntity model) {
		Label lastGames = new Label(language.getString("profileDialogPropertyLastGames"), skin,
				"ui_big");
		lastGames.setPosition(getWidth() / 2, 100, Align.top);
		addActor(lastGames);

		LastFiveGames games = new LastFiveGames(model.getLastGamesProgress(), 20);
		games.setPosition(getWidth() / 2, 25, Align.bottom);
		addActor(games);
	}

	/**
	 * True when the given id equals the local user's id from UserVariables.
	 */
	public boolean isMe(int id) {
		return id == UserVariables.getInstance().getId();
	}
}
