/*
 * Holds an opponent's shot: aim angle, power and an integer network status. The params constructor
 * fills all three from the server object. The empty constructor and the setters let code build one
 * locally instead.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class EnemyShootEntity extends Entity {

    public static final String ANGLE_KEY = "angle";
    public static final String POWER_KEY = "power";
    /**
     * The same key name is read by PlayerEntity for each player's status.
     */
    public static final String NETWORK_STATUS = "playerNetworkStatus";

    private float angle;
    private float power;
    private int networkStatus;

    public EnemyShootEntity(ISFSObject params) {
        angle = params.getFloat(ANGLE_KEY);
        power = params.getFloat(POWER_KEY);
        networkStatus = params.getInt(NETWORK_STATUS);
    }

    public EnemyShootEntity() {
    }

    public float getAngle() {
        return angle;
    }

    public float getPower() {
        return power;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setNetworkStatus(int status) {
        networkStatus = status;
    }
}
