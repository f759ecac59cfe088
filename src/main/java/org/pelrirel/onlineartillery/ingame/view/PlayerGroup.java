/*
 * Draws one player's score badge at the bottom of the match screen, with avatar, turn timer, glow,
 * network status and medal, laid out mirrored for the left (blue) or right (red) side. update()
 * receives the id of the player whose turn it is and a score map keyed by player id as a string.
 * The active player glows, scales up and gets its timer started, and any score change plays a
 * sound. heal() only shows a lowered score, leaving scoreValue alone until resetAfterHeal() shows
 * it again. updateInfo() needs a parent, because it adds a PlayerInfoGroup there that toggleInfo()
 * and hideInfo() then slide.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.Map;

import org.pelrirel.onlineartillery.ingame.Medal;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.smartfox.entity.PlayerEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.AvatarGroup;
import org.pelrirel.onlineartillery.view.NetworkStatusGroup;

public class PlayerGroup extends Group {

	private int id;
	private Image holder;
	private InGameTimer timer;
	private AdditiveImage glow;
	private AvatarGroup avatar;
	private PlayerInfoGroup info;
	private boolean left; // Determine if player group is on left side
	private int scoreValue; // Separate to keep track of player Health
	private Label score;
	private NetworkStatusGroup networkStatus;
	
	public PlayerGroup(boolean left) {
		setSize(175, 114);
		// With the origin at the bottom centre, the active-turn scale-up grows upward and outward
		// from the base.
		setOrigin(getWidth()/2, 0);
		setTouchable(Touchable.enabled);
		AssetsManager assets = AssetsManager.getInstance();
		this.left = left;

		avatar = new AvatarGroup();
		avatar.setOrigin(Align.bottom);
		avatar.scale(0.75f, 0.75f);

		score = new Label("0", assets.getSkin(), "score_font");
		score.setAlignment(Align.center);
		
		networkStatus = new NetworkStatusGroup(false, false);
		networkStatus.setScale(0.5f);
		
		if (left) {
			initBlue(assets);
		} else {
			initRed(assets);
		}

		// The timer starts collapsed to zero width and only grows to full width when this player's
		// turn comes in update().
		timer.setScaleX(0);
		glow.setVisible(false);
		holder.setPosition(5, 0);
		
		// The order of addition is the draw order: timer and glow sit behind the avatar and frame,
		// and score and network status are drawn on top.
		addActor(timer);
		addActor(glow);
		addActor(avatar);
		addActor(holder);
		addActor(score);
		addActor(networkStatus);
	}
	
	private void initBlue(AssetsManager assets) {
		setPosition(350, 0);
		glow = new AdditiveImage(assets.getGameRegion("blue_glow"));
		holder = new Image(assets.getGameRegion("blue_player"));
		timer = new InGameTimer(false);
		// The blue timer's origin is on its left edge at x = 175 - 13 = 162, so scaling X from 0
		// grows it to the right; the red timer mirrors this from x = 13.
		timer.setOrigin(Align.left);
		timer.setPosition(getWidth() - 13, 0);
		avatar.setPosition(183, -5, Align.bottomRight);
		score.setPosition(38, 42.5f, Align.center);
		networkStatus.setPosition(132, 8);
	}
	
	private void initRed(AssetsManager assets) {
		setPosition(730, 0);
		glow = new AdditiveImage(assets.getGameRegion("red_glow"));
		holder = new Image(assets.getGameRegion("red_player"));
		timer = new InGameTimer(true);
		timer.setOrigin(Align.right);
		timer.setPosition(13, 0, Align.bottomRight);
		avatar.setPosition(137, -5, Align.bottomRight);
		score.setPosition(137, 42.5f, Align.center);
		networkStatus.setPosition(87, 8);
	}
	
	public void update(int currentId, Map<String, Integer> result) {
		// Only the player whose id matches currentId glows and runs its timer.
		boolean visible = currentId == id;

		glow.setVisible(visible);
		if (visible) {
			// A null result map starts the timer with a score of 0.
			startTimer(result != null ? result.get(String.valueOf(id)) : 0);
			timer.addAction(Actions.scaleTo(1f, 1f, 0.8f, Interpolation.bounceOut));
			addAction(Actions.scaleTo(1.075f, 1.075f, 0.3f));
		} else {
			timer.addAction(Actions.scaleTo(0f, 1f, 0.2f));
			addAction(Actions.scaleTo(1f, 1f, 0.3f));
		}

		int newScore =  0;
		if (result != null) {
			newScore = result.get(String.valueOf(id));
		}
		// The sound and the text change only when the value changes: going from 3 to 4 plays once,
		// and a repeated update with 4 stays silent.
		if (newScore != scoreValue) {// Update score
			scoreValue = newScore;
			AudioManager.getInstance().playSound("audio/result_inc.ogg");
			score.setText(String.valueOf(scoreValue));
		}
	}

	/**
	 * In the first tutorial game, the local player's timer is stopped while their score is below
	 * 2; for example, a score of 1 stops it and a score of 2 starts it.
	 */
	private void startTimer(int score) {
		boolean isInTutorial = PreferencesManager.getInstance().getBoolean("show_tutorial_first_game", false);
		int userId = UserVariables.getInstance().getId();
		if(isInTutorial && id == userId && score < 2) {
			timer.stopTimer();
		} else {
			timer.start();
		}
	}
	
	/**
	 * Shows scoreValue minus value, clamped at 0 (3 healed by 5 shows 0); scoreValue itself is
	 * unchanged.
	 */
	public void heal(int value) {
		int tmpScore = (scoreValue - value);
		if (tmpScore < 0) {
			tmpScore = 0;
		}
		score.setText(String.valueOf(tmpScore));
	}

	public void resetAfterHeal() {
		score.setText(String.valueOf(scoreValue));
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void updateInfo(PlayerEntity player) {
		info = new PlayerInfoGroup(player);
		// The left card only gets an x; its y stays at MIN_Y, set by the PlayerInfoGroup
		// constructor.
		if (left) {
			info.setX(getX() + 54);
		} else {
			info.setPosition(getRight() - 55, -150, Align.bottomRight);
		}
		getParent().addActor(info);
		updateMedals(player.getMedals());
		// toBack places the card behind the parent's other actors, so it slides out from behind
		// the badges.
		info.toBack();
		avatar.updateAvatar(player.getAvatarUrl(), isMe(), false);
	}
	
	public boolean toggleInfo() {
		boolean shown;
		// Only the exact resting positions match; while the card is moving neither branch acts and
		// the method returns false.
		if (info.getY() == PlayerInfoGroup.MIN_Y) {
			info.show();
			shown = true;
		} else {
			if (info.getY() == PlayerInfoGroup.MAX_Y) {
				hideInfo();
			}
			shown = false;
		}
		return shown;
	}
	
	public void hideInfo() {
		if (info != null) {
			info.hide();
		}
	}
	
	public void updateNetworkStatus(int status) {
		networkStatus.update(status);
	}
	
	private void updateMedals(PlayerEntity.Medals medal) {
		// A medal icon is added only when the player has at least one medal.
		if (medal != null && medal.getCount() > 0) {
			Image img = new Image(getMedal(medal.getType()));
			if (left) {
				img.setPosition(62, getHeight() - 3, Align.topLeft);
			} else {
				img.setPosition(15, getHeight() - 3, Align.topLeft);
			}
			addActor(img);
		}
	}

	private TextureRegion getMedal(int type) {
		Medal medal = Medal.getMedal(type);
		return AssetsManager.getInstance().getUIRegion(medal.img());
	}

	public boolean isMe() {
		return id == UserVariables.getInstance().getId();
	}

}
