/*
 * Builds one 720x100 row for an offer from the main-menu data: an icon at the left, a line of
 * three gold labels, an optional reward actor, an action button at the right and a separator along
 * the bottom. A game offer shows that game's icon and a download or claim button. Any other offer
 * shows a watch icon, a watch button and a reward. The constructor builds the children in a fixed
 * order, because later pieces are positioned from earlier ones. A button click passes the choices
 * made at construction to onButtonClicked. playAnimation runs the reward animation, and its end
 * callback removes the reward.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;

public class FreeOfferGroup extends Group implements AchievementTacticReward.AchievementRewardAnimationListener {
    private static final String REWARD_LABEL_FORMAT = "%d %s";
    private Skin skin;
    private AssetsManager assets;
    private Image icon;
    private Label gameLabel;
    private Label forLabel;
    private Label rewardLabel;
    private ScalableTextButton button;
    /**
     * Created only for offers that are not game commercials; for game offers it stays null, so
     * getReward returns null.
     */
    private AchievementTacticReward reward;
    /**
     * Kept so playAnimation can pass the same id to the reward animation.
     */
    private int rewardId;

    public FreeOfferGroup(MainMenuDataResponse.Commercials.Commercial offer) {
        // The size is set first because every child below is placed from getWidth and getHeight.
        setSize(720f, 100f);
        assets = AssetsManager.getInstance();
        skin = assets.getSkin();
        rewardId = offer.getRewardId();
        initImage(offer.getGameId(), offer.isGameCommercial());
        // The labels must exist before initReward runs, because the reward is placed right after
        // rewardLabel's text.
        initLabels(offer.getCommercialString(), offer.getCommercialString1(), offer.getRewardCount(),
                offer.getRewardType());
        if (!offer.isGameCommercial()) {
            initReward(offer.getRewardId());
        }
        initButton(offer.isGameCommercial(), offer.getAndroidMarketUrl(), offer.getGameId());
        initSeparator();
    }

    private void initSeparator() {
        NinePatch separatorOffers = assets.getNinePatch("ui/uiPack.atlas", "separator_big");
        Image separator = new Image(separatorOffers);
        // Drawn at the group's origin, so it runs along the bottom edge, 20 units short of the
        // full width.
        separator.setWidth(getWidth() - 20f);
        separator.setHeight(5.3f);
        addActor(separator);
    }

    private void initButton(boolean isGameCommercial, String androidMarketUrl, int gameId) {
        String buttonText = "watch";
        String buttonStyle = "orange";
        boolean isGameInstalled = false;

        // The installed check runs only when a market link exists; without one the game counts as
        // not installed, so a game offer shows download.
        if (androidMarketUrl != null) {
            OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
            // Everything after the first '=' is taken as the package name, e.g. "details?id=a.b.c"
            // gives "a.b.c"; with no '=' indexOf returns -1 and the whole link is used.
            String packageName = androidMarketUrl.substring(androidMarketUrl.indexOf('=') + 1);
            isGameInstalled = game.isGameInstalled(packageName);
        }

        if (isGameCommercial) {
            if (isGameInstalled) {
                // The installed report is sent while the row is built, every time a row for an
                // installed game is created, not when the button is clicked.
                sendGameInstalled(gameId);
                buttonText = "claim";
                buttonStyle = "button_blue";
            } else {
                buttonText = "download";
            }
        }

        button = new ScalableTextButton(buttonStyle, buttonText);
        button.setWidth(200f);
        // Right-aligned against the group's edge and centred vertically.
        button.setPosition(getWidth() - button.getWidth(), getHeight() / 2 - button.getHeight() / 2);
        addButtonListener(isGameCommercial, androidMarketUrl, gameId, isGameInstalled);
        addActor(button);
    }

    private void initLabels(String first, String second, int rewardAmount, String rewardType) {
        String format = rewardType;
        // Tactic rewards get an empty unit word, so 3 tactics format as "3 " rather than "3
        // Tactic".
        if (format.equals("Tactic")) {
            format = "";
        }
        float x = 80f;
        float y = getHeight() / 2 - 15f;
        gameLabel = initLabel(x, y, 1f, first);
        // Each label starts 5 units after the previous label's preferred width; the middle one is
        // smaller (scale 0.7) and sits 3 units lower.
        forLabel = initLabel(gameLabel.getX() + gameLabel.getPrefWidth() + 5f, gameLabel.getY() - 3f, 0.7f, second);
        rewardLabel = initLabel(forLabel.getX() + forLabel.getPrefWidth() + 5f, gameLabel.getY(), 1f,
                CustomLocale.defaultFormat(REWARD_LABEL_FORMAT, rewardAmount, format));
    }

    private void initImage(int gameId, boolean isGameCommercial) {
        if (isGameCommercial) {
            icon = new Image(getTextureRegion(gameId));
        } else {
            icon = new Image(assets.getUIRegion("icon_watch"));
        }
        // Centred at x 40, left of the labels, which start at x 80.
        icon.setPosition(40f, getHeight() / 2, Align.center);
        addActor(icon);
    }

    private void initReward(int rewardId) {
        reward = new AchievementTacticReward(rewardId, this);
        reward.setOrigin(Align.bottom);
        reward.setSize(70f, 70f);
        // Placed right after the reward text and 10 units lower, so the label line has to be laid
        // out first.
        reward.setPosition(rewardLabel.getX() + rewardLabel.getPrefWidth(), rewardLabel.getY() - 10f);
        addActor(reward);
    }

    private Label initLabel(float x, float y, float scale, String text) {
        Label label = new Label(text, skin, "default_gold");
        label.setPosition(x, y);
        label.setFontScale(scale);
        addActor(label);
        return label;
    }

    private void addButtonListener(final boolean isGameCommercial, final String androidMarketLink, 
            final int gameId, final boolean isGameInstalled) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The arguments were captured when the listener was added, so the installed state
                // is the one seen at construction, not at click time.
                onButtonClicked(isGameCommercial, androidMarketLink, gameId, isGameInstalled);
            }
        });
    }

    /**
     * Does nothing here; a subclass overrides it to act on the click.
     */
    public void onButtonClicked(boolean isGameCommercial, String androidMarketLink, int gameId, boolean isGameInstalled) {
        //do nothing
    }

    /**
     * Centre of the icon in this group's coordinates.
     */
    public float getImageX() {
        return icon.getX() + icon.getWidth() / 2;
    }

    public float getImageY() {
        return icon.getY() + icon.getHeight() / 2;
    }

    private TextureRegion getTextureRegion(int gameId) {
        String iconName;
        // Game ids 1, 3 and 4 have their own icons; every other id falls back to the default icon.
        switch (gameId) {
        case 1:
            iconName = "icon_pelrirel";
            break;
        case 3:
            iconName = "icon_seasons";
            break;
        case 4:
            iconName = "icon_hero";
            break;
        default:
            iconName = "icon_ishi";
        }
        TextureRegion textureRegion = assets.getTextureRegion("ui/uiPack.atlas", iconName);
        return textureRegion;
    }

    private void sendGameInstalled(final int gameId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "gameInstalledAndroid");
        // -1 means no game id, and the parameter is then left out.
        if (gameId != -1) {
            params.put("gameId", String.valueOf(gameId));
        }
        // Sent without waiting for a reply; no callback is passed.
        HttpService.sendRequestNoResponse("GET", "commercialsActions", params, null);
    }

    public AchievementTacticReward getReward() {
        return reward;
    }

    public void setReward(AchievementTacticReward reward) {
        this.reward = reward;
    }

    @Override
    public void onAnimationEnd() {
        // Called by the reward when its animation finishes; detaches the reward from this row.
        reward.remove();
    }

    public void playAnimation() {
        // Needs a reward, which exists only for offers that are not game commercials.
        reward.rewardReceivedAnimation(rewardId);
    }
}
