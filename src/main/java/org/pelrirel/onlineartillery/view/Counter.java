/*
 * Shows a text value centred over a background image; the group takes the image's size, and the
 * label sits at its centre plus optional offsets.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;

public class Counter extends Group {
	private AssetsManager assets;
	private Label label;
	private float yOffset;
	private float xOffset;

	public Counter(TextureRegion bg) {
		// The shorter constructors fill in defaults: a vertical offset of 1, the ui_counter label
		// style and no horizontal offset.
		this(bg, 1);
	}

	public Counter(TextureRegion bg, float yOffset) {
		this(bg, "ui_counter", yOffset);
	}

	public Counter(TextureRegion bg, String labelStyle, float yOffset) {
		this(bg, labelStyle, yOffset, 0f);
	}

	public Counter(TextureRegion bg, String labelStyle, float yOffset,
			float xOffset) {
		this.yOffset = yOffset;
		this.xOffset = xOffset;
		assets = AssetsManager.getInstance();
		initBox(bg);
		initLabel(labelStyle);
	}

	private void initBox(TextureRegion bg) {
		Image box = new Image(bg);
		setSize(box.getWidth(), box.getHeight());
		addActor(box);
	}

	private void initLabel(String labelStyle) {
		label = new Label("", assets.getSkin(), labelStyle);
		// Needs the size set by initBox; for example, a 100 by 40 box with offsets 0 and 1 centres
		// the label at (50, 21).
		label.setPosition(getWidth() * 0.5f + xOffset, getHeight() * 0.5f
				+ yOffset, Align.center);
		addActor(label);
	}

	public void setText(String text) {
		label.setText(text);
		// Every new text resets the alignment to centre, undoing any earlier setTextAlign call.
		setTextAlign(Align.center);
	}

	public void setTextAlign(int alignment) {
		label.setAlignment(alignment);
	}

	public void setLabelPosition(float x, float y) {
		label.setPosition(x, y);
	}

	public String getText() {
		return label.getText().toString();
	}

}
