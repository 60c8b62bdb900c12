/*
 * Holds one gas company of a city, an id, a code, a name and the city name, with getters and
 * setters, and is Serializable for storing as one object.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

/** A gas company of a city. */
public class CompanyInfoPojo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * companyId and companyCode are two separate identifiers; each is stored as given and the
	 * class neither links nor validates them.
	 */
	private String companyId;
	private String companyCode;
	private String companyName;
	private String cityName;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
