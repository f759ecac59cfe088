package org.pelrirel.onlineartillery.smartfox;

import static org.junit.Assert.assertNotNull;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.util.ConfigData;

/** A bare client of the match server, without SFSConnector: the opponent, and a reader of raw replies. */
class Peer implements IEventListener {

	private final BlockingQueue<BaseEvent> events = new LinkedBlockingQueue<BaseEvent>();
	private final SmartFox smartFox = new SmartFox(false);

	/** Connects, logs in, joins the Lobby and auto-joins (with the tournament id unless 0). */
	Peer(int id, int port, int tournamentId) throws InterruptedException {
		for (String type : new String[] {"connection", "login", "roomJoin", "extensionResponse"}) {
			smartFox.addEventListener(type, this);
		}
		ConfigData config = new ConfigData();
		config.setHost("127.0.0.1");
		config.setPort(port);
		config.setZone("Artillery");
		smartFox.connect(config);
		await("connection");
		smartFox.send(new LoginRequest(String.valueOf(id), "", "Artillery"));
		await("login");
		smartFox.send(new JoinRoomRequest("Lobby"));
		await("roomJoin");
		SFSObject params = new SFSObject();
		params.putInt("db_id", id);
		params.putInt("playerNetworkStatus", 0);
		if (tournamentId != 0) {
			params.putInt("tournamentId", tournamentId);
		}
		send("autoJoinRequest", params);
	}

	void send(String cmd, SFSObject params) {
		smartFox.send(new ExtensionRequest(cmd, params));
	}

	/** The params of the next event of this type or extension command, skipping others. */
	SFSObject await(String name) throws InterruptedException {
		while (true) {
			BaseEvent event = events.poll(10, TimeUnit.SECONDS);
			assertNotNull(name, event);
			if (name.equals(event.getType()) || name.equals(event.getArguments().get("cmd"))) {
				return (SFSObject) event.getArguments().get("params");
			}
		}
	}

	public void close() {
		smartFox.disconnect();
	}

	@Override
	public void dispatch(BaseEvent event) {
		events.add(event);
	}
}
