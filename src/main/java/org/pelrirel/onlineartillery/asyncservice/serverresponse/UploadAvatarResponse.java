/*
 * Reports an avatar upload through three separate flags, each false until its setter runs; nothing
 * here stops more than one from being true at once.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

public class UploadAvatarResponse extends BaseResponse {
	private boolean uploaded;
	private boolean fileNotImage;
	private boolean noFileReceived;

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isFileNotImage() {
		return fileNotImage;
	}

	public void setFileNotImage(boolean fileNotImage) {
		this.fileNotImage = fileNotImage;
	}

	public boolean isNoFileReceived() {
		return noFileReceived;
	}

	public void setNoFileReceived(boolean noFileReceived) {
		this.noFileReceived = noFileReceived;
	}
}
