/*
 * Carries eight text fields of a card application through plain getters and setters; nothing is
 * required, checked or converted, and any field not set stays null.
 */
package com.ralrovel.platformapp.vo;

/**
 * 智能卡申领提交信息
 */
public class CardApplyVo {
	private String username;
	private String city_name;
	private String customer_name;
	/**
	 * margin_amount is kept as text, so its format and rounding are fixed by whoever fills it; no
	 * number is parsed here.
	 */
	private String margin_amount;
	private String phone_number;
	private String address;
	/**
	 * payment_type accepts any string; no list of allowed values is enforced in this class.
	 */
	private String payment_type;
	private String company_code;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getMargin_amount() {
		return margin_amount;
	}

	public void setMargin_amount(String margin_amount) {
		this.margin_amount = margin_amount;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}
}
