/*
 * A text area whose next() inserts a newline at the cursor rather than moving focus to another
 * field.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

public class FeedbackTextArea extends TextArea {

	public FeedbackTextArea(String text, Skin skin) {
		super(text, skin);
	}

	@Override
	public void next(boolean up) {
		// Ignores up; with "abcd" and the cursor at 2, the text becomes "ab\ncd" and the cursor
		// moves to 3, just after the newline.
		int cursorPosition = getCursorPosition();
		setText(getText().substring(0, cursorPosition) + "\n" + getText().substring(cursorPosition));
		setCursorPosition(cursorPosition + 1);
	}

}
