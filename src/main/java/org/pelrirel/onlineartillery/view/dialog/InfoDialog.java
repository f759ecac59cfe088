/*
 * Shows a mini dialog with one tab, a centred message label and one orange button that closes it,
 * and it can also close itself after a delay. Closing clears the dialog's pending actions first,
 * so a hideAfter timer cannot close it again later.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class InfoDialog extends AbstractDialog<BaseResponse> {

    private Label label;

    /**
     * Java picks the fixed three-String constructor over the varargs one, so this shows the
     * message unformatted with a cancel button.
     */
    public InfoDialog(String tabTitle, String message) {
        this(tabTitle, message, "cancel");
    }

    /**
     * Reached only with zero extra strings, two or more, or an array, since a single extra String
     * selects the constructor below. The button text here is always cancel.
     */
    public InfoDialog(String tabTitle, String message, String... params) {
        super(DialogSize.MINI);
        tabs.updateTabButton(0, getString(tabTitle), null);
        label.setText(getFormatString(message, params));
        label.setAlignment(Align.center);
        addButton("cancel");
    }

    public InfoDialog(String tabTitle, String message, String buttonText) {
        super(DialogSize.MINI);
        tabs.updateTabButton(0, getString(tabTitle), null);
        label.setText(getString(message));
        label.setAlignment(Align.center);
        addButton(buttonText);
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer container = new TabButtonsContainer();
        container.addTab("");
        return container;
    }

    @Override
    protected Actor initContent() {
        label = new Label("", skin, "ui_big");
        label.setAlignment(Align.center);
        // Centred in the area below the tabs and raised 10 px. For example, a 300 px dialog with
        // 60 px tabs puts the centre at y 130.
        label.setPosition(dialog.getWidth() / 2, (dialog.getHeight() - tabs.getHeight()) / 2 + 10, Align.center);
        return label;
    }

    private void addButton(final String buttonText) {
        ScalableTextButton cancel = new ScalableTextButton("orange", buttonText);
        // Centring the button at y 0 puts half of it below the dialog's bottom edge.
        cancel.setPosition(dialog.getWidth() / 2, 0, Align.center);
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeDialog();
            }

        });
        dialog.addActor(cancel);
    }

    public void hideAfter(float sec) {
        addAction(Actions.delay(sec, Actions.run(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                
            }
        })));
    }
    
    @Override
    public void closeDialog() {
        onClose();
        super.closeDialog();
    }
    
    public void onClose() {
        // Removes every action on this actor, not only a hideAfter delay.
        clearActions();
    }
}
