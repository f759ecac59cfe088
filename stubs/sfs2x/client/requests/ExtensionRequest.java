// Stands in for the SmartFox client API's ExtensionRequest to a zone extension; params may be null.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class ExtensionRequest extends BaseRequest {

	public static final String KEY_CMD = "cmd", KEY_PARAMS = "params";

	public ExtensionRequest(String cmd, ISFSObject params) {
		super(EXTENSION);
		message.putUtfString(KEY_CMD, cmd);
		if (params != null) {
			message.putSFSObject(KEY_PARAMS, params);
		}
	}
}
