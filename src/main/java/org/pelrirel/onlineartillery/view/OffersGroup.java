/*
 * Holds at most two offer buttons, stacked vertically, and rebuilds them from the main menu data.
 * updateOffers removes the current buttons and then tries, in order, the promotion, free-offer and
 * next-tournament offers. Each one that qualifies takes the next free slot, so once two exist the
 * third is dropped. A one-time offer is saved to preferences as JSON so it keeps showing on later
 * updates until its timer ends.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.TimeUtils;
import com.google.gson.Gson;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse.Commercials;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse.NextTournamentData;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class OffersGroup extends Group {
    /**
     * A shared JSON converter, also used by OfferView to read the stored one-time offer.
     */
    public static Gson gson = new Gson();
    private OfferView topOffer, bottomOffer;

    public OffersGroup() {
    }

    private void initOffer(int offerType, int percent, long timerTime, String nextTournamentStartDate, Commercials commercials) {
        String image = getPromoOfferImage(offerType, percent);
        // True while at least one of the two slots is free. Once both are filled, further offers
        // are ignored.
        boolean areOffersInitialized = topOffer == null
                || bottomOffer == null;
        if (image != null && areOffersInitialized) {
            float width, height = 0;

            // The first offer fills the top slot and sets the height. The second goes to y 0 and
            // the first is lifted onto its top, so the earlier offer stays above and the height
            // becomes the sum of both.
            if (topOffer == null) {
                topOffer = new OfferView(image, timerTime, offerType, nextTournamentStartDate, commercials);
                addActor(topOffer);
                height = topOffer.getHeight();
            } else if (bottomOffer == null) {
                bottomOffer = new OfferView(image, timerTime, offerType, nextTournamentStartDate, commercials);
                bottomOffer.setY(0);
                topOffer.setY(bottomOffer.getTop());
                addActor(bottomOffer);
                height = bottomOffer.getHeight() + getHeight();
            }

            // Width follows the top offer. Both use the same glow image, so the two offers are
            // equally wide.
            width = topOffer.getWidth();
            setSize(width, height);
        }
    }

    public void stopTimers() {
        if (topOffer != null) {
            topOffer.stopTimer();
        }
        if (bottomOffer != null) {
            bottomOffer.stopTimer();
        }
    }

    /**
     * Maps a type and promotion level to a UI region name. Level 1, 2 or 3 picks the 20, 30 or 40
     * percent artwork. Any other level or an unknown type gives null, and then initOffer adds
     * nothing.
     */
    private String getPromoOfferImage(int offerType, int promoPercent) {
        String s = null;
        switch (offerType) {
            case OfferView.OFFER_TYPE_NONE:
                break;
            case OfferView.OFFER_TYPE_PROMOTION:
                if (promoPercent == 1) {
                    s = "diamond_promotion20";
                } else if (promoPercent == 2) {
                    s = "diamond_promotion30";
                } else if (promoPercent == 3) {
                    s = "diamond_promotion40";
                }
                break;
            case OfferView.OFFER_TYPE_ONE_TIME_OFFER:
                s = "one_time_offer";
                break;
            case OfferView.OFFER_TYPE_NEXT_TOURNAMENT:
                s = "next_tournament";
                break;
            case OfferView.OFFER_TYPE_FREE_OFFERS:
                s = "free_gift";
                break;
            case OfferView.OFFER_TYPE_50:
                s = "diamond_promotion30";
                break;
            default:
                break;
        }
        return s;
    }

    public void updateOffers(MainMenuDataResponse.PromoData promoData,
            MainMenuDataResponse.NextTournamentData nextTournamentData, Commercials commercials) {
        removeCurrentOffers();

        initPromoOffer(promoData);
        initFreeOffers(commercials);
        initNextTournament(nextTournamentData);
    }

    private void initPromoOffer(MainMenuDataResponse.PromoData promoData) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // A stored one-time offer takes priority over whatever the server sends, using the time
        // left saved with it.
        String promoDataString = prefs.getString("one_time_offer", null);
        int promoId = promoData.getPromoId();
        if (promoDataString != null) {
            MainMenuDataResponse.PromoData storedPromoData = gson.fromJson(
                    promoDataString, MainMenuDataResponse.PromoData.class);
            initOffer(OfferView.OFFER_TYPE_ONE_TIME_OFFER, 0, storedPromoData.getTimeLeft(), null, null);
        } else {
            if (promoId == 0 && promoData.getPromotionPercent() == 0)  {
                return;
            }

            // Promo id 1 is used directly as the type, and it equals OFFER_TYPE_PROMOTION. Any
            // other id with a nonzero percentage is also shown as a promotion, before ids 2 and 5
            // are checked.
            if (promoId == 1) {
                initOffer(promoId, promoData.getPromotionPercent(), promoData.getPromotionTimeLeft(), null, null);
            } else if (promoData.getPromotionPercent() != 0) {
                initOffer(OfferView.OFFER_TYPE_PROMOTION, promoData.getPromotionPercent(), promoData.getPromotionTimeLeft(), null, null);
            } else if (promoId == 2) {
                initOffer(promoId, 0, promoData.getTimeLeft(), null, null);

                // Saving the offer and the current time makes the first branch above restore it on
                // every later update, even if the server stops sending it. This lasts until the
                // timer listener in OfferView clears both keys.
                prefs.putLong("one_time_offer_time", TimeUtils.millis());
                prefs.putString("one_time_offer", gson.toJson(promoData));
            } else if (promoId == 5) {
                initOffer(promoId, 0, promoData.getPromotionTimeLeft(), null, null);
            }
        }
    }

    private void initFreeOffers(Commercials commercials) {
        if(commercials != null && commercials.isShouldShowCommercials()){
            // Passing -1 leaves the free-offer button without a timer, and the commercials drive
            // its badge and dialog.
            initOffer(OfferView.OFFER_TYPE_FREE_OFFERS, 0, -1l, null, commercials);
        }
    }

    private void initNextTournament(NextTournamentData nextTournamentData) {
        if (nextTournamentData != null) {
            long nextTournamentTimeLeft = nextTournamentData
                    .getNextTournamentTimeLeft();
            // Zero time left still shows the offer, while a negative value hides it.
            if (nextTournamentTimeLeft >= 0) {
                String nextTournamentStartDate = nextTournamentData.getNextTournamentStartTime();
                initOffer(OfferView.OFFER_TYPE_NEXT_TOURNAMENT, 0, nextTournamentTimeLeft, nextTournamentStartDate, null);

            }
        }
    }

    private void removeCurrentOffers() {
        // Timers are stopped before each view leaves the stage. Both slots are then cleared so
        // initOffer can fill them again.
        removeOffer(topOffer);
        removeOffer(bottomOffer);
        topOffer = null;
        bottomOffer = null;
    }

    private void removeOffer(OfferView offer) {
        if (offer != null) {
            offer.stopTimer();
            offer.remove();
        }
    }
}
