/*
 * Runs one online artillery match on screen: it loads the game atlas, builds the HUD, connects to
 * the game server and then reacts to the server's game-state callbacks (start, rounds, enemy shots
 * and tactics, pings, end, disconnects). A game start builds a fresh GameLayer with both castles,
 * then every later callback reads the castles from it, so that callback must come first. The user
 * aims by touching the layer and fires by holding and releasing the fire button; shots and split
 * shots run as TrajectoryActions on Ammo actors. Local ammo is kept in preferences and refreshed
 * from the server after a purchase. Leaving goes through the doors, whose closing switches to
 * MenuScreen.
 */
package org.pelrirel.onlineartillery.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Iterator;
import java.util.Map;

import org.pelrirel.onlineartillery.actions.TrajectoryAction;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AmmoResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.ingame.GameState;
import org.pelrirel.onlineartillery.ingame.OnGameStateChanged;
import org.pelrirel.onlineartillery.ingame.castle.BlueCastle;
import org.pelrirel.onlineartillery.ingame.castle.Castle;
import org.pelrirel.onlineartillery.ingame.castle.ShootingGroup;
import org.pelrirel.onlineartillery.ingame.tactics.ATactic;
import org.pelrirel.onlineartillery.ingame.tactics.SplitAmmoTactic;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.tactics.TacticFactory;
import org.pelrirel.onlineartillery.ingame.view.Ammo;
import org.pelrirel.onlineartillery.ingame.view.ButtonsGroup;
import org.pelrirel.onlineartillery.ingame.view.ChatGroup;
import org.pelrirel.onlineartillery.ingame.view.GameLayer;
import org.pelrirel.onlineartillery.ingame.view.NoAmmoGroup;
import org.pelrirel.onlineartillery.ingame.view.PlayerGroup;
import org.pelrirel.onlineartillery.ingame.view.PowerBar;
import org.pelrirel.onlineartillery.ingame.view.StartGameInfo;
import org.pelrirel.onlineartillery.ingame.view.TacticsGroup;
import org.pelrirel.onlineartillery.ingame.view.TextEffectGroup;
import org.pelrirel.onlineartillery.ingame.view.WindGroup;
import org.pelrirel.onlineartillery.ingame.view.gameover.GameOverGroup;
import org.pelrirel.onlineartillery.ingame.view.tutorial.HelperArrow;
import org.pelrirel.onlineartillery.ingame.view.tutorial.TutorialGroup;
import org.pelrirel.onlineartillery.ingame.view.tutorial.TutorialSteps;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.smartfox.SFSRequest;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.smartfox.entity.EmoticonEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyDisconnectEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PingEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;
import org.pelrirel.onlineartillery.util.AchievementsUtil;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.view.Doors;
import org.pelrirel.onlineartillery.view.dialog.ChangeTacticDialog;
import org.pelrirel.onlineartillery.view.dialog.IDialog;
import org.pelrirel.onlineartillery.view.dialog.InfoDialog;
import org.pelrirel.onlineartillery.view.dialog.SFSTimeOutDialog;
import org.pelrirel.onlineartillery.view.dialog.ShopDialog;

