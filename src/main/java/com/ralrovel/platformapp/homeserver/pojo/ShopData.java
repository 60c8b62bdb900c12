/*
 * Holds one purchased item for display: its name, its specification text and an image address, all
 * as plain strings.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 订单里购买的一件商品：名称、规格和图片地址
 */
public class ShopData {

	private String name;
	private String spec;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
