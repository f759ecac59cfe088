/*
 * Extends BaseResponse with a current diamond count and two offer arrays. Pack offers are typed as
 * ShopResponse.PackData, and diamond offers reuse MainMenuDataResponse's diamond entry type, the
 * same type DiamondShopResponse lists.
 */
package org.pelrirel.onlineartillery.asyncservice.serverresponse;

public class InsufficientResponse extends BaseResponse {

    private int currentDiamonds;

    private ShopResponse.PackData[] offers;

	private MainMenuDataResponse.DiamondData.Data[] diamondOffers;

	public int getCurrentDiamonds() {
		return currentDiamonds;
	}

	public void setCurrentDiamonds(int currentDiamonds) {
		this.currentDiamonds = currentDiamonds;
	}

	public ShopResponse.PackData[] getOffers() {
		return offers;
	}

	public void setOffers(ShopResponse.PackData[] offers) {
		this.offers = offers;
	}

	public MainMenuDataResponse.DiamondData.Data[] getDiamondOffers() {
		return diamondOffers;
	}

	public void setDiamondOffers(MainMenuDataResponse.DiamondData.Data[] diamondOffers) {
		this.diamondOffers = diamondOffers;
	}
}
