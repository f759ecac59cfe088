/*
 * States of the tutorial overlay; TutorialGroup.updateStep picks transitions, not the declaration
 * order.
 */
package org.pelrirel.onlineartillery.ingame.view.tutorial;

public enum TutorialSteps {
	POSITION_ARROW, ARROW_OK, HOLD_FIRE, RELEASE_FIRE, HOLD_TACTIC, CHOOSE_TACTIC
}
