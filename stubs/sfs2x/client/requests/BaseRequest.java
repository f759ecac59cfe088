// Stands in for the SmartFox client API's request base type: the message SmartFox.send writes.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

public abstract class BaseRequest {

	/** Request kinds on the wire, read by the stand-in match server. */
	public static final String KEY_REQUEST = "request", LOGIN = "login", JOIN_ROOM = "joinRoom",
			EXTENSION = "extension";

	protected final SFSObject message = new SFSObject();

	protected BaseRequest(String request) {
		message.putUtfString(KEY_REQUEST, request);
	}

	public SFSObject getMessage() {
		return message;
	}
}
