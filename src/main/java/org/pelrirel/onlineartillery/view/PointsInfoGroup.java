/*
 * Shows a player's recent points. The welcome label appears at once, while a getLastDaysPoints
 * request runs. On success a row of day boxes appears, plus a label with the total of the active
 * days. Both failure callbacks do nothing, so only the welcome label remains.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LastDaysPointsResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class PointsInfoGroup extends Group {

	private LocalizationManager localizationManager;
	private LastDaysPointsResponse.Data.Day[] days;
	/**
	 * Summed in addDays; stays 0 when the response has no data.
	 */
	private int points;

	public PointsInfoGroup() {
		localizationManager = LocalizationManager.getInstance();
		sendRequest();
		String welcomeString = localizationManager
				.getString("playerPointsInfoWelcomeWarrior");
		addLabel(welcomeString, 210, 310, 1.4f);
	}

	private void addLabel(String labelText, float x, float y, float scaleFactor) {
		Label label = new Label(labelText, AssetsManager.getInstance()
				.getSkin(), "ui_big");
		label.setTouchable(Touchable.disabled);
		label.setFontScale(scaleFactor);
		label.setPosition(x, y);
		addActor(label);
	}

	/**
	 * Expects at least seven days, since index 6 is relabelled as today. Only active days add to
	 * the total, parsed as integers; for example, active days "10" and "25" give 35. Boxes are
	 * spaced 100 px apart from x 55, so day 6 sits at 655.
	 */
	private void addDays() {
		days[6].setDay(localizationManager.getString("today"));
		for (int day = 0; day < this.days.length; day++) {
			if (this.days[day].isActive()) {
				points = points + Integer.parseInt(this.days[day].getPoints());
			}
			addDay(day, day * 100 + 55);
		}
	}

	private void addDay(int index, float x) {
		// Only index 0 is marked as the first day, which affects its box colour.
		boolean isFirstDay = index == 0;
		PointsInfoGroupDay day = new PointsInfoGroupDay(days[index],
				isFirstDay);
		day.setPosition(x, 130);
		addActor(day);
	}

	private void sendRequest() {
		HttpService.sendRequest("GET", "getLastDaysPoints",
				null, new ClientRequestListener<LastDaysPointsResponse>() {

					@Override
					public void onRequestSuccessful(
							LastDaysPointsResponse httpResponse) {
						if (httpResponse.getData() != null) {
							days = httpResponse.getData().getPointsPerLastDay();
							addDays();
						}
						// Added even when data is null, in which case it shows 0.
						String labelText = localizationManager
								.getString("playerPointsInfoLabel");
						labelText = CustomLocale.defaultFormat(labelText,
								points);
						addLabel(labelText, 70, 60, 0.7f);
					}

					@Override
					public void onRequestFailed(int statusCode) {
					}

					@Override
					public void onRequestError(Throwable e) {
					}
				});
	}
}
