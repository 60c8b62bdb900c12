/*
 * Holds one item picked in the shop, with name, specification, price string, image address and an
 * optional referrer code. It is the element type of the list that HomeSelectCardEvent carries.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 在线商城选的一件商品，可加推荐人；整个列表以JSON提交给下单接口
 */
public class ShopReqBean {

	private String devicename;
	private String specification;
	private String price;
	private String imgurl;
	/**
	 * Stays null unless a referrer is set; nothing here checks its value.
	 */
	private String referrerCode;

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getReferrerCode() {
		return referrerCode;
	}

	public void setReferrerCode(String referrerCode) {
		this.referrerCode = referrerCode;
	}
}
