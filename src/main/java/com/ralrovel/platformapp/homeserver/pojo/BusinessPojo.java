/*
 * Serializable description of one business type: id, letter, name, icon, URL, bukrs, natural area,
 * factory code and power group, all strings moved through paired getters and setters with no
 * validation. Nothing derives one field from another, so every value is whatever the caller last
 * set, or null.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.io.Serializable;

public class BusinessPojo implements Serializable {
	/**
	 * 业务类型Pojo
	 */
	private static final long serialVersionUID = 7231139527514559608L;
	private String businessId; // 业务id
	private String businessLetter;
	private String businessName; // 业务名称
	private String businessIcon; // 图标
	private String bukrs;
	private String businessUrl; // 网址

	private String naturalArea; // 自然域

	private String factoryCode;

	private String powerGroup; // 动力组

	public String getPowerGroup() {
		return powerGroup;
	}

	public void setPowerGroup(String powerGroup) {
		this.powerGroup = powerGroup;
	}

	public String getFactoryCode() {
		return factoryCode;
	}

	public void setFactoryCode(String factoryCode) {
		this.factoryCode = factoryCode;
	}

	public String getBusinessUrl() {
		return businessUrl;
	}

	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}

	public String getNaturalArea() {
		return naturalArea;
	}

	public void setNaturalArea(String naturalArea) {
		this.naturalArea = naturalArea;
	}

	public String getBusinessLetter() {
		return businessLetter;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setBusinessLetter(String businessLetter) {
		this.businessLetter = businessLetter;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessIcon() {
		return businessIcon;
	}

	public void setBusinessIcon(String businessIcon) {
		this.businessIcon = businessIcon;
	}

	public String getBukrs() {
		return bukrs;
	}

	public void setBukrs(String bukrs) {
		this.bukrs = bukrs;
	}

}
