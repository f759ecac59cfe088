// Stands in for the SmartFox client API's LoginRequest.
package sfs2x.client.requests;

/**
 * Copies user name, password and zone unchanged into the login message.
 */
public class LoginRequest extends BaseRequest {

	public static final String KEY_USER_NAME = "userName", KEY_PASSWORD = "password", KEY_ZONE = "zone";

	public LoginRequest(String userName, String password, String zoneName) {
		super(LOGIN);
		message.putUtfString(KEY_USER_NAME, userName);
		message.putUtfString(KEY_PASSWORD, password);
		message.putUtfString(KEY_ZONE, zoneName);
	}
}
