/*
 * Holds one banner entry: the image to show and the address to open when it is tapped, with no
 * validation.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 轮播图：图片地址和点击后打开的网址
 */
public class BannerPojo {

	private String bannerUrl;
	private String image;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
