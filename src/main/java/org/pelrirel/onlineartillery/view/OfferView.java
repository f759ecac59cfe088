/*
 * Draws one menu offer button: two counter-rotating glow layers behind a clickable offer image,
 * plus either a countdown timer or a count badge depending on the offer type. The glow sets the
 * group's size, and the image, timer and badge are placed relative to it, so the glow must be
 * built before the image. A press dims and enlarges the image, a release restores it, and a click
 * on the menu screen opens the dialog that fits the type. For a one-time offer, the end of the
 * timer clears the stored offer and removes the view.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse.Commercials;
import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.dialog.BuyDiamondsDialog;
import org.pelrirel.onlineartillery.view.dialog.FreeOffersDialog;
import org.pelrirel.onlineartillery.view.dialog.InfoDialog;
import org.pelrirel.onlineartillery.view.dialog.OneTimeOfferDialog;

public class OfferView extends Group {
    private static final String IMAGE_PATH = "one_time_offer_glow";
    private Image offer;
    private Image rotateLeft;
    private TimerView timer;
    private AssetsManager assets = AssetsManager.getInstance();
    private int offerViewType;
    public static final int OFFER_TYPE_NONE = 0;
    public static final int OFFER_TYPE_PROMOTION = 1;
    public static final int OFFER_TYPE_ONE_TIME_OFFER = 2;
    public static final int OFFER_TYPE_NEXT_TOURNAMENT = 3;
    public static final int OFFER_TYPE_FREE_OFFERS = 4;
    public static final int OFFER_TYPE_50 = 5;
    private String nextTournamentStartDate;
    private Commercials commercials;

    public OfferView(String image, long timerTime, int offerType, String nextTournamentStartDate, Commercials commercials) {
        this.offerViewType = offerType;
        setOrigin(Align.center);

        initAnimations();
        // The badge count is the number of commercials, minus one when the video commercial is not
        // to be shown. For example, 3 commercials without video gives a badge of 2. A null
        // commercials object or list leaves it at 0, and no badge is drawn.
        int freeOffersCount = 0;
        if(commercials != null && commercials.getAllCommercials() != null){
            freeOffersCount = commercials.getAllCommercials().length;
            if(!commercials.isShouldShowVideoCommercial()){
                freeOffersCount--;
            }
        }
        initImage(image, timerTime,freeOffersCount);
        this.nextTournamentStartDate = nextTournamentStartDate;
        this.commercials = commercials;
    }

    private void initAnimations() {
        TextureRegion glowImage = AssetsManager.getInstance().getUIRegion(
                IMAGE_PATH);
        // Actions.rotateBy without a duration finishes at once, so forever repeats it every frame.
        // The left glow turns 0.4 degree per frame and the right one the same amount the other
        // way.
        rotateLeft = initAnimation(glowImage, Actions.forever(Actions
                .rotateBy(.4F)), false);
        addActor(rotateLeft);

        Image rotateRight = initAnimation(glowImage, Actions.forever(Actions
                .rotateBy(-.4F)), true);
        addActor(rotateRight);

        // The group size comes from the glow image, so it must be set before initImage centers the
        // offer image.
        setSize(rotateLeft.getWidth(), rotateLeft.getHeight());

        rotateRight.setPosition(getWidth() / 2F, getHeight() / 2F,
                Align.center);

        rotateLeft.setPosition(getWidth() / 2F, getHeight() / 2F,
                Align.center);
    }

    /**
     * Builds one glow layer. The right layer is additive, 60% opaque and turned 75 degrees ahead
     * so its rays do not line up with the 40% opaque left layer. Either layer spins about its
     * center.
     */
    private Image initAnimation(TextureRegion glowImage, Action action,
                                boolean right) {
        Image rotateImage;
        if (right) {
            rotateImage = new AdditiveImage(glowImage);
            rotateImage.setColor(1, 1, 1, .6F);
            rotateImage.rotateBy(75);
        } else {
            rotateImage = new Image(glowImage);
            rotateImage.setColor(1, 1, 1, .4F);
        }
        rotateImage.setOrigin(Align.center);
        rotateImage.addAction(action);
        return rotateImage;
    }

    private void initImage(String imagePath, long timerValue, int freeOffersNumber) {
        offer = new Image(assets.getUIRegion(imagePath));
        offer.setOrigin(Align.center);
        offer.addListener(getOfferClickListener());
        offer.setPosition(getWidth() / 2F, getHeight() / 2F, Align.center);
        addActor(offer);
        // A timer appears only for timed offer types with positive time left. Free offers never
        // get one, and OffersGroup passes -1 for them as well.
        if (offerViewType != OFFER_TYPE_NONE && offerViewType != OFFER_TYPE_FREE_OFFERS && timerValue > 0) {
            setTimer(timerValue);
        }
        if(offerViewType == OFFER_TYPE_FREE_OFFERS && freeOffersNumber > 0) {
            initBadge(freeOffersNumber);
        }
    }
    private void initBadge(int number) {
        TextureRegion background = assets.getUIRegion("unseen");
        Counter unseen = new Counter(background, 2F);
        unseen.setSize(49, 49);
        unseen.setScale(.8f);
        unseen.setTouchable(Touchable.disabled);
        // The badge sits 75 px in from the group's right and top edges, in the glow's upper-right
        // area.
        float labelX = getWidth() - 75;
        float labelY = getHeight() - 75;
        unseen.setPosition(labelX, labelY);
        unseen.setText(String.valueOf(number));
        addActor(unseen);
    }

    private void setTimer(long timerValue) {
        timer = new TimerView(timerValue);
        // The timer is centered horizontally on the offer image, 25 px above the image's bottom
        // edge.
        float timerX = offer.getX() + offer.getWidth() / 2;
        float timerY = offer.getY() + 25;
        timer.setPosition(timerX, timerY, Align.center);
        timer.setOrigin(Align.center);
        addActor(timer);
        if (offerViewType == OFFER_TYPE_ONE_TIME_OFFER) {
            // When a one-time offer runs out, its stored data and start time are deleted from
            // preferences so OffersGroup no longer restores it, and the view removes itself from
            // its parent.
            timer.setTimerListener(new TimerView.TimerListener() {
                @Override
                public void onTimerFinish() {
                    PreferencesManager prefs = PreferencesManager.getInstance();
                    prefs.remove("one_time_offer_time");
                    prefs.remove("one_time_offer");
                    OfferView.this.remove();
                }
            });
        }
    }

    private void setClicked(Action action, Color color) {
        offer.addAction(action);
        offer.setColor(color);
        // This is an identity check: only the Color.WHITE constant passed on release gives the
        // left glow half opacity. Any other color, such as the skin's dim color on press, is
        // copied to the glow as is.
        if (color == Color.WHITE) {
            rotateLeft.setColor(1,1,1,.5F);
        } else {
            rotateLeft.setColor(color);
        }
    }

    private ClickListener getOfferClickListener() {
        return new CustomClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Only a press that the parent listener accepts dims the image and enlarges it to
                // 110% over 0.1 s.
                boolean touched = super.touchDown(event, x, y, pointer, button);
                if (touched) {
                    Skin skin = assets.getSkin();
                    Color dim = skin.getColor("dim");
                    setClicked(Actions.scaleTo(1.1F, 1.1F, .1F), dim);
                }
                return touched;
            }


            @Override
            public void clicked(InputEvent event, float x, float y) {
                OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx
                        .app.getApplicationListener();
                Screen screen = game.getScreen();
                // Clicks do nothing unless the running screen is the menu screen, since the
                // dialogs are opened through it.
                if (screen instanceof MenuScreen) {
                    switch (offerViewType) {
                        case OFFER_TYPE_PROMOTION:
                        // Percentage promotions and OFFER_TYPE_50 both open the diamond shop
                        // dialog.
                        case OFFER_TYPE_50:
                            ((MenuScreen) screen).openDialog(new BuyDiamondsDialog(false));
                            break;
                        case OFFER_TYPE_ONE_TIME_OFFER:
                            // The offer's data is re-read from preferences, where OffersGroup
                            // stored it as JSON, rather than kept in this view.
                            String promoDataString = PreferencesManager.getInstance().getString(
                                    "one_time_offer", null);
                            MainMenuDataResponse.PromoData promoData = OffersGroup.gson.fromJson(
                                    promoDataString, MainMenuDataResponse.PromoData.class);
                            ((MenuScreen) screen).openDialog(new OneTimeOfferDialog(promoData));
                            break;
                        case OFFER_TYPE_NEXT_TOURNAMENT:
                            nextTournamentInfo((MenuScreen) screen);
                            break;
                        case OFFER_TYPE_FREE_OFFERS:
                            openFreeOffers((MenuScreen) screen);
                            break;
                    }
                }
            }


            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // Scale and color are restored before the parent listener handles the release,
                // wherever the pointer is lifted.
                setClicked(Actions.scaleTo(1F, 1F, .1F), Color.WHITE);
                super.touchUp(event, x, y, pointer, button);
            }


        };
    }

    private void nextTournamentInfo(MenuScreen screen) {
        if (nextTournamentStartDate != null) {
            // The start time is text in year-month-day hour:minute:second form, read as UTC and
            // shown as a DateFormat.SHORT (style 3) time in the default locale and time zone. If
            // parsing fails, only the stack trace is printed and no dialog opens.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = parser.parse(nextTournamentStartDate);
                DateFormat sdf = SimpleDateFormat.getTimeInstance(3);

                String[] messageParams = { sdf.format(date) };
                InfoDialog dialog = new InfoDialog("tournamentTab", "tournament_starting_at", messageParams);

                screen.openDialog(dialog);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }
    private void openFreeOffers(MenuScreen screen) {
        screen.openDialog(new FreeOffersDialog(commercials));
    }

    /**
     * Does nothing for offers created without a timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }
}
