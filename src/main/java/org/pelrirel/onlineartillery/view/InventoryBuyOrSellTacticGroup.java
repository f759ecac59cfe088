/*
 * Tile for buying or selling one tactic: a buy or sell block, the tactic picture, a holder showing
 * the owned count, a coin with the price, and an x1 or x10 badge. The price comes from the craft
 * amount when buying and the break amount when selling. Callers switch the badge with
 * setMultiplier and the shown cost with setCost. initGlow flashes a coloured glow behind the tile.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.TacticsDataResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;

public class InventoryBuyOrSellTacticGroup extends Group {
    private Image block;
    private AssetsManager assets;
    private int tacticId;
    private Counter holder;
    private Image coin;
    private int price;
    private Label priceLabel;
    /**
     * False means the single price is shown; setCost flips it on every call.
     */
    private boolean isX10;
    private Image multiplier;

    public InventoryBuyOrSellTacticGroup(boolean isBuying, TacticsDataResponse.Data.Tactic tactic) {
        assets = AssetsManager.getInstance();
        this.tacticId = tactic.getTacticId();
        initBlock(isBuying);
        // Size and origin come from the block, so the children can be placed from it and any
        // scaling happens around the centre.
        setSize(block.getWidth(), block.getHeight());
        setOrigin(Align.center);
        initTactic(tactic.getTacticId());
        initHolder(tactic.getCount());
        initCoin();
        if (isBuying) {
            price = tactic.getAmountCraft();
        } else {
            price = tactic.getAmountBreak();
        }
        initPrice();
        initMultiplier();
    }

    private void initBlock(boolean isBuying) {
        String name = "block_sell";
        if (isBuying) {
            name = "block_buy";
        }
        block = initImageFromUI(name);
    }

    private void initTactic(int tacticNumber) {
        TextureRegion frame = assets.getTacticRegion(tacticNumber);
        Image tactic = new Image(frame);
        float x = getWidth() / 2 - tactic.getWidth() / 2;
        // Centred horizontally but raised: the bottom sits a quarter of the picture's height below
        // the middle, e.g. a block 200 high and a picture 80 high give y 80.
        float y = getHeight() / 2 - tactic.getHeight() / 4;
        tactic.setPosition(x, y);
        addActor(tactic);
    }

    /**
     * Every image made here is already added to the group.
     */
    private Image initImageFromUI(String path) {
        TextureRegion frame = assets.getUIRegion(path);
        Image image = new Image(frame);
        addActor(image);
        return image;
    }

    private void initHolder(int count) {
        holder = new Counter(assets.getUIRegion("holder"));
        holder.setText(String.valueOf(count));
        holder.setPosition(getWidth() / 2 - holder.getWidth() / 2, 55);
        addActor(holder);
    }

    private void initCoin() {
        coin = initImageFromUI("coin_small");
        coin.setPosition(90, 4);
        addActor(coin);
    }

    private void initPrice() {
        priceLabel = new Label(String.valueOf(price), assets.getSkin());
        priceLabel.setFontScale(1.4f);
        // The price's right edge sits 12 units left of the coin, so a longer price grows to the
        // left.
        float x = coin.getX() - priceLabel.getWidth() - 12f;
        priceLabel.setPosition(x, 13f);
        addActor(priceLabel);
    }
    
    private void initMultiplier() {
        multiplier = initImageFromUI("x1");
        multiplier.setPosition(15, getHeight() - 40f);
    }
    
    /**
     * Replaces the badge: true shows x1, false shows x10. The price is left unchanged; setCost
     * handles that.
     */
    public void setMultiplier(boolean x1) {
        if (multiplier != null) {
            multiplier.remove();
        }

        String name = "x10";
        if (x1) {
            name = "x1";
        }
        multiplier = initImageFromUI(name);
        multiplier.setPosition(15, getHeight() - 40f);
    }

    public void initGlow(boolean isBuying) {
        String glowImageName = "block_glow_orange";
        if (isBuying) {
            glowImageName = "block_glow_blue";
        }
        Image glow = initImageFromUI(glowImageName);
        glow.setPosition(-18, -5);
        // Sent behind every other child so it frames the block.
        glow.toBack();

        // Starts invisible, fades in and then out over 0.2 s each, and then removes itself, so
        // each call makes one short flash.
        glow.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.2f), Actions.fadeOut(0.2f), Actions.removeActor()));
    }
    
    public void setCost() {
        // Flips between the single and the tenfold price on each call, e.g. a price of 25 shows
        // 250, then 25 again.
        isX10 = !isX10;
        int cost = price;
        if (isX10) {
            cost *= 10;
        }
        priceLabel.setText(String.valueOf(cost));

        // The label moves 10 units left for the longer tenfold number and back again for the
        // single price, keeping it clear of the coin.
        if (isX10) {
            changePriceLabelX(-10);
        } else {
            changePriceLabelX(10);
        }
    }
    
    private void changePriceLabelX(float x) {
        priceLabel.setX(priceLabel.getX() + x);
    }

    public Label getPriceLabel() {
        return priceLabel;
    }

    public Counter getHolder() {
        return holder;
    }

    public int getTacticId() {
        return tacticId;
    }
}
