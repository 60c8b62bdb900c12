/*
 * Serializable record holding a station's name, code and icon, a master score and count, an
 * arranged date, a construction id and a shift id, all strings with paired setters and getters.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.io.Serializable;

public class HomeConstructionPojo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stationName;
	private String stationCode;
	/**
	 * Score and count are text, so numeric comparison needs parsing first: as strings "9" orders
	 * after "10".
	 */
	private String masterScore;
	/**
	 * Stored as received; no date format is parsed or checked.
	 */
	private String arrangedate;
	private String masterCount;
	private String stationIcon;
	private String constructionId;
	private String shiftId;

	public void setStationIcon(String stationIcon) {
		this.stationIcon = stationIcon;
	}

	public String getStationIcon() {
		return stationIcon;
	}

	public void setConstructionId(String constructionId) {
		this.constructionId = constructionId;
	}

	public String getConstructionId() {
		return constructionId;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setMasterCount(String masterCount) {
		this.masterCount = masterCount;
	}

	public String getMasterCount() {
		return masterCount;
	}

	public void setMasterScore(String masterScore) {
		this.masterScore = masterScore;
	}

	public String getMasterScore() {
		return masterScore;
	}

	public void setArrangedate(String arrangedate) {
		this.arrangedate = arrangedate;
	}

	public String getArrangedate() {
		return arrangedate;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public String getShiftId() {
		return shiftId;
	}

}