public class GameScreen extends AbstractScreen implements
        OnGameStateChanged, Doors.DoorsListener, ClientRequestListener<AmmoResponse> {

    /**
     * Set in init and used by enemyMessage and, through the public getters, by code outside this
     * screen.
     */
    public static GameScreen instance;
    /**
     * Last cannon angle returned by rotateCannon while aiming.
     */
    private float angle;
    private int enemyId;
    private boolean isMyTurn, isInTutorial;

    private GameOverGroup gameOver;
    private Array<ATactic> activeTactics;
    private WindGroup wind;
    private GameLayer gameLayer;
    private PlayerGroup redPlayer, bluePlayer;
    private PowerBar powerBar;
    private Ammo ammo;
    private ShootingGroup shootingHelper;
    private HelperArrow helpArrow;
    private Button fire, refresh;
    private Group ui;
    private Label ammoLabel;
    private TacticsGroup tactics;
    private ButtonsGroup rightButtons;
    private ChatGroup chat;
    private TutorialGroup tutorial;
    private NoAmmoGroup noAmmo;
    private Doors doors;

    /**
     * Ammo count shown in ammoLabel; set from the start model or the server, decremented per real
     * shot and saved under "available_ammo".
     */
    private int availableAmmo;

    /**
     * Set when the enemy leaves; from then on addTextEffect shows nothing.
     */
    private boolean enemyFlee;

    private UserVariables user;

    @Override
    protected void loadAssets() {
        addDoors();
        assets.load("game/gamePack.atlas", TextureAtlas.class);
        isInTutorial = preferences.getBoolean("show_tutorial_first_game", false);
    }

    @Override
    protected void init() {
        if (isInTutorial) {
            tutorial = new TutorialGroup();
            addActor(tutorial);
        }
        user = UserVariables.getInstance();
        activeTactics = new Array<>(5);
        // Connects only now, so no reply (a refused connection comes at once) finds no listener.
        InGameServer.connect(isInTutorial);
        GameState gameState = GameState.getInstance();
        gameState.setStateListener(this);
        initUI();
        instance = this;
        shootingHelper = new ShootingGroup();
        addActor(shootingHelper);
        doors.toFront();
    }

    private void addDoors() {
        doors = Doors.getInstance();
        doors.loadAssets(2, true, true, this);
        addActor(doors);
    }

    private void openDoors() {
        doors.toFront();
        doors.act(2);
    }

    private void initUI() {
        // The group is 1136x640, and childrenOnly lets touches on its empty area reach the game
        // layer instead of being taken by the group itself.
        ui = new Group();
        ui.setSize(1136, 640);
        ui.setTouchable(Touchable.childrenOnly);
        addActor(ui);
        addFooter();
        addTactics();
        addRefreshBtn();
        addFireButton();
        addAmmoLabel();
        addPowerMeter();
        addPlayers();
        addWind();
        addRightButton();
        addChat();
    }

    private void addFooter() {
        Image footer = new Image(assets.getGameRegion("ui_footer"));
        // Footer art only; disabling touch keeps it from blocking the buttons laid over it.
        footer.setTouchable(Touchable.disabled);
        ui.addActor(footer);
    }

    private void addTactics() {
        tactics = new TacticsGroup();
        ui.addActor(tactics);
    }

    private void addRefreshBtn() {
        refresh = new Button(assets.getSkin(), "refreshTactics");
        // The server's reply arrives through openChangeTactics, which disables this button while
        // the tactic dialog is open.
        refresh.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!refresh.isDisabled()) {
                    SFSObject params = new SFSObject();
                    params.putUtfString("getAllAvaibleTactics", "Tova trqbva da se mahne");
                    InGameServer.sendRequest(SFSRequest.CHANGE_TACTIC_REQUEST, params);
                }
            }
        });
        refresh.setPosition(272, 24);
        ui.addActor(refresh);
    }

    private void addFireButton() {
        fire = new Button(assets.getSkin(), "fire");
        fire.setDisabled(true);
        fire.setPosition(1129, 0, Align.bottomRight);
        fire.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hideAllStuff();
                if (tutorial != null && tutorial.hasParent()) {
                    tutorial.updateStep(TutorialSteps.HOLD_FIRE);
                }
                if (!fire.isDisabled()) {
                    powerBar.start();
                    AudioManager.getInstance().playSound("audio/shoot_btn5.ogg");
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Ghost ammo is fired without spending ammo. After the shot, fire stays disabled
                // and tactics untouchable until updateMyTurn re-enables them for a later turn.
                if (!fire.isDisabled()) {
                    if (!ammo.isGhostAmmo()) {
                        spendAmmo();
                    }
                    shoot(gameLayer.getMyCastle(), powerBar.getPower(),
                            gameLayer.getMyCastle().getCannonAngle(), false);
                    fire.setDisabled(true);
                    tactics.setTouchable(Touchable.disabled);
                    shootingHelper.setVisible(false);
                    if (tutorial != null) {
                        tutorial.setVisible(false);
                    }
                    if (helpArrow != null) {
                        helpArrow.hide();
                        powerBar.hideHint();
                    }
                }
            }
        });
        ui.addActor(fire);
    }

    private void addAmmoLabel() {
        // In the tutorial no label is built, so ammoLabel stays null and every setText on it is
        // guarded by the same flag.
        if (!isInTutorial) {
            ammoLabel = new Label(String.valueOf(availableAmmo), skin);
            ammoLabel.setAlignment(Align.center);
            ammoLabel.setSize(50, 50);
            ammoLabel.setPosition(956, 40, Align.center);
            ammoLabel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    openDialog(new ShopDialog(true, false));
                }
            });
            ui.addActor(ammoLabel);
        }
    }

    /**
     * In the tutorial nothing is deducted. Otherwise the new count is saved to preferences at
     * once, so it persists even if the match is left early.
     */
    private void spendAmmo() {
        if (!isInTutorial) {
            availableAmmo--;
            preferences.putInteger("available_ammo", availableAmmo);
            ammoLabel.setText(String.valueOf(availableAmmo));
        }
    }

    /**
     * The shared ammo actor is shown at the castle's shooting point and given a trajectory from
     * layer gravity, power, angle and the current wind; split copies start from the same point.
     */
    private void shoot(Castle castle, float power, float angle, boolean isEnemy) {
        Vector2 start = castle.getShootingPoint();
        ammo.setVisible(true);
        ammo.setPosition(start.x, start.y, Align.center);
        this.ammo.addAction(new TrajectoryAction(gameLayer.getTerrainGravity(),
                power, angle, wind.getValue(), isEnemy));
        checkForSplitAmmo(start, power, angle, isEnemy);
    }

    private void checkForSplitAmmo(Vector2 start, float power, float angle,
                                   boolean isEnemy) {
        for (int i = 0; i < activeTactics.size; i++) {
            if (activeTactics.get(i) instanceof SplitAmmoTactic) {
                fireOneMoreAmmo(start, power, angle + 15, isEnemy);
                fireOneMoreAmmo(start, power, angle - 15, isEnemy);
                break;
            }
        }
    }

    private void fireOneMoreAmmo(Vector2 start, float power, float angle,
                                 boolean isEnemy) {
        Ammo ammo = new Ammo();
        ammo.setIsTmpAmmo(true);
        ammo.setPosition(start.x, start.y, Align.center);
        ammo.addAction(new TrajectoryAction(gameLayer.getTerrainGravity(),
                power, angle, wind.getValue(), isEnemy));
        gameLayer.addActor(ammo);
    }

    private void addPowerMeter() {
        powerBar = new PowerBar();
        ui.addActor(powerBar);
    }

    private void addPlayers() {
        redPlayer = new PlayerGroup(false);
        // toggleInfo returning true makes the other panel hide its info, so opening one player's
        // info closes the other's.
        redPlayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (redPlayer.toggleInfo()) {
                    bluePlayer.hideInfo();
                }
            }
        });
        ui.addActor(redPlayer);
        bluePlayer = new PlayerGroup(true);
        bluePlayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (bluePlayer.toggleInfo()) {
                    redPlayer.hideInfo();
                }
            }
        });
        ui.addActor(bluePlayer);
    }

    private void addWind() {
        wind = new WindGroup();
        ui.addActor(wind);
    }

    private void addRightButton() {
        // The disconnect button only closes the doors; onDoorsClosed then switches to the menu.
        rightButtons = new ButtonsGroup() {
            @Override
            public void onBtnDisconnectClicked() {
                GameScreen.this.closeDoors();
            }
        };
        ui.addActor(rightButtons);
    }

    private void closeDoors() {
        doors.act(1);
        doors.toFront();
    }

    private void addChat() {
        chat = new ChatGroup();
        ui.addActor(chat);
    }

    /**
     * The same speed drives both the wind indicator and the cloud movement on the game layer.
     */
    public void updateWind(int speed) {
        wind.update(speed);
        gameLayer.updateClouds(speed);
    }

    private void updateChatPosition() {
        // A blue castle gets the chat at its bottom-left corner; any other castle gets it aligned
        // bottom-right to the castle's right edge.
        if (gameLayer.getMyCastle() instanceof BlueCastle) {
            chat.setPosition(gameLayer.getMyCastle().getX(), gameLayer.getMyCastle().getY());
        } else {
            chat.setPosition(gameLayer.getMyCastle().getRight(), gameLayer.getMyCastle().getY(),
                    Align.bottomRight);
        }
        // Runs once per game start on the fresh layer's castle, so tapping the user's own castle
        // opens the chat.
        gameLayer.getMyCastle().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                chat.show();
            }
        });
    }

    private void addGameLayerListener() {
        gameLayer.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hideAllStuff();
                if (!fire.isDisabled()) {
                    angle = gameLayer.getMyCastle().rotateCannon(x, y);
                    shootingHelper.rotateArrow(angle);
                    if (helpArrow != null && helpArrow.hasParent()) {
                        helpArrow.changeAngle(angle);
                    }
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!fire.isDisabled()) {
                    angle = gameLayer.getMyCastle().rotateCannon(x, y);
                    shootingHelper.rotateArrow(angle);
                    if (helpArrow != null && helpArrow.hasParent()) {
                        helpArrow.changeAngle(angle);
                    }
                }
            }
        });
    }

    /**
     * Closes every overlay: the tactic dialog, both info panels, the right-hand buttons and the
     * chat. Both firing and touching the layer call it.
     */
    private void hideAllStuff() {
        hideChangeTactic();
        redPlayer.hideInfo();
        bluePlayer.hideInfo();
        rightButtons.hideButtons();
        chat.hide(true);
    }

    private void addAmmo() {
        // The ammo actor is made once and reused across games; it stays hidden until shoot shows
        // it.
        if (ammo == null) {
            ammo = new Ammo();
        }
        ammo.setVisible(false);
        gameLayer.addAmmo(ammo);
    }

    private void initGameLayer(GameStartedEntity model) {
        // A previous layer is removed so a new game start does not stack layers. The touch
        // listener is attached to each new layer.
        if (gameLayer != null) {
            gameLayer.remove();
        }
        gameLayer = new GameLayer(model);
        gameLayer.updateClouds(model.getWind());
        addAmmo();
        addActor(gameLayer);
        addGameLayerListener();
    }

    @Override
    public void onGameStart(GameStartedEntity model) {
        preferences.remove("has_shown_interstitial");
        initGameLayer(model);
        changeMusic(model.getTerrainType(), model.getDayType());
        enemyId = model.getEnemyPlayerId();
        updateChatPosition();
        addShootingHelper();
        updateAvailableAmmo(model);
        ui.toFront();
        startTutorial();
        updatePlayers(model);
        updateWind(model.getWind());
        updateTactics(model.getCurrentPlayerId(), model.getPlayerModel().getTactics());
        updateMyTurn(model.getCurrentPlayerId(), null);
        addStartInfo(model);
        openDoors();
    }

    @Override
    public void onRoundStart(RoundStartEntity model) {
        // isMyTurn is set first because updateTactics and updateActiveTactics read it. checkAmmo
        // must follow updateMyTurn, which re-enables fire on the user's turn; called earlier, a
        // user with no ammo could still fire.
        isMyTurn = isMyTurn(model.getCurrentPlayerId());
        powerBar.hide();
        redPlayer.hideInfo();
        bluePlayer.hideInfo();
        hideChangeTactic();
        updateWind(model.getWind());
        updateTactics(model.getCurrentPlayerId(), model.getTactics());
        updateMyTurn(model.getCurrentPlayerId(), model.getResult());
        checkAmmo();
        if (tutorial != null && tutorial.hasParent()) {
            // The tutorial gets the user's score, looked up in the result map by the user's id as
            // a string key.
            int playerScore = model.getResult().get(String.valueOf(UserVariables.getInstance().getId()));
            tutorial.roundStart(isMyTurn, playerScore);
        }
        showHelperArrow(model);
    }

    @Override
    public void onEnemyShoot(EnemyShootEntity model) {
        float angle = model.getAngle();
        Castle enemyCastle = gameLayer.getEnemyCastle();
        enemyCastle.rotateCannonTo(angle);
        updateEnemyPing(model.getNetworkStatus());
        shoot(enemyCastle, model.getPower(), angle, true);
    }

    @Override
    public void onPingChanged(PingEntity model) {
        updateMyPing(model.getStatus());
    }

    @Override
    public void onEnemyUseTactic(EnemyUseTacticEntity model) {
        int tacticId = model.getTacticId();
        // Enemy tactics are pushed onto activeTactics and onCancelTactic pops them, so a cancel
        // undoes the most recently added tactic.
        activeTactics.add(TacticFactory.getTactic(Tactic.getTactic(tacticId), false));
        tactics.enemyChooseTactic(tacticId);
    }

    @Override
    public void onCancelTactic() {
        // With no active tactics a cancel is ignored, so pop never runs on an empty array.
        if (activeTactics.size > 0) {
            tactics.removeEnemyTactic();
            activeTactics.pop().cancel();
            AudioManager.getInstance().playSound("audio/tactic_cancel.ogg");
        }
    }

    @Override
    public void openChangeTactics(final TacticsListEntity model) {
        refresh.setDisabled(true);
        openDialog(new ChangeTacticDialog(model));
    }

    @Override
    public void enemyMessage(EmoticonEntity model) {
        // Messages are shown only when they come from the current enemy. The user's own castle
        // message is hidden so only one is visible.
        if (model.getSenderId() == enemyId) {
            gameLayer.getEnemyCastle().showMessage(model.getEmoteId());
            instance.getGameLayer().getMyCastle().hideMessage();
        }
    }

    @Override
    public void onGameEnd(final GameEndEntity model) {
        // An id of 0 makes isMyTurn false for any user whose id is not 0, which disables all turn
        // controls. The tactics list is advanced once more before the result is shown.
        updateMyTurn(0, model.getResult());
        updateActiveTactics();
        boolean showTextEffect = showTextEffect(model);
        hideAllDialogs();
        updateAchievements(model);
        // Timer takes seconds here, so a shown text effect plays for 2 seconds before the
        // game-over group covers it.
        if (showTextEffect) {
            Timer.instance().scheduleTask(new Timer.Task() {
                                              @Override
                                              public void run() {
                                                  showGameOver(model);
                                              }
                                          }, 2
            );
        } else {
            showGameOver(model);
        }
    }

    @Override
    public void onEnemyDisconnect(EnemyDisconnectEntity entity) {
        enemyFlee = true;
        gameLayer.setTouchable(Touchable.disabled);
        InfoDialog dialog = new InfoDialog("congrats",
                "enemy_left") {
            @Override
            public void onClose() {
                super.onClose();
                InGameServer.nextEntity();
            }
        };
        dialog.hideAfter(5);
        openDialog(dialog);
    }

    @Override
    public void onDisconnect() {
        // Visible doors mean the game screen is still covered, so a timeout dialog offering a
        // reconnect is shown instead of the go-to-menu error.
        if (doors != null && doors.isVisible()) {
            openDialog(new SFSTimeOutDialog());
            return;
        }
        InfoDialog dialog = new InfoDialog("error",
                "disconnected_from_game") {
            @Override
            public void onClose() {
                super.onClose();
                GameScreen.this.goToMenu();
            }
        };
        dialog.hideAfter(5);
        openDialog(dialog);
    }

    @Override
    public void onDialogClosed(IDialog dialog) {
        super.onDialogClosed(dialog);
        // A confirmed timeout dialog reconnects; any other close cancels the doors.
        if (dialog instanceof SFSTimeOutDialog) {
            if (((SFSTimeOutDialog) dialog).isActionOk()) {
                InGameServer.reconnect();
            } else {
                doors.cancel(true);
            }
        }
    }

    private void showGameOver(final GameEndEntity model) {
        // bluePlayer.isMe() tells the game-over group which side is the user. Exiting it
        // disconnects and closes the doors.
        gameOver = new GameOverGroup(model, bluePlayer.isMe()) {
            @Override
            public void exit() {
                super.exit();
                GameScreen.this.goToMenu();
            }
        };
        addActor(gameOver);
    }


    private void hideChangeTactic() {
        // Closing goes through this class's onBackPressed, and only the first ChangeTacticDialog
        // found triggers it.
        if (dialogs != null) {
            for (int i = 0; i < dialogs.size; i++) {
                if (dialogs.get(i) instanceof ChangeTacticDialog) {
                    onBackPressed();
                    return;
                }
            }
        }
    }

    @Override
    protected void hideAllDialogs() {
        super.hideAllDialogs();
        // The no-ammo group is closed here as well, but only when it is on stage.
        if (noAmmo != null && noAmmo.hasParent()) {
            noAmmo.close();
        }
    }

    private boolean showTextEffect(GameEndEntity model) {
        // Only a win counts, and the checks go from strongest to weakest. With 0 enemy hits and
        // ratio 1.0, effect 2 is chosen. With 0 hits and ratio 0.8 it is 3. With 2 hits and ratio
        // 1.0 it is 1. Returning true delays the game-over group.
        if (isMyTurn(model.getWinnerId())) {
            int enemyHits = model.getEnemyStats().getSuccessfulShots();
            float accuracy = model.getMyStats().getHitRatio();
            if (enemyHits == 0 && accuracy >= 1) {
                addTextEffect(2);
                return true;
            }
            if (enemyHits == 0) {
                addTextEffect(3);
                return true;
            }
            if (accuracy >= 1) {
                addTextEffect(1);
                return true;
            }
        }
        return false;
    }

    private void updateAchievements(GameEndEntity model) {
        // Each condition is checked on its own, so a perfect win (0 enemy hits, ratio 1.0) updates
        // Invincible, Sniper and Godlike together, on top of Castle Destroyer.
        if (isMyTurn(model.getWinnerId())) {
            AchievementsUtil.updateCastleDestroyer(game);
            if (gameLayer.getDayType() == 2) {
                AchievementsUtil.updateNightWalker(game);
            }
            int enemyHits = model.getEnemyStats().getSuccessfulShots();
            float accuracy = model.getMyStats().getHitRatio();
            if (enemyHits == 0) {
                AchievementsUtil.updateInvincible(game);
            }
            if (accuracy >= 1) {
                AchievementsUtil.updateSniper(game);
            }
            if (enemyHits == 0 && accuracy >= 1) {
                AchievementsUtil.updateGodlike(game);
            }
        }
    }

    private void goToMenu() {
        // The server is left first. The closing doors then call onDoorsClosed, which opens
        // MenuScreen.
        InGameServer.disconnect();
        closeDoors();
    }

    private void changeMusic(int terrainType, int dayType) {
        String sound = null;
        // Day or night is chosen only for terrain 1, by dayType == 1. Other terrains ignore
        // dayType, so terrain 3 plays "audio/desert.mp3".
        switch (terrainType) {
            case 1:
                if (dayType == 1) {
                    sound = "day";
                } else {
                    sound = "night";
                }
                break;
            case 2:
                sound = "winter";
                break;
            case 3:
                sound = "desert";
                break;
            case 4:
                sound = "moon";
                break;
        }
        audio.playMusic(String.format("audio/%s.mp3", sound));
    }

    private void addShootingHelper() {
        Castle castle = gameLayer.getMyCastle();
        // The helper is placed at the user's castle shooting point, and its layout depends on
        // whether that castle is blue.
        shootingHelper.updatePosition(castle instanceof BlueCastle);
        shootingHelper.setPosition(castle.getShootingPoint().x, castle.getShootingPoint().y);
        shootingHelper.toFront();
    }

    private void updateAvailableAmmo(GameStartedEntity model) {
        availableAmmo = model.getAmmo();
        if (!isInTutorial) {
            ammoLabel.setText(String.valueOf(availableAmmo));
        }
    }

    private void startTutorial() {
        if (tutorial != null) {
            tutorial.updateStep(TutorialSteps.POSITION_ARROW);
            tutorial.toFront();
        }
    }

    private void updateEnemyPing(int status) {
        // The panel whose id equals enemyId belongs to the enemy; updateMyPing updates the other
        // panel with the same test.
        if (bluePlayer.getId() == enemyId) {
            bluePlayer.updateNetworkStatus(status);
        } else {
            redPlayer.updateNetworkStatus(status);
        }
    }

    private void updateMyPing(int status) {
        // The user's own status is also saved to preferences.
        preferences.putInteger("my_network_status", status);
        if (bluePlayer.getId() != enemyId) {
            bluePlayer.updateNetworkStatus(status);
        } else {
            redPlayer.updateNetworkStatus(status);
        }
    }

    private void updatePlayers(GameStartedEntity model) {
        // The player moving first is put on the blue panel. If that is the user, blue holds the
        // user and red the enemy; otherwise the sides swap.
        isMyTurn = isMyTurn(model.getCurrentPlayerId());
        if (isMyTurn) {
            bluePlayer.setId(UserVariables.getInstance().getId());
            redPlayer.setId(model.getEnemyPlayerId());
            bluePlayer.updateInfo(model.getPlayerModel());
            redPlayer.updateInfo(model.getEnemyPlayerModel());
        } else {
            bluePlayer.setId(model.getEnemyPlayerId());
            redPlayer.setId(user.getId());
            bluePlayer.updateInfo(model.getEnemyPlayerModel());
            redPlayer.updateInfo(model.getPlayerModel());
        }
    }

    private void updateTactics(int currentPlayerId, int[] tactics) {
        // Tactics expire through updateActiveTactics, which must run after isMyTurn is updated
        // here.
        isMyTurn = isMyTurn(currentPlayerId);
        this.tactics.update(tactics);
        updateActiveTactics();
    }

    private void updateActiveTactics() {
        // A tactic whose nextRound returns true for this turn flag is dropped. The Array
        // iterator's remove lets this happen during the loop.
        boolean playerId = isMyTurn;
        for (Iterator<ATactic> it = activeTactics.iterator(); it.hasNext(); ) {
            ATactic tactic = it.next();
            if (tactic.nextRound(playerId)) {
                it.remove();
            }
        }
    }

    private void updateMyTurn(int id, Map<String, Integer> result) {
        isMyTurn = isMyTurn(id);
        redPlayer.update(id, result);
        bluePlayer.update(id, result);
        fire.setDisabled(!isMyTurn);
        refresh.setDisabled(!isMyTurn || isInTutorial);
        shootingHelper.setVisible(isMyTurn);
        // Tactics accept touches only on the user's turn, and refresh also stays disabled during
        // the tutorial.
        Touchable touchable = isMyTurn ? Touchable.childrenOnly : Touchable.disabled;
        tactics.setTouchable(touchable);
        // With a result, the user's castle gets the value stored under the enemy's id and the
        // enemy castle the value under the user's id. With none, as at game start, both castles
        // restart.
        if (result != null) {
            gameLayer.getMyCastle().updateScore(result.get(String.valueOf(enemyId)));
            gameLayer.getEnemyCastle().updateScore(result.get(String.valueOf(user.getId())));
        } else {
            gameLayer.getMyCastle().restart();
            gameLayer.getEnemyCastle().restart();
        }
    }

    private void addStartInfo(GameStartedEntity model) {
        StartGameInfo startInfo = new StartGameInfo(model);
        addActor(startInfo);
        startInfo.show();
    }

    private void checkAmmo() {
        // Fire is disabled when the user's turn starts without ammo. The no-ammo group is made
        // once, and it is loaded and added only when it is not already on stage.
        if (isMyTurn && availableAmmo <= 0) {
            fire.setDisabled(true);
            if (noAmmo == null) {
                noAmmo = new NoAmmoGroup();
            }
            if (!noAmmo.hasParent()) {
                noAmmo.load();
                addActor(noAmmo);
            }
        }
    }

    private void showHelperArrow(final RoundStartEntity model) {
        // The arrow is placed at the shooting helper only when first made. Each time it is shown
        // it gets the suggested angle from the round model and the current aim, and the power bar
        // shows the suggested power.
        if (model.showHelperArrow() && isMyTurn) {
            if (helpArrow == null) {
                helpArrow = new HelperArrow();
                helpArrow.setPosition(shootingHelper.getX(), shootingHelper.getY());
            }
            if (!helpArrow.hasParent()) {
                addActor(helpArrow);
            }
            helpArrow.show(model.getHelperArrowAngle());
            helpArrow.changeAngle(shootingHelper.getAngle());
            powerBar.showHint(model.getHelperArrowPower());
        } else if (helpArrow != null && helpArrow.hasParent()) {
            helpArrow.remove();
            powerBar.hideHint();
        }
    }

    /**
     * True when the id equals the user's id; it is also used to test the winner id.
     */
    private boolean isMyTurn(int id) {
        return id == user.getId();
    }

    public boolean isMyTurn() {
        return isMyTurn;
    }

    public Array<ATactic> getActiveTactics() {
        return activeTactics;
    }

    public PowerBar getPowerBar() {
        return powerBar;
    }

    public WindGroup getWind() {
        return wind;
    }

    public Ammo getAmmo() {
        return ammo;
    }

    public GameLayer getGameLayer() {
        return gameLayer;
    }

    public PlayerGroup getRedPlayer() {
        return redPlayer;
    }

    public PlayerGroup getBluePlayer() {
        return bluePlayer;
    }

    public Button getFire() {
        return fire;
    }

    public ShootingGroup getShootingHelper() {
        return shootingHelper;
    }

    public Button getRefresh() {
        return refresh;
    }

    public Group getUi() {
        return ui;
    }

    public TacticsGroup getTactics() {
        return tactics;
    }

    public TutorialGroup getTutorial() {
        return tutorial;
    }

    public void addTextEffect(int finalImg) {
        // After the enemy fled no effect is added, even though showTextEffect still reports one.
        if (!enemyFlee) {
            addActor(new TextEffectGroup(finalImg));
        }
    }

    @Override
    public void onSuccessfulPurchase(PurchaseDiamondsResponse response) {
        super.onSuccessfulPurchase(response);
        // After a purchase the ammo count is fetched again from the server; the answer arrives in
        // onRequestSuccessful.
        HttpService.sendRequest("GET", "getAmmo", null, this);
    }

    @Override
    public void onRequestSuccessful(AmmoResponse response) {
        // The server count replaces the local one and is saved. Fire is re-enabled only on the
        // user's turn with ammo above zero, which undoes a checkAmmo block.
        availableAmmo = response.getAmmo();
        preferences.putInteger("available_ammo", availableAmmo);
        if (!isInTutorial) {
            ammoLabel.setText(String.valueOf(availableAmmo));
        }
        if (availableAmmo > 0 && isMyTurn) {
            fire.setDisabled(false);
        }
    }

    @Override
    public void onRequestFailed(int statusCode) {
    }

    @Override
    public void onRequestError(Throwable error) {
    }

    // Closing doors listener
    @Override
    public void onDoorsClosed() {
        setScreen(new MenuScreen());
    }

    @Override
    public void giveReward(AdOpenedFrom from) {
        if (gameOver != null) {
            gameOver.doubleRewards();
        }
    }

    @Override
    protected void onBackPressed() {
        // Priority order: visible doors are cancelled first, then an open no-ammo group is closed;
        // only otherwise does the default back handling run.
        if (doors != null && doors.isVisible()) {
            doors.cancel(true);
        } else if (noAmmo != null && noAmmo.hasParent()) {
            noAmmo.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDoubleBack() {
        // An open game-over group exits through its own exit. Otherwise a tutorial is left and its
        // preference removed, so loadAssets reads false next time, and then the screen goes to the
        // menu.
        if (gameOver != null && gameOver.hasParent()) {
            gameOver.exit();
        } else {
            if (isInTutorial) {
                InGameServer.leaveTutorial();
                preferences.remove("show_tutorial_first_game");
            }
            goToMenu();
        }
    }

    @Override
    public void dispose() {
        // Each part is disposed only if it was created, and the game atlas loaded in loadAssets is
        // unloaded.
        super.dispose();
        if (gameOver != null) {
            gameOver.dispose();
        }
        if (doors != null) {
            doors.dispose();
        }
        if (tactics != null) {
            tactics.dispose();
        }
        if (wind != null) {
            wind.dispose();
        }
        if (gameLayer != null) {
            gameLayer.dispose();
        }
        if (tutorial != null) {
            tutorial.dispose();
        }
        assets.unloadAsset("animations/heal_anim.txt");
        assets.unload("game/gamePack.atlas");
    }

}
