/*
 * Draws a progress bar made of a 394-wide container image and a 383-wide fill whose shown width
 * moves toward a target equal to current/max of the full width, with an optional "current/max"
 * label. The constructor and updateProgress set the target and turn on animation. act then grows
 * the shown width by 500 units per second until it reaches the target. A lower target in
 * updateProgress is shown at once.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class MissionsProgressGroup extends Group {

	private static final String LABEL_FORMAT = "%d/%d";
	private ScissorsImage progress;
	private Label progressLabel;
	private Image container;
	/**
	 * Target fill width; currProgression is the width shown now and starts at 0.
	 */
	private float progression;
	private boolean shouldAnimate;
	private float currProgression;
	private AssetsManager assets = AssetsManager.getInstance();

	public MissionsProgressGroup(int currentProgress, int maxProgress, boolean showLabel, boolean greenBar) {
		initContainer();
		setSize(container.getWidth(), container.getHeight());
		initProgress(currentProgress, maxProgress, greenBar);
		initLabel(currentProgress, maxProgress, showLabel);
	}

	private void initProgress(int currentProgress, int maxProgress, boolean greenBar) {
		String barStyle = greenBar ? "missions_green_bar" : "missions_blue_bar";
		NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", barStyle);
		progress = new ScissorsImage(ninePatch);
		// The full fill is 383 wide and 19.5 high, inset 6.3 from the container's left edge.
		progress.setWidth(383);
		progress.setHeight(19.5F);
		progress.setPosition(6.3F, getHeight() / 2F - 10.2F);
		// Target width is 383 × current / max. Example: 3 of 10 gives 114.9.
		progression = 383F / maxProgress * currentProgress;
		addActor(progress);
		shouldAnimate = true;
	}

	private void initContainer() {
		NinePatch holder = assets.getNinePatch("ui/uiPack.atlas", "missions_progress_bar");
		container = new Image(holder);
		container.setWidth(394);
		addActor(container);
	}

	private void initLabel(int currProgress, int maxProgress, boolean showLabel) {
		if (showLabel) {
			progressLabel = new Label("", assets.getSkin());
			setLabelText(currProgress, maxProgress);
			progressLabel.setPosition(getWidth() / 2F, getHeight() / 2F, Align.center);
			addActor(progressLabel);
		}
	}

	public void updateProgress(int currProgress, int maxProgress) {
		// Same formula as in initProgress, for example 5 of 10 gives 191.5.
		progression = 383F / maxProgress * currProgress;
		// Less progress (a refreshed mission) shows at once; more grows in act.
		currProgression = Math.min(currProgression, progression);
		progress.updateBounds(progress.getX(), progress.getY(), currProgression, 40);
		shouldAnimate = true;
		setLabelText(currProgress, maxProgress);
	}

	/**
	 * Sets the scale of the whole group and gives the label a font scale of 0.6 plus the
	 * coefficient, so 0.6 gives 1.2.
	 */
	public void scale(float scaleCoefficient) {
		setScale(scaleCoefficient);
		if (progressLabel != null) {
			progressLabel.setFontScale(0.6F + scaleCoefficient);
			progressLabel.setAlignment(Align.center);
		}
	}

	private void setLabelText(int currProgress, int maxProgress) {
		if (progressLabel != null) {
			progressLabel.setText(CustomLocale.defaultFormat(LABEL_FORMAT, currProgress, maxProgress));
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// A target of 0 never animates. At 60 frames per second each frame adds about 8.3, so a
		// full bar of 383 fills in roughly 0.77 s.
		if (shouldAnimate && progression > 0) {
			currProgression += 500 * delta;
			if (currProgression >= progression) {
				shouldAnimate = false;
				// Ends at the target, also when a long first frame passes it.
				currProgression = progression;
			}
			progress.updateBounds(progress.getX(), progress.getY(), currProgression, 40);
		}
	}

}
