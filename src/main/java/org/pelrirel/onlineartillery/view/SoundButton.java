/*
 * A ScalableButton drawn with the "sound" image; each click asks the shared AudioManager to toggle
 * sound.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.pelrirel.onlineartillery.util.AudioManager;

public class SoundButton extends ScalableButton {

    private static final String SOUND_BUTTON_IMAGE_NAME = "sound";

    /**
     * Fetched once per button, so every click reaches the same instance.
     */
    private AudioManager audioManager = AudioManager.getInstance();

    public SoundButton() {
        super(SOUND_BUTTON_IMAGE_NAME);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                audioManager.toggleSound();
            }
        });
    }

}
