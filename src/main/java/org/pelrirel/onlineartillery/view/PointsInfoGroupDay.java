/*
 * Draws one day's entry: a coloured box, the day name above it and the points centred on it. The
 * colour is green for the day named "Today", red for an active first day, grey for an inactive day
 * and yellow otherwise. The "Today" entry also gets a larger box and shifted labels.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.LastDaysPointsResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;

public class PointsInfoGroupDay extends Group {

	private boolean isFirstDay;
	private static final String LABEL_STYLE_NAME = "ui_big";
	private AssetsManager assets = AssetsManager.getInstance();
	private LastDaysPointsResponse.Data.Day day;
	private Image image;

	public PointsInfoGroupDay(LastDaysPointsResponse.Data.Day day,
			boolean isFirstDay) {
		this.isFirstDay = isFirstDay;
		this.day = day;
		// initImage must run first, because the label and points methods read and resize image.
		initImage();
		initDayLabel();
		initPoints();
	}

	private void initDayLabel() {
		Label dayLabel = new Label(day.getDay(), assets.getSkin(),
				LABEL_STYLE_NAME);
		float labelX = 20;
		// Matches only the exact text "Today".
		if (day.getDay().equals("Today")) {
			labelX = 10;
			scaleImage();
		}
		dayLabel.setPosition(labelX, 110);
		addActor(dayLabel);
	}

	private void initImage() {
		TextureRegion textureRegion = assets.getUIRegion(getBoxColorPath());
		image = new Image(textureRegion);
		addActor(image);
		int padding = 30;
		// With the image at y 0 the height is 110 + 30 = 140, which leaves room for the day label
		// placed at y 110.
		setSize(image.getWidth(), 110 - image.getY() + padding);
	}

	private void initPoints() {
		Label points = new Label(day.getPoints(), assets.getSkin(),
				LABEL_STYLE_NAME);
		// Uses the image size after any scaling, because initDayLabel has already run.
		float labelX = image.getWidth() / 2;
		float labelY = image.getHeight() / 2;
		if (day.getDay().equals("Today")) {
			labelY -= 8;
		}
		points.setPosition(labelX, labelY, Align.center);
		addActor(points);
	}

	private void scaleImage() {
		// Grows the box to 1.2 times its size; for example, 80x60 becomes 96x72. The 10 px
		// downward shift offsets part of the growth upward.
		image.setSize(image.getWidth() * 1.2f, image.getHeight() * 1.2f);
		image.setPosition(image.getX(), image.getY() - 10);
	}

	private String getBoxColorPath() {
		if (day.getDay().equals("Today")) {
			return "box_green";
		}
		// Green for "Today" is checked first, so it wins even on an active first day.
		if (day.isActive() && isFirstDay) {
			return "box_red";
		}
		if (!day.isActive()) {
			return "box_grey";
		}
		return "box_yellow";
	}

}
