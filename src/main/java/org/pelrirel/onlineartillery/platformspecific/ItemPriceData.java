package org.pelrirel.onlineartillery.platformspecific;

/**
 * A store price for one product: the formatted price and the amount in micros (1.99 is 1990000).
 */
public class ItemPriceData {
	private String productId;
	private String price;
	private long micros;

	public ItemPriceData(String productId, String price, long micros) {
		this.productId = productId;
		this.price = price;
		this.micros = micros;
	}

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}

	public long getMicros() {
		return micros;
	}
}
