/*
 * Shows a tabbed tournament window whose four tabs are rules, top 20, the player's own group and
 * prizes. Choosing a tab shows a loader and sends an asynchronous GET to "tournamentsAction",
 * naming the data it wants in the "method" parameter. A successful response is stored in
 * contentData, and afterSuccessfulRequestParameters reads the tournament status from it, rebuilds
 * the content through updateView and sets up the top group's timer, opt button and join button.
 * The fields status, tournamentId, results, isFromProfile and dialogClosed are shared by the
 * callbacks and decide which rows and buttons appear. In results mode the rules tab is hidden and
 * closing reports "rankingSeen", while in profile mode only the two ranking tabs stay and a fixed
 * tournamentId goes with their requests.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.Player;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentMyGroupResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentObjectResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentRankingSeenResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentRulesResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentTop20Response;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.util.TournamentStatus;
import org.pelrirel.onlineartillery.util.view.GameResourceType;
import org.pelrirel.onlineartillery.view.DisposableTable;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;
import org.pelrirel.onlineartillery.view.TournamentDialogTopGroup;
import org.pelrirel.onlineartillery.view.TournamentPlayerGroup;
import org.pelrirel.onlineartillery.view.TournamentRewardGroup;
import org.pelrirel.onlineartillery.view.TournamentRulesGroup;

public class TournamentDialog extends AbstractDialog {

    /**
     * The four padding constants are used only by initContent: the content group sits at (25, 10)
     * and is 45 narrower and 75 shorter than the dialog, which leaves space above it for the top
     * group at y 434.
     */
    private static final float BOTTOM_CONTENT_PADDING = 10f;
    private static final float RIGHT_CONTENT_PADDING = 45f;
    private static final float LEFT_CONTENT_PADDING = 25f;
    private static final float TOP_CONTENT_PADDING = 75f;
    /**
     * Shared by initPlayers, initPlayersList and checkEmptyTournament, and replaced with a new
     * table on every player view; initPrizes builds its own local table with the same name.
     */
    private DisposableTable table;
    /**
     * These indices must match the order of the addTab calls in setTabs.
     */
    private static final int RULES_TAB_INDEX = 0;
    private static final int TOP_20_TAB_INDEX = 1;
    private static final int MY_GROUP_TAB_INDEX = 2;
    private static final int PRIZES_TAB_INDEX = 3;
    /**
     * True only through the profile constructor; it keeps tournamentId fixed and stops a success
     * code of 2 from closing the dialog.
     */
    private boolean isFromProfile;
    /**
     * Outside profile mode this is overwritten from every successful response in
     * afterSuccessfulRequestParameters.
     */
    private int tournamentId;
    private TournamentDialogTopGroup topGroup;
    private TournamentRulesGroup tournamentRulesGroup;
    private PreferencesManager prefs = PreferencesManager.getInstance();
    /**
     * Set only by the profile constructor and passed on to topGroup.changeLabels.
     */
    private String startDate;
    /**
     * Set in closeDialog, so a late response with a success code of 2 does not call closeDialog a
     * second time.
     */
    private boolean dialogClosed;
    /**
     * Holds the most recent reward-claim task; each claim click replaces it.
     */
    private Timer.Task task;
    /**
     * Both flags are reset by initPlayers and set by checkEmptyTournament; the "no players" label
     * appears only when both lists are null or empty.
     */
    private boolean emptyOutOfRankArray;
    private boolean emptyInRankArray;
    /**
     * True for the results view, which hides the rules tab, never shows the opt button and reports
     * the ranking as seen on close.
     */
    private boolean results;
    /**
     * A TournamentStatus id, written by initRules and afterSuccessfulRequestParameters and read
     * when player rows are built and when the top group's timer finishes.
     */
    private int status;

    /**
     * addCloseDialogButton and initTopGroup run before anything else, because setActiveTab and the
     * request callbacks use topGroup.
     */
    public TournamentDialog(boolean results) {
        super(AbstractDialog.DialogSize.BIG);
        addCloseDialogButton();
        initTopGroup();
        isFromProfile = false;
        this.results = results;
        // With the rules tab hidden, the other three tabs slide left into the gap it leaves.
        if (results) {
            tabs.getTabButton(RULES_TAB_INDEX).setVisible(false);
            tabToLeft(TOP_20_TAB_INDEX);
            tabToLeft(MY_GROUP_TAB_INDEX);
            tabToLeft(PRIZES_TAB_INDEX);
        }

    }

    /**
     * Moves a tab left by the rules tab's width less a 35 overlap; for example, with a rules width
     * of 200, a tab at x 300 moves to 300 - 200 + 35 = 135.
     */
    private void tabToLeft(int tabIndex) {
        tabs.getTabButton(tabIndex).setX(tabs.getTabButton(tabIndex).getX() - tabs.getTabButton(RULES_TAB_INDEX).getWidth() + 35f);
    }

    /**
     * Calls this(false), so results is false here; only top 20 and the player's group remain, with
     * top 20 at x 0 and the group tab overlapping it by 35.
     */
    public TournamentDialog(int tournamentId, String startDate) {
        this(false);
        isFromProfile = true;
        tabs.getTabButton(PRIZES_TAB_INDEX).setVisible(false);
        tabs.getTabButton(RULES_TAB_INDEX).setVisible(false);
        tabs.getTabButton(TOP_20_TAB_INDEX).setX(0);
        tabs.getTabButton(MY_GROUP_TAB_INDEX).setX(tabs.getTabButton(TOP_20_TAB_INDEX).getWidth() - 35f);
        this.tournamentId = tournamentId;
        this.startDate = startDate;
        // Profile mode offers no opt out and no bottom label.
        topGroup.hideOptButton();
        topGroup.hideBottomLabel();
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabButtonsContainer = new TabButtonsContainer();
        tabButtonsContainer.addTab(getString("tournamentTab"), "tab_icon_tournament");
        tabButtonsContainer.addTab(getString("top20"), "tab_icon_ranking");
        tabButtonsContainer.addTab(getString("yourGroup"), "tab_icon_my_group");
        tabButtonsContainer.addTab(getString("prizesTab"), "tab_icon_medal");
        return tabButtonsContainer;
    }

    @Override
    protected Actor initContent() {
        Group content = new Group();
        content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
        content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight() - TOP_CONTENT_PADDING);
        return content;
    }

    /**
     * The request is only started here and its data arrives later, so the top group is adjusted
     * now and the content is rebuilt later by the response callback.
     */
    @Override
    public void setActiveTab(int index) {
        super.setActiveTab(index);
        getData(index);
        // The prizes tab never shows the opt button, whatever the later response says.
        if (index == PRIZES_TAB_INDEX) {
            topGroup.hideOptButton();

        }
        // In results mode the opt button is always hidden, and the bottom label appears only on
        // the prizes tab.
        if (results) {
            topGroup.hideOptButton();
            if (tabs.getActiveTab() != PRIZES_TAB_INDEX) {
                topGroup.hideBottomLabel();
            } else {
                topGroup.showBottomlabel();
            }
        }
        topGroup.changeLabels(index, tournamentId, isFromProfile, startDate);
    }

    /**
     * The loader is hidden again by afterSuccessfulRequestParameters, by a failed request or by
     * the top group's timer finishing.
     */
    private void getData(int index) {
        // Shown before the request is sent, so every tab switch shows the loader until the
        // response is handled.
        cannonLoader.setVisible(true);
        switch (index) {
            case RULES_TAB_INDEX:
                sendRulesRequest();
                break;
            case TOP_20_TAB_INDEX:
                sendTop20Request();
                break;
            case MY_GROUP_TAB_INDEX:
                sendMyGroupRequest();
                break;
            case PRIZES_TAB_INDEX:
                sendPrizesRequest();
                break;
        }
    }

    @Override
    protected void updateView(int activeTab) {
        super.updateView(activeTab);
        // Old content is cleared on every call, even when no new content is added.
        Group contentGroup = (Group) contentView;
        contentGroup.clearChildren();

        // Each case renders only if contentData has the response type its tab expects; any other
        // type leaves that tab's content empty.
        if (contentData != null) {
            switch (activeTab) {
                case RULES_TAB_INDEX:
                    if (contentData instanceof TournamentRulesResponse) {
                        initRules();
                    }
                    break;
                case TOP_20_TAB_INDEX:
                    if (contentData instanceof TournamentTop20Response) {
                        initPlayers(contentData);
                    }
                    break;
                case MY_GROUP_TAB_INDEX:
                    if (contentData instanceof TournamentMyGroupResponse) {
                        initPlayers(contentData);
                    }
                    break;
                case PRIZES_TAB_INDEX:
                    if (contentData instanceof TournamentPrizesResponse) {
                        initPrizes();
                    }
                    break;
            }
        }
    }

    /**
     * Unlike the other tabs, this reads status from the rules response itself and builds a fresh
     * TournamentRulesGroup each time.
     */
    private void initRules() {
        topGroup.changeLabels(tabs.getActiveTab(), tournamentId, isFromProfile, startDate);
        TournamentRulesResponse rulesResponse = (TournamentRulesResponse) contentData;
        int timeLeft = rulesResponse.getTournament().getTimeLeft();
        int playersCount = rulesResponse.getTournament().getPlayersCount();
        status = rulesResponse.getTournament().getStatus();
        tournamentRulesGroup = new TournamentRulesGroup(timeLeft, playersCount, status) {
            @Override
            public void onSuccessJoined(boolean isSuccess, String timeStart) {
                super.onSuccessJoined(isSuccess, timeStart);
                // After a successful join the special dialog opens, opt out becomes possible and
                // the joined tournament id is kept in preferences; onOptOut later resets that id
                // to 0.
                if (isSuccess) {
                    ((MenuScreen) TournamentDialog.this.getContainingScreen()).openDialog(new SpecialDialog(timeStart));
                    TournamentDialog.this.topGroup.showOptButton();
                    TournamentDialog.this.prefs.putInteger("tournamentId", rulesResponse.getTournament().getTournamentId());
                }
            }
        };
        // Centred in the content area and raised by 20; for example, a 400-high content area puts
        // the centre at y 220.
        float tournamentRulesGroupX = contentView.getWidth() / 2;
        float tournamentRulesGroupY = (contentView.getHeight() / 2) + 20f;
        tournamentRulesGroup.setPosition(tournamentRulesGroupX, tournamentRulesGroupY, Align.center);
        ((Group) contentView).addActor(tournamentRulesGroup);
    }

    /**
     * The in-rank list is always added before the out-of-rank list, which checkEmptyTournament
     * relies on.
     */
    private void initPlayers(BaseResponse response) {
        emptyOutOfRankArray = false;
        emptyInRankArray = false;
        table = new DisposableTable();
        table.top();
        table.padTop(100f).padBottom(0f).padBottom(50f);
        if (response instanceof TournamentTop20Response) {
            initPlayersList(((TournamentTop20Response) response).getTournamentRankList().getInRankList(), true);
            initPlayersList(((TournamentTop20Response) response).getTournamentRankList().getOutOfRankList(), false);
        } else if (response instanceof TournamentMyGroupResponse) {
            initPlayersList(((TournamentMyGroupResponse) response).getTournamentRankListWithMe().getInRankList(), true);
            initPlayersList(((TournamentMyGroupResponse) response).getTournamentRankListWithMe().getOutOfRankList(), false);
        }
    }

    /**
     * The rank passed to each row is i + 1, so numbering restarts at 1 in each list; for example,
     * the second out-of-rank player gets 2.
     */
    private void initPlayersList(Player[] players, boolean inRankList) {
        checkEmptyTournament(players, inRankList);
        // A header label and separator go above the out-of-rank list only while the tournament can
        // be played or joined, or in profile mode, and only when that list is not an empty array.
        if ((status == TournamentStatus.CAN_PLAY.id() || status == TournamentStatus.CAN_JOIN.id() || isFromProfile) && !inRankList && (players == null || players.length != 0)) {
            table.add(getLabel()).center().padTop(30f).padBottom(30f);
            table.row();
            table.add(getSeparator()).left().width(818);
            table.row();
        }
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                TournamentPlayerGroup tournamentPlayerGroup = new TournamentPlayerGroup(players[i], status, inRankList, isFromProfile, i + 1, results);
                table.add(tournamentPlayerGroup).width(818);
                table.row();
            }
        }
        // The scroll pane is 20 wider than the content and shifted 10 left, so the 818-wide rows
        // span the full area.
        ScrollPane scroll = new ScrollPane(table);
        scroll.setSize(contentView.getWidth() + 20f, contentView.getHeight());
        scroll.setPosition(-10f, 0f);
        ((Group) contentView).addActor(scroll);
    }

    /**
     * Runs before rows are added; because the in-rank list is processed first, both flags can be
     * true only on the out-of-rank call, and only then does the centred "no players" label appear.
     */
    private void checkEmptyTournament(Player[] players, boolean inRankList) {
        if (players == null || players.length == 0) {
            if (inRankList) {
                emptyInRankArray = true;
            } else {
                emptyOutOfRankArray = true;
            }
        }
        if (emptyInRankArray && emptyOutOfRankArray) {
            table.center();
            table.add(getNoPlayersLabel());
        }
    }

    private Label getNoPlayersLabel() {
        Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label(getString("noPlayersJoined"), skin, "ui_big");
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * A fixed 818 width matches the width of the player rows.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Image getSeparator() {
        NinePatch ninePatch = assets.getNinePatch("ui/uiPack.atlas", "separator_big");
        com.badlogic.gdx.scenes.scene2d.ui.Image image = new com.badlogic.gdx.scenes.scene2d.ui.Image(ninePatch);
        image.setWidth(818);
        return image;
    }

    private Label getLabel() {
        Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label(getString("lessThan3Wins"), skin, "ui_big");
        return label;
    }

    /**
     * The top group stays hidden until the first successful response makes it visible.
     */
    private void initTopGroup() {
        topGroup = new TournamentDialogTopGroup() {

            @Override
            public void onOptOut(boolean isSuccess) {
                super.onOptOut(isSuccess);
                // A successful opt out undoes a join: the join button comes back, one player is
                // taken off the rules group's count and the stored tournament id becomes 0.
                if (isSuccess) {
                    hideOptButton();
                    if (tournamentRulesGroup != null) {
                        tournamentRulesGroup.showJoinButton();
                        tournamentRulesGroup.addPlayers(-1);
                    }
                    prefs.putInteger("tournamentId", 0);
                }
            }

            @Override
            public void onTimerFinish() {
                super.onTimerFinish();
                // When the countdown ends while the tournament can be played, the dialog closes;
                // otherwise the ranking tabs reload and the loader is hidden.
                if (TournamentDialog.this.status == TournamentStatus.CAN_PLAY.id()) {
                    TournamentDialog.this.closeDialog();
                } else {
                    // The rules and prizes tabs are not reloaded when the timer ends.
                    if (tabs.getActiveTab() != PRIZES_TAB_INDEX && tabs.getActiveTab() != RULES_TAB_INDEX) {
                        getData(tabs.getActiveTab());
                    }
                    cannonLoader.setVisible(false);
                }
            }

        };
        // Position is relative to the dialog, placing the group above the content area.
        float x = 15f;
        float y = 434f;
        topGroup.setPosition(x, y);
        topGroup.setVisible(false);
        dialog.addActor(topGroup);
    }

    private void initPrizes() {
        TournamentPrizesResponse.Data.RewardForPlace[] rewardsForPlaces = ((TournamentPrizesResponse) contentData).getData().getRewardsForPlaces();
        DisposableTable table = new DisposableTable();
        table.top();
        table.padTop(100f).padBottom(50f);

        // Each reward row gets its own claim handler, which captures the local table.
        for (int i = 0; i < rewardsForPlaces.length; i++) {
            table.add(new TournamentRewardGroup(rewardsForPlaces[i], tournamentId) {
                @Override
                public void onClaimClick(float goldX, float goldY, float diamondX, float diamondY) {
                    // Claiming hides the button and shrinks the row by 70; after 0.3 seconds the
                    // table is laid out again and actorsDown runs, while the gold and diamond
                    // animations start right away.
                    hideClaimButton();
                    setHeight(getHeight() - 70f);
                    task = new Timer.Task() {
                        @Override
                        public void run() {
                            table.invalidate();
                            actorsDown();
                            cancel();
                        }
                    };
                    Timer.instance().scheduleTask(task, 0.3f);
                    playAnimation(goldX, goldY, GameResourceType.GOLD, this);
                    playAnimation(diamondX, diamondY, GameResourceType.DIAMOND, this);
                }
            });
            table.row();
        }
        ScrollPane scroll = new ScrollPane(table);
        scroll.setSize(contentView.getWidth() + 20f, contentView.getHeight());
        scroll.setPosition(-10f, 0f);
        ((Group) contentView).addActor(scroll);
    }

    /**
     * An x of -1 skips the animation; otherwise the point is converted from the reward group's
     * local coordinates to stage coordinates before the explosion plays.
     */
    private void playAnimation(float x, float y, GameResourceType type, TournamentRewardGroup group) {
        if (x != -1f) {
            MenuScreen menuScreen = (MenuScreen) getContainingScreen();
            Vector2 startPoint = new Vector2(x, y);
            startPoint = group.localToStageCoordinates(startPoint);
            menuScreen.explosionAnimation(type, startPoint, menuScreen);
        }
    }

    @Override
    public void closeDialog() {
        // In results mode the ranking is reported as seen unless the rules tab is active.
        if (results && tabs.getActiveTab() != RULES_TAB_INDEX) {
            sendSeenRequest();
        }
        dialogClosed = true;
        // Both timers are stopped so that neither can fire its callback after the dialog is gone.
        if (tournamentRulesGroup != null) {
            tournamentRulesGroup.stopTimer();
        }
        if (topGroup != null) {
            topGroup.stopTimer();
        }
        super.closeDialog();
    }

    private void sendRulesRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRules");
        HttpService.sendRequest("GET", "tournamentsAction", params, new
                ClientRequestListener<TournamentRulesResponse>() {
                    @Override
                    public void onRequestSuccessful(TournamentRulesResponse httpResponse) {
                        if (httpResponse != null) {
                            contentData = httpResponse;
                            // A success code of 2 closes the dialog only while the rules tab is
                            // visible, so neither results mode nor profile mode closes here.
                            if (httpResponse.getSuccess() == 2 && !dialogClosed && !isFromProfile && tabs.getTabButton(RULES_TAB_INDEX).isVisible()) {
                                closeDialog();
                            } else {
                                // The join button of the current rules group is hidden before the
                                // response decides whether to show it again.
                                if (tournamentRulesGroup != null) {
                                    tournamentRulesGroup.hideJoinButton();
                                }
                                // Without tournament rules in the response, the view is not
                                // rebuilt here.
                                if (((TournamentRulesResponse) contentData).getTournamentRules() != null) {
                                    afterSuccessfulRequestParameters(httpResponse.getTournament());
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int statusCode) {
                        // A failed request or an error only hides the loader and leaves the
                        // current content in place.
                        cannonLoader.setVisible(false);
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        cannonLoader.setVisible(false);
                    }
                });
    }

    private void sendPrizesRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRewardsTab");
        HttpService.sendRequest("GET", "tournamentsAction", params, new
                ClientRequestListener<TournamentPrizesResponse>() {
                    @Override
                    public void onRequestSuccessful(TournamentPrizesResponse httpResponse) {
                        if (httpResponse != null) {
                            contentData = httpResponse;
                            // A success code of 2 closes the dialog unless it is already closed or
                            // was opened from a profile.
                            if (httpResponse.getSuccess() == 2 && !dialogClosed && !isFromProfile) {
                                closeDialog();
                            } else {
                                afterSuccessfulRequestParameters(httpResponse.getTournament());
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int statusCode) {
                        cannonLoader.setVisible(false);
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        cannonLoader.setVisible(false);
                    }
                });
    }

    private void sendMyGroupRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRanklistWithMe");
        // In profile mode the tournament chosen there is requested; otherwise the server picks it.
        if (isFromProfile) {
            params.put("tournamentId", String.valueOf(tournamentId));
        }
        HttpService.sendRequest("GET", "tournamentsAction", params, new
                ClientRequestListener<TournamentMyGroupResponse>() {
                    @Override
                    public void onRequestSuccessful(TournamentMyGroupResponse httpResponse) {
                        if (httpResponse != null) {
                            contentData = httpResponse;
                            if (httpResponse.getSuccess() == 2 && !dialogClosed && !isFromProfile) {
                                closeDialog();
                            } else {
                                afterSuccessfulRequestParameters(httpResponse.getTournament());
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int statusCode) {
                        cannonLoader.setVisible(false);
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        cannonLoader.setVisible(false);
                    }
                });
    }

    private void sendTop20Request() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRanklist");
        // As for the group tab, only profile mode sends a tournament id.
        if (isFromProfile) {
            params.put("tournamentId", String.valueOf(tournamentId));
        }
        HttpService.sendRequest("GET", "tournamentsAction", params, new
                ClientRequestListener<TournamentTop20Response>() {
                    @Override
                    public void onRequestSuccessful(TournamentTop20Response httpResponse) {
                        if (httpResponse != null) {
                            contentData = httpResponse;
                            if (httpResponse.getSuccess() == 2 && !dialogClosed && !isFromProfile) {
                                closeDialog();
                            } else {
                                afterSuccessfulRequestParameters(httpResponse.getTournament());
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int statusCode) {
                        cannonLoader.setVisible(false);
                    }

                    @Override
                    public void onRequestError(Throwable error) {
                        cannonLoader.setVisible(false);
                    }
                });
    }

    /**
     * Status is read from this response before the view is rebuilt, so player rows built by
     * updateView use it, while initRules sets its own.
     */
    private void afterSuccessfulRequestParameters(TournamentObjectResponse.Tournament tournament) {
        // This is where the top group first becomes visible.
        topGroup.setVisible(true);
        status = tournament.getStatus();
        // The view is rebuilt before the timer and buttons are set, so the rules group created by
        // initRules exists when the join button is shown or hidden below.
        updateView(tabs.getActiveTab());
        // The countdown runs only outside profile mode and before the tournament has ended,
        // starting from the response's timeLeft.
        if (!isFromProfile && status != TournamentStatus.ENDED.id()) {
            topGroup.showTimer();
            topGroup.updateTimer(tournament.getTimeLeft());
        } else {
            topGroup.stopTimer();
            topGroup.hideTimer();
        }
        // For a playable, signed-up or ended tournament, joining is not offered; the opt button
        // appears except on the prizes tab or in results mode.
        if (!isFromProfile && (status == TournamentStatus.CAN_PLAY.id() || status == TournamentStatus.SIGNED.id()
                || status == TournamentStatus.ENDED.id())) {
            if (tournamentRulesGroup != null) {
                tournamentRulesGroup.hideJoinButton();
            }
            if (tabs.getActiveTab() != PRIZES_TAB_INDEX && !results) {
                topGroup.showOptButton();
            }
        } else {
            if (tournamentRulesGroup != null) {
                tournamentRulesGroup.showJoinButton();
            }
            topGroup.hideOptButton();
        }
        // Outside profile mode the id always follows the latest response, and prize rows created
        // later use it.
        if (!isFromProfile) {
            tournamentId = tournament.getTournamentId();
        }
        // The prizes tab never shows the timer, which overrides the showTimer call above.
        if (tabs.getActiveTab() == PRIZES_TAB_INDEX) {
            topGroup.hideTimer();
        }
        // The loader is hidden last, once the view and top group are ready.
        cannonLoader.setVisible(false);
    }

    /**
     * The request is sent without waiting for a reply: all three callbacks are empty, so any
     * result is ignored.
     */
    private void sendSeenRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "rankingSeen");
        HttpService.sendRequest("GET", "tournamentsAction", params, new ClientRequestListener<TournamentRankingSeenResponse>() {
            @Override
            public void onRequestSuccessful(TournamentRankingSeenResponse httpResponse) {

            }

            @Override
            public void onRequestFailed(int statusCode) {

            }

            @Override
            public void onRequestError(Throwable error) {

            }
        });
    }
}
