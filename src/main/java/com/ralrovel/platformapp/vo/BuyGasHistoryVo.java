/*
 * Carries nine query values as strings with plain getters and setters; each value is stored as
 * given with no check or conversion, and an unset field stays null.
 */
package com.ralrovel.platformapp.vo;

/**
 * 购气历史查询条件
 */
public class BuyGasHistoryVo {
	private String dev_no;
	private String card_no;
	private String ic_remark;
	/**
	 * card_count is text, so no counting or parsing happens in this class.
	 */
	private String card_count;
	private String company_code;
	private String bank_code;
	private String phone_number;
	/**
	 * startData and end_data are bounded by nothing here: their format and order are up to the
	 * caller, and either may be null.
	 */
	private String startData;
	private String end_data;

	public String getDev_no() {
		return dev_no;
	}

	public void setDev_no(String dev_no) {
		this.dev_no = dev_no;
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

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getStartData() {
		return startData;
	}

	public void setStartData(String startData) {
		this.startData = startData;
	}

	public String getEnd_data() {
		return end_data;
	}

	public void setEnd_data(String end_data) {
		this.end_data = end_data;
	}
}
