/*
 * Serializable holder for an image URL, a service id and a link URL. Its only constructor takes
 * all three, so every instance starts with exactly the values passed, nulls included, and setters
 * can replace them later.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.io.Serializable;

public class OpeningConditionsPojo implements Serializable {

	/**
	 * 开通气的条件pojo
	 */
	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String serviceID;
	private String linkUrl;

	public OpeningConditionsPojo(String imgUrl, String serviceID, String linkUrl) {
		super();
		this.imgUrl = imgUrl;
		this.serviceID = serviceID;
		this.linkUrl = linkUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
