/*
 * Shows the rules panel of a tournament: a rules text, a countdown timer, a players caption with
 * its count and a join button, laid out on a fixed 840 by 450 group. Clicking the button sends a
 * join request, and a successful reply adds one to the shown count and hides the button. Callers
 * can stop the timer, show or hide the button and add to the count. The count is kept only as the
 * label's text and is parsed back on each change.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.JoinTournamentResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.TournamentStatus;

public class TournamentRulesGroup extends Group {

	private TimerView timer;
	private ScalableButton joinTournamentButton;
	private Label playersCountLabel;

	private AssetsManager assets;
	private Skin skin;

	public TournamentRulesGroup(int seconds, int playersCount, int status) {
		assets = AssetsManager.getInstance();
		skin = assets.getSkin();

		// The size must be set first, because each init step positions its actor from getWidth and
		// getHeight.
		setSize(840, 450);

		initRulesLabel();
		initTimer(seconds);
		initLabels();
		initJoinTournamentButton();
		initPlayersCountLabel(playersCount);

		// Any other status keeps the join button visible and clickable.
		if (status == TournamentStatus.SIGNED.id() || status == TournamentStatus.CAN_PLAY.id()
				|| status == TournamentStatus.ENDED.id()) {
			joinTournamentButton.setVisible(false);
		}
	}

	private void initLabels() {
		getLabel(getString("players"), getWidth() / 2, 15, 1, "medal_gold");
	}

	private void initRulesLabel() {
		getLabel(getString("tournamentRules"), 0, 30 + getHeight() / 2, Align.left, "white");
	}

	private void initTimer(int seconds) {
		timer = new TimerView(seconds, true, true);
		timer.setColor(skin.getColor("medal_gold"));
		// Align.top puts the timer's top edge 45 below the group's top, horizontally 70 right of
		// the middle.
		timer.setPosition(getWidth() / 2 + 70, getHeight() - 45, Align.top);
		addActor(timer);
	}

	private Label getLabel(String text, float x, float y, int align, String color) {
		Label label = new Label(text, skin, "default-font", color);
		label.setPosition(x, y, align);
		addActor(label);

		return label;
	}

	private void initJoinTournamentButton() {
		TextureRegion textureRegion = assets.getTextureRegion("localizedImages/localizedImagesPack.atlas",
				"join_tournament");
		TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(textureRegion);
		joinTournamentButton = new ScalableButton(textureRegionDrawable, null, null);
		joinTournamentButton.setPosition(getWidth() / 2, 50, Align.bottom);
		setJoinButtonListener();
		addActor(joinTournamentButton);
	}

	private void initPlayersCountLabel(int playersCount) {
		// Align 4 is bottom, so the count's bottom edge sits at y -2, just right of the centred
		// players caption at y 15.
		playersCountLabel = getLabel(String.valueOf(playersCount), getWidth() / 2 + 60, -2, 4, "medal_gold");
	}

	private void setJoinButtonListener() {
		joinTournamentButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sendJoinTournamentRequest();
			}
		});
	}

	private void sendJoinTournamentRequest() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method", "join");
		HttpService.sendRequest("GET", "tournamentsAction", parameters,
				new ClientRequestListener<JoinTournamentResponse>() {
					@Override
					public void onRequestSuccessful(JoinTournamentResponse httpResponse) {
						if (httpResponse != null) {
							String timeStart = httpResponse.getActionJoin().getTimeStart();
							// Only a successful join updates the view; a refused join, a null
							// reply, a failed request and an error all leave it unchanged.
							boolean success = httpResponse.getActionJoin().isSuccess();
							if (success) {
								onSuccessJoined(success, parseTimeStart(timeStart));
							}
						}
					}

					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable ex) {

					}
				});
	}

	public void onSuccessJoined(boolean success, String timeStart) {
		// The label text must hold a plain integer, or parseInt throws NumberFormatException.
		int currentPlayers = Integer.parseInt((playersCountLabel.getText().toString())) + 1;
		String newPlayers = String.valueOf(currentPlayers);
		playersCountLabel.setText(newPlayers);
		joinTournamentButton.setVisible(false);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
	}

	private String getString(String bundleKey) {
		return LocalizationManager.getInstance().getString(bundleKey);
	}

	private String parseTimeStart(String timeStart) {

		// Expects a second space-separated token shaped hh:mm; for example, a date followed by
		// 22:15 gives hours 25, wrapped to 1, and returns 01:15. Hours 0 to 23 plus 3 exceed 23 by
		// at most 3, so one subtraction is enough.
		String[] data = timeStart.split(" ");
		String[] hoursAndMin = data[1].split(":");

		int hours = Integer.parseInt(hoursAndMin[0]) + 3; // Adding 3 hours
		if (hours >= 24) {
			hours = hours - 24; // wrap around past midnight
		}

		return CustomLocale.defaultFormat("%02d:%s", hours, hoursAndMin[1]);
	}

	public void hideJoinButton() {
		if (joinTournamentButton != null) {
			joinTournamentButton.setVisible(false);
		}
	}

	public void showJoinButton() {
		if (joinTournamentButton != null) {
			joinTournamentButton.setVisible(true);
		}
	}

	public void addPlayers(int playersCount) {
		// A negative count lowers the shown number, and the text must already parse as an integer.
		playersCountLabel
				.setText(String.valueOf(Integer.parseInt(playersCountLabel.getText().toString()) + playersCount));
	}

}
