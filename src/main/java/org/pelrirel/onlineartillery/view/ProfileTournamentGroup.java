/*
 * Builds a scene2d table of the player's tournament results. Each tournament gets one row showing
 * its position number, the avatar, the user name, an optional medal, the place text and any
 * rewards, with a separator line after each row. When the response has no tournaments, a centered
 * message is shown instead. Tapping a row passes the tournament id and start date to
 * OpenTournamentListener. A claim button sends a claimReward request; on success it updates the
 * menu's resources and calls RewardClaimedListener. The claim button and the row listener share
 * the isButtonClicked flag, and all rows share one avatar texture, which is disposed when the
 * group leaves its stage.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileTournamentResponse.ProfileTournamentInfo;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentClaimRewardResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse;
import org.pelrirel.onlineartillery.ingame.Medal;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.dialog.ProfileDialog;

public class ProfileTournamentGroup extends Table {
    /**
     * Set to true by a claim button and reset by the row listener after that same click, so the
     * claim tap does not also open tournament info.
     */
    private boolean isButtonClicked;
    /**
     * Created lazily by the first row whose cached avatar file exists, then reused by every later
     * row's Image.
     */
    private Texture avatarTexture;
    /**
     * May be null; row taps then only reset isButtonClicked.
     */
    private OpenTournamentListener listener;
    private AssetsManager assets;
    private Skin skin;
    private ProfileTournamentResponse data;
    private LocalizationManager localization;
    /**
     * Place values arrive as strings, so getMedal compares against these string constants rather
     * than numbers.
     */
    private static final String FIRST = "1";
    private static final String SECOND = "2";
    private static final String THIRD = "3";
    /**
     * Called after a successful claim, with the tournaments tab index.
     */
    private RewardClaimedListener rewardListener;
    
    public interface OpenTournamentListener {
        void openTournamentInfo(int tournamentId, String startDate);
    }
    
    public interface RewardClaimedListener {
        void onRewardClaimed(int tabIndex);
    }
    
    /**
     * Every cell defaults to width minus 10 so rows and separators line up. A null response adds
     * nothing, not even the "no tournaments" message.
     */
    public ProfileTournamentGroup(ProfileTournamentResponse data, float width, OpenTournamentListener listener,
            RewardClaimedListener rewardListener) {
        defaults().width(width - 10f);
        this.listener = listener;
        this.rewardListener = rewardListener;
        assets = AssetsManager.getInstance();
        skin = assets.getSkin();
        this.data = data;
        localization = LocalizationManager.getInstance();
        if (data != null) {
            initProfileTournament(data);
        }
    }
    
    private void initProfileTournament(ProfileTournamentResponse data) {
        ProfileTournamentInfo[] tournaments = data.getTournamentPersonalInfo();
        if (tournaments != null && tournaments.length > 0) {
            top().left();
            // Positions are 1-based: the first tournament is shown as "1.".
            for (int i = 0; i < tournaments.length; i++) {
                addRow(tournaments[i], i + 1);
                // A separator follows every row, including the last one.
                addRowSeparator();
            }
        }
        else {
            setSkin(skin);
            Label message = new Label(localization.getString("no_tournaments"), skin, "ui_big");
            message.setAlignment(Align.center);
            add(message).center();
        }
    }
    
    /**
     * The row() calls before and after put the 3-pixel separator in its own table row, inset 5 on
     * each side.
     */
    private void addRowSeparator() {
        row();
        Image line = new Image(assets.getNinePatch("ui/uiPack.atlas", "separator"));
        add(line).padRight(5f).padLeft(5f).height(3f);
        row();
    }

    private void addRow(final ProfileTournamentInfo tournamentInfo, int position) {
        if (tournamentInfo != null) {
            Table rowTable = new Table(skin);
            // A Table ignores touches on itself by default, so the row is enabled to receive
            // clicks on its empty areas as well.
            rowTable.setTouchable(Touchable.enabled);
            rowTable.defaults().pad(10f).top().left();
            rowTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicking the claim button should not also open the tournament info
                    if (listener != null && !isButtonClicked) {
                        listener.openTournamentInfo(tournamentInfo.getTournamentId(),
                                tournamentInfo.getStartDate());
                    }
                    // Reset on every row click, so the next tap on the row opens the info again.
                    isButtonClicked = false;
                }
            });
            // For position 3 this gives "3.".
            String positionText = CustomLocale.defaultFormat("%s.", position);
            rowTable.add(positionText);
            Image profileImage;
            // All rows share one Texture loaded from the cached avatar file.
            FileHandle cachedAvatar = Gdx.files.external("Android/data/org.pelrirel.onlineartillery/cache/avatarImage.png");
            if (cachedAvatar.exists()) {
                if (avatarTexture == null) {
                    avatarTexture = new Texture(cachedAvatar);
                }
                profileImage = new Image(avatarTexture);
            }
            else {
                // Falls back to the skin's default avatar when no cached image exists.
                profileImage = new Image(assets.getUIRegion("default_avatar"));
            }
            rowTable.add(profileImage);
            Table infoTable = createInfo(tournamentInfo);
            // The info column takes all the width left after the position and avatar.
            rowTable.add(infoTable).expand().fill();
            add(rowTable);

        }
    }
    
    /**
     * Removal from the stage is signalled by a null stage; the texture is then disposed and
     * nulled, so a second removal does not dispose it again.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null && avatarTexture != null) {
            avatarTexture.dispose();
            avatarTexture = null;
        }
    }

    /**
     * Returns null for a null place and for anything other than "1", "2" or "3", e.g. "4" or "".
     */
    private Image getMedal(String place) {
        if (place == null) {
            return null;
        }
        Image image;
        switch (place) {
        case FIRST:
            image = new Image(assets.getUIRegion("medal_gold"));
            break;
        case SECOND:
            image = new Image(assets.getUIRegion("medal_silver"));
            break;
        case THIRD:
            image = new Image(assets.getUIRegion("medal_bronze"));
            break;
        default:
            image = null;
            break;
        }
        return image;
    }
    
    /**
     * The first line holds the user name, with the medal added only when the rewards array is
     * non-null and empty. The second line holds the place and date text, and reward rows follow.
     */
    private Table createInfo(ProfileTournamentInfo tournamentInfo) {
        Table infoTable = new Table(skin);
        defaults().top();
        // The name comes from the current user's variables, so every row shows the same name.
        String name = UserVariables.getInstance().getUserName();
        infoTable.add(name).left().expand();
        Image medal = getMedal(tournamentInfo.getPlace());
        TournamentPrizesResponse.Data.RewardForPlace.Reward[] rewards = tournamentInfo
                .getRewards();
        if (medal != null && rewards != null && rewards.length == 0) {
            infoTable.add(medal).right();
        }
        infoTable.row();
        // A null or empty place shows the plain "rank" string; place "2" is formatted into
        // "tournamentPlace".
        boolean hasRank = tournamentInfo.getPlace() != null && !tournamentInfo.getPlace().isEmpty();
        String s = hasRank ? localization.getFormatString("tournamentPlace", tournamentInfo.getPlace()) : localization.getString("rank");
        String infoText = localization.getFormatString("profileTournamentInfo", s, tournamentInfo.getTournamentId(),
                tournamentInfo.getStartDate());
        // This overload looks up the font and color by name in the table's skin, which is why
        // infoTable is built with a skin.
        infoTable.add(infoText, "default-font", "medal_gold").left().expand();
        implementRewards(rewards, tournamentInfo.getTournamentId(), infoTable);
        return infoTable;
    }
    
    /**
     * Does nothing for null or empty rewards. For three rewards the sequence is: row, r0, row, r1,
     * row, r2 plus the claim button, so each tournament gets a single claim button.
     */
    private void implementRewards(TournamentPrizesResponse.Data.RewardForPlace.Reward[] rewards, final int tournamentId,
            Table infoTable) {
        if (rewards != null && rewards.length != 0) {
            infoTable.row();
            for (int i = 0; i < rewards.length; i++) {
                createRewardRow(infoTable, rewards[i]);
                // The claim button sits next to the last reward
                if (i == rewards.length - 1) {
                    ScalableButton claimButton = new ScalableButton("claim_button");
                    claimButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            sendClaimRequest(tournamentId);
                            // The request is asynchronous, so the flag is set before any response
                            // arrives and before the parent row's listener runs.
                            isButtonClicked = true;
                        }
                    });
                    infoTable.add(claimButton);
                }
                else {
                    infoTable.row();
                }
            }
        }
    }

    /**
     * Uses a plain Group with manual positions. The label is centered vertically on the icon, then
     * moved 10 pixels to the right of it.
     */
    private void createRewardRow(Table infoTable,
            TournamentPrizesResponse.Data.RewardForPlace.Reward reward) {
        Group row = new Group();
        Image image = addImage(reward.getId());
        row.addActor(image);
        int amount = reward.getAmmount();
        // An amount above 1 gives e.g. "Coins x 50". For 1 or less, "%s" consumes only the name,
        // so the amount is not shown.
        String rewardText = CustomLocale.defaultFormat(amount > 1 ? "%s x %s" : "%s", reward.getName(),
                amount);
        Label rewardLabel = new Label(rewardText, skin);
        rewardLabel.setPosition(0, image.getHeight() / 2f, Align.center);
        rewardLabel.setX(image.getRight() + 10f);
        row.addActor(rewardLabel);
        // A Group has no preferred size, so the table cell sizes it from this width and height.
        row.setSize(image.getWidth() + rewardLabel.getWidth(), image.getHeight());
        infoTable.add(row).left().expand();
    }
    
    private Image addImage(int rewardId) {
        TextureRegion region = assets.getUIRegion(getImageName(rewardId));
        Image image = new Image(region);
        return image;
    }
    
    // Maps reward id ranges to their icon region names
    private String getImageName(int rewardId) {
        return rewardId < 100 ? "tab_icon_pack" :
            rewardId >= 100 && rewardId < 200 ? "diamond_medium" :
                rewardId >= 200 && rewardId < 300 ? "tab_icon_pack" :
                    rewardId >= 300 && rewardId < 500 ? "ammo_prize" :
                        rewardId >= 500 && rewardId < 600 ? "coin_small" :
                            rewardId == Medal.GOLD.id() ? "medal_gold" :
                                rewardId == Medal.SILVER.id() ? "medal_silver" :
                                    rewardId == Medal.BRONZE.id() ? "medal_bronze" : null;
    }
    
    /**
     * Sends a GET to tournamentsAction with method=claimReward and the tournament id as a string.
     */
    private void sendClaimRequest(int tournamentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "claimReward");
        params.put("tournamentId", String.valueOf(tournamentId));
            HttpService.sendRequest("GET", "tournamentsAction", params,
                    new ClientRequestListener<TournamentClaimRewardResponse>() {

                        @Override
                        public void onRequestSuccessful(
                                TournamentClaimRewardResponse httpResponse) {
                            int diamonds = httpResponse.getDiamonds();
                            int gold = httpResponse.getGold();
                            OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
                            Screen screen = game.getScreen();
                            // Resources are updated only when the current screen is the
                            // MenuScreen; the callback below fires either way.
                            if (screen instanceof MenuScreen) {
                                ((MenuScreen) screen).updateGameResources(-1, diamonds, gold);
                            }
                            rewardListener.onRewardClaimed(ProfileDialog.TOURNAMENTS_TAB_INDEX);
                        }

                        // Failures and errors are ignored.
                        @Override
                        public void onRequestFailed(int statusCode) {
                        }

                        @Override
                        public void onRequestError(Throwable error) {
                        }
                    });
    }

}
