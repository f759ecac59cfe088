/*
 * Routes server responses, selected by a command string, to one OnGameStateChanged listener on the
 * libGDX application thread. updateGameState matches the command and casts the entity to the type
 * that command carries. It then posts a Runnable through Gdx.app.postRunnable, so the listener
 * callback runs later on the main loop and not on the calling thread. A lazily created static
 * instance is shared, and createNew replaces it. setStateListener must be called before any posted
 * Runnable runs, because each Runnable reads stateListener only when it executes.
 */
package org.pelrirel.onlineartillery.ingame;

import com.badlogic.gdx.Gdx;

import org.pelrirel.onlineartillery.smartfox.entity.EmoticonEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyDisconnectEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.Entity;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PingEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;

public class GameState {

	/**
	 * Public and reassignable; both getInstance and createNew write to it.
	 */
	public static GameState instance;
	private OnGameStateChanged stateListener;

	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	/**
	 * Discards the current instance and its listener and returns a fresh one; code still holding
	 * the old reference keeps using the old object.
	 */
	public static GameState createNew() {
		instance = new GameState();
		return instance;
	}

	private GameState() {

	}

	/**
	 * The entity is final so the anonymous Runnables can capture it. Unrecognised commands are
	 * silently ignored. The listener is read at run time, so a listener swapped in between posting
	 * and running receives the event.
	 */
	public void updateGameState(String cmd, final Entity entity) {
		switch (cmd) {
		case "gameStartedResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onGameStart((GameStartedEntity) entity);
				}
			});
			break;

		case "roundStartResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onRoundStart((RoundStartEntity) entity);
				}
			});
			break;
		case "enemyShootResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onEnemyShoot((EnemyShootEntity) entity);
				}
			});
			break;

		case "enemyUseTacticResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onEnemyUseTactic((EnemyUseTacticEntity) entity);
				}
			});
			break;

		// This command ignores the entity; the callback takes no argument.
		case "cancelTacticResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onCancelTactic();
				}
			});
			break;

		case "getAllAvailableTacticsResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.openChangeTactics((TacticsListEntity) entity);
				}
			});
			break;

		case "userDisconnectResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onEnemyDisconnect((EnemyDisconnectEntity) entity);
				}
			});
			break;

		case "gameEndResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.onGameEnd((GameEndEntity) entity);
				}
			});
			break;

		case "currentPlayerPingResponse":
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					stateListener.onPingChanged((PingEntity) entity);
				}
			});
			break;

		case "emoteResponse":
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					stateListener.enemyMessage((EmoticonEntity) entity);
				}
			});
			break;

		default:
			break;
		}

	}

	public void setStateListener(OnGameStateChanged stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Connection loss has no command or entity, so it skips the switch but still hands off to the
	 * application thread.
	 */
	public void onDisconnect() {
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				stateListener.onDisconnect();
			}
		});
	}

}
