/*
 * Operations a match uses on its server, whether a network connection or a local simulation.
 */
package org.pelrirel.onlineartillery.smartfox;

import com.smartfoxserver.v2.entities.data.SFSObject;

public interface IServer {

	void connect();

	void reconnect();

	void disconnect();

	void sendRequest(SFSRequest command, SFSObject params);

	void nextEntity();

	void delay();

}
