/*
 * Modal dialog that dims the screen and pops up a card for a Tactic. show() replaces any previous
 * card, animates it in and registers the group with the current screen's dialog handling. A click
 * anywhere on the group closes it: the card shrinks and both are removed after 0.2 seconds, while
 * the lifecycle handler is told right away.
 */
package org.pelrirel.onlineartillery.ingame.view;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.screens.AbstractScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.view.Card;
import org.pelrirel.onlineartillery.view.dialog.IDialog;

public class TacticCardGroup extends Group implements IDialog, Disposable {

	private DialogLifecycleHandler handler;
	private Card card;

	public TacticCardGroup() {
		setSize(1136, 640);

		Image background = new Image(AssetsManager.getInstance().getSkin(), "white");
		background.setColor(0, 0, 0, 0.6f);
		background.setSize(1136, 640);
		addActor(background);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeDialog();
			}
		});
	}

	public void show(Tactic tactic) {
		// Tactic.NONE does nothing: it adds no card, opens no dialog and plays no sound.
		if (tactic != Tactic.NONE) {
			if (card != null) {
				card.dispose();
			}

			card = new Card(tactic);
			card.setOrigin(Align.center);
			card.setScale(0.2f);
			// The point 568, 320 is the centre of the 1136x640 group, and the card grows from 0.2
			// to full size in 0.3 seconds.
			card.setPosition(568, 320, Align.center);
			card.addAction(Actions.scaleTo(1, 1, 0.3f));
			addActor(card);
			setTouchable(Touchable.enabled);

			// Requires the application listener to be a Game whose current screen is an
			// AbstractScreen; otherwise the casts throw ClassCastException.
			Game game = (Game) Gdx.app.getApplicationListener();
			((AbstractScreen) game.getScreen()).openDialog(this);

			AudioManager.getInstance().playSound("audio/popup_info_cards.ogg");
		}
	}

	@Override
	public void closeDialog() {
		// Needs a card from show() and a handler from addDialogLifecycleHandler. The handler is
		// notified before the closing animations finish.
		setTouchable(Touchable.disabled);
		card.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor()));
		addAction(Actions.sequence(Actions.delay(0.2f), Actions.removeActor()));
		handler.onDialogClosed(this);
	}

	@Override
	public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
		this.handler = handler;
	}

	@Override
	public void dispose() {
		if (card != null) {
			card.dispose();
		}
	}

}
