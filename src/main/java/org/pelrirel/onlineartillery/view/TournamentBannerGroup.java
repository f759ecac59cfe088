/*
 * Shows a tournament banner that slides 390 units down and back up, with a timer caption, a
 * countdown and an action button whose texture depends on a numeric status. The constructor builds
 * the banner, then the labels, then the button. Callers then pass a status through setButton and
 * setLabelText, and a remaining time through setTimeLeft. The stored status is shared with
 * onTimerFinish, which slides the banner up when the status is 0 and refreshes the caption. Clicks
 * never reach the button: the banner image carries the listener that opens a tournament dialog on
 * the current menu screen.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.TournamentStatus;
import org.pelrirel.onlineartillery.view.dialog.TournamentDialog;

public class TournamentBannerGroup extends Group implements TimerView.TimerListener {
	/**
	 * A copy of the button texture, laid over the button at the same size, that fades out and back
	 * in every two seconds forever; it is rebuilt whenever setButton changes the texture.
	 */
	private AdditiveImage pulsingImage;
	private Button button;
	private Image banner;
	private Label timeTypeLabel;
	private TimerView timer;
	/**
	 * Last status given to setButton or setLabelText; onTimerFinish reads it to decide whether to
	 * slide up and which caption to show.
	 */
	private int status;
	/**
	 * Only goDown and goUp change this, and neither reads it, so each call shifts the group 390
	 * units from wherever it currently is.
	 */
	private boolean isUp = true;
	private static final float DURATION = 1.0f;// move action in sec
	private AssetsManager assets = AssetsManager.getInstance();
	private AudioManager audio = AudioManager.getInstance();
	public TournamentBannerGroup() {
		initBanner();
		// The group takes the banner texture's size, so initButton's centring formula only works
		// after this line.
		setSize(banner.getWidth(), banner.getHeight());
		initLabels();
		initButton();
	}

	private void initBanner() {
		TextureRegion textureRegion = assets.getLocalizedRegion("tournament_blank");
		banner = new Image(textureRegion);
		// Until setButton runs, a click uses the CAN_SIGN status: the dialog opens with results
		// off and the menu index getIndex gives for it.
		addBannerListener(TournamentStatus.CAN_SIGN.id());
		addActor(banner);
	}

	public void goDown() {
		isUp = false;
		audio.playSound("audio/tournament_dropdown_1down.ogg");
		float endX = getX();
		// The target is computed from the position at call time, so a call made while an earlier
		// move is still running ends 390 units from the mid-animation position.
		float endY = getY() - 390f;
		addAction(Actions.moveTo(endX, endY, DURATION));
	}

	public void goUp() {
		isUp = true;
		audio.playSound("audio/tournament_dropdown_2up.ogg");
		if(timer != null) {
			// The countdown stops on the way up, and only setTimeLeft with a positive value
			// restarts it.
			timer.stop();
		}
		float endX = getX();
		float endY = getY() + 390f;
		addAction(Actions.moveTo(endX, endY, DURATION));
	}
	
	private void initButton(){	
		button = new Button(getDrawable("button_join"));
		button.setPosition(getWidth() / 2f - button.getWidth() / 2f, 140f);
		// Added before the button, so this first pulsing copy draws under it; copies added later
		// by setButton come after the button and draw on top.
		addPulsingImage("button_join");
		// The button is only a picture; touches fall through to the banner's listener.
		button.setTouchable(Touchable.disabled);
		addActor(button);
	}
	
	private String getButtonName(int status) {
		String s;
		switch (status) {
		// Status 3 maps to results, 6 and 10 to ranking, and anything else to join; for example,
		// status 10 loads the localized region button_ranking.
		case 3:
			s = "button_results";
			break;
		case 6:
		case 10:
			s = "button_ranking";
			break;
		default:
			s = "button_join";
			break;
		}
		return s;
	}

	public void setButton(int status){
		this.status = status;
		// Status 0 is stored for onTimerFinish but leaves the style, the pulsing copy and the
		// click listener as they are.
		if (status == 0) {
			return;
		}
		String buttonName = getButtonName(status);
		TextureRegionDrawable drawable = getDrawable(buttonName);
		// Only the up state gets a drawable; the down and checked states are null.
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle(drawable, null, null);
		button.setStyle(buttonStyle);
		
		// initButton always creates one, so in practice the pulsing copy is always swapped for one
		// matching the new texture.
		if (pulsingImage!=null){
			pulsingImage.remove();
			addPulsingImage(buttonName);
		}
		addBannerListener(status);
	}
	
	/**
	 * Menu index passed along with the dialog: 1 for status 3 and 0 for every other status.
	 */
	private int getIndex(int status) {
		int i;
		switch (status) {
		case 3:
			i = 1;
			break;
		default:
			i = 0;
			break;
		}
		return i;
	}

	private TextureRegionDrawable getDrawable(String drawableName){
		TextureRegion textureRegion = AssetsManager.getInstance().getLocalizedRegion(drawableName);
		TextureRegionDrawable drawable = new TextureRegionDrawable(textureRegion);
		return drawable;
	}

	private void initLabels(){
		timeTypeLabel = getLabel("tournament_timer", 150f, 210f);
	}
	

	private Label getLabel(String styleName, float x, float y) {
		Label label = new Label("", assets.getSkin(), styleName);
		label.setPosition(x, y);
		label.setTouchable(Touchable.disabled);
		addActor(label);
		return label;
	}

	public void setLabelText(int status) {
		this.status = status;
		String bundleKey = getTimeTypeText(status);
		String text = getString(bundleKey);
		// The hasEnded caption moves from x 150 to 210, and any other key puts it back at 150.
		if (bundleKey.equals("hasEnded")) timeTypeLabel.setX(210f);
		else timeTypeLabel.setX(150f);
		timeTypeLabel.setText(text);
		if(timer != null) {
			// Keeps the countdown 50 units past the caption's preferred width, which changes with
			// the text; a caption at 150 that is 120 wide puts the timer at 320.
			timer.setX(timeTypeLabel.getX() + timeTypeLabel.getPrefWidth() + 50.0f);
		}
	}
	
	private String getTimeTypeText(int status) {
		String s;
		switch (status) {
		// Statuses 6 and 12 count down to the end, 3 has already ended, and every other status
		// counts down to the start.
		case 6:
		case 12:
			s = "endsIn";
			break;
		case 3:
			s = "hasEnded";
			break;
		default:
			s = "startsIn";
			break;
		}
		return s;
	}
	
	private String getString(String bundleKey) {
		String result = LocalizationManager.getInstance().getString(bundleKey);
		return result;
	}
	
	private void addBannerListener(final int status){
		// Clearing first leaves a single listener, so repeated setButton calls never open more
		// than one dialog per click.
		banner.clearListeners();
		banner.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				boolean results = false;
				// Only the ENDED status opens the dialog in results mode.
				if (status == TournamentStatus.ENDED.id()) results = true;
				TournamentDialog dialog = new TournamentDialog(results);
				openDialog(dialog, status);
			}
		});	
		
	}
	
	private void openDialog(TournamentDialog dialog, int status) {
		// Nothing opens when the active screen is not a MenuScreen.
		if (getMainMenuScreen() != null) {
			getMainMenuScreen().openDialog(dialog, getIndex(status));
		}
	}

	public void setTimeLeft(long timeLeft) {
		// Zero or negative times are ignored, leaving any existing timer as it was.
		if (timeLeft > 0) {
			if (timer == null) {
				timer = new TimerView(timeLeft, true);
				timer.setTimerListener(this);
				timer.setTouchable(Touchable.disabled);
				// The first call creates the timer and places it beside the caption at y 210;
				// later calls only restart it, and setLabelText moves it.
				timer.setPosition(timeTypeLabel.getX() + timeTypeLabel.getPrefWidth() + 50.0f, 210f);
				addActor(timer);
			} else {
				timer.start(timeLeft);
			}
		}
	}
	
	private MenuScreen getMainMenuScreen() {
		Screen screen = getGame().getScreen();
		// Any screen other than a MenuScreen, or no screen, gives null.
		if (screen != null && screen instanceof MenuScreen) {
			screen = (MenuScreen) screen;
		} else {
			screen = null;
		}
		return (MenuScreen) screen;
	}

	private OnlineArtilleryGame getGame() {
		OnlineArtilleryGame game = null;
		// Returns null when the running application listener is of another type.
		if (Gdx.app.getApplicationListener() instanceof OnlineArtilleryGame) {
			game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
		}
		return game;
	}
	public void stopTimer(){
		if(timer != null){
			timer.stop();
		}
	}
	
	private void addPulsingImage (String name){
		
		pulsingImage = new AdditiveImage(assets.getLocalizedRegion(name));
		pulsingImage.setTouchable(Touchable.disabled);
		pulsingImage.setWidth(button.getWidth());
		pulsingImage.setHeight(button.getHeight());
		pulsingImage.setPosition(button.getX(), button.getY());
		pulsingImage.addAction(Actions.forever(Actions.sequence
				(Actions.fadeOut(1.0f), Actions.fadeIn(1.0f))));
		addActor(pulsingImage);	
	}

	public boolean isUp() {
		return isUp;
	}

	@Override
	public void onTimerFinish() {
		// With status 0, a finished countdown slides the banner back up, which also stops the
		// timer, before the caption is refreshed.
		if(status == 0){
			goUp();
		}
		setLabelText(status);		
	}
	
	public void showTimer(){
		if (timer!=null) timer.setVisible(true);
	}
	
	public void hideTimer(){
		if (timer!=null) timer.setVisible(false);
	}
}
