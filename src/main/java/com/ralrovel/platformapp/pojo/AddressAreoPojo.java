/*
 * A street or estate entry whose name, id and organisation code are set once by the constructor;
 * with only getters, the values stay fixed after construction.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 街道/小区：名称、id和所属机构代码
 */
public class AddressAreoPojo {

	private String areaName;
	private String areaId;
	private String orgCode;

	public AddressAreoPojo(String areaName, String areaId, String orgCode) {
		this.areaName = areaName;
		this.areaId = areaId;
		this.orgCode = orgCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getOrgCode() {
		return orgCode;
	}
}
