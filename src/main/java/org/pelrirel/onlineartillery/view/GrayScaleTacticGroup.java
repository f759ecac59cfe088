/*
 * Tile for one tactic in the inventory: a block background, a check mark, the tactic name, a count
 * badge and the tactic picture. Gray means not selected, so the constructor sets gray from the
 * inverse of isSelected and drops the check mark when the tactic is unselected. checkSelection
 * flips that state, plays a sound, pulses the parent and adds or removes the check mark to match.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.view.CardUtil;

public class GrayScaleTacticGroup extends GrayScaleGroup {
    private Image block;
    private int tacticId;
    private AssetsManager assets;
    private Counter counter;
    private Image tactic;
    private Label tacticName;
    private Image checkMark;

    public GrayScaleTacticGroup(int tacticId, boolean isSelected, int count) {
        assets = AssetsManager.getInstance();
        // Gray is the unselected state, so isGray elsewhere is read as "not selected".
        setIsGray(!isSelected);
        this.tacticId = tacticId;
        initBlock();
        
        // The size must be known before the children below, which are placed from getWidth and
        // getHeight.
        setSize(block.getWidth(), block.getHeight());
        
        // Added before the name, count and picture, so those are drawn over the check mark.
        initCheckedImage();
        if (!isSelected) {
            hide();
        }
        
        initTacticName(CardUtil.getName(tacticId));
        
        initCount(count);
        initTactic(tacticId);
    }
    
    private void initBlock() {
        TextureRegion frame = assets.getUIRegion("block");
        block = new Image(frame);
        setSize(block.getWidth(), block.getHeight());
        addActor(block);
    }

    private void initCount(int count) {
        counter = new Counter(assets.getUIRegion("counter"));
        counter.setText(String.valueOf(count));
        counter.setPosition(42.5f, 10f);
        // With touch disabled, touches on the badge go to the actors beneath it instead.
        counter.setTouchable(Touchable.disabled);
        addActor(counter);
    }

    private void initTactic(int tacticId) {
        TextureRegion frame = assets.getTacticRegion(tacticId);
        tactic = new Image(frame);
        float x = getWidth() / 2 - tactic.getWidth() / 2;
        float y = getHeight() / 2 - tactic.getHeight() / 2;
        tactic.setPosition(x, y);
        tactic.setTouchable(Touchable.disabled);
        addActor(tactic);
    }

    private void initTacticName(String name) {
        tacticName = new Label(name, assets.getSkin());
        tacticName.setFontScale(1.1f);
        float x = getWidth() / 2;
        float y = getHeight() - 40f;
        tacticName.setPosition(x, y, Align.center);
        tacticName.setAlignment(Align.center);
        tacticName.setTouchable(Touchable.disabled);
        addActor(tacticName);
    }

    private void initCheckedImage() {
        TextureRegion texture = AssetsManager.getInstance().getUIRegion("check_mark");
        checkMark = new Image(texture);
        // Fixed position in the block's coordinates, not derived from the group size.
        checkMark.setPosition(148, 189);
        checkMark.setTouchable(Touchable.disabled);
        addActor(checkMark);
    }
    
    private void hide() {
        checkMark.remove();
    }

    private void show() {
        // Builds and adds a new check mark each time, last among the children, so it is drawn on
        // top; hide only removes the current one.
        initCheckedImage();
    }

    public void checkSelection() {
        // The state flips first so that the check mark below follows the new state.
        toggle();
        
        AudioManager.getInstance().playSound("audio/btn_tactic_on_off.ogg");

        scaleAction();
        
        if (isGray()) {
            hide();
        } else {
            show();
        }
    }

    private void scaleAction() {
        // Scales the parent rather than this group, to 1.1 over 0.05 s and back to 1 over 0.05 s;
        // a parent is required.
        getParent().addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f)));
    }

    public int getTacticId() {
        return tacticId;
    }
}
