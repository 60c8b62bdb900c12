/*
 * Groups a cost breakdown: a list of PriceData fee lines, a list of ShopData bought goods, and the
 * total as a string. The total is stored as given and is not computed from the lines.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.util.List;

/**
 * 费用核算：服务费用、购买的商品和总额
 */
public class HomePriceTotalData {

	private List<PriceData> priceData;
	private List<ShopData> shopData;
	private String toltalPrice;

	public List<PriceData> getPriceData() {
		return priceData;
	}

	public void setPriceData(List<PriceData> priceData) {
		this.priceData = priceData;
	}

	public List<ShopData> getShopData() {
		return shopData;
	}

	public void setShopData(List<ShopData> shopData) {
		this.shopData = shopData;
	}

	public String getToltalPrice() {
		return toltalPrice;
	}

	public void setToltalPrice(String toltalPrice) {
		this.toltalPrice = toltalPrice;
	}
}
