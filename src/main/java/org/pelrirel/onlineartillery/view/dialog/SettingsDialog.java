/*
 * Shows a mini settings dialog whose content is a SettingsGroup under a single tab, plus feedback
 * and FAQ buttons placed on the dialog itself. Each button closes this dialog and opens its
 * replacement on the menu screen. Feedback opens FeedbackDialog only when the containing screen is
 * a MenuScreen, while FAQ casts the screen without checking.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.SettingsGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class SettingsDialog extends AbstractDialog {

	private ScalableTextButton faqButton;
	private ScalableTextButton feedbackButton;

	public SettingsDialog() {
		super(DialogSize.MINI);
		addCloseDialogButton();

		initFeedbackButton();
		initFaqButton();
	}

	@Override
	protected TabButtonsContainer setTabs() {
		TabButtonsContainer tabsContainer = new TabButtonsContainer();
		tabsContainer.addTab(getString("settingsTab"), "button_settings");
		return tabsContainer;
	}

	@Override
	protected Actor initContent() {
		return new SettingsGroup();
	}

	private void initFeedbackButton() {
		feedbackButton = initButton("feedbackTab", 100f);
		setFeedbackButtonListener();
	}

	private void setFeedbackButtonListener() {
		feedbackButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closes this dialog first; the feedback dialog then opens with the localized
				// feedback title.
				closeDialog();
				FeedbackDialog feedbackDialog = new FeedbackDialog(
						getString("feedbackTab"));
				if (getMainMenuScreen() != null) {
					getMainMenuScreen().openDialog(feedbackDialog);
				}
			}
		});
	}

	private void initFaqButton() {
		faqButton = initButton("faq", 340f);
		setFaqButtonListener();
	}

	/**
	 * Buttons sit at a fixed x, 100 for feedback and 340 for FAQ. Their y is this dialog's y at
	 * construction time, minus half the button height, plus 7.
	 */
	private ScalableTextButton initButton(String bundleKey, float x) {
		ScalableTextButton button = new ScalableTextButton("orange", bundleKey);
		float buttonY = getY() - button.getHeight() / 2 + 7;
		button.setPosition(x, buttonY);
		dialog.addActor(button);
		return button;
	}

	/**
	 * Returns null unless the containing screen is a MenuScreen, so the feedback path skips
	 * opening instead of failing the cast.
	 */
	private MenuScreen getMainMenuScreen() {
		Screen screen = getContainingScreen();
		if (screen != null && screen instanceof MenuScreen) {
			screen = (MenuScreen) screen;
		} else {
			screen = null;
		}
		return (MenuScreen) screen;
	}

	private void setFaqButtonListener() {
		faqButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FaqDialog faqDialog = new FaqDialog(DialogSize.SMALL);
				addDialog(faqDialog);
			}
		});
	}

	/**
	 * Unlike the feedback path, this casts without a check, so the containing screen must be a
	 * MenuScreen.
	 */
	private void addDialog(final Actor dialog) {
		closeDialog();
		((MenuScreen) getContainingScreen()).openDialog(dialog);
	}

}
