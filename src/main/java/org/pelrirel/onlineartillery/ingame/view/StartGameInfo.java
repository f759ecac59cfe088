/*
 * Full-screen 1136x640 intro overlay showing two player panels and a VS badge when a match starts.
 * The constructor builds the panels hidden, with alpha 0 and shrunk. show() animates them in and
 * starts a three-second countdown, and act() calls hide() when it runs out; a click hides the
 * overlay early. hide() animates everything out and removes the group after DURATION seconds.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.view.AdditiveImage;

public class StartGameInfo extends Group {

	public static final float DURATION = 0.4F;
	public static final float TIME_UNTIL_HIDE = 3f;

	private StartGamePlayerInfo left;
	private StartGamePlayerInfo right;
	private Image vs;
	private AdditiveImage vsGlow;

	private boolean shouldHide;
	private float visibleTime;

	private AssetsManager assets;

	public StartGameInfo(GameStartedEntity model) {
		setSize(1136, 640);
		setTouchable(Touchable.enabled);
		assets = AssetsManager.getInstance();

		init(model);

		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
	}

	/**
	 * When the current player id matches the local user id, getPlayerModel takes the left panel;
	 * otherwise getEnemyPlayerModel does.
	 */
	private void init(GameStartedEntity model) {
		if (imFirst(model)) {
			left = new StartGamePlayerInfo(model.getPlayerModel());
			right = new StartGamePlayerInfo(model.getEnemyPlayerModel());
		} else {
			left = new StartGamePlayerInfo(model.getEnemyPlayerModel());
			right = new StartGamePlayerInfo(model.getPlayerModel());
		}
		vs = new Image(assets.getGameRegion("vs"));
		vsGlow = new AdditiveImage(assets.getGameRegion("start_burst"));

		addActors();
	}

	private void addActors() {
		left.setPosition(50, 160);
		left.getColor().a = 0;
		left.setOrigin(Align.center);
		left.setScale(0.5f);
		addActor(left);

		// Anchored by its bottom-right corner at 1086, so it mirrors the left panel's 50-pixel
		// margin.
		right.setPosition(1136 - 50, 160, Align.bottomRight);
		right.getColor().a = 0;
		right.setOrigin(Align.center);
		right.setScale(0.5f);
		addActor(right);

		// The glow is added before the VS image so it draws behind it.
		vsGlow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		vsGlow.getColor().a = 0;
		vsGlow.setOrigin(Align.center);
		addActor(vsGlow);

		vs.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		vs.getColor().a = 0;
		vs.setOrigin(Align.center);
		// Starts three times larger so that show() shrinks it onto the centre.
		vs.setScale(3);
		addActor(vs);
	}

	private boolean imFirst(GameStartedEntity model) {
		return model.getCurrentPlayerId() == UserVariables.getInstance().getId();
	}

	private void hide() {
		// Cleared first so act() cannot call hide() again on later frames, and disabling touch
		// likewise blocks a second hide from a click.
		shouldHide = false;

		setTouchable(Touchable.disabled);

		left.addAction(Actions.parallel(Actions.fadeOut(DURATION),
				Actions.scaleTo(1.10f, 1.10f, DURATION)));
		right.addAction(Actions.parallel(Actions.fadeOut(DURATION),
				Actions.scaleTo(1.10f, 1.10f, DURATION)));
		vs.addAction(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, DURATION),
				Actions.fadeOut(DURATION)));

		// Removal waits for the fades; the glow is not faded here and goes away with the group.
		addAction(Actions.sequence(Actions.delay(DURATION), Actions.removeActor()));

		AudioManager.getInstance().playSound("audio/begining_playerstats_close.ogg");
	}

	public void show() {
		visibleTime = TIME_UNTIL_HIDE;
		shouldHide = true;

		left.addAction(Actions.parallel(Actions.fadeIn(DURATION),
				Actions.scaleTo(1, 1, DURATION, Interpolation.elasticOut)));
		right.addAction(Actions.parallel(Actions.fadeIn(DURATION),
				Actions.scaleTo(1, 1, DURATION, Interpolation.elasticOut)));
		// The badge waits out the panels' entrance, plays its sound, then fades in while scaling
		// from 3 down to 1.
		vs.addAction(Actions.sequence(Actions.delay(DURATION), Actions.run(new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().playSound("audio/anim_begining_vs.ogg");
			}
		}), Actions.parallel(Actions.fadeIn(DURATION), Actions.scaleTo(1, 1, DURATION))));

		// After 0.8 seconds the glow rotates by -30 degrees over two seconds, fading in for one
		// second and out for one.
		vsGlow.addAction(Actions.sequence(Actions.delay(0.8f),
				Actions.parallel(Actions.rotateBy(-30f, 2f), Actions.sequence(
						Actions.fadeIn(1f), Actions.fadeOut(1f)))));

		AudioManager.getInstance().playSound("audio/begining_playerstats_open.ogg");
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (shouldHide) {
			// Counts down each frame, and hide() runs on the first frame after the remaining time
			// reaches zero or below.
			if (visibleTime > 0) {
				visibleTime -= delta;
			} else {
				hide();
			}
		}
	}
}
