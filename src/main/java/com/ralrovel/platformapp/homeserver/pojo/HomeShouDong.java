/*
 * Holds one station entry: a station code, facCode and station name, with positionX and positionY
 * kept as strings. It is built empty or by a five-argument constructor.
 */
package com.ralrovel.platformapp.homeserver.pojo;

public class HomeShouDong {

	private String positionY;
	private String stationCode;
	private String facCode;
	private String stationName;
	private String positionX;

	public String getPositionY() {
		return positionY;
	}

	public void setPositionY(String positionY) {
		this.positionY = positionY;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getFacCode() {
		return facCode;
	}

	public void setFacCode(String facCode) {
		this.facCode = facCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getPositionX() {
		return positionX;
	}

	public void setPositionX(String positionX) {
		this.positionX = positionX;
	}

	/**
	 * Takes positionY first and positionX last. Every parameter is a String, so swapping the two
	 * compiles and silently stores them in the wrong fields.
	 */
	public HomeShouDong(String positionY, String stationCode, String facCode,
			String stationName, String positionX) {
		super();
		this.positionY = positionY;
		this.stationCode = stationCode;
		this.facCode = facCode;
		this.stationName = stationName;
		this.positionX = positionX;
	}

	public HomeShouDong() {
		super();
	}

	@Override
	public String toString() {
		// Output is labelled HomeShouDongActivity rather than the class name.
		return "HomeShouDongActivity [positionY=" + positionY
				+ ", stationCode=" + stationCode + ", facCode=" + facCode
				+ ", stationName=" + stationName + ", positionX=" + positionX
				+ "]";
	}

}
