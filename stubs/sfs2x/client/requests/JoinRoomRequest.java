// Stands in for the SmartFox client API's JoinRoomRequest.
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {

	public static final String KEY_ROOM = "room";

	public JoinRoomRequest(String roomName) {
		super(JOIN_ROOM);
		message.putUtfString(KEY_ROOM, roomName);
	}
}
