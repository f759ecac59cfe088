/*
 * Builds the header strip of a tournament dialog: a nine-patch background stretched to 938 by 90,
 * a title, a subtitle, a tournament-number label, a gold countdown and an opt-out button at the
 * right. changeLabels rewrites the texts and toggles what is visible for the profile view or the
 * selected tab. updateTimer creates the countdown on its first call and restarts it after that.
 * Pressing opt-out opens a confirmation dialog on the current menu screen. A yes sends an optOut
 * request, and a non-null reply passes its success flag to onOptOut.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.OptOutTournamentResponse;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.dialog.SpecialDialog;

public class TournamentDialogTopGroup extends Group implements TimerView.TimerListener {
	private AssetsManager assets = AssetsManager.getInstance();
	private Image background;
	private ScalableButton optOutButton;
	private Label topLabel;
	private Label bottomLabel;
	private TimerView timer;
	private Label tournamentLabel;
	
	public TournamentDialogTopGroup(){
		initBackground();
		// The size comes from the background, which is already stretched to 938 by 90, so the
		// button and label positions below must be set after this.
		setSize(background.getWidth(), background.getHeight());
		initOptOutButton();
		initLabels();
	}

	private void initBackground() {
		background = new Image(assets.getNinePatch("ui/uiPack.atlas", "trade_tactic_block"));
		background.setSize(938f, 90f);
		addActor(background);
	}
	
	private void initOptOutButton(){
		TextureRegion region = assets.getTextureRegion("localizedImages/localizedImagesPack.atlas", "button_tournament_optOut");
		TextureRegionDrawable drawable = new TextureRegionDrawable(region);
		optOutButton = new ScalableButton(drawable, null, null);
		// The button's right edge sits 30 units inside the strip, centred vertically; a button 60
		// tall gets y = 45 - 30 = 15.
		optOutButton.setPosition(getWidth() - optOutButton.getWidth() - 30f, getHeight() / 2f - optOutButton.getHeight() / 2f);
		setOptButtonListener();
		addActor(optOutButton);
	}
	
	private void setOptButtonListener(){
		optOutButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// If the active screen is not a MenuScreen, the click does nothing.
				if(getScreen()!=null){
					SpecialDialog specialDialog = new SpecialDialog() {					
						@Override
						public void onYesClicked() {
							// The parent's handling runs first, then the request is sent.
							super.onYesClicked();
							sendOptOutRequest();
						}
					};
					getScreen().openDialog(specialDialog);
				}					
			}
		});
	}
	
	private void sendOptOutRequest() {
		Map<String, String> params = new HashMap<String, String>();
		// Sent as a GET to tournamentsAction, with method=optOut as its only parameter.
		params.put("method", "optOut");
		
		HttpService.sendRequest("GET", "tournamentsAction", params,
				new ClientRequestListener<OptOutTournamentResponse>() {
						@Override
				public void onRequestSuccessful(OptOutTournamentResponse httpResponse) {
					// A null reply is dropped, and the failure and error callbacks below have
					// empty bodies, so onOptOut hears only of replies that arrived non-null.
					if (httpResponse != null) {
						onOptOut(httpResponse.isSuccess());
					}
				}

				@Override
				public void onRequestFailed(int statusCode) {

				}

				@Override
				public void onRequestError(Throwable error) {
				}
			});
	}
	
	/**
	 * The body is empty here, so the success flag it receives changes nothing in this class.
	 */
	public void onOptOut(boolean isSuccess) {
		
	}

	private Label getLabel(String bundleKey, float x, float y, int align, float fontScale){
		Label label = new Label(getString(bundleKey), assets.getSkin());
		// x and y give the point named by align; Align.top puts the label's top centre there.
		label.setPosition(x, y, align);
		label.setFontScale(fontScale);
		addActor(label);
		return label;
	}
	
	private void initLabels(){
		// The first texts are ranking and timeLeft, and changeLabels replaces them later.
		topLabel = getLabel("ranking", getWidth() / 2f, getHeight() - 10f, Align.top, 1.3f);
		bottomLabel = getLabel("timeLeft", getWidth() / 2f - 40f, getHeight() - 40f, Align.top, 1.0f);
		initTournamentLabel();		
	}

	private String getString(String key){
		return LocalizationManager.getInstance().getString(key);
	}
	
	private void initTournamentLabel(){
		tournamentLabel = new Label("", AssetsManager.getInstance().getSkin());
		// Placed past the subtitle's preferred width at creation time, so later subtitle text does
		// not move it; its y is taken from the subtitle's height, not from its y.
		tournamentLabel.setPosition(bottomLabel.getX() + bottomLabel.getPrefWidth() + 45f, bottomLabel.getHeight() + 4f);
		addActor(tournamentLabel);	
	}

	public void updateTimer(int timeLeft){		
		if (timer == null) {
			// Unlike the banner's timer, zero or negative values are not filtered out here.
			timer = new TimerView(timeLeft, true, true);
			timer.setTimerListener(this);
			timer.setColor(assets.getSkin().getColor("medal_gold"));
			timer.setPosition(getWidth() / 2f + 85f, getHeight() - 55f, Align.top);
			addActor(timer);
		} else {
			timer.start(timeLeft);
		}		
	}
	
	public void stopTimer(){
		if(timer != null){
			timer.stop();
		}
	}
	
	public void changeLabels(int activeTab, int tourId, boolean fromProfile, String date) {
		// Profile view: the title shows the tournament id and date, and the subtitle, number label
		// and timer are hidden.
		if (fromProfile) {
			topLabel.setText(CustomLocale.defaultFormat(getString("tournamentFromProfileFormat"), tourId, date));
			bottomLabel.setVisible(false);
			tournamentLabel.setVisible(false);
			if (timer != null)
				timer.setVisible(false);
		} else {
			// Tab 3 shows prizes, with a gold "tournament" subtitle and the id and no timer; tab 0
			// shows rules, and any other tab shows ranking, both with the white time-left subtitle
			// and the timer.
			if (activeTab == 3) {
				topLabel.setText(getString("prizes"));
				String newText = getString("tournament");
				bottomLabel.setText(newText);
				bottomLabel.setColor(assets.getSkin().getColor("medal_gold"));
				tournamentLabel.setVisible(true);
				tournamentLabel.setText(String.valueOf(tourId));
				if (timer != null)
					timer.setVisible(false);
			} else {
				if (activeTab == 0) {
					topLabel.setText(getString("rules"));
					bottomLabel.setText(getString("timeLeft"));
					bottomLabel.setColor(assets.getSkin().getColor("white"));
					tournamentLabel.setVisible(false);
					if (timer != null)
						timer.setVisible(true);
				} else {
					topLabel.setText(getString("ranking"));
					bottomLabel.setText(getString("timeLeft"));
					tournamentLabel.setVisible(false);
					if (timer != null)
						timer.setVisible(true);
					bottomLabel.setColor(assets.getSkin().getColor("white"));
				}
			}
		}
		// The title is re-anchored on every call: centred on the strip's midpoint in the profile
		// view, otherwise with its bottom centre at mid-height so that it sits in the upper half.
		topLabel.setAlignment(Align.center);
		int align = Align.center;
		if(!fromProfile){
			align = Align.bottom;
		}
		topLabel.setPosition(getWidth()/2f, getHeight()/2f, align);
	}
	
	@Override
	public void onTimerFinish() {
	}
	
	private MenuScreen getScreen() {
		OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		// Returns null unless the current screen is a MenuScreen.
		return (game.getScreen() instanceof MenuScreen) ? (MenuScreen) game.getScreen() : null;
	}

	public void hideOptButton(){
		if (optOutButton != null) optOutButton.setVisible(false);	
	}
	
	public void showOptButton(){
		if (optOutButton != null) optOutButton.setVisible(true);	
	}

	public void hideTimer() {
		if(timer!=null) timer.setVisible(false);
	}
	
	public void showTimer() {
		if(timer!=null) timer.setVisible(true);
	}
	
	public void hideBottomLabel(){
		if (bottomLabel != null)
			bottomLabel.setVisible(false);
	}
	
	public void showBottomlabel(){
		if (bottomLabel != null)
			bottomLabel.setVisible(true);
	}
}
