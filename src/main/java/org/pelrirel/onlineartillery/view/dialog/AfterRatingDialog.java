/*
 * Shows a small rating prompt with a message, one rate button, a close button and a title. Both
 * the rate button and the close button go through the overridden closeDialog, which sends whether
 * the rate button was used to the server. Only a successful response runs the base close animation
 * and removal, so a failed or erroring request leaves the dialog on screen.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class AfterRatingDialog extends AbstractDialog {

	/**
	 * Stays false unless the rate button was clicked, so closing with the X reports false.
	 */
	private boolean isFiveStars;

	/**
	 * These widgets are added after the base layout, so they draw above the content group and the
	 * loader.
	 */
	public AfterRatingDialog() {
		super(DialogSize.EXTRA_MINI);
		initLabel();
		initYesButton();
		addCloseDialogButton();
		initTitle();
	}

	@Override
	protected TabButtonsContainer setTabs() {
		// Returns a hidden container with one tab instead of null, so tabs is never null for this
		// dialog.
		TabButtonsContainer container = new TabButtonsContainer();
		container.addTab("");
		container.setVisible(false);
		return container;
	}

	@Override
	protected Actor initContent() {
		Group content = new Group();
		// An empty full-size group; every visible widget is added straight to the dialog group
		// instead.
		content.setSize(dialog.getWidth(), dialog.getHeight());
		return content;
	}

	private void initLabel() {
		Label label = new Label(getString("giveRateText"),
				skin, "button_text");
		dialog.addActor(label);
		label.setFontScale(0.85f);
		label.setPosition(dialog.getWidth() / 2,
				dialog.getHeight() - label.getPrefHeight() - 40, Align.center);
		label.setAlignment(Align.center);
	}

	private void initYesButton() {
		// The variable name aside, this is the rate button built from the "giveRate" key.
		final ScalableTextButton notNowButton = new ScalableTextButton(
				"button_green", "giveRate");
		notNowButton.setPosition(dialog.getWidth() / 2, 55, Align.center);
		notNowButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The flag is set before closeDialog so the request sends finishedRating=true.
				isFiveStars = true;
				closeDialog();
				// The store page opens at once, while the dialog itself waits for the server reply
				// before closing.
				Gdx.net.openURI("market://details?id=org.pelrirel.onlineartillery");
			}
		});
		dialog.addActor(notNowButton);
	}

	private void initTitle() {
		Label title = new Label(getString("rateUs"),
				skin, "button", "medal_gold");
		title.setPosition(dialog.getWidth() / 2, dialog.getHeight() - 35,
				Align.center);
		dialog.addActor(title);
	}

	@Override
	public void closeDialog() {
		final Map<String, String> params = new HashMap<>();
		params.put("method", "rate");
		params.put("finishedRating", String.valueOf(isFiveStars));
		HttpService.sendRequest("GET", "ratePopupAction", params, new ClientRequestListener() {
			@Override
			public void onRequestSuccessful(BaseResponse httpResponse) {
				superClose();
			}

			@Override
			public void onRequestFailed(int statusCode) {

			}

			@Override
			public void onRequestError(Throwable error) {

			}
		});
	}


	/**
	 * Gives the anonymous listener a way to reach the base close; calling closeDialog there would
	 * run this override and send the request again.
	 */
	private void superClose(){
		super.closeDialog();
	}
}
