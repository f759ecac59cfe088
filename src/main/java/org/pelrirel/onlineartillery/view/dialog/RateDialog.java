/*
 * Asks the player to rate the game in a mini dialog that has a hidden single tab, a prompt label,
 * a row of stars and a not-now button. Choosing five stars opens AfterRatingDialog. Fewer stars,
 * or not-now, report the rating as finished to the menu screen. The backButtonEnabled flag is
 * cleared while a star animation runs.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.StarsGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class RateDialog extends AbstractDialog {

    /**
     * False from a star click until 0.3 s after its animation ends; callers read it through
     * isBackButtonEnabled.
     */
    private boolean backButtonEnabled;

    public RateDialog() {
        super(DialogSize.MINI);
        initNotNowButton();
        initLabel();
        initStarsGroup();
        backButtonEnabled = true;
    }

    @Override
    protected TabButtonsContainer setTabs() {
        // The base class needs a tabs container, so one empty tab is added and the container is
        // then hidden.
        TabButtonsContainer container = new TabButtonsContainer();
        container.addTab("");
        container.setVisible(false);
        return container;
    }

    @Override
    protected Actor initContent() {
        Group content = new Group();
        content.setSize(dialog.getWidth(), dialog.getHeight());
        return content;
    }

    private void initNotNowButton() {
        ScalableTextButton notNowButton = new ScalableTextButton("orange", "notNow");
        // Centred horizontally, with its centre 55 above the dialog's bottom.
        notNowButton.setPosition(dialog.getWidth() / 2, 55f, Align.center);
        notNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendFinishedRatingRequest();
            }
        });
        dialog.addActor(notNowButton);
    }

    private void initLabel() {
        Label label = new Label(getString("rateDialogText"), skin, "button_text");
        dialog.addActor(label);
        // Positioned after being added, with its centre placed its own preferred height plus 40
        // below the dialog's top.
        label.setPosition(dialog.getWidth() / 2, dialog.getHeight() - label.getPrefHeight() - 40f, Align.center);
        label.setAlignment(Align.center);
    }

    private void initStarsGroup() {
        StarsGroup starsGroup = new StarsGroup() {
            @Override
            public void onStarClick() {
                // Once a star is chosen, further touches on the dialog are blocked.
                dialog.setTouchable(Touchable.disabled);
                backButtonEnabled = false;
            }

            @Override
            public void onAnimationEnd(final int starNumber) {
                // Acts 0.3 s after the animation ends, and restores the back button first.
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        backButtonEnabled = true;
                        // Only a five-star rating goes to AfterRatingDialog; one to four stars
                        // take the same path as not-now.
                        if (starNumber == 5) {
                            openAnotherDialog(new AfterRatingDialog());
                        } else {
                            sendFinishedRatingRequest();
                        }
                    }
                }, 0.3f);
            }
        };
        float x = 42.5f;
        // Centred vertically and then lowered by 30, at a fixed x of 42.5 from the left.
        float y = dialog.getHeight() / 2 - starsGroup.getHeight() / 2 - 30f;
        starsGroup.setPosition(x, y);
        dialog.addActor(starsGroup);
    }

    /**
     * The dialog must be shown inside a MenuScreen, because any other containing screen fails this
     * cast.
     */
    private void sendFinishedRatingRequest() {
        ((MenuScreen) getContainingScreen()).sendFinishedRatingRequest(this, false);
    }

    public boolean isBackButtonEnabled() {
        return backButtonEnabled;
    }
}
