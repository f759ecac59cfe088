/*
 * Runs the first-game tutorial as a full-screen, non-touchable overlay with one wobbling hint
 * arrow, one text image and a yellow target arrow for aiming. roundStart picks a step from the
 * player's score, updateTutArrow feeds in the aiming angle, and other code can call updateStep
 * directly. updateStep ignores a repeat of the current step and otherwise draws that step's hint
 * or redirects to another step. The flags arrowOk, playerSawTactic and chosenTactic carry state
 * across rounds and steer those redirects. The power bar and shooting helper are reached through
 * the static GameScreen.instance, so that screen must exist before any step is shown.
 */
package org.pelrirel.onlineartillery.ingame.view.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.ingame.castle.ShootingGroup;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;

public class TutorialGroup extends Group implements Disposable {

	private HelperArrow shootArrow;
	/**
	 * Region of a texture loaded here and owned by this group; flipArrow flips it in place, which
	 * changes how arrow draws it.
	 */
	private TextureRegion arrowRegion;

	/**
	 * Power level handed to the power bar hint while aiming is taught.
	 */
	public static final float TUTORIAL_POWER = 3.1f;
	/**
	 * Target angle for the yellow aiming arrow.
	 */
	public static final int TUT_ANGLE = 7;

	private Image arrow;
	private Image text;
	private AssetsManager assets;
	private TutorialSteps currentStep;
	private TutorialSteps prevStep;

	private boolean chosenTactic;
	/**
	 * True while the aim is within 2 degrees of TUT_ANGLE, as last reported by updateTutArrow.
	 */
	private boolean arrowOk;
	private boolean playerSawTactic;
	private int playerScore;

	public TutorialGroup() {
		setSize(1136, 640);
		setTouchable(Touchable.disabled);
		assets = AssetsManager.getInstance();
		final Texture tutorialArrow = new Texture(
				Gdx.files.internal("tutorial/tutorial_arrow.png"));
		tutorialArrow.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		arrowRegion = new TextureRegion(tutorialArrow);
		arrow = new Image(arrowRegion);
		addActor(arrow);
		text = new Image();
		addActor(text);
	}

	public void roundStart(boolean isMyTurn, int playerScore) {
		this.playerScore = playerScore;
		// Score 0 restarts at aiming; score 1 goes on to the release and tactic path if the aim is
		// still good; other scores keep the current step.
		switch (playerScore) {
		case 0:
			updateStep(TutorialSteps.POSITION_ARROW);
			break;
		case 1:
			if (arrowOk) {
				updateStep(TutorialSteps.RELEASE_FIRE);
			} else {
				updateStep(TutorialSteps.POSITION_ARROW);
			}
			break;
		}
		if (isMyTurn) {
			setVisible(true);
		} else {
			setVisible(false);
		}
	}

	public void updateStep(TutorialSteps step) {
		GameScreen gameScreen = GameScreen.instance;
		// A repeated call for the current step does nothing; this also ends the recursion when
		// updateTutArrow asks for POSITION_ARROW from inside that case.
		if (step != currentStep) {
			prevStep = currentStep;
			currentStep = step;
			switch (step) {
			case POSITION_ARROW:
				showText(true);
				showShootArrow(gameScreen);
				// Checks the current aim at once, so an already aligned aim moves straight on to
				// the step for this score.
				updateTutArrow(GameScreen.instance.getShootingHelper()
						.getAngle());
				break;
			case ARROW_OK:
				// A visible power bar means fire is already held, so the hold hint is skipped.
				if (gameScreen.getPowerBar().isVisible()) {
					updateStep(TutorialSteps.HOLD_FIRE);
				} else {
					clearCurrentStep();
					showHoldFire();
				}
				break;
			case HOLD_FIRE:
				// The release hint is shown only when HOLD_FIRE follows ARROW_OK directly.
				if (prevStep == TutorialSteps.ARROW_OK) {
					showReleaseFire();
				}
				break;
			case RELEASE_FIRE:
				// Goes to CHOOSE_TACTIC once a tactic was chosen, to HOLD_TACTIC once the tap hint
				// was seen, otherwise shows the hold hint.
				if (!chosenTactic) {
					if (playerSawTactic) {
						updateStep(TutorialSteps.HOLD_TACTIC);
					} else {
						clearCurrentStep();
						showTactic("tutorial_hold");
						text.setPosition(230, 190);
					}
				} else {
					updateStep(TutorialSteps.CHOOSE_TACTIC);
				}
				break;
			case HOLD_TACTIC:
				if (arrowOk) {
					clearCurrentStep();
					playerSawTactic = true;
					showTactic("tutorial_tap");
					text.setPosition(240, 210);
				} else {
					updateStep(TutorialSteps.POSITION_ARROW);
				}
				break;
			case CHOOSE_TACTIC:
				chosenTactic = true;
				if (arrowOk) {
					showText(false);
				}
				break;
			}
		}
	}

