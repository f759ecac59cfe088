package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

public class FeedbackTextArea extends TextArea {

	public FeedbackTextArea(String text, Skin skin) {
		super(text, skin);
	}

	@Override
	public void next(boolean up) {
		setText(getText() + "\n");
		moveCursorLine(getCursorLine() + 1);
	}

}
