/*
 * Adds a centered text label to ScalableButton and sizes the button to fit it, with a floor of 183
 * x 71. Nonempty constructor text is treated as a localization key; empty text is used as is. Each
 * press-scale of the button also rescales the label and centers it again.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;

/**
 * Text button with the functionality of ScalableButton - scaling on touchDown.
 *
 */
public class ScalableTextButton extends ScalableButton {
	private static final float MIN_WIDTH = 183f;
	private static final float MIN_HEIGHT = 71f;
	private static final float HORIZONTAL_PADDING = 30f;
	private static final float VERTICAL_PADDING = 20f;
	private Label label;

	public ScalableTextButton(String style, String text) {
		super(style);
		addText(text.isEmpty() ? text : LocalizationManager.getInstance()
				.getString(text));
	}

	private void addText(String text) {
		label = new Label(text, AssetsManager.getInstance().getSkin(),
				"button", Color.WHITE);
		scaleLabel(1f);
		add(label);
		float labelWidth = label.getWidth() + HORIZONTAL_PADDING;
		float labelHeight = label.getHeight() + VERTICAL_PADDING;
		// Width is the label width plus 30 and height the label height plus 20, each raised to its
		// minimum when not larger. A 100 x 40 label gives 130 x 60, which becomes 183 x 71.
		if (!(labelWidth > MIN_WIDTH)) {
			labelWidth = MIN_WIDTH;
		}
		if (!(labelHeight > MIN_HEIGHT)) {
			labelHeight = MIN_HEIGHT;
		}
		setSize(labelWidth, labelHeight);
		pad(0f);
	}

	@Override
	protected void scale(float coefficient) {
		super.scale(coefficient);
		scaleLabel(coefficient);
	}

	private void scaleLabel(float coefficient) {
		// label is null until addText runs, so scaling before then resizes only the button.
		if (label != null) {
			label.setSize(label.getPrefWidth() * coefficient, label.getPrefHeight() * coefficient);
			float x = getWidth() / 2 - label.getPrefWidth() / 2;
			float y = getHeight() / 2 - label.getPrefHeight() / 2;
			label.setPosition(x, y, Align.center);
		}
	}

	public void setText(String txt) {
		// Changes only the text; the button size and label position computed in addText are not
		// recalculated.
		label.setText(txt);
	}
}
