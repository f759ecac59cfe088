/*
 * Callback contract that GameState drives, with one method per handled server command plus
 * onDisconnect. GameState invokes each method from a Runnable posted to the libGDX application
 * thread.
 */
package org.pelrirel.onlineartillery.ingame;

import org.pelrirel.onlineartillery.smartfox.entity.EmoticonEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyDisconnectEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PingEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;

public interface OnGameStateChanged {

	void onGameStart(GameStartedEntity gameStartEntity);

	void onRoundStart(RoundStartEntity roundStartEntity);

	void onEnemyShoot(EnemyShootEntity enemyShootEntity);

	void onEnemyUseTactic(EnemyUseTacticEntity enemyTacticEntity);

	/**
	 * Takes no argument because GameState drops the entity for cancelTacticResponse.
	 */
	void onCancelTactic();

	/**
	 * Called in response to getAllAvailableTacticsResponse, with the tactics list the server sent.
	 */
	void openChangeTactics(TacticsListEntity tacticsListEntity);

	void onEnemyDisconnect(EnemyDisconnectEntity enemyDisconnectEntity);

	void onGameEnd(GameEndEntity gameEndEntity);

	/**
	 * Called for emoteResponse.
	 */
	void enemyMessage(EmoticonEntity emoticonEntity);

	void onDisconnect();

	/**
	 * Called for currentPlayerPingResponse.
	 */
	void onPingChanged(PingEntity pingEntity);

}
