/*
 * Holds seven text fields with plain getters and setters; values are stored exactly as set, with
 * no parsing, and unset ones stay null.
 */
package com.ralrovel.platformapp.vo;

/** The query for a gas bill (socket 031). */
public class OrderDetailsVo {

	/**
	 * city_name and company_name travel beside company_code; nothing here checks that they agree.
	 */
	private String city_name;
	private String company_code;
	private String company_name;
	/**
	 * payment_no is text, so leading zeros or letters survive unchanged.
	 */
	private String payment_no;
	private String bank_code;
	private String order_number;
	private String phone_number;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getPayment_no() {
		return payment_no;
	}

	public void setPayment_no(String payment_no) {
		this.payment_no = payment_no;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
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
}
