/*
 * Carries twelve text fields through plain getters and setters. Every value is stored exactly as
 * set, with no parsing, trimming or check, and any field left unset stays null.
 */
package com.ralrovel.platformapp.vo;

/**
 * 客户信息（049）请求
 */
public class CustomerInfoVo {
	/**
	 * device_no is a plain string with no format rule here.
	 */
	private String device_no;
	private String card_no;
	private String ic_remark;
	/**
	 * card_count is text, not a number, so nothing here counts or compares it.
	 */
	private String card_count;
	private String company_code;
	private String bank_code;
	/**
	 * buygas_value is kept as text, so its format is fixed by the caller.
	 */
	private String buygas_value;
	private String order_number;
	private String phone_number;
	/**
	 * ciphertext is held as an opaque string; this class neither encodes nor decodes it.
	 */
	private String ciphertext;
	private String featureInfo;
	/**
	 * featureno and featureInfo are separate fields; setting one leaves the other untouched.
	 */
	private String featureno;

	public String getDevice_no() {
		return device_no;
	}

	public void setDevice_no(String device_no) {
		this.device_no = device_no;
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

	public String getBuygas_value() {
		return buygas_value;
	}

	public void setBuygas_value(String buygas_value) {
		this.buygas_value = buygas_value;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getCiphertext() {
		return ciphertext;
	}

	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
	}

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public String getFeatureno() {
		return featureno;
	}

	public void setFeatureno(String featureno) {
		this.featureno = featureno;
	}
}
