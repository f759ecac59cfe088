/*
 * One FAQ entry: a question bar that expands to show its answer in a list panel below it.
 * changeBar toggles between states. Opening sizes the list to the answer's preferred height, lifts
 * the bar by that height, and moves the group down by the same amount, so the bar stays put on
 * screen while the panel appears beneath it. Closing reverses those shifts and swaps the bar back
 * to its closed nine-patch.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class FaqGroup extends Group {
	private static final String ANSWER_FORMAT = "answer%d";
	private static final String QUESTION_FORMAT = "question%d";
	private AssetsManager assets;

	private Label answerLabel;
	private Label questionLabel;

	private Image bar;
	private Image list;

	private boolean isOpened;

	public FaqGroup(int number) {
		assets = AssetsManager.getInstance();
		// The list is added before the bar, and initBar then sends the bar to the back, so the
		// list draws over it and the labels added later draw over both.
		initList();
		initBar();
		// The group starts closed, sized to the bar alone.
		setSize(bar.getWidth(), bar.getHeight());
		initQuestion(number);
		initAnswer(number);
	}

	private void initBar() {
		bar = getNinePatchImage("faq_close_bar", 0, 0);
		bar.setWidth(756);
		bar.toBack();
	}

	private void initList() {
		list = getNinePatchImage("faq_list", 0, 0);
		list.setWidth(755);
		list.setVisible(false);
	}

	private Image getNinePatchImage(String ninePatchName, float x, float y) {

		AssetsManager assets = this.assets;
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", ninePatchName);
		Image image = new Image(ninePatch);
		image.setPosition(x, y);
		addActor(image);
		return image;
	}

	public void changeBar() {
		// isOpened starts false, so the first call opens.
		isOpened = !isOpened;
		if (isOpened) {
			list.setHeight(answerLabel.getPrefHeight());
			answerLabel.setY(list.getY());
			answerLabel.setVisible(true);
			float groupHeight = list.getHeight() + bar.getHeight();
			// With a list height of 100 and a bar height of 60, the group becomes 160 high, the
			// bar moves to y 100 and the group's y drops by 100.
			float barY = bar.getY() + list.getHeight();
			float groupY = getY() - list.getHeight();
			changeMetrics("faq_open_bar", groupHeight, groupY, barY, true);
			questionLabel.setY(239);
			// Centres the question vertically in the raised bar.
			questionLabel.setY(bar.getY() + bar.getHeight() / 2f - questionLabel.getPrefHeight() / 2f);
		} else {
			answerLabel.setVisible(false);
			// Raising the group by the list height undoes the drop made on opening, and the
			// question returns to y 16 as set in initQuestion.
			float groupY = getY() + list.getHeight();
			changeMetrics("faq_close_bar", bar.getHeight(), groupY, 0, false);
			questionLabel.setY(16);
		}
	}

	private void changeMetrics(String imageName, float groupHeight, float groupY, float barY, boolean visibility) {
		// Swaps the bar between its open and closed nine-patches; it is called by both branches of
		// changeBar.
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", imageName);
		NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
		bar.setDrawable(ninePatchDrawable);

		setHeight(groupHeight);
		setY(groupY);
		bar.setY(barY);
		list.setVisible(visibility);
	}

	private void initQuestion(int number) {
		questionLabel = new Label(getString(QUESTION_FORMAT, number), assets.getSkin(), "ui_big");
		questionLabel.setPosition(20, 16);
		// Clicks pass through the question to the bar, which is the only actor given the click
		// listener.
		questionLabel.setTouchable(Touchable.disabled);
		addActor(questionLabel);
	}

	private void initAnswer(int number) {
		answerLabel = new Label(getString(ANSWER_FORMAT, number), assets.getSkin());
		// This position lasts only until the first opening, which resets y to the list's bottom.
		answerLabel.setPosition(10, getHeight() / 2f + 200, Align.topLeft);
		answerLabel.setVisible(false);
		addActor(answerLabel);
	}

	private String getString(String format, int number) {
		// Keys such as question3 and answer3 are fetched from the localization bundle.
		String bundleKey = CustomLocale.defaultFormat(format, number);
		return LocalizationManager.getInstance().getString(bundleKey);
	}

	public void setClickListener(ClickListener listener) {
		bar.addListener(listener);
	}
}
