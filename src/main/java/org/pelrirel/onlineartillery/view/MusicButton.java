/*
 * Extends ScalableButton with the "music" style and toggles music through the shared AudioManager
 * on every click.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.pelrirel.onlineartillery.util.AudioManager;

public class MusicButton extends ScalableButton {

	private AudioManager audioManager = AudioManager.getInstance();

	public MusicButton() {
		super("music");

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				audioManager.toggleMusic();
			}
		});

	}
}
