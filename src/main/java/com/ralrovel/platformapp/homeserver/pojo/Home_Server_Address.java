/*
 * Serializable user address record: business type, floor, room, unit id, neighborhood, full
 * address, contact name and phone, vertrag, facecode and stationCode, all strings. Four
 * constructors fill different subsets: none, the first nine, all eleven, or just the address,
 * leaving every field not passed null. toString prints all eleven fields, whichever constructor
 * was used.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.io.Serializable;

/**
 * 用户的地址pojo
 */
public class Home_Server_Address implements Serializable {

	/**
	 * 用户的地址pojo
	 */
	private static final long serialVersionUID = 6502299833607143461L;
	private String businessType;
	private String floor;
	private String room;
	private String unitId;
	private String neighborhood;
	private String address;
	private String name;
	private String phone;
	private String vertrag;
	private String facecode;
	private String stationCode;

	public String getFacecode() {
		return facecode;
	}

	public void setFacecode(String facecode) {
		this.facecode = facecode;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVertrag() {
		return vertrag;
	}

	public void setVertrag(String vertrag) {
		this.vertrag = vertrag;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Leaves facecode and stationCode null; use the eleven-argument form or the setters when those
	 * are needed.
	 */
	public Home_Server_Address(String businessType, String floor, String room,
			String unitId, String neighborhood, String address, String name,
			String phone, String vertrag) {
		super();
		this.businessType = businessType;
		this.floor = floor;
		this.room = room;
		this.unitId = unitId;
		this.neighborhood = neighborhood;
		this.address = address;
		this.name = name;
		this.phone = phone;
		this.vertrag = vertrag;
	}

	/**
	 * Leaves all eleven fields null; fill them through the setters.
	 */
	public Home_Server_Address() {
		super();
	}

	@Override
	public String toString() {
		// Includes name and phone, so the logged text carries the contact's details.
		return "Home_Server_Address [businessType=" + businessType + ", floor="
				+ floor + ", room=" + room + ", unitId=" + unitId
				+ ", neighborhood=" + neighborhood + ", address=" + address
				+ ", name=" + name + ", phone=" + phone + ", vertrag="
				+ vertrag + ", facecode=" + facecode + ", stationCode="
				+ stationCode + "]";
	}

	/**
	 * Same order as the nine-argument form with facecode and stationCode appended. All parameters
	 * are Strings, so a shifted argument compiles and lands in the wrong field.
	 */
	public Home_Server_Address(String businessType, String floor, String room,
			String unitId, String neighborhood, String address, String name,
			String phone, String vertrag, String facecode, String stationCode) {
		super();
		this.businessType = businessType;
		this.floor = floor;
		this.room = room;
		this.unitId = unitId;
		this.neighborhood = neighborhood;
		this.address = address;
		this.name = name;
		this.phone = phone;
		this.vertrag = vertrag;
		this.facecode = facecode;
		this.stationCode = stationCode;
	}

	/**
	 * Sets only address; for example new Home_Server_Address(s).getPhone() returns null, and
	 * toString prints null for the other ten fields.
	 */
	public Home_Server_Address(String address) {
		super();
		this.address = address;
	}

}
