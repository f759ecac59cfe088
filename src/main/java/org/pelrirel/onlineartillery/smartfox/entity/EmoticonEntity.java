/*
 * Holds an emote event from the server: the emote id and the id of its sender, both read as
 * required integers when the object is constructed.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class EmoticonEntity extends Entity {

	private int emoteId;

	private int senderId;

	public static final String EMOTE_ID_KEY = "emoteId";

	public static final String SENDER_ID_KEY = "senderId";

	public EmoticonEntity(ISFSObject params) {
		emoteId = params.getInt(EMOTE_ID_KEY);
		senderId = params.getInt(SENDER_ID_KEY);
	}

	public int getEmoteId() {
		return emoteId;
	}

	public int getSenderId() {
		return senderId;
	}
}
