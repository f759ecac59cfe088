/*
 * Shows the player's tactics inventory in a big shop dialog with three tabs: owned tactics for
 * selection, buying and selling. Switching tabs fetches all tactic data with getCardsInfo, whose
 * response rebuilds all three tables, sets the gold shown in the top group and refreshes the view.
 * A buy or sell tap checks the trade and applies it to the shown count and gold through
 * changeNumbers, then sends it to the server; only a failed request reloads the data. The OK
 * button sends each tactic's selection state and closes the dialog once the server reports no
 * error. Shared state is the last response in contentData, the tactics array and the ×1/×10 button
 * pair, whose checked states decide the trade multiplier.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TacticsDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.UpdateTacticsResponse;
import org.pelrirel.onlineartillery.custom.CustomClickListener;
import org.pelrirel.onlineartillery.custom.NMTLongTouchListener;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.view.TacticCardGroup;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.HttpServiceUtil;
import org.pelrirel.onlineartillery.view.BuyOrSellTacticsTopGroup;
import org.pelrirel.onlineartillery.view.InventoryBuyOrSellTacticGroup;
import org.pelrirel.onlineartillery.view.InventoryTacticGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class InventoryDialog extends AbstractShopDialog<TacticsDataResponse> {

    /**
     * Recreated with every owned tactics table; it shows a tactic's card on a long touch or an
     * info-button tap.
     */
    private TacticCardGroup tacticCardGroup;
    private BuyOrSellTacticsTopGroup topGroup;
    /**
     * The three tab tables stay null until the first successful getCardsInfo response, so getTable
     * returns null for any tab before then.
     */
    private Table tacticsTable;
    private Table buyTacticsTable;
    private Table sellTacticsTable;
    /**
     * Tactics from the latest response; the owned, buy and sell tables are all built from it, in
     * its order.
     */
    private TacticsDataResponse.Data.Tactic[] tactics;
    /**
     * changeNumbers and changePrices treat x1Button checked as ×10 mode, while sendTradeRequest
     * sends 10 when x10Button is unchecked.
     */
    private Button x1Button;
    private Button x10Button;
    private AudioManager audio = AudioManager.getInstance();

    public InventoryDialog() {
        super(DialogSize.BIG);

        // The top group comes first because its ×1/×10 buttons are needed by the listeners. Each
        // button listener is added after its button, and setOkButtonListener does nothing when no
        // OK button exists.
        initTopGroup();
        addOkButton();
        setOkButtonListener();
        addBuyMoreButton();
        addCloseDialogButton();
        setBuyMoreButtonListener();
    }

    @Override
    protected Table getScrollPaneView(float width, float height) {
        // Returns null until data has loaded, since the tables are built only in the getCardsInfo
        // response.
        return getTable(tabs.getActiveTab());
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabsContainer = new TabButtonsContainer();

        // Tab order fixes the indexes used throughout the dialog: 0 owned tactics, 1 buy, 2 sell.
        tabsContainer.addTab(getString("tacticsTab"), "tab_icon_tactic");
        tabsContainer.addTab(getString("buyTactics"), "tab_icon_tactic_buy");
        tabsContainer.addTab(getString("sellTactics"), "tab_icon_tactic_sell");

        return tabsContainer;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void setActiveTab(int value) {
        // Only a real tab change reloads: the loader is shown and all tables are rebuilt from
        // fresh server data, so counts changed by trades are read again. Selecting the current tab
        // again keeps the tables.
        if (value != tabs.getActiveTab()) {
            cannonLoader.setVisible(true);
            getCardsInfo();
        }

        if (topGroup != null) {
            topGroup.setLabel(value);
        }

        setButtonsPositions(value);

        changeBuyMoreButtonText(value);

        super.setActiveTab(value);
    }

    private void changeBuyMoreButtonText(int activeTab) {
        String key;
        if (activeTab == 0) {
            key = "buyTactics";
        } else {
            key = "buyGold";
        }
        getBuyMoreButton().setText(getString(key));
        // The width follows the new text plus 25, and the OK button copies it so both buttons stay
        // the same size.
        getBuyMoreButton().setWidth(getBuyMoreButton().getPrefWidth() + 25);
        getOkButton().setWidth(getBuyMoreButton().getWidth());
    }

    private void setButtonsPositions(int value) {
        if (getOkButton() != null) {
            // The OK button, which saves selections, is shown only on the owned tactics tab.
            if (value != 0) {
                hideOkButton();
            } else {
                showOkButton();
            }
        }
    }

    private void showOkButton() {//TODO magic numbers
        getBuyMoreButton().addAction(Actions.moveTo(264, getBuyMoreButton().getY(), 0.2f));
        // The OK button appears after 0.2 s, once the buy-more button has finished its 0.2 s move
        // back.
        getOkButton().addAction(Actions.sequence(Actions.delay(0.2f), Actions.show()));
    }

    private void hideOkButton() {//TODO magic numbers
        // Moves the buy-more button into the hidden OK button's place, with its right edge 17 px
        // right of the dialog's horizontal middle.
        getBuyMoreButton().addAction(Actions.moveTo(getWidth() / 2 - getBuyMoreButton().getWidth() + 17, getBuyMoreButton().getY(), 0.2f));
        getOkButton().addAction(Actions.hide());
    }

    private void initTopGroup() {
        topGroup = new BuyOrSellTacticsTopGroup();
        topGroup.setPosition(15, 449);
        x1Button = topGroup.getX1Button();
        // getX2Button supplies the ×10 button.
        x10Button = topGroup.getX2Button();
        initX1ButtonListener();
        initX2ButtonListener();
        // Hidden until data arrives; getCardsInfo then shows it only on the buy and sell tabs.
        topGroup.setVisible(false);
        dialog.addActor(topGroup);
    }

    private void initX1ButtonListener() {
        x1Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // If the click left x1Button unchecked, x10Button is checked and the prices are
                // refreshed; otherwise x1Button is set back to unchecked and the prices stay as
                // they are.
                if (!x1Button.isChecked()) {
                    x10Button.setChecked(true);
                    changePrices();
                } else {
                    x1Button.setChecked(false);
                }
            }
        });
    }

    private void initX2ButtonListener() {
        x10Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same as the ×1 listener with the roles of the two buttons swapped.
                if (!x10Button.isChecked()) {
                    x1Button.setChecked(true);
                    changePrices();
                } else {
                    x10Button.setChecked(false);
                }
            }
        });
    }

    private void initTacticsTable() {
        initTacticInfo();
        tacticsTable = new Table();
        tacticsTable.top().left().padLeft(50).padTop(25);// TODO magic numbers
        // index starts at 1, so index % 4 ends a row after every fourth group; 10 tactics give
        // rows of 4, 4 and 2.
        for (int index = 1; index < (tactics.length) + 1; index++) {
            TacticsDataResponse.Data.Tactic tactic = tactics[index - 1];
            // Each group starts from the server's selected flag and count for that tactic.
            InventoryTacticGroup tacticGroup = new InventoryTacticGroup(tactic.getTacticId(), tactic.isSelected(),
                    tactic.getCount());
            setTacticListeners(tacticGroup);
            tacticsTable.add(tacticGroup).padRight(30).padBottom(10);// TODO magic numbers!!!
            if (index % 4 == 0) {// TODO magic numbers
                tacticsTable.row();
            }
        }
    }

    private void initTacticInfo() {
        tacticCardGroup = new TacticCardGroup();
    }

    private void initBuyTacticsTable() {
        buyTacticsTable = initSellOrBuyTable(true);
    }

    private void initSellTacticsTable() {
        sellTacticsTable = initSellOrBuyTable(false);
    }

    /**
     * Builds the buy table, which holds every tactic, or the sell table, which holds only tactics
     * with a count above zero, from the same tactics array. A row is ended whenever the number of
     * groups added so far is a multiple of five, so 12 added groups fill rows of 5, 5 and 2.
     */
    private Table initSellOrBuyTable(boolean isBuyTable) {
        Table table = new Table();
        table.top().left();
        int tabCount = 0;
        table.padLeft(35).padTop(80); //TODO magic numbers
        for (int index = 1; index < (tactics.length) + 1; index++) {//TODO magic numbers
            table.left();
            final InventoryBuyOrSellTacticGroup group = new InventoryBuyOrSellTacticGroup(isBuyTable, tactics[index - 1]);
            addGroupListener(group);
            if (isBuyTable || tactics[index - 1].getCount() > 0) {
                table.add(group).padBottom(20);//TODO magic numbers
                tabCount++;
            }
            if (tabCount % 5 == 0) {//TODO magic numbers
                table.row();
            }
        }
        return table;
    }

    private void addGroupListener(final InventoryBuyOrSellTacticGroup group) {
        group.addListener(new CustomClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Local count and gold are updated before the request is sent, and a trade that the
                // local check rejects sends none. A successful response does not change them.
                boolean isAccepted = changeNumbers(group);
                // The trade direction comes from the active tab, the same way changeNumbers
                // decides it.
                boolean isBuying = tabs.getActiveTab() == 1;
                if (isAccepted) {
                    sendTradeRequest(isBuying, group);
                }
                // The tap pulse runs whether or not the trade was accepted.
                scaleGroup(group);
            }
        });
    }

    private void chooseAnimationSound(boolean isBuyTable) {
        if (isBuyTable) {
            audio.playSound("audio/tactic_buy.ogg");
        } else {
            audio.playSound("audio/tactic_sell.ogg");

        }
    }

    private void scaleGroup(InventoryBuyOrSellTacticGroup group) {//TODO magic numbers cleanup
        // Grows to 110% over 0.1 s, then returns to normal size over 0.1 s.
        group.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
    }

    private void sendTradeRequest(boolean isBuying, InventoryBuyOrSellTacticGroup group) {
        // Selling sends breakTactic and buying sends craftTactic, both to the gunpowderAction
        // endpoint.
        String command = "breakTactic";
        if (isBuying) {
            command = "craftTactic";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", command);
        params.put("tacticId", String.valueOf(group.getTacticId()));
        int count = 1;
        // Here ×10 mode means x10Button is unchecked, while changeNumbers reads it as x1Button
        // checked.
        if (!x10Button.isChecked()) {
            count = 10;
        }
        params.put("ammount", String.valueOf(count));

        // A failed request reloads the data from the server, so the view matches it again.
        HttpService.sendRequest("GET", "gunpowderAction", params, new ClientRequestListener<BaseResponse>() {
            @Override
            public void onRequestSuccessful(BaseResponse httpResponse) {
            }

            @Override
            public void onRequestFailed(int statusCode) {
                getCardsInfo();
            }

            @Override
            public void onRequestError(Throwable t) {
                getCardsInfo();
            }
        });

    }

    /**
     * Applies a trade to the displayed numbers. Example: buying with 100 gold at price 30 and ×10
     * active gives gold 70 and count +10. A sell is accepted only while the new count stays at or
     * above the server's getMinTacticsForBreak. Returns whether the trade was accepted.
     */
    private boolean changeNumbers(InventoryBuyOrSellTacticGroup group) {//TODO magic numbers!
        // Count, gold and price are parsed from the labels on screen, so the displayed values are
        // what this check works on.
        Label label = topGroup.getGoldLabel();
        int count = Integer.parseInt(group.getHolder().getText());
        int gold = Integer.parseInt(label.getText().toString());
        // The price is used as the label shows it and is not scaled here by the multiplier.
        int cost = Integer.parseInt(group.getPriceLabel().getText().toString());
        boolean isBuying = tabs.getActiveTab() == 1;
        int multiplier = 1;
        // x1Button checked means ×10 mode here.
        if (x1Button.isChecked()) {
            multiplier = 10;
        }
        if (isBuying) {
            gold -= cost;
            count += multiplier;
        } else {
            gold += cost;
            count -= multiplier;
        }
        // Holds the new count text, not the gold.
        String goldStr = String.valueOf(count);
        // A buy needs only the gold to stay at zero or above; a sell needs only the count to stay
        // at or above the server minimum. Example with minimum 8: selling ×10 from a count of 12
        // gives 2 and is refused with a toast, while ×1 gives 11 and is accepted.
        int minSelectedCards = contentData.getData().getMinTacticsForBreak();

        if ((isBuying && gold >= 0) || (!isBuying && count >= minSelectedCards)) {

            group.getHolder().setText(goldStr);
            group.initGlow(isBuying);
            topGroup.moveCoinGlow();
            chooseAnimationSound(isBuying);
            topGroup.setGold(gold);

            if (getMainMenuScreen() != null) {
                getMainMenuScreen().updateGameResources(-1, -1, gold);
            }
            return true;
        } else if (!isBuying && count < minSelectedCards) {
            ((MenuScreen) getContainingScreen()).showToast(CustomLocale.defaultFormat(getString("minSelectedCards"),
                    minSelectedCards), true);
        } else {
            // Only a buy that would leave gold below zero reaches this branch: with 20 gold and
            // price 30 the gold would be -10, so the gold labels shake and nothing changes.
            labelAction();
            audio.playSound("audio/shake.ogg");
        }
        return false;
    }

    private void labelAction() {//TODO magic numbers
        addLabelAction(topGroup.getGoldLabel());
        addLabelAction(topGroup.getCoin());
        addLabelAction(topGroup.getYourGoldLabel());
    }

    private void addLabelAction(Actor label) {
        // Skipped while an action is still running, because the shake offsets are taken from the
        // current x and a shake started mid-shake would leave the label shifted. From x 100 it
        // goes to 95, then 105, then back to 100, taking 0.05 s per step.
        if (label.getActions().size == 0) {
            label.addAction(Actions.sequence(Actions.moveTo(label.getX() - 5, label.getY(), 0.05f),
                    Actions.moveTo(label.getX() + 5, label.getY(), 0.05f),
                    Actions.moveTo(label.getX(), label.getY(), 0.05f)));
        }
    }

    private void changePrices() {
        // Works on the active tab's table; on the owned tab (0) no cell is changed, and empty
        // cells or other actors are skipped.
        Table currentTable = getTable(tabs.getActiveTab());
        for (int index = 0; index < currentTable.getCells().size; index++) {
            if (tabs.getActiveTab() != 0) {
                Actor actor = currentTable.getCells().get(index).getActor();
                if (actor != null && actor instanceof InventoryBuyOrSellTacticGroup) {
                    InventoryBuyOrSellTacticGroup group = (InventoryBuyOrSellTacticGroup) actor;
                    group.setCost();
                    group.setMultiplier(!x1Button.isChecked());
                }
            }
        }
    }

    private void setTacticListeners(final InventoryTacticGroup group) {
        addInfoButtonListener(group);
        addTacticInfoListener(group);
    }

    private void addTacticInfoListener(final InventoryTacticGroup group) {
        // A long touch opens the tactic card; a short click toggles the tactic's selection
        // instead.
        group.getTacticGroup().addListener(new NMTLongTouchListener() {
            @Override
            public void onLongTouch() {
                showTacticInfo(group);
            }

            @Override
            public void onClick() {
                group.getTacticGroup().checkSelection();
            }
        });
    }

    private void addInfoButtonListener(final InventoryTacticGroup group) {
        group.getInfoButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTacticInfo(group);
            }
        });
    }

    private void showTacticInfo(InventoryTacticGroup group) {
        tacticCardGroup.show(Tactic.getTactic(group.getTacticId()));
    }

    private void setOkButtonListener() {
        if (getOkButton() != null) {
            getOkButton().addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Disabled so repeated taps do not send duplicate updates. It is enabled again
                    // when the server returns an error or the request fails.
                    getOkButton().setTouchable(Touchable.disabled);
                    updateTactics();
                }
            });
        }
    }

    private void setBuyMoreButtonListener() {
        getBuyMoreButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addTacticOverlay();
            }
        });
    }

    private void addTacticOverlay() {
       // On the owned tab the button starts the pack-opening animation and closes this dialog, but
       // only on a MenuScreen; on the buy and sell tabs it opens the shop dialog.
       if (tabs.getActiveTab() == 0) {
           if (getMainMenuScreen() != null) {
               getMainMenuScreen().openPackAnimation();
               closeDialog();
           }
       } else {
           openAnotherDialog(new ShopDialog(), 1);
       }
    }

    /**
     * Maps a tab index to its table; any index other than 1 or 2 gives the owned tactics table.
     */
    private Table getTable(int value) {
        switch (value) {
            case 1:
                return buyTacticsTable;
            case 2:
                return sellTacticsTable;
            default:
                return tacticsTable;
        }
    }

    private void updateTactics() {
        Map<String, String> jsonParams = new HashMap<>();
        // With no data loaded there is nothing to save, so the dialog just closes.
        if (tacticsTable == null) {
            closeDialog();
        } else {
            for (int index = 0; index < tacticsTable.getCells().size; index++) {
                // Children are read by cell index, which relies on each cell holding one
                // InventoryTacticGroup in the order initTacticsTable added them. Each tactic id
                // maps to its selection value, so a repeated id keeps only its last value.
                InventoryTacticGroup inventoryTacticGroup = (InventoryTacticGroup) tacticsTable.getChildren().get(index);
                String id = String.valueOf(inventoryTacticGroup.getTacticId());
                String value = inventoryTacticGroup.getSelectionJsonParam();
                jsonParams.put(id, value);
            }
            sendUpdateTacticsRequest(jsonParams);
        }
    }

    private void sendUpdateTacticsRequest(Map<String, String> jsonParams) {
        // The map is sent as a JSON body under the key tacticsToUpdate.
        String body = HttpServiceUtil.createPostRequestJsonBody("tacticsToUpdate", jsonParams);

        HttpService.sendRequest("POST", "updateTactics", null, body,
                new ClientRequestListener<UpdateTacticsResponse>() {
                    @Override
                    public void onRequestSuccessful(UpdateTacticsResponse httpResponse) {

                        if (httpResponse != null) {
                            // A non-empty error keeps the dialog open, enables OK again and shows
                            // the at-least-eight-cards notice; an empty error closes the dialog.
                            if (!httpResponse.getError().isEmpty()) {
                                getOkButton().setTouchable(Touchable.enabled);
                                openWarningDialog();
                            } else {
                                closeDialog();
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int statusCode) {
                        getOkButton().setTouchable(Touchable.enabled);
                    }

                    @Override
                    public void onRequestError(Throwable t) {
                        getOkButton().setTouchable(Touchable.enabled);
                    }
                });

    }

    private void openWarningDialog() {
        MenuScreen screen = getMainMenuScreen();
        if (screen != null) {
            screen.openDialog(new InfoDialog("notice", "atLeastEightCardsLabel"));
        }
    }

    private MenuScreen getMainMenuScreen() {
        Screen screen = getContainingScreen();
        // Returns null when the dialog is not on a MenuScreen, so callers check for null before
        // using the result.
        if (screen != null && screen instanceof MenuScreen) {
            screen = (MenuScreen) screen;
        } else {
            screen = null;
        }
        return (MenuScreen) screen;
    }

    private void getCardsInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "getAllGunpowderInfo");
        HttpService.sendRequest("GET", "gunpowderAction", params, new ClientRequestListener<TacticsDataResponse>() {

            @Override
            public void onRequestSuccessful(TacticsDataResponse httpResponse) {

                if (httpResponse != null) {
                    cannonLoader.setVisible(false);
                    // The top group with the gold and the ×1/×10 buttons is shown only on the buy
                    // and sell tabs.
                    topGroup.setVisible((tabs.getActiveTab() != 0));
                    contentData = httpResponse;
                    tactics = contentData.getData().getTactics();
                    // All three tables are rebuilt together because they share the new tactics
                    // array; the previous tables are replaced.
                    initTacticsTable();
                    initBuyTacticsTable();
                    initSellTacticsTable();
                    topGroup.setGold(httpResponse.getData().getGunpowder());
                    // updateView uses the tab that is active when the response arrives.
                    updateView(tabs.getActiveTab());
                    // When ×10 mode is on (x1Button checked), the newly built groups get their
                    // prices and multiplier set again.
                    if (x1Button.isChecked()) {
                        changePrices();
                    }
                }
            }

            @Override
            public void onRequestFailed(int statusCode) {
                // A failure only hides the loader; the previous tables and gold stay as they were.
                cannonLoader.setVisible(false);
            }

            @Override
            public void onRequestError(Throwable t) {
                cannonLoader.setVisible(false);
            }
        });

    }
}
