/*
 * Static front that picks one server backend per match and forwards each call to it.
 */
package org.pelrirel.onlineartillery.smartfox;

import com.smartfoxserver.v2.entities.data.SFSObject;

public class InGameServer {

	/**
	 * Null until connect runs, so every other method here needs connect to have been called first.
	 */
	private static IServer server;

	public static void connect(boolean isTutorial) {
		if (isTutorial) {
			server = new TutorialServer();
		} else {
			server = new SFSConnector();
		}

		server.connect();
	}
	
	public static void reconnect() {
		server.reconnect();
	}

	public static void disconnect() {
		server.disconnect();
	}
	
	public static void sendRequest(SFSRequest command, SFSObject params) {
		server.sendRequest(command, params);
	}
	
	public static void nextEntity() {
		server.nextEntity();
	}
	
	public static void delay() {
		server.delay();
	}
	
	public static void leaveTutorial() {
		// Only the tutorial backend logs an end; with the network backend this does nothing.
		if (server instanceof TutorialServer) {
			((TutorialServer) server).endTutorial();
		}
	}
}
