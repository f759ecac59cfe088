// Stands in for the SmartFox client API's SmartFox: a TCP connection to the host and port of the
// ConfigData, with the framing of SFSWire. A reader thread fires each event the server sends
// (its "event" key; "cmd" and "params" become the arguments) on the listeners, and
// "connectionLost" when a connect fails or the connection drops; a disconnect() fires nothing.
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.entities.data.SFSWire;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.util.ConfigData;

public class SmartFox {

	/** The key of a server message that names its event type. */
	public static final String KEY_EVENT = "event";

	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private Socket socket;
	private DataOutputStream out;

	public SmartFox(boolean debug) {
	}

	public synchronized void addEventListener(String type, IEventListener listener) {
		if (!listeners.containsKey(type)) {
			listeners.put(type, new ArrayList<IEventListener>());
		}
		listeners.get(type).add(listener);
	}

	public synchronized void connect(final ConfigData config) {
		disconnect();
		final Socket s = new Socket();
		socket = s;
		new Thread(new Runnable() {
			@Override
			public void run() {
				read(s, config);
			}
		}, "SmartFox").start();
	}

	private void read(Socket s, ConfigData config) {
		try {
			s.connect(new InetSocketAddress(config.getHost(), config.getPort()));
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			synchronized (this) {
				if (socket != s) {
					s.close();
					return;
				}
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			}
			Map<String, Object> connected = new HashMap<String, Object>();
			connected.put("success", true);
			fire(new BaseEvent("connection", connected));
			while (true) {
				SFSObject message = SFSWire.read(in);
				Map<String, Object> arguments = new HashMap<String, Object>();
				if (message.containsKey(ExtensionRequest.KEY_CMD)) {
					arguments.put(ExtensionRequest.KEY_CMD, message.getUtfString(ExtensionRequest.KEY_CMD));
					arguments.put(ExtensionRequest.KEY_PARAMS, message.getSFSObject(ExtensionRequest.KEY_PARAMS));
				}
				fire(new BaseEvent(message.getUtfString(KEY_EVENT), arguments));
			}
		} catch (IOException e) {
			boolean lost;
			synchronized (this) {
				lost = socket == s;
				if (lost) {
					closeSocket();
				}
			}
			if (lost) {
				fire(new BaseEvent("connectionLost", new HashMap<String, Object>()));
			}
		}
	}

	private void fire(BaseEvent event) {
		List<IEventListener> targets;
		synchronized (this) {
			targets = listeners.containsKey(event.getType())
					? new ArrayList<IEventListener>(listeners.get(event.getType()))
					: new ArrayList<IEventListener>();
		}
		for (IEventListener listener : targets) {
			try {
				listener.dispatch(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void disconnect() {
		closeSocket();
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
		socket = null;
		out = null;
	}

	/** Dropped when not connected; a failed write closes the connection, and the reader reports it. */
	public synchronized void send(BaseRequest request) {
		if (out == null) {
			return;
		}
		try {
			SFSWire.write(out, request.getMessage());
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// the reader reports the loss
			}
		}
	}
}
