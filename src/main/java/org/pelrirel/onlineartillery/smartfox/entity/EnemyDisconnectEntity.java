/*
 * Carries no data; its type alone signals that the other user disconnected.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

public class EnemyDisconnectEntity extends Entity {

    public EnemyDisconnectEntity() {
    }
}