	private void clearCurrentStep() {
		// Resets rotations and stops the wobble so the next hint starts from its own rotation, not
		// from mid-swing.
		arrow.setRotation(0);
		text.setRotation(0);
		arrow.clearActions();
	}

	private void showShootArrow(GameScreen gameScreen) {
		initShootArrow(gameScreen.getShootingHelper());
		GameScreen.instance.getPowerBar().showHint(TUTORIAL_POWER);
		flipArrow(false, false);
		arrow.setPosition(370, 485);
		changeText("tutorial_drag");
		text.setPosition(336, 497);
		text.setOrigin(Align.bottom);
		text.setRotation(5);
		arrow.setOrigin(Align.bottom | Align.left);
		arrow.setRotation(-45);
		arrow.addAction(getArrowAction());
	}

	private void initShootArrow(ShootingGroup helper) {
		// Created only once, at the helper's position at that moment, pointing at TUT_ANGLE.
		if (shootArrow == null) {
			shootArrow = new HelperArrow();
			shootArrow.setPosition(helper.getX(), helper.getY());
			shootArrow.show(TUT_ANGLE);
			addActor(shootArrow);
		}
	}

	private void showHoldFire() {
		flipArrow(false, true);
		arrow.setPosition(1010, 120);
		changeText("tutorial_hold");
		text.setPosition(820, 210);
		text.setOrigin(Align.bottom);
		text.setRotation(15);
		arrow.setOrigin(Align.top | Align.left);
		arrow.setRotation(-90);
		arrow.addAction(getArrowAction());
	}

	private void showReleaseFire() {
		if (playerScore == 0) {
			clearCurrentStep();
			flipArrow(false, true);
			arrow.setPosition(970, 365);
			changeText("tutorial_release");
			text.setPosition(800, 400);
			text.setOrigin(Align.bottom);
			text.setRotation(15);
			arrow.setOrigin(Align.top | Align.left);
			arrow.setRotation(-60);
			arrow.addAction(getArrowAction());
		}
	}

	private void showTactic(String img) {
		flipArrow(false, false);
		arrow.setPosition(250, 250);
		changeText(img);
		text.setOrigin(Align.bottom);
		text.setRotation(-40);
		arrow.setOrigin(Align.bottom | Align.left);
		arrow.setRotation(-90);
		arrow.addAction(getArrowAction());
	}

	/**
	 * Swings 10 degrees and back, 0.5 s each way, ending each cycle at the starting rotation, and
	 * repeats forever.
	 */
	private RepeatAction getArrowAction() {
		return Actions.forever(Actions.sequence(
				Actions.rotateBy(-10, 0.5f),
				Actions.rotateBy(10, 0.5f)
		));
	}

	public void updateTutArrow(float angle) {
		// Does nothing until POSITION_ARROW has created the helper arrow.
		if (shootArrow != null) {
			shootArrow.changeAngle(angle);
			// The helper arrow is visible while the aim is more than 2 degrees off; once aligned,
			// score 0 moves to ARROW_OK, 1 to RELEASE_FIRE and 2 to CHOOSE_TACTIC.
			if (shootArrow.isVisible()) {
				arrowOk = false;
				updateStep(TutorialSteps.POSITION_ARROW);
			} else {
				arrowOk = true;
				switch (playerScore) {
				case 0:
					updateStep(TutorialSteps.ARROW_OK);
					break;
				case 1:
					updateStep(TutorialSteps.RELEASE_FIRE);
					break;
				case 2:
					updateStep(TutorialSteps.CHOOSE_TACTIC);
					break;
				}
			}
		}
	}

	private void showText(boolean visible) {
		clearCurrentStep();
		text.setVisible(visible);
		arrow.setVisible(visible);
	}

	private void changeText(String text) {
		final TextureRegionDrawable drawable = new TextureRegionDrawable(
				assets.getLocalizedRegion(text));
		this.text.setDrawable(drawable);
		// Sizes the image to the region's pixels, since the empty Image started with no size.
		this.text.setSize(drawable.getRegion().getRegionWidth(), drawable
				.getRegion().getRegionHeight());
	}

	private void flipArrow(boolean flipX, boolean flipY) {
		// flip toggles, so each axis is flipped only when its state differs from the one asked
		// for; e.g. asking for (false, true) twice flips Y once.
		if (!flipX && arrowRegion.isFlipX()) {
			arrowRegion.flip(true, false);
		} else if (flipX && !arrowRegion.isFlipX()) {
			arrowRegion.flip(true, false);
		}
		if (!flipY && arrowRegion.isFlipY()) {
			arrowRegion.flip(false, true);
		} else if (flipY && !arrowRegion.isFlipY()) {
			arrowRegion.flip(false, true);
		}
	}

	@Override
	public void dispose() {
		if (arrowRegion != null) {
			// The texture was created in the constructor, so this group disposes it.
			arrowRegion.getTexture().dispose();
		}
	}
}
