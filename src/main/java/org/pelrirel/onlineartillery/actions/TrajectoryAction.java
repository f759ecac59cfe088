/*
 * Moves a fired ammo actor along a ballistic path as a scene2d action and reports the shot to the
 * game server. On the first act call, begin simulates the path ahead in small steps until the ammo
 * reports a collision, for split shots also at 15 degrees either side, then sends the summed
 * damage and the collision counts. Each later frame, update places the actor by the same kinematic
 * formula. Once the actor leaves the field, end hides it, triggers fire tactics, achievements and
 * text effects, and may hand the turn to the next entity. A static counter shared by all instances
 * tracks how many split or temporary shots have ended.
 */
package org.pelrirel.onlineartillery.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.ingame.CollisionType;
import org.pelrirel.onlineartillery.ingame.tactics.ATactic;
import org.pelrirel.onlineartillery.ingame.tactics.FireAmmoTactic;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.view.Ammo;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.InGameServer;
import org.pelrirel.onlineartillery.smartfox.SFSRequest;
import org.pelrirel.onlineartillery.util.AchievementsUtil;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class TrajectoryAction extends Action {

    private static final String ANGLE_KEY = "angle";
    private static final String POINTS_CALCULATED_KEY = "pointsCalculated";
    private static final String POWER_KEY = "power";
    private static final String HIT_KEY = "hit";
    private static final String ADDITIONAL_DATA_KEY = "additionalData";
    private static final String OUT_OF_BOUNDS_KEY = "outOfBounds";
    private static final String UMBRELLA_HIT_KEY = "umbrellaHit";
    private static final String WALL_HIT_KEY = "wallHit";
    private static final String SELF_HIT_KEY = "selfHit";
    private static final String NETWORK_STATUS_KEY = "playerNetworkStatus";
    private static final String SENT_ON_KEY = "requestSentOn";
    // Mass of a regular ammo
    private static final float MASS = 0.0125f;
    /**
     * The heavier mass lowers launch speed: power 50 is doubled to 100 and gives 100 / 0.01875 ≈
     * 5333, against 100 / 0.0125 = 8000 for regular ammo.
     */
    private static final float MASS_HEAVY = 0.01875f;
    /**
     * Distance from the actor's position to the muzzle along the firing angle, where the flight
     * starts.
     */
    private static final float CANNON_RADIUS = 24f;
    /**
     * Set when any precomputed path rises above y 640 and never cleared here; it is sent with own
     * shots and counts toward an achievement.
     */
    private boolean hasGoneOutside;

    private boolean began;
    private boolean complete;
    private float time;
    private float startX, startY;
    private float startXSpeed, startYSpeed;
    private float gravity, power, angle, windSpeed;

    private boolean isGhost;
    private boolean isTmpShoot;
    private boolean isHeavy;
    private boolean enemyShoot;
    private boolean isSplitShoot;
    private int dmg;
    private int pointsCalculated;
    /**
     * Static, so shared by every instance; begin resets it for a non-temporary split shot, and
     * isRoundOver counts it up.
     */
    private static int splitAmmoCount;


    /**
     * Gravity, power and wind are doubled on entry; sendShootRequest and the wind checks divide by
     * 2 to get back the given values.
     */
    public TrajectoryAction(float gravity, float power, float angle,
			    int windSpeed, boolean isEnemy) {
        this.gravity = gravity * 2f;
        this.power = power * 2f;
        this.angle = angle;
        this.windSpeed = windSpeed * 2;
        enemyShoot = isEnemy;
        InGameServer.delay();
    }

    private void begin() {
        // Example: angle 90 starts the ammo 24 units straight above the actor, and angle 0 starts
        // it 24 units to its right.
        startX = actor.getX() + MathUtils.cosDeg(angle) * CANNON_RADIUS;
        startY = actor.getY() + MathUtils.sinDeg(angle) * CANNON_RADIUS;
	Ammo ammo = (Ammo) actor;
	isGhost = ammo.isGhostAmmo();
	isTmpShoot = ammo.isTmpAmmo();
	isHeavy = ammo.isHeavyAmmo();
	boolean isSniper = ammo.isSniper();
	isSplitShoot = ammo.isSplitShoot();
	// Sniper ammo ignores wind on both the precomputed and the drawn path, since both read this
	// field.
	windSpeed = isSniper ? 0 : windSpeed;
	float mass = isHeavy ? MASS_HEAVY : MASS;
	float realPower = power / mass;
	startXSpeed = realPower * MathUtils.cosDeg(angle);
	startYSpeed = realPower * MathUtils.sinDeg(angle);
	// Temporary ammo skips the precomputation, the server request and the pierce timer reset.
	if (!isTmpShoot) {
	    Array<CollisionType> collisions = new Array<CollisionType>(3);
	    // Each call moves the actor along a trial path and overwrites pointsCalculated, so a split
	    // shot sends the count of its last path, at angle - 15.
	    collisions.add(checkCollisionBeforeFire(angle, mass));
	    dmg = collisions.get(0).dmg();
	    if (isSplitShoot) {
		splitAmmoCount = 0;
		collisions.add(checkCollisionBeforeFire(angle + 15, mass));
		dmg += collisions.get(1).dmg();
		collisions.add(checkCollisionBeforeFire(angle - 15, mass));
		dmg += collisions.get(2).dmg();
	    }
	    sendShootRequest(collisions);
	    ammo.restartPierceTime();
	    // The trial runs leave the actor where it collided, so it is put back at the muzzle before
	    // the visible flight.
	    actor.setPosition(startX, startY);
	}
	ammo.restartTrail();
	playFireSound();
    }
    
    private void playFireSound() {
	AudioManager audio = AudioManager.getInstance();
	if (isHeavy) {
	    audio.playSound("audio/shot_2x.ogg");
	}
	else if (isSplitShoot) {
	    audio.playSound("audio/shot_triple.ogg");
	} else {
	    audio.playSound("audio/shot.ogg");
	}
    }
    
    private void sendShootRequest(Array<CollisionType> collisions) {
	// Ghost shots send nothing to the server.
	if (!isGhost) {
	    SFSObject sfsParams = new SFSObject();
	    // Halving undoes the constructor's doubling, so the server gets the power as it was given.
	    sfsParams.putFloat(POWER_KEY, power / 2);
	    sfsParams.putFloat(ANGLE_KEY, angle);
	    sfsParams.putInt(HIT_KEY, dmg);
	    sfsParams.putInt(POINTS_CALCULATED_KEY, pointsCalculated * 8);
	    // Only the player's own shots carry the stored network status (0 if none), the send time
	    // and the collision counts; enemy shots send just the base fields under a different
	    // request.
	    if (!enemyShoot) {
		sfsParams.putLong(NETWORK_STATUS_KEY, PreferencesManager
			.getInstance().getInteger("my_network_status", 0));
		sfsParams.putLong(SENT_ON_KEY, TimeUtils.millis());
		SFSObject additionalSFSData = new SFSObject();
		additionalSFSData.putBool(OUT_OF_BOUNDS_KEY, hasGoneOutside);
		additionalSFSData.putInt(SELF_HIT_KEY,
			getMissionPoints(collisions, CollisionType.SELF_HIT));
		additionalSFSData.putInt(WALL_HIT_KEY,
			getMissionPoints(collisions, CollisionType.WALL));
		additionalSFSData.putInt(UMBRELLA_HIT_KEY,
			getMissionPoints(collisions, CollisionType.UMBRELLA));
		sfsParams.putSFSObject(ADDITIONAL_DATA_KEY,
			additionalSFSData);
		InGameServer.sendRequest(SFSRequest.SHOOT_REQUEST,
			sfsParams);
	    } else {
		InGameServer.sendRequest(SFSRequest.ENEMY_SHOOT_REQUEST,
			sfsParams);
	    }
	}
    }

    /**
     * Counts how many of the one or three precomputed results equal type; e.g. [WALL, GROUND,
     * WALL] with WALL gives 2.
     */
    private int getMissionPoints(Array<CollisionType> collisions,
			     CollisionType type) {
	int points = 0;
	for (int i = 0; i < collisions.size; i++) {
	    if (collisions.get(i) != null && collisions.get(i) == type) {
		points++;
	    }
	}
	return points;
    }

    private void update(float delta) {
        float time_acceleration = 1.2f;
        // Flight time runs 1.2 times faster than frame time.
        time += delta * time_acceleration;

        // Constant-acceleration motion, x = x0 + vx·t + wind·t²/2 and y likewise with gravity;
        // checkCollisionBeforeFire uses the same formula, so the drawn path follows the
        // precomputed one.
        float position_x = startX + startXSpeed * time + windSpeed * time * time * 0.5f;
        float position_y = startY + startYSpeed * time + gravity * time * time * 0.5f;

        actor.setPosition(position_x, position_y);
        // The flight ends below y 0, left of x 0 or right of x 1136 (1024 + 112); collisions found
        // in the trial run do not stop it here.
        if (position_y < 0 || position_x < 0 || position_x > 1024 + 112) {
            complete = true;
        }
    }

    /**
     * Only marks completion; the next act still moves the actor once before end runs.
     */
    public void finish() {
        complete = true;
    }

    private void end() {
        actor.setVisible(false);
        // Ghost ammo is kept for reuse: its flag is cleared and the fire button and shooting
        // helper return, while temporary ammo is taken off the stage.
        if (isGhost) {
            ((Ammo) actor).setIsGhostAmmo(false);
            GameScreen.instance.getFire().setDisabled(false);
            GameScreen.instance.getShootingHelper().setVisible(true);
        } else if (isTmpShoot) {
		actor.remove();
        }
        updateFireTactic();
	updateAchievements();
	showTextEffects();
	if (isRoundOver()) {
	    InGameServer.nextEntity();
	}
    }

    /**
     * Normal shots end the round at once. Split and temporary shots each add one to the shared
     * counter, and only the end that brings it to 3 returns true.
     */
    private boolean isRoundOver() {
	if (isSplitShoot || isTmpShoot) {
	    splitAmmoCount++;
	    if (splitAmmoCount < 3) {
		return false;
	    }
	}
	return true;
    }
    
    private void updateFireTactic() {
	Array<ATactic> activeTactics = GameScreen.instance.getActiveTactics();
        for (int i = 0; i < activeTactics.size; i++) {
            ATactic tactic = activeTactics.get(i);
            // For an own shot this picks the fire tactics used by me, and for an enemy shot those
            // not used by me.
            if (tactic.isUsedByMe() != enemyShoot
		    && tactic instanceof FireAmmoTactic) {
                ((FireAmmoTactic) tactic).shoot();
            }
        }
    }
    
    private void updateAchievements() {
	// Only own, non-ghost shots that the precomputation says deal damage are counted here and in
	// showTextEffects.
	if (dmg <= 0 || enemyShoot || isGhost) {
	    return;
	}
	OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
		.getApplicationListener();
	AchievementsUtil.updateGunslinger(game, dmg);
	if (hasGoneOutside) {
	    AchievementsUtil.updateThinkOutsideTheBox(game);
	}
	// Halving undoes the constructor's doubling. Example: wind 70 passes both the over-60 and
	// over-40 checks, so two achievements update; -50 updates only the below -40 one.
	float actualWind = windSpeed / 2f;
	if (Math.abs(actualWind) > 60f) {
	    AchievementsUtil.updateWindGod(game);
	}
	if (actualWind < -40f) {
	    AchievementsUtil.updateWindMaster(game);
	}
	if (actualWind > 40f) {
	    AchievementsUtil.updateWindRider(game);
	}
    }

    private void showTextEffects() {
	if (dmg <= 0 || enemyShoot || isGhost) {
	    return;
	}
        GameScreen gameScreen = GameScreen.instance;
        boolean showText = false;
        // showText is true on strong wind or if I have used an even-id tactic
	boolean enemyUseProtection = false, iUseLaser = false;
	float actualWind = windSpeed / 2f;
        // Strong wind alone is enough, and the tactic scan runs only when it is absent.
        if (Math.abs(actualWind) > 40f) {
            showText = true;
        }
        if (!showText) {
            Array<ATactic> activeTactics = gameScreen.getActiveTactics();
            for (int i = 0, size = activeTactics.size; i < size; i++) {
                ATactic currATactic = activeTactics.get(i);
                if (currATactic.isUsedByMe()) {
                    // An own tactic with an even id shows the text and stops the scan; the laser
                    // check is reached only when the id is odd.
                    if (currATactic.getTactic().id() % 2 == 0) {
                        showText = true;
                        break;
                    } else if (currATactic.getTactic() == Tactic.LASER_AMMO) {
                        iUseLaser = true;
                    }
                } else {
                    if (currATactic.getTactic() == Tactic.SIDE_FORTIFY
                            || currATactic.getTactic() == Tactic.TOP_FORTIFY) {
                        enemyUseProtection = true;
                    }
                }
            }
            // if enemy is protected && Laser -> show text
        }
        // Laser ammo against a fortified enemy also shows the text.
        if (showText || (enemyUseProtection && iUseLaser)) {
            gameScreen.addTextEffect(0);
        }
    }

    @Override
    public boolean act(float delta) {
        // begin runs once, on the first frame, so the actor's position at that moment decides the
        // start point.
        if (!began) {
            begin();
            began = true;
        }
        update(delta);
        if (complete) {
            end();
        }
        // Returning true lets the actor drop the action after end has run.
        return complete;
    }

    /**
     * Steps the path in 0.01 time units, using start speeds for the given angle, and returns the
     * first listed collision type the ammo reports; any other result keeps the loop going. Each
     * step adds a trail point and may set hasGoneOutside.
     */
    private CollisionType checkCollisionBeforeFire(float angle, float mass) {
	float time = 0.0f;
        float time_step = 0.01f;
        float realPower = power / mass;
        float startXSpeed = realPower * MathUtils.cosDeg(angle);
        float startYSpeed = realPower * MathUtils.sinDeg(angle);
        pointsCalculated = 0;
        Ammo ammo = (Ammo) actor;
        while (true) {
            time += time_step;
            pointsCalculated++;
            float position_x = startX + startXSpeed * time + windSpeed * time * time * 0.5f;
            float position_y = startY + startYSpeed * time + gravity * time * time * 0.5f;
            actor.setPosition(position_x, position_y);
            ammo.addPoint();

            if (!hasGoneOutside && position_y > 640f) {
                hasGoneOutside = true;
            }
            CollisionType result = ammo.checkCollision(time_step);
	    switch (result) {
	    case GROUND:
		return CollisionType.GROUND;
	    case HIT:
		return CollisionType.HIT;
	    case OUT_OF_SCREEN:
		return CollisionType.OUT_OF_SCREEN;
	    case SELF_HIT:
		return CollisionType.SELF_HIT;
	    case UMBRELLA:
		return CollisionType.UMBRELLA;
	    case WALL:
		return CollisionType.WALL;
	    default:
		break;
	    }
	}
    }
}
