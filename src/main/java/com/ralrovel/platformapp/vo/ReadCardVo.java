/*
 * Carries seven text fields through plain getters and setters; every value is stored exactly as
 * set and unset fields stay null.
 */
package com.ralrovel.platformapp.vo;

/**
 * 读卡（073）请求
 */
public class ReadCardVo {
	private String card_no;
	private String ic_remark;
	/**
	 * card_count is text, so no arithmetic or parsing happens here.
	 */
	private String card_count;
	private String company_code;
	private String order_number;
	/**
	 * featureInfo and ciphertext are opaque strings here; this class never encodes, decodes or
	 * checks them.
	 */
	private String featureInfo;
	private String ciphertext;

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

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public String getCiphertext() {
		return ciphertext;
	}

	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
	}
}
