/*
 * Shows a small dialog that lists the offers allowed by the server's show flags, one
 * FreeOfferGroup per row, and reports each step to the commercialsActions endpoint, starting with
 * an open event. A click first disables touch on the dialog. A video offer then blocks the back
 * button and shows a rewarded ad. An installed game sends a reward claim and plays an ammo
 * explosion from the offer image. Any other game opens its URI and closes the dialog. Touch and
 * the back button stay off until enableTouch and enableBackButton are called.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.view.ExplosionAnimation;
import org.pelrirel.onlineartillery.view.FreeOfferGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class FreeOffersDialog extends AbstractDialog implements ExplosionAnimation.ExplosionAnimationListener {

	private Table table;

	private static final float LEFT_CONTENT_PADDING = 25.f;
	private static final float RIGHT_CONTENT_PADDING = 45.f;
	private static final float TOP_CONTENT_PADDING = 75.f;
	private static final float BOTTOM_CONTENT_PADDING = 10.f;
	/**
	 * Cleared when a video ad starts and set again only by enableBackButton. Callers read it
	 * through canUseBackButton.
	 */
	private boolean canUseBackButton = true;
	public FreeOffersDialog(MainMenuDataResponse.Commercials commercials) {
		super(DialogSize.SMALL);
		addCloseDialogButton();
		initTable(commercials);
		sendCommercialRequest("freeOffersButtonPressed", -1);
	}

	@Override
	protected TabButtonsContainer setTabs() {
		TabButtonsContainer tabsContainer = new TabButtonsContainer();
		tabsContainer.addTab(getString("freeOffersTab"), "tab_icon_buyammo");
		return tabsContainer;
	}

	@Override
	protected Actor initContent() {
		Group content = new Group();
		content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
		// The content starts 25 px in and 10 px up, and is 45 px narrower and 75 px shorter than
		// the dialog.
		content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight() - TOP_CONTENT_PADDING);
		return content;
	}

	private void initTable(MainMenuDataResponse.Commercials commercials) {
		table = new Table();
		table.left().top();
		table.padLeft(50);
		final boolean showGamesCommercials = commercials.isShouldShowGamesCommercial();
		final boolean showVideoCommercials = commercials.isShouldShowVideoCommercial();
		for (int i = 0; i < commercials.getAllCommercials().length; i++) {
			MainMenuDataResponse.Commercials.Commercial commercial = commercials.getAllCommercials()[i];
			// An entry is shown if it is non-null, is not a game when games are off, and is a game
			// when videos are off. For example, games off and videos on keeps only the non-game
			// entries, and both off keeps none.
			if (commercial != null && (showGamesCommercials || !commercial.isGameCommercial()) && (showVideoCommercials || commercial.isGameCommercial())) {
				FreeOfferGroup freeOfferGroup = new FreeOfferGroup(commercial) {

					@Override
					public void onButtonClicked(boolean gameCommercial, String uri, int gameId, boolean isGameInstalled) {
						// getImageX and getImageY are in the group's own coordinates;
						// playAnimation converts them to stage coordinates.
						FreeOffersDialog.this.checkButtonAction(gameCommercial, uri, getImageX(), getImageY(), gameId, this, isGameInstalled);
					}

					@Override
					public void onAnimationEnd() {
						super.onAnimationEnd();
						FreeOffersDialog.this.closeDialog();
					}
				};
				table.add(freeOfferGroup);
				table.row();
			}
		}
		ScrollPane scroll = new ScrollPane(table);
		// The pane is 20 px wider than the content and shifted 10 px left, so it overhangs each
		// side by 10 px. The cast assumes contentView is a Group.
		scroll.setSize(contentView.getWidth() + 20, contentView.getHeight());
		scroll.setPosition(-10, 0);
		((Group) contentView).addActor(scroll);
	}

	private void checkButtonAction(boolean gameCommercial, String uri, float x, float y, int gameId, FreeOfferGroup group, boolean isGameInstalled) {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		MenuScreen screen = (MenuScreen) game.getScreen();
		// Disabled before any branch runs, so further clicks on the dialog are ignored while the
		// ad, the animation or the close is in progress.
		dialog.setTouchable(Touchable.disabled);	
		if (!gameCommercial) {
			canUseBackButton = false;
			sendCommercialRequest("watchVideoButtonPressed", -1);
			game.showAd(AdType.REWARDED, AdOpenedFrom.TACTIC_REWARD);
		} else {
			
			if (isGameInstalled) {
				sendCommercialRequest("claimRewardForGameInstalled", gameId);
				playAnimation(x, y, screen, group);
			} else {
				
				if (uri != null) {
					Gdx.net.openURI(uri);
				}
				sendCommercialRequest("gameOpened", gameId);
				closeDialog();
			}
		}

	}

	private void sendCommercialRequest(String method, int gameId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", method);
		// A gameId of -1 means no game. For example, ("gameOpened", 7) sends method=gameOpened and
		// gameId=7, while the call made on opening sends only method.
		if (gameId != -1) {
			params.put("gameId", String.valueOf(gameId));
		}
		HttpService.sendRequestNoResponse("GET", "commercialsActions", params, null);
	}

	@Override
	public void onExplosionAnimationEnd(Actor destination, int returnToZ) {
		// The destination actor, when given, gets its touch input back after the explosion reaches
		// it.
		closeDialog();
		if (destination != null){
			destination.setTouchable(Touchable.enabled);
		}
	}

	private void playAnimation(float x, float y, MenuScreen screen, FreeOfferGroup group) {
		Vector2 startPoint = new Vector2(x, y);
		startPoint = group.localToStageCoordinates(startPoint);
		screen.explosionAnimation(GameResourceType.AMMO, startPoint, this);
	}

	public void animateTactic() {
		// Needs at least one row in the table; if every offer was filtered out, get(0) throws. The
		// group's overridden onAnimationEnd then closes the dialog.
		FreeOfferGroup group = ((FreeOfferGroup) table.getChildren().get(0));
		group.playAnimation();
	}
	
	public void enableTouch(){
		dialog.setTouchable(Touchable.enabled);
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
	}
	
	public void enableBackButton() {
		canUseBackButton = true;
		
	}
	public boolean canUseBackButton(){
		return canUseBackButton;
	}
}
