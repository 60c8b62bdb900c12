/*
 * Holds one past payment number with its company code, address and two remark strings, all plain
 * text behind getters and setters.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 历史缴费号记录；remark1 公司名称，remark2 城市
 */
public class MeterPayNoRecordsPojo {
	/**
	 * Kept as text, so any leading zeros in the number survive.
	 */
	private String payment_no;
	private String company_code;
	private String address;
	/**
	 * remark1 and remark2 are generic names; their meaning comes only from how callers fill them.
	 */
	private String remark1;
	private String remark2;

	public String getPayment_no() {
		return payment_no;
	}

	public void setPayment_no(String payment_no) {
		this.payment_no = payment_no;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
}
