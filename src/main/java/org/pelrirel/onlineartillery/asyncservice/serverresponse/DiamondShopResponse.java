/*
 * Extends BaseResponse with a diamond shop list, reusing MainMenuDataResponse's diamond entry type
 * for each element.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

public class DiamondShopResponse extends BaseResponse {

	private MainMenuDataResponse.DiamondData.Data[] diamonds;

	public MainMenuDataResponse.DiamondData.Data[] getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(MainMenuDataResponse.DiamondData.Data[] diamonds) {
		this.diamonds = diamonds;
	}
}
