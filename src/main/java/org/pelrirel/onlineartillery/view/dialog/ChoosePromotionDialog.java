/*
 * Runs a pick-a-card promotion: three face-down cards, one tap flips all three to show percents,
 * and a claim button then reports the choice. The constructor turns a code of 1, 2 or 3 into the
 * player's percent and the two other percents. Whichever card is tapped flips to the player's
 * percent, and the other two show the rest. After the flip the claim button fades in, sends the
 * save request and closes the dialog.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.view.DisposableImage;
import org.pelrirel.onlineartillery.view.ScalableTextButton;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class ChoosePromotionDialog extends AbstractDialog<BaseResponse> {

    /**
     * Codes shared by the constructor argument and the clicked-card index passed to
     * flipOtherCards.
     */
    private final static int CLICKED_LEFT = 1;

    private final static int CLICKED_MIDDLE = 2;

    private final static int CLICKED_RIGHT = 3;

    private static final int TOP_CONTENT_PADDING = 70;

    private static final int LEFT_CONTENT_PADDING = 16;

    private static final int RIGHT_CONTENT_PADDING = 28;

    private static final int BOTTOM_CONTENT_PADDING = 10;

    private int promoPercent;

    private DisposableImage middleCard;

    private DisposableImage leftCard;

    private DisposableImage rightCard;

    private int[] percents;

    private ScalableTextButton claimButton;

    public ChoosePromotionDialog(int promotionPercent) {
        super(DialogSize.MEDIUM);
        tabs.updateTabButton(0, getString("choosePromo"), "tab_icon_buydiamonds");
        this.promoPercent = promotionPercent;
        updatePercents();
        init();
    }

    private void updatePercents() {
        // For example, code 2 gives promoPercent 30 and percents {20, 40}; any other code leaves
        // both fields unchanged.
        if (promoPercent == CLICKED_LEFT) {
            promoPercent = 20;
            percents = new int[] { 30, 40 };
        } else if (promoPercent == CLICKED_MIDDLE) {
            promoPercent = 30;
            percents = new int[] { 20, 40 };
        } else if (promoPercent == CLICKED_RIGHT) {
            promoPercent = 40;
            percents = new int[] { 20, 30 };
        }
    }

    private void init() {
        if (contentView != null) {
            // The middle card is built first because the side cards are placed from its bounds.
            middleCard = initCard((Group) contentView, contentView.getWidth() / 2);
            // The middle card's left edge minus one card width puts the left card's center 1.5
            // widths left of the middle, leaving half a card of gap; the right card mirrors this.
            leftCard = initCard((Group) contentView, middleCard.getX() - middleCard.getWidth());
            rightCard = initCard((Group) contentView, middleCard.getRight() + middleCard.getWidth());
            initClaimButton((Group) contentView);
        }
    }

    private DisposableImage initCard(Group content, float x) {
        DisposableImage card = new DisposableImage(getTexture("ui/promotion/card_back.png"));
        card.setOrigin(Align.center);
        card.addListener(getCardListener(card));
        // Cards are centered 30 units above the middle of the content's height, leaving room below
        // for the claim button.
        card.setPosition(x, content.getHeight() / 2 + 30, Align.center);
        content.addActor(card);
        return card;
    }

    private ClickListener getCardListener(final Image clickedCard) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calls addAction on the dialog itself; the 1.1s delay outlasts the 1.0s of
                // scaling in the flip before the texture swap finishes, so the button appears once
                // the percents are visible.
                setPromoPercents(clickedCard);
                addAction(Actions.delay(1.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (claimButton != null) {
                            claimButton.setTouchable(Touchable.enabled);
                            claimButton.addAction(Actions.fadeIn(0.5f));
                        }
                    }
                })));
            }
        };
    }

    private void setPromoPercents(Image clickedCard) {
        // With code 2, tapping the left card gives middle 40, left 30 and right 20; the tapped
        // card always gets promoPercent.
        if (middleCard == clickedCard) {
            flipOtherCards(promoPercent, percents[1], percents[0], CLICKED_MIDDLE);
        } else if (leftCard == clickedCard) {
            flipOtherCards(percents[1], promoPercent, percents[0], CLICKED_LEFT);
        } else {
            flipOtherCards(percents[0], percents[1], promoPercent, CLICKED_RIGHT);
        }
    }

    private void flipOtherCards(int middlePercent, int leftPercent, int rightPercent, int clickedCardIndex) {
        flipCard(middlePercent, middleCard, clickedCardIndex == CLICKED_MIDDLE);
        flipCard(leftPercent, leftCard, clickedCardIndex == CLICKED_LEFT);
        flipCard(rightPercent, rightCard, clickedCardIndex == CLICKED_RIGHT);
    }

    private void flipCard(int percent, DisposableImage card, boolean isClicked) {
        // Listeners are cleared on every card so no card can start a second flip.
        card.clearListeners();
        card.addAction(flipCardAction(percent, card, isClicked));
    }

    private SequenceAction flipCardAction(final int percent, final DisposableImage card, boolean isClickedCard) {
        float scale;
        float fullAlpha = 1;

        // Unpicked cards end at 80% size and half alpha; the picked card stays at full size and
        // opacity.
        scale = isClickedCard ? 1f : 0.8f;
        // Squeezing the width to 0 over 0.5s hides the moment the texture is swapped, then the
        // width returns over 0.5s, as in a card turning over.
        return Actions.sequence(Actions.scaleTo(0, 1, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The percent fills the file name, so 30 loads ui/promotion/percent_promo30.png.
                String path = CustomLocale.defaultFormat("ui/promotion/percent_promo%s.png", percent);
                card.changeTexture(getTexture(path));
            }
        }), Actions.scaleTo(1, 1, 0.5f), Actions.alpha(isClickedCard?fullAlpha:0.5f), Actions.scaleTo(scale, scale, 0.6f));
    }

    private Texture getTexture(String path) {
        // Each call loads a new texture with linear filtering so the scaled cards stay smooth.
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer container = new TabButtonsContainer();
        // A single tab with an empty title, which the constructor then sets with updateTabButton.
        container.addTab("");
        return container;
    }

    @Override
    protected Actor initContent() {
        Group content = new Group();
        content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
        // The content is inset 16 units left and 10 bottom and is 28 narrower and 70 shorter than
        // the dialog, leaving room for the tab bar above.
        content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight() - TOP_CONTENT_PADDING);
        return content;
    }

    private void initClaimButton(Group content) {
        claimButton = new ScalableTextButton("button_green", "claim");
        // The button's center sits half its height above the content's bottom, so its bottom edge
        // touches the content's bottom.
        claimButton.setPosition(content.getWidth() / 2, claimButton.getHeight() / 2, Align.center);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendPromotionChosen();
                closeDialog();
            }
        });
        // The button starts fully transparent and untouchable until a card is tapped.
        claimButton.setColor(1, 1, 1, 0);
        claimButton.setTouchable(Touchable.disabled);
        content.addActor(claimButton);
    }

    private void sendPromotionChosen() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "saveChoosenPercent");
        // The request carries only the method name and no percent, and its response is not
        // handled.
        HttpService.sendRequestNoResponse("GET", "promoActions", params, null);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The three cards are disposed here along with the dialog.
        middleCard.dispose();
        leftCard.dispose();
        rightCard.dispose();
    }
}
