/*
 * Holds one fee line as a name and a price kept as a string, not a number.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 一项服务费用：名称和金额（元）
 */
public class PriceData {

	private String name;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
