/*
 * Shows one tactic card image, sized to that image, with a gold count label such as "3 x" when
 * more than one copy is given. A long press cancels the stage's touch focus and opens a
 * TacticCardGroup describing the tactic; a plain click does nothing.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.pelrirel.onlineartillery.custom.LongTouchListener;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.view.TacticCardGroup;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class TacticPackItem extends Group {

    private static final String TACTIC_FORMAT = "tactic%s";
    private static final String TACTIC_REWARD_COUNT = "achievements_font";
    private AssetsManager assets;
    private Image tacticImage;
    private TacticCardGroup tacticInfo;
    private int tacticId;

    public TacticPackItem(int id, int count) {
        assets = AssetsManager.getInstance();
        this.tacticId = id;
        initImage();
        // The group size follows the image only, so the count label does not enlarge it.
        setSize(tacticImage.getWidth(), tacticImage.getHeight());
        initLabel(count);
        setOnLongClick();
    }

    private void initLabel(int count) {
        // A count of 0 or 1 gets no label.
        if (count > 1) {
            Skin skin = assets.getSkin();
            String countValue = CustomLocale.defaultFormat("%s x", count);
            Label tacticCount = new Label(countValue, skin,
                    TACTIC_REWARD_COUNT, "medal_gold");
            tacticCount.setText(countValue);
            // The position comes from the unscaled text size, before the 1.3 font scale and pack
            // enlarge the label.
            tacticCount.setPosition(tacticCount.getWidth() / 2,
                    tacticCount.getHeight() / 2);
            tacticCount.setFontScale(1.3f);
            tacticCount.pack();
            addActor(tacticCount);
        }
    }

    private void initImage() {
        tacticImage = new Image(assets.getTacticRegion(tacticId));
        addActor(tacticImage);
    }

    private void setOnLongClick() {
        this.addListener(new LongTouchListener() {
            @Override
            public void onLongTouch() {
                // Cancelling touch focus stops the other listeners in this touch, such as a scroll
                // pane, from also reacting when the finger lifts.
                getStage().cancelTouchFocus();
                showTacticInfo();

            }

            @Override
            public void onClick() {
            }
        });
    }

    private void showTacticInfo() {
        // The info card is created on the first long press and reused after that.
        if (tacticInfo == null) {
            tacticInfo = new TacticCardGroup();
        }
        Tactic tactic = Tactic.getTactic(tacticId);
        tacticInfo.show(tactic);
    }

}
