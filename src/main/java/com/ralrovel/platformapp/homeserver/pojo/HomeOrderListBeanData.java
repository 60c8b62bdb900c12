/*
 * Holds one order as it appears in a list: identifiers, state, payment and review flags, requested
 * time, address, business and worker details. It implements Serializable so an order can be passed
 * whole. The detail and payment records extend it, so they carry every field declared here.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.io.Serializable;

/**
 * 我的订单列表的一条订单
 */
public class HomeOrderListBeanData implements Serializable {

	/**
	 * Subclasses each declare their own version 1; renaming or removing fields here changes the
	 * serialized form they all share.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * orderId and localOrderNo are separate identifiers and nothing here links them, so keep both
	 * when copying an order.
	 */
	private String orderId;
	private String localOrderNo;
	/** 订单状态，见OrderState */
	private String state;
	/** 0为未支付 */
	private int payStatus;
	/** 0为待评价，1为已评价 */
	private int evaluateStatus;
	/**
	 * hopeTime, like the other text fields, is kept as received; no format is enforced.
	 */
	private String hopeTime;
	private String address;
	private String businessName;
	private String masterName;
	private String masterIcon;
	private String masterNumber;
	/**
	 * masterScore is a String here, while HomeMasterEvaluationPojo keeps its score as a float, so
	 * convert before comparing the two.
	 */
	private String masterScore;
	private String masterPhone;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLocalOrderNo() {
		return localOrderNo;
	}

	public void setLocalOrderNo(String localOrderNo) {
		this.localOrderNo = localOrderNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public int getEvaluateStatus() {
		return evaluateStatus;
	}

	public void setEvaluateStatus(int evaluateStatus) {
		this.evaluateStatus = evaluateStatus;
	}

	public String getHopeTime() {
		return hopeTime;
	}

	public void setHopeTime(String hopeTime) {
		this.hopeTime = hopeTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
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

	public String getMasterPhone() {
		return masterPhone;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}
}
