/*
 * Lays out one 818 by 92 row of a tournament player list: a scaled avatar at the left, the
 * nickname, and a separator line. It can add counts for wins, hit ratio and games, and a place
 * number. Everything is read once in the constructor from the Player and the flags, and nothing
 * here changes the row afterwards.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.Player;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.TournamentStatus;

public class TournamentPlayerGroup extends Group {

	private static final String PLACE_FORMAT = "%d.";
	private AssetsManager assets = AssetsManager.getInstance();
	private Skin skin = assets.getSkin();
	private AvatarGroup avatar;
	private Label nameLabel;
	private Image separator;

	public TournamentPlayerGroup(Player player, int status, boolean inRankList, boolean isFromProfile, int place,
			boolean results) {
		// The size is set first because the avatar, the separator and the stat labels all position
		// themselves from it.
		setSize(818f, 92f);
		initImage(player.getMedalType(), player.isHasMedal(), player.isMe(), player.getAvatarUrl());
		initNameLabel(player.getNickName(), player.isMe());
		initSeparator();
		// Stats appear for CAN_PLAY or CAN_JOIN status, in the profile view, or in results;
		// otherwise the row shows only the avatar and the name.
		if (status == TournamentStatus.CAN_PLAY.id() || status == TournamentStatus.CAN_JOIN.id() || isFromProfile
				|| results) {
			addStats(player.getCountVictories(), player.getHitRatio(), player.getAllGames());
		}
		if (inRankList) {
			addPlaceNumber(place);
		}
	}

	private void initImage(int medalType, boolean hasMedal, boolean isMe, String url) {
		avatar = new AvatarGroup(medalType, hasMedal, url, true, isMe);
		// Actor.scale adds to the avatar's current scale instead of replacing it.
		avatar.scale(0.5f, 0.5f);
		avatar.setPosition(0f, getHeight() / 2f, Align.left);
		addActor(avatar);
	}

	private void initNameLabel(String name, boolean isMe) {
		String color = "white";
		if (isMe)
			color = "medal_gold";
		nameLabel = new Label(name, skin, "default-font", skin.getColor(color));
		// The name starts 60 units past half of the avatar's unscaled width.
		float nameLabelX = avatar.getX() + avatar.getWidth() * 0.5f + 60f;
		// Centred on the avatar's unscaled midpoint, using the preferred height read before the
		// 1.4 font scale is applied.
		float nameLabelY = avatar.getY() + avatar.getHeight() / 2f - nameLabel.getPrefHeight() / 2f;
		nameLabel.setFontScale(1.4f);
		nameLabel.setPosition(nameLabelX, nameLabelY);
		addActor(nameLabel);
	}

	private void initSeparator() {
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", "separator_big");
		separator = new Image(ninePatch);
		separator.setWidth(getWidth());
		// At the default y of 0, the separator runs along the row's bottom edge.
		separator.setHeight(5.3f);
		addActor(separator);
	}

	private void addStats(int wins, double hitRatio, int games) {
		// The three labels are centred at x 440, 610 and 780 on the row's mid-height.
		addLabel("playerWins", 440f, wins);
		addLabel("playerHitRatio", 610f, hitRatio);
		addLabel("playerGames", 780f, games);
	}

	private void addLabel(String bundleKey, float x, double addToString) {
		// Each value is cast to int, truncating toward zero, so a hit ratio of 73.9 prints as 73.
		int add = (int) addToString;
		String text = CustomLocale.defaultFormat(getString(bundleKey), add);
		Label label = new Label(text, skin, "default-font", skin.getColor("medal_gold"));
		label.setFontScale(1.2f);
		label.setPosition(x, getHeight() / 2f, Align.center);
		addActor(label);
	}

	private String getString(String bundleKey) {
		return LocalizationManager.getInstance().getString(bundleKey);
	}

	private void addPlaceNumber(int place) {
		String text = CustomLocale.defaultFormat(PLACE_FORMAT, place);
		Label label = new Label(text, skin);
		label.setFontScale(1.5f);
		// The label's right edge is at x 0 and its middle at y 50, so "12." ends at the row's left
		// border.
		label.setPosition(0f, 50, Align.right);
		addActor(label);
	}

}
