/*
 * Builds the league promotion dialog: a division badge on the left, then to its right a
 * congratulations image, the league name and stage number, a centred row of reward tiles and a
 * claim button. The constructor's order matters, because the congrats x depends on the division's
 * bounds, and the rank, button and reward row are all placed from the congrats centre. Clicking
 * claim sends a request without handling any response, then closes the dialog. Textures loaded
 * here are kept in fields and released in dispose, which pops and disposes every Reward.
 */
package org.pelrirel.onlineartillery.view.dialog;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse.Data;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.DisposableImage;
import org.pelrirel.onlineartillery.view.Division;
import org.pelrirel.onlineartillery.view.ScalableTextButton;

public class LeaguePromotionDialog extends LeagueChangeDialog {

    private DisposableImage congrats;
    private Array<Reward> rewards;
    private Division division;

    public LeaguePromotionDialog(final int league, final int stage, final Data.PromotionReward[] rewards) {
        super(DialogSize.MEDIUM_HIGHER);
        division = initDivision(league, stage);
        // Left-aligned 25 units in from the content's left edge and vertically centred, so its
        // right edge is known before initText positions the text.
        division.setPosition(25, content.getHeight() / 2, Align.left);
        initText(league, stage);
        initButton();
        initRewards(rewards);
    }

    private void initText(final int league, final int stage) {
        congrats = new DisposableImage(getTexture("ui/league_promotion/promotion_text.png"));
        // Worked example: content width 600 and a division 150 wide whose right edge is at 175
        // give (600 - 175) / 2 + 150 = 362.5.
        float x = (content.getWidth() - division.getRight()) / 2 + division.getWidth();
        congrats.setPosition(x, content.getTop() - 20, Align.top);
        content.addActor(congrats);

        Image rank = new Image(assets.getLocalizedRegion("screen_league", league));
        // Shifted 20 left of the congrats centre so the rank image and the number image placed 5
        // units to its right sit roughly under the congrats text together.
        rank.setPosition(congrats.getX(Align.center) - 20, congrats.getY() - 5, Align.top);
        content.addActor(rank);
        Image lvl = new Image(getLeagueNumber(league, stage));
        lvl.setPosition(rank.getRight() + 5, rank.getY(Align.center), Align.left);
        content.addActor(lvl);
    }

    private void initButton() {
        final ScalableTextButton claim = new ScalableTextButton("button_blue", "claim");
        claim.setPosition(congrats.getX(Align.center), 5, Align.bottom);
        claim.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                Map<String, String> params = new HashMap<>(1);
                params.put("method", "claimLeagueReward");
                // Only the method name is sent and no callback is given, so the dialog closes at
                // once whatever the server returns.
                HttpService.sendRequestNoResponse("GET", "leagueAction", params, null);
                closeDialog();
            }
        });
        content.addActor(claim);
    }

    private void initRewards(final Data.PromotionReward[] rewards) {
        Group rewardsGroup = new Group();
        // Tiles are 100 wide with a 120 step, so n rewards need (n - 1) * 120 + 100; three rewards
        // give 340 and none gives 0. Centring this width on the congrats centre centres the row.
        rewardsGroup.setSize(rewards.length == 0 ? 0 : (rewards.length - 1) * 120 + 100, 100);
        rewardsGroup.setPosition(congrats.getX(Align.center), content.getHeight() / 2 - 31, Align.center);
        content.addActor(rewardsGroup);

        this.rewards = new Array<>(rewards.length);
        for (int i = 0; i < rewards.length; i++) {
            Reward reward = new Reward(rewards[i]);
            this.rewards.add(reward);
            // A 120 step on 100-wide tiles leaves a 20-unit gap between neighbours.
            reward.setX(i * 120);
            rewardsGroup.addActor(reward);
        }
    }

    /**
     * Leagues 0 and 1 map to bronze, 2 and 3 to silver, and 4 to gold. The stage fills the %d, so
     * league 2, stage 3 gives "league-number-silver-3".
     */
    private TextureRegion getLeagueNumber(final int league, final int stage) {
        String path = null;
        switch (league) {
            case 0:
            case 1:
                path = "league-number-bronze-%d";
                break;
            case 2:
            case 3:
                path = "league-number-silver-%d";
                break;
            case 4:
                path = "league-number-gold-%d";
                break;
        }
        return assets.getUIRegion(CustomLocale.defaultFormat(path, stage));
    }

    private Texture getTexture(final String path) {
        // Each call creates a new Texture that the caller owns and must dispose; linear filtering
        // smooths the image when it is scaled.
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    @Override public void dispose() {
        super.dispose();
        congrats.dispose();
        // Popping empties the array while disposing, so each Reward is disposed once here.
        while (rewards.size > 0) {
            rewards.pop().dispose();
        }
    }

    /**
     * A 100 by 100 tile holding a reward icon, its glow on top and a count label, and owning both
     * textures it loads.
     */
    private class Reward extends Group implements Disposable {

        private DisposableImage img;
        private AdditiveImage glow;

        private Reward(Data.PromotionReward reward) {
            setSize(100, 100);
            int type = reward.getType();
            img = new DisposableImage(getRewardImg(type));
            img.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            addActor(img);

            glow = new AdditiveImage(getRewardGlow(type));
            // The glow starts fully transparent. The sequence waits 1 s, fades in over 0.6 s,
            // fades out over 1.5 s, rises to 0.9 alpha over 0.6 s and fades out again over 1.5 s,
            // so it plays once for about 5.2 s before the glow removes itself from the tile.
            glow.getColor().a = 0;
            glow.addAction(sequence(
                    delay(1),
                    fadeIn(0.6F),
                    fadeOut(1.5F),
                    alpha(0.9F, 0.6F),
                    fadeOut(1.5F),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor()
            ));
            glow.setPosition(img.getX(Align.center), img.getY(Align.center), Align.center);
            addActor(glow);

            Label quantity = new Label(CustomLocale.defaultFormat("x%d", reward.getCount()), assets.getSkin(), "league_counter");
            // The count label, such as "x5", is anchored by its bottom-right corner to the tile's
            // right edge, 7 units below the tile.
            quantity.setPosition(getWidth(), -7, Align.bottomRight);
            addActor(quantity);
        }

        private Texture getRewardImg(int type) {
            String path = null;
            // Type codes 300 and 400 share the ammo image; getRewardGlow uses the same mapping, so
            // the icon and its glow always match.
            switch (type) {
                case 100:
                    path = "ui/league_promotion/diamond_promo.png";
                    break;
                case 200:
                    path = "ui/league_promotion/card_pack_promo.png";
                    break;
                case 300:
                case 400:
                    path = "ui/league_promotion/ammo_big_promo.png";
                    break;
                case 500:
                    path = "ui/league_promotion/coin_promo.png";
                    break;
            }
            return getTexture(path);
        }

        private Texture getRewardGlow(int type) {
            String path = null;
            switch (type) {
                case 100:
                    path = "ui/league_promotion/diamond_promo_glow.png";
                    break;
                case 200:
                    path = "ui/league_promotion/card_pack_promo_glow.png";
                    break;
                case 300:
                case 400:
                    path = "ui/league_promotion/ammo_big_promo_glow.png";
                    break;
                case 500:
                    path = "ui/league_promotion/coin_promo_glow.png";
                    break;
            }
            return getTexture(path);
        }

        @Override public void dispose() {
            // The glow is disposed here even after its action has removed it from the tile, since
            // removing it from the tile does not release its texture.
            img.dispose();
            glow.dispose();
        }
    }
    
}
