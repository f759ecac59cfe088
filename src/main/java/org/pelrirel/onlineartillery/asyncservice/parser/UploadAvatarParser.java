/*
 * Maps an avatar-upload reply onto three independent boolean flags of an UploadAvatarResponse:
 * uploaded, no file received, and file not an image.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.JsonObject;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.UploadAvatarResponse;

public class UploadAvatarParser extends
		AbstractResponseParser<UploadAvatarResponse> {

	@Override
	protected UploadAvatarResponse parseResponse(JsonObject response) {
		UploadAvatarResponse uploadAvatarResponse = new UploadAvatarResponse();

		boolean uploaded = parseBoolean(response, "uploaded");
		uploadAvatarResponse.setUploaded(uploaded);

		// The lookup key is spelled noFileRecieved, unlike the setter name. It is the key string
		// that has to match the reply.
		boolean noFileReceived = parseBoolean(response, "noFileRecieved");
		uploadAvatarResponse.setNoFileReceived(noFileReceived);

		boolean fileNotImage = parseBoolean(response, "fileNotImage");
		uploadAvatarResponse.setFileNotImage(fileNotImage);

		return uploadAvatarResponse;
	}
}
