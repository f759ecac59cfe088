/*
 * Shows a shop button as a group: a ScalableButton with a counter label on the part right of a
 * 64-unit circle icon. The constructor adds the button, then the label, then a press listener, and
 * the group takes the button's size. setValue changes the text and setImage swaps the button
 * image; both re-place or re-stack the label.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class ShopButton extends Group {

    /**
     * Width kept free at the button's left edge; the label is centred only in the width that
     * remains.
     */
    private static final float CIRCLE_ICON_WIDTH = 64f;
    private ScalableButton button;
    private Label label;
    private static final String THOUSANDS_FORMAT = "%sK";

    public ShopButton(String text, String imageName, float x, float y) {
        setPosition(x, y);
        addActors(text, imageName);
        setSize(button.getWidth(), button.getHeight());
    }

    private void addActors(String text, String imageName) {
        addButton(imageName);
        addLabel(text);
        setTouchListener();
    }

    private void addButton(String imageName) {
        button = new ScalableButton(imageName);
        addActor(button);
        setSize(button.getWidth(), button.getHeight());
    }

    private void addLabel(String text) {
        label = new Label(text, AssetsManager.getInstance().getSkin(), "ui_counter");
        updateLabelPosition();
        addActor(label);
    }

    private void updateLabelPosition() {
        // Example: a button at x 0 with width 200 leaves 136 units from x 64, so the label's
        // centre lands at x 132.
        float labelContainerX = button.getX() + CIRCLE_ICON_WIDTH;
        float labelContainerWidth = button.getWidth() - CIRCLE_ICON_WIDTH;
        float labelX = labelContainerX + labelContainerWidth / 2f;
        label.setTouchable(Touchable.disabled);
        label.setPosition(labelX, 0f, Align.center);
        // This y replaces the centred y set above, so the label's bottom sits 4 units above the
        // button's vertical middle.
        float labelY = button.getY() + (button.getHeight() / 2f) + 4f;
        label.setY(labelY);
    }

    public void setValue(int value) {
        if (label != null) {
            label.setText(validateText(value));
            // pack resizes the label to the new text before it is re-centred; otherwise the old
            // width would be used.
            label.pack();
            updateLabelPosition();
        }
    }

    private static final float LABEL_SCALE_COEFFICIENT = 1.1f;

    private String validateText(int value) {
        String text;
        // Integer division: 12345 gives 12 and shows "12K", while 9999 gives 9 and is shown in
        // full, as is any negative value.
        int thousands = value / 1000;
        if (thousands > 9) {
            text = CustomLocale.defaultFormat(THOUSANDS_FORMAT, thousands);
        } else {
            text = String.valueOf(value);
        }
        return text;
    }

    public void setImage(int networkStatus) {
        // addButton also resets the group size to the new image.
        button.remove();
        String imageName = getPeopleOnlineImageName(networkStatus);
        addButton(imageName);
        // The new button was added after the label, so without this it would draw over the text.
        label.toFront();
    }

    private String getPeopleOnlineImageName(int status) {
        return CustomLocale.defaultFormat("people_online%d", status);
    }

    private void setTouchListener() {
        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                label.setSize(label.getWidth() * LABEL_SCALE_COEFFICIENT, label.getHeight() * LABEL_SCALE_COEFFICIENT);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                label.setSize(label.getWidth() / LABEL_SCALE_COEFFICIENT, label.getHeight() / LABEL_SCALE_COEFFICIENT);
            }
        });
    }

    public int getValue() {
        return Integer.parseInt(label.getText().toString());
    }

    public void updatePulsing(boolean isPulsing, String imageName) {
        button.updatePulsing(isPulsing, imageName);
    }

}
