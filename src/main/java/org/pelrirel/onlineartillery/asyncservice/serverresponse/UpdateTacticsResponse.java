package org.pelrirel.onlineartillery.asyncservice.serverresponse;

/**
 * Reply to a change of the selected tactics. An empty error means it was accepted.
 */
public class UpdateTacticsResponse extends BaseResponse {
	private String data;

	public void setData(String data) {
		this.data = data;
	}
}
