/*
 * Holds a Bluetooth card reader with its bound gas card as fourteen strings with getters and
 * setters. No field is checked or derived, so every value is stored and returned exactly as set,
 * and all start as null.
 */
package com.ralrovel.platformapp.pojo;

/** A Bluetooth card reader and the gas card bound to it. */
public class DeviceInfo {

	private String device_no;
	private String device_name;
	private String user_name;
	/**
	 * card_no, ic_remark and card_count describe the bound card; the count is text, so a value
	 * such as "3" must be parsed by callers.
	 */
	private String card_no;
	private String ic_remark;
	private String card_count;
	/**
	 * The same code names appear in KeyInfoPojo and ReadTableInfoPojo as strings, so values can be
	 * copied between them without conversion.
	 */
	private String company_code;
	private String bank_code;
	/**
	 * featureInfo is an opaque string; the class neither parses nor checks it.
	 */
	private String featureInfo;
	/**
	 * ext1 to ext5 are untyped spare slots with no meaning given here; their use is up to the code
	 * that sets and reads them.
	 */
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;
	private String ext5;

	public String getDevice_no() {
		return device_no;
	}

	public void setDevice_no(String device_no) {
		this.device_no = device_no;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getIc_remark() {
		return ic_remark;
	}

	public void setIc_remark(String ic_remark) {
		this.ic_remark = ic_remark;
	}

	public String getCard_count() {
		return card_count;
	}

	public void setCard_count(String card_count) {
		this.card_count = card_count;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}
}
