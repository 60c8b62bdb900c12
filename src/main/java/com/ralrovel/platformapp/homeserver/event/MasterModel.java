/*
 * Serializable record describing one master: id, name, icon, phone, brand, station code and an
 * arranged date, plus counts and a score, almost all held as strings and moved through paired
 * getters and setters with no checks. Only commentNum is an int and only sfwd and sfjd are
 * doubles, so callers must parse the text fields themselves before any arithmetic or numeric
 * sorting.
 */
package com.ralrovel.platformapp.homeserver.event;

import java.io.Serializable;

public class MasterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String masterId;
	private String masterName;
	private String masterIcon;
	/**
	 * Count, number and score are text, so comparing them directly is lexical: "9" orders after
	 * "10".
	 */
	private String masterCount;
	private String masterNumber;
	private String masterScore;
	private String distance;
	private String lable;

	/**
	 * Stored as received; no date format is parsed or checked.
	 */
	private String arrangedate;
	private String masterPhone;
	/** 品牌 */
	private String vstelle;
	/** 网点代码 */
	private String stationCode;

	/**
	 * Defaults to 0 when never set, which can't be told apart from a real zero count.
	 */
	private int commentNum;

	/**
	 * Both default to 0.0 when unset.
	 */
	private double sfwd;
	private double sfjd;

	public String getArrangedate() {
		return arrangedate;
	}

	public void setArrangedate(String arrangedate) {
		this.arrangedate = arrangedate;
	}

	public double getSfwd() {
		return sfwd;
	}

	public void setSfwd(double sfwd) {
		this.sfwd = sfwd;
	}

	public double getSfjd() {
		return sfjd;
	}

	public void setSfjd(double sfjd) {
		this.sfjd = sfjd;
	}

	public String getMasterPhone() {
		return masterPhone;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getMasterIcon() {
		return masterIcon;
	}

	public void setMasterIcon(String masterIcon) {
		this.masterIcon = masterIcon;
	}

	public String getMasterCount() {
		return masterCount;
	}

	public void setMasterCount(String masterCount) {
		this.masterCount = masterCount;
	}

	public String getMasterNumber() {
		return masterNumber;
	}

	public void setMasterNumber(String masterNumber) {
		this.masterNumber = masterNumber;
	}

	public String getMasterScore() {
		return masterScore;
	}

	public void setMasterScore(String masterScore) {
		this.masterScore = masterScore;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getVstelle() {
		return vstelle;
	}

	public void setVstelle(String vstelle) {
		this.vstelle = vstelle;
	}
}
