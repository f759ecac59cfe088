/*
 * Builds the full-screen end-of-game overlay from a GameEndEntity. It stacks a dimmed 1136x640
 * backdrop, the win or lose ribbon with a star particle effect over it, league progress, both
 * players' stats around an animated "vs" badge, the reward row and a fading-in exit button. The
 * constructor sets iWin before any init call, because those calls read it. initRibbon creates the
 * particle effect that act and drawChildren then advance and draw every frame. doubleRewards posts
 * the reward list to the server and updates the reward display; dispose releases the ribbon and
 * reward groups.
 */
package org.pelrirel.onlineartillery.ingame.view.gameover;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.ScalableButton;

public class GameOverGroup extends GameOverAbstractGroup implements Disposable {

    private ScalableButton exit;
    private RewardsGroup rewards;
    private GameOverRibbon ribbon;
    private ParticleEffect titleParticles;
    private AssetsManager assets;

    private GameEndEntity model;
    /**
     * Set once by comparing the winner id with the local user's id. It picks the ribbon style,
     * decides whether league progress appears, and selects the server method used by
     * doubleRewards.
     */
    private boolean iWin;

    public GameOverGroup(GameEndEntity model, boolean imLeft) {
        setSize(1136, 640);
        assets = AssetsManager.getInstance();
        this.model = model;
        Skin skin = assets.getSkin();

        Image bg = new Image(skin, "white");
        // Translucent black across the whole group dims the game behind. It is added first, so
        // every later actor draws above it.
        bg.setColor(0, 0, 0, 0.6f);
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        updatePrefs(model);

        iWin = model.getWinnerId() == UserVariables.getInstance().getId();
        initRibbon();
        initLeague();
        initPlayerStats(imLeft);
        initReward();
        initButtons();
    }

    private void updatePrefs(GameEndEntity model) {
        PreferencesManager prefs = PreferencesManager.getInstance();

        boolean hasNewAchievement = model.hasNewAchievement();
        // The flag is only ever raised here and never cleared. An unseen achievement from an
        // earlier game therefore stays flagged even when this game brought none.
        if (hasNewAchievement && !prefs.getBoolean("hasNewAchievement", false))
            prefs.putBoolean("hasNewAchievement", true);
    }

    private void initRibbon() {
        ribbon = new GameOverRibbon(iWin);
        addActor(ribbon);

        titleParticles = new ParticleEffect();
        titleParticles.load(Gdx.files.internal("particles/stars.p"), assets.getParticleAtlas());
        // Centered horizontally at y=570, near the ribbon, which the ribbon centers at y=550.
        titleParticles.setPosition(getWidth() / 2, 570);
        titleParticles.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // ParticleEffect is not an actor, so it must be stepped here alongside the children.
        titleParticles.update(delta);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
        // Drawn after the children, so the stars appear on top of them.
        titleParticles.draw(batch);
    }

    private void initLeague() {
        // League progress is added only for a win that carries division data.
        if (iWin && model.getDivisionInfo() != null)
            addActor(new LeagueProgress(model.getDivisionInfo(), model.getPromotion()));
    }

    private void initPlayerStats(boolean imLeft) {
        Group holder = new Group();
        holder.setSize(830, 100);

        PlayerInfo myInfo = new PlayerInfo(model.getMyStats(), true);
        // The holder is 830 wide. The local player goes left-aligned at x=50 when on the left,
        // otherwise right-aligned at x=880. The enemy takes the other slot, so both layouts use
        // the same two anchor points.
        myInfo.setPosition(imLeft ? 50 : holder.getWidth() + 50, holder.getHeight() / 2, imLeft ? Align.left : Align.right);
        holder.addActor(myInfo);

        Image vs = new Image(assets.getGameRegion("vs"));
        vs.setOrigin(Align.center);
        // Starts invisible at zero scale so that getScaleAction pops it in to 0.3 scale.
        vs.setScale(0);
        vs.getColor().a = 0;
        vs.setPosition(holder.getWidth() / 2, holder.getHeight() / 2, Align.center);
        holder.addActor(vs);
        vs.addAction(getScaleAction(0, 0.3f));

        PlayerInfo enemyInfo = new PlayerInfo(model.getEnemyStats(), false);
        enemyInfo.setPosition(imLeft ? 50 + holder.getWidth() : 50, holder.getHeight() / 2, imLeft ? Align.right : Align.left);
        holder.addActor(enemyInfo);

        holder.setPosition(getWidth() / 2, 400, Align.center);
        addActor(holder);
    }

    private void initReward() {
        rewards = new RewardsGroup(iWin, model.canWatchVideo(), model.getRewards());
        addActor(rewards);
    }

    private void initButtons() {
        exit = new ScalableButton("exit");
        exit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameOverGroup.this.exit();
            }
        });
        // x=568 is half of the 1136 width, so the button sits bottom-centered.
        exit.setPosition(568, 15, Align.bottom);
        addActor(exit);

        // Hidden at first, then faded in over 0.6 s after a 0.35 s delay.
        exit.getColor().a = 0;
        exit.addAction(Actions.sequence(Actions.delay(0.35f), Actions.fadeIn(0.6f)));
    }

    /**
     * Disables the exit button; the button's click listener calls this.
     */
    public void exit() {
        exit.setDisabled(true);
    }
    /**
     * The "method" GET parameter picks the server handler by outcome. The rewards go in the POST
     * body as rewards=<JSON array>, for example rewards=[{"type":3,"count":2}]. The display update
     * runs right after the send call, not in reaction to a server reply.
     */
    public void doubleRewards(){

        Map<String,String> getParams= new HashMap<String, String>();
        if(iWin){
            getParams.put("method","doubleEndGameReward");

        }else
            getParams.put("method","endGameRewardForLoser");

        JsonArray array = new JsonArray();
        // This local shadows the rewards field, which is reached below as this.rewards.
        Array<GameEndEntity.RewardEntity> rewards = model.getRewards();
        for (int i = 0; i < rewards.size; i++) {
            JsonObject obj = new JsonObject();
            obj.addProperty("type", rewards.get(i).getType());
            obj.addProperty("count", rewards.get(i).getCount());
            array.add(obj);
        }
        String postParams=  CustomLocale.defaultFormat("%s=%s", "rewards", array.toString());
        HttpService.sendRequestNoResponse("POST", "giveEndGameRewards", getParams,postParams);
        this.rewards.giveRewards();

    }

    @Override
    public void dispose() {
        ribbon.dispose();
        // ribbon is always created in the constructor; rewards is null-checked.
        if (rewards != null)
            rewards.dispose();
    }
}
