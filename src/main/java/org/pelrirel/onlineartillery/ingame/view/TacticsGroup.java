/*
 * Shows the player's two tactic cards at the bottom left, plus a holder that slides in at the top
 * right while a tactic is in play. A click on a card with a non-zero id raises it to TOP_X/TOP_Y,
 * sends USE_TACTIC to the game server and pushes the tactic onto the screen's active list. A
 * second click on the same card lowers it and sends CANCEL_TACTIC. update must run before any
 * touch, because it installs the tactics array that the listeners and chooseTactic index.
 * selectedTactic, activeTactic and the holder position together track which card is raised.
 * enemyChooseTactic and removeEnemyTactic show the opponent's card through the same holder.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.pelrirel.onlineartillery.custom.LongTouchListener;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.tactics.TacticFactory;
import org.pelrirel.onlineartillery.ingame.view.tutorial.TutorialGroup;
import org.pelrirel.onlineartillery.ingame.view.tutorial.TutorialSteps;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.smartfox.SFSRequest;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class TacticsGroup extends Group implements Disposable {

	// constants
	private static final String TACTIC_ID = "tacticId";
	/**
	 * Resting point of a raised card, near the top-right corner of the 1136x640 group.
	 */
	public static final int TOP_X = 1040;
	public static final int TOP_Y = 544;
	/**
	 * Seconds for each card and holder slide.
	 */
	private static final float TRAVEL_TIME = 0.5f;

	// fields
	private Image holder, enemyTactic;
	private TextureRegionDrawable tacticD1, tacticD2, enemyTacticD;
	/**
	 * Tactic currently in play for either side, or Tactic.NONE when none is; the enemy card's long
	 * touch shows it.
	 */
	private Tactic activeTactic;
	/**
	 * Ids of the two hand cards, slot 0 and slot 1. An id of 0 marks an empty slot, and clicks on
	 * it are ignored.
	 */
	private int[] tactics;
	// 0 = nothing selected, 1 = first slot, 2 = second slot
	private int selectedTactic;
	private TacticCardGroup info;

	private AssetsManager assets;
	private Image tactic1, tactic2;

	public TacticsGroup() {
		setSize(1136, 640);
		// Only the cards take touches, so the full-size group itself is never the hit target.
		setTouchable(Touchable.childrenOnly);

		assets = AssetsManager.getInstance();
		initHolder();
		initTactic1();
		initTactic2();
	}

	private void initHolder() {
		holder = new Image(assets.getGameRegion("tactic_holder"));
		// Starts just outside the top-right corner at (1136, 640) and slides in when a card is
		// raised.
		holder.setPosition(getWidth(), getHeight());
		addActor(holder);
	}

	private void initTactic1() {
		// Shows the region for id 0 until update supplies real ids.
		tactic1 = new Image(getTactic(0));
		tactic1.setPosition(32, 15);
		tactic1.addListener(new LongTouchListener() {
			@Override
			public void onClick() {
				if (tactics[0] != 0) {
					// Raises only when nothing is selected, so clicking this card while the other
					// one is raised does nothing.
					if (selectedTactic == 0) {

						tactic1.addAction(Actions.moveTo(TOP_X, TOP_Y, TRAVEL_TIME, Interpolation.pow2Out));
						holder.addAction(Actions.moveTo(1136 - holder.getHeight(), 640 - holder.getHeight(), TRAVEL_TIME));
						selectedTactic = 1;
						useTacticRequest(tactics[0]);

					} else if (selectedTactic == 1) {
						// Clicking the raised card again sends it back to its slot, hides the
						// holder and withdraws the tactic.
						tactic1.addAction(Actions.moveTo(32, 15, TRAVEL_TIME, Interpolation.pow2Out));
						holder.addAction(Actions.moveTo(1136, 640, TRAVEL_TIME));
						selectedTactic = 0;
						cancelTacticRequest();
					}
				}

			}

			@Override
			public void onLongTouch() {
				// A long touch shows the card's details, even while it is raised, without changing
				// the selection.
				showTacticInfo(Tactic.getTactic(tactics[0]));
			}
		});
		addActor(tactic1);
		// Pooled drawable reused for every region change of this slot, and returned in dispose.
		tacticD1 = Pools.obtain(TextureRegionDrawable.class);
	}

	private void initTactic2() {
		tactic2 = new Image(getTactic(0));
		tactic2.setPosition(155, 15);
		tactic2.addListener(new LongTouchListener() {
			@Override
			public void onClick() {
				if (tactics[1] != 0) {
					if (selectedTactic == 0) {

						tactic2.addAction(Actions.moveTo(TOP_X, TOP_Y, TRAVEL_TIME, Interpolation.pow2Out));
						holder.addAction(Actions.moveTo(1136 - holder.getHeight(), 640 - holder.getHeight(), TRAVEL_TIME));
						selectedTactic = 2;
						useTacticRequest(tactics[1]);

					} else if (selectedTactic == 2) {
						tactic2.addAction(Actions.moveTo(155, 15, TRAVEL_TIME, Interpolation.pow2Out));
						holder.addAction(Actions.moveTo(1136, 640, TRAVEL_TIME));
						selectedTactic = 0;
						cancelTacticRequest();
					}
				}

			}

			@Override
			public void onLongTouch() {
				showTacticInfo(Tactic.getTactic(tactics[1]));
			}
		});
		addActor(tactic2);
		tacticD2 = Pools.obtain(TextureRegionDrawable.class);
	}

	/**
	 * The info card is created on first use and reused afterwards.
	 */
	private void showTacticInfo(final Tactic tactic) {
		if (info == null) {
			info = new TacticCardGroup();
		}
		info.show(tactic);
		updateTutorial();
	}

	private void updateTutorial() {
		TutorialGroup tutorial = GameScreen.instance.getTutorial();
		if (tutorial != null && tutorial.hasParent()) {
			tutorial.updateStep(TutorialSteps.HOLD_TACTIC);
		}
	}

	/**
	 * Records the tactic locally, tells the server, adds the tactic's effect to the screen's
	 * active list and disables the screen's refresh button. During the tutorial it also advances
	 * the CHOOSE_TACTIC step.
	 */
	private void useTacticRequest(int tactic) {
		activeTactic = Tactic.getTactic(tactic);
		AudioManager.getInstance().playSound("audio/tactic_use.ogg");
		SFSObject params = new SFSObject();
		params.putInt(TACTIC_ID, tactic);
		InGameServer.sendRequest(SFSRequest.USE_TACTIC, params);
		GameScreen.instance.getActiveTactics().add(TacticFactory.getTactic(activeTactic, true));
		GameScreen.instance.getRefresh().setDisabled(true);
		TutorialGroup tutorial = GameScreen.instance.getTutorial();
		if (tutorial != null && tutorial.hasParent()) {
			tutorial.updateStep(TutorialSteps.CHOOSE_TACTIC);
		}
	}

	/**
	 * Puts the given tactic in slot 0 and raises it at once, starting from (1147, 651) just past
	 * the top-right corner so it slides down and left into place. Unlike useTacticRequest it sends
	 * nothing to the server. It needs update to have run first, so that tactics is not null.
	 */
	public void chooseTactic(Tactic tactic) {
		tactics[0] = tactic.id();
		activeTactic = tactic;
		selectedTactic = 1;
		tacticD1.setRegion(getTactic(tactic.id()));
		tactic1.setDrawable(tacticD1);
		tactic1.setPosition(1147, 651);
		tactic1.addAction(Actions.moveTo(TOP_X, TOP_Y, TRAVEL_TIME));
		holder.addAction(Actions.moveTo(1136 - holder.getHeight(), 640 - holder.getHeight(), TRAVEL_TIME));
		GameScreen.instance.getActiveTactics().add(TacticFactory.getTactic(activeTactic, true));
	}

	/**
	 * Plays the cancel sound and pops and cancels the newest active tactic only when the
	 * first-game tutorial flag is true. The refresh button is re-enabled unless that flag is true,
	 * and the server is told in every case.
	 */
	private void cancelTacticRequest() {
		boolean isInTutorial = PreferencesManager.getInstance().getBoolean("show_tutorial_first_game", false);
		if (isInTutorial) {
			AudioManager.getInstance().playSound("audio/tactic_cancel.ogg");
			GameScreen.instance.getActiveTactics().pop().cancel();
		}
		activeTactic = Tactic.NONE;
		InGameServer.sendRequest(SFSRequest.CANCEL_TACTIC, null);
		GameScreen.instance.getRefresh().setDisabled(isInTutorial);
	}

	/**
	 * Puts both cards back in their slots with the new ids. The holder and enemy card slide off
	 * only if a card was raised or a tactic was active, so an update with nothing in play leaves
	 * them where they are.
	 */
	public void update(int[] tactics) {

		if (selectedTactic != 0 || activeTactic != Tactic.NONE) {
			selectedTactic = 0;
			holder.addAction(Actions.moveTo(1136, 640, 0.25f));
			if (enemyTactic != null) {
				enemyTactic.addAction(Actions.moveTo(1136, 640, 0.25f));
			}
		}

		activeTactic = Tactic.NONE;
		this.tactics = tactics;
		tacticD1.setRegion(getTactic(tactics[0]));
		tactic1.setDrawable(tacticD1);
		// Clearing pending moves stops a half-finished slide from carrying the card away after it
		// has been placed.
		tactic1.clearActions();
		tactic1.setPosition(32, 15);
		tacticD2.setRegion(getTactic(tactics[1]));
		tactic2.setDrawable(tacticD2);
		tactic2.clearActions();
		tactic2.setPosition(155, 15);
	}

	/**
	 * Shows the opponent's tactic. The card image is built once and reused, and each call raises
	 * it from (32, 15) to the top position. Setting activeTactic makes the long-touch info show
	 * the enemy's tactic.
	 */
	public void enemyChooseTactic(int tactic) {
		activeTactic = Tactic.getTactic(tactic);
		AudioManager.getInstance().playSound("audio/tactic_use_enemy.ogg");

		if (enemyTactic == null) {
			enemyTacticD = Pools.obtain(TextureRegionDrawable.class);
			enemyTactic = new Image(getTactic(0));
			enemyTactic.addListener(new LongTouchListener() {
				@Override
				public void onLongTouch() {
					showTacticInfo(activeTactic);
				}
			});
		}
		enemyTacticD.setRegion(getTactic(tactic));
		enemyTactic.setDrawable(enemyTacticD);
		enemyTactic.setPosition(32, 15);
		enemyTactic.addAction(Actions.moveTo(TOP_X, TOP_Y, TRAVEL_TIME, Interpolation.pow2Out));
		holder.addAction(Actions.moveTo(1136 - holder.getHeight(), 640 - holder.getHeight(), TRAVEL_TIME));
		// Re-enabled here because removeEnemyTactic disables it while it slides off.
		enemyTactic.setTouchable(Touchable.enabled);
		// Needed because the slide-off sequence removes the image from the group; adding an actor
		// that is already a child moves it to the top of the draw order.
		addActor(enemyTactic);
	}

	public void removeEnemyTactic() {
		if (enemyTactic != null) {
			enemyTactic.setTouchable(Touchable.disabled);
			// Slides off in 0.25 s, then detaches itself; the image is kept for the next
			// enemyChooseTactic.
			enemyTactic.addAction(Actions.sequence(Actions.moveTo(1136, 640, 0.25f), Actions.removeActor()));
			holder.addAction(Actions.moveTo(1136, 640, 0.25f));
		}
	}

	private TextureRegion getTactic(int tactic) {
		return assets.getTacticRegion(tactic);
	}

	@Override
	public void dispose() {
		// Returns the pooled drawables; enemyTacticD exists only after an enemy tactic has been
		// shown.
		Pools.free(tacticD1);
		Pools.free(tacticD2);
		if (enemyTacticD != null) {
			Pools.free(enemyTacticD);
		}
		if (info != null) {
			info.dispose();
		}
	}
}
