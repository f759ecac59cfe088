/*
 * Lets a player in a match spend diamonds to swap in a different tactic, shown as a scrolling row
 * of tactic cards under a header with the diamond balance. The constructor adds the cards first
 * and then the header, which is placed from the tab bar's position. Tapping a card the player can
 * afford sends one change request to the game server, updates the game screen's tactics and closes
 * the dialog. Tapping a card they cannot afford, or the header, opens the diamond shop instead. A
 * long press shows the tactic's info card, and closing the dialog sets the game screen's refresh
 * button from whether a tactic was chosen.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.custom.LongTouchListener;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.view.TacticCardGroup;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.smartfox.SFSRequest;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.view.AdditiveImage;
import org.pelrirel.onlineartillery.view.Counter;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class ChangeTacticDialog extends AbstractShopDialog<BaseResponse> {
    /**
     * Shared by every card, so only one change request can be sent per dialog, even if taps on
     * cards overlap.
     */
    private boolean hasChosen;
    /**
     * Becomes true only after a tactic is chosen; closeDialog passes it to the refresh button's
     * setDisabled.
     */
    private boolean enableRefresh;
    /**
     * Holds the player's diamond balance and the list of tactics that can be bought.
     */
    private TacticsListEntity model;

    public ChangeTacticDialog(TacticsListEntity model) {
        super(DialogSize.SMALL, true);

        this.model = model;
        addCloseDialogButton();

        initView();
    }

    private void initView() {
        addTactics();
        addHeader();
    }

    private void addHeader() {
        final Group header = new Group();
        header.setTouchable(Touchable.enabled);
        // A tap anywhere on the header, not just on the balance, opens the shop.
        header.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openDiamondsShop();
            }
        });
        header.setSize(819, 74);

        Image background = new Image(assets.getSkin(), "black");
        background.setSize(header.getWidth(), header.getHeight());
        header.addActor(background);

        String text = LocalizationManager.getInstance().getFormatString("available_diamonds", model.getAvailableDiamonds());
        Label diamonds = new Label(text, assets.getSkin(), "ui_big");
        diamonds.setPosition(header.getWidth() / 2, header.getHeight() / 2, Align.center);
        header.addActor(diamonds);

        Image diamond = new Image(assets.getUIRegion("diamond_medium"));
        // The icon's left edge sits on the label's right edge, so it follows the label whatever
        // the length of the number.
        diamond.setPosition(diamonds.getRight(), header.getHeight() / 2, Align.left);
        header.addActor(diamond);

        // The header's top-left corner sits 3 units below the tab bar's bottom, so the tabs must
        // already be laid out.
        header.setPosition(15, tabs.getY() - 3, Align.topLeft);

        dialog.addActor(header);
    }

    private void addTactics() {
        Table table = new Table();
        Array<TacticsListEntity.TacticEntity> tactics = model.getTactics();
        for (int i = 0; i < tactics.size; i++) {
            // Cards are added to one table row with no row breaks, so they scroll sideways.
            table.add(new ChangeTacticGroup(tactics.get(i)));
        }
        // The scroll pane gets its size, position and widget here rather than from
        // getScrollPaneView, which returns null.
        contentView.setHeight(260);
        contentView.setY(35);
        ((ScrollPane) contentView).setWidget(table);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Runs on every close; after a choice enableRefresh is true, so the refresh button is
        // disabled.
        GameScreen.instance.getRefresh().setDisabled(enableRefresh);
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabs = new TabButtonsContainer();
        tabs.addTab(getString("change_tactic"), "tab_icon_tactic");
        return tabs;
    }

    @Override
    protected Table getScrollPaneView(float scrollWidth, float scrollHeight) {
        return null;
    }

    private class ChangeTacticGroup extends Group {
        /**
         * Shadows the dialog's model; the outer balance is reached through
         * ChangeTacticDialog.this.model.
         */
        private TacticsListEntity.TacticEntity model;
        private AssetsManager assets;

        private TacticCardGroup info;
        private AdditiveImage glow;
        private Tactic tactic;

        public ChangeTacticGroup(TacticsListEntity.TacticEntity model) {
            this.model = model;
            this.assets = AssetsManager.getInstance();
            tactic = Tactic.getTactic(model.getId());

            init();
            setOrigin(Align.center);

            addListener(new LongTouchListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer, int button) {
                    boolean touch = super.touchDown(event, x, y, pointer,
                            button);
                    // The card grows by 5% over 0.1s while pressed and shrinks back on release.
                    addAction(Actions.scaleTo(1.05f, 1.05f, 0.1f));
                    return touch;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y,
                                    int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    addAction(Actions.scaleTo(1, 1, 0.1f));
                }

                @Override
                public void onClick() {
                    chooseTactic();
                }

                @Override
                public void onLongTouch() {
                    showGlowingCard(tactic);
                }
            });
        }

        private void chooseTactic() {
            // A balance equal to the price is enough: with 8 diamonds a tactic priced 8 can be
            // chosen, while one priced 9 opens the shop.
            if (ChangeTacticDialog.this.model.getAvailableDiamonds() >= this.model.getDiamondPrice()) {
                if (!hasChosen) {
                    SFSObject params = new SFSObject();
                    params.putInt("chosenTacticId", tactic.id());
                    InGameServer.sendRequest(SFSRequest.CHANGE_TACTIC_REQUEST, params);
                    // Set right after sending, so a later tap on any card of this dialog does
                    // nothing.
                    hasChosen = true;
                    AudioManager.getInstance().playSound("audio/btn_tactic_on_off.ogg");
                    // Pulses the glow in and out over 0.4s, though closeDialog runs at once.
                    glow.addAction(Actions.sequence(Actions.fadeIn(0.2F), Actions.fadeOut(0.2F)));
                    GameScreen.instance.getTactics().chooseTactic(tactic);
                    // Makes closeDialog disable the refresh button.
                    enableRefresh = true;
                    closeDialog();
                }
            } else {
                openDiamondsShop();
            }
        }

        private void showGlowingCard(Tactic tactic) {
            // The info card is made on the first long press and reused after that.
            if (info == null) {
                info = new TacticCardGroup();
            }
            info.show(tactic);
        }

        private void init() {
            Image bg = new Image(assets.getUIRegion("block_buy"));
            addActor(bg);
            // The extra 10 units of height leave a margin above the background.
            setSize(bg.getWidth(), bg.getHeight() + 10);

            glow = new AdditiveImage(assets.getUIRegion("block_glow_blue"));
            glow.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            // The glow starts invisible and stays so until a choice flashes it.
            glow.getColor().a = 0;
            addActor(glow);
            // Drawn behind the background image.
            glow.toBack();

            Image tacticImg = new Image(assets.getTacticRegion(model.getId()));
            tacticImg.setPosition(getWidth() / 2, getHeight() - 10, Align.top);
            addActor(tacticImg);

            Counter counter = new Counter(assets.getUIRegion("counter"));
            int amount = model.getAmount();
            counter.setPosition(getWidth() / 2, 75, Align.center);
            counter.setText(String.valueOf(amount));
            addActor(counter);

            Label price = new Label(String.valueOf(model.getDiamondPrice()), assets.getSkin());
            price.setFontScale(1.4f);
            // The price's right edge sits on the card's center line and the diamond icon starts 8
            // units to its right, so the pair straddles the center.
            price.setPosition(getWidth() / 2, 13, Align.bottomRight);
            addActor(price);

            Image diamond = new Image(assets.getUIRegion("diamond_small"));
            diamond.setPosition(price.getRight() + 8, 8);
            addActor(diamond);
        }
    }
}
