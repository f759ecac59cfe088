/*
 * Shows a row of reward cards, one 85-pixel slot per RewardEntity. Each card has the tactic image,
 * its own star particle effect, and an "xN" counter when the count exceeds one. The group starts
 * transparent at zero scale, so it stays hidden until some other action changes its alpha and
 * scale. Cards are built at construction only for a win. On a loss, giveRewards builds them later;
 * on a win, it doubles each card's count.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import org.pelrirel.onlineartillery.custom.LongTouchListener;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.view.TacticCardGroup;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class Rewards extends Group {

    /**
     * Stays null until initRewards runs with a non-null list.
     */
    private Array<RewardHolder> holders;

    private boolean iWin;
    private Array<GameEndEntity.RewardEntity> rewards;

    private AssetsManager assets;

    public Rewards(boolean iWin, Array<GameEndEntity.RewardEntity> rewards) {
        this.iWin = iWin;
        this.rewards = rewards;
        assets = AssetsManager.getInstance();

        getColor().a = 0;
        setScale(0);
        // Default size 100x85. initRewards widens it to 85 per reward, so 3 rewards give 255.
        setSize(100, 85);
        if (iWin) {
            initRewards(rewards);
        }
    }

    private void initRewards(Array<GameEndEntity.RewardEntity> rewards) {
        if (rewards != null) {
            setWidth(rewards.size * 85);
            // The origin is set after the width so scaling centers on the full row.
            setOrigin(Align.center);

            holders = new Array<RewardHolder>(rewards.size);
            for (int i = 0; i < rewards.size; i++) {
                // Holder i sits at x = i * 85. Holders are 90 wide, so neighbors overlap by 5.
                holders.add(new RewardHolder(rewards.get(i), i * 85));
                addActor(holders.peek());
            }
        }
    }

    public void giveRewards() {
        // A winner already has cards, so only their counts double. A loser sees the reward list
        // for the first time here.
        if (iWin) {
            for (int i = 0; i < holders.size; i++) {
                holders.get(i).doubleReward();
            }
        } else {
            initRewards(rewards);
        }
    }

    private class RewardHolder extends Group {

        private Label count;
        private int quantity;
        private ParticleEffect effect;

        private RewardHolder(final GameEndEntity.RewardEntity reward, float x) {
            setSize(90, 90);
            setOrigin(Align.center);
            setX(x);

            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("particles/stars.p"), assets.getParticleAtlas());
            effect.setPosition(getWidth() / 2, getHeight() / 2);
            effect.start();

            Image tactic = new Image(assets.getTacticRegion(reward.getType()));
            tactic.setOrigin(Align.center);
            tactic.setScale(0.6f);
            tactic.setPosition(getWidth() / 2, getHeight() / 2 + 20, Align.center);
            // A long touch opens the card for that tactic type.
            tactic.addListener(new LongTouchListener() {
                @Override
                public void onLongTouch() {
                    TacticCardGroup cardGroup = new TacticCardGroup();
                    cardGroup.show(Tactic.getTactic(reward.getType()));
                }
            });

            // The sound plays only for types 1 to 17 inclusive, 0.5 s after the card is added.
            if (reward.getType() > 0 && reward.getType() <= 17) {
                tactic.addAction(Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playSound("audio/tactics_won_endgame.ogg");
                        }
                    })
                ));
            }
            addActor(tactic);
            initQuantity(reward.getCount());
        }

        private void initQuantity(int quantity) {
            this.quantity = quantity;
            // A count of 0 or 1 shows no label; doubleReward creates one later when needed.
            if (quantity > 1) {
                count = new Label(CustomLocale.defaultFormat("x%d", quantity), assets.getSkin(), "league_counter");
                count.setPosition(getWidth() / 2, 0, Align.bottom);
                addActor(count);
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            effect.update(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The effect is drawn after the children, so the stars appear over the tactic image.
            effect.draw(batch);
        }

        public void doubleReward(){
            // A count of 1 becomes 2 here, so a counter that was hidden may be created for the
            // first time.
            quantity *= 2;
            Gdx.app.log("DOUBLE REWARD", "quantity: " + quantity);
            if (count == null) {
                count = new Label(CustomLocale.defaultFormat("x%d", quantity), assets.getSkin(), "league_counter");
                count.setPosition(getWidth() / 2, 0, Align.bottom);
                addActor(count);
            } else {
                count.setText(CustomLocale.defaultFormat("x%d", quantity));
            }
            count.setAlignment(Align.bottom);
        }
    }
}
