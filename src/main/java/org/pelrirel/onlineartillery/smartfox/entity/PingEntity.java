/*
 * Turns a ping response into a network status code by passing the "requestSentOn" long, the
 * request send time, to NetworkUtil.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.pelrirel.onlineartillery.util.NetworkUtil;

public class PingEntity extends Entity {

    private static final String SEND_KEY = "requestSentOn";

    private int status;

    public PingEntity(ISFSObject params) {
        long time = params.getLong(SEND_KEY);
        status = NetworkUtil.getNetworkStatus(time);
    }

    public int getStatus() {
        return status;
    }
}
