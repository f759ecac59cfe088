/*
 * Holds the id of a tactic the opponent used. It is read from the "tacticId" integer, or set
 * directly after the no-argument constructor.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class EnemyUseTacticEntity extends Entity {

	private static final String TACTIC_ID_KEY = "tacticId";

	private int tacticId;

	public EnemyUseTacticEntity() {
	}

	public EnemyUseTacticEntity(ISFSObject params) {
		tacticId = params.getInt(TACTIC_ID_KEY);
	}

	public int getTacticId() {
		return tacticId;
	}

	public void setTacticId(int tacticId) {
		this.tacticId = tacticId;
	}

}
