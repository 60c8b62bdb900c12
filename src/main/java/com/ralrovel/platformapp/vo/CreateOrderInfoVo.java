/*
 * Carries seven text fields for an order request through plain getters and setters; values are
 * stored exactly as set and unset ones stay null.
 */
package com.ralrovel.platformapp.vo;

/**
 * 燃气表缴费下单（078）请求
 */
public class CreateOrderInfoVo {
	private String card_no;
	private String company_code;
	private String bank_code;
	private String order_number;
	private String phone_number;
	/**
	 * total_prices is a string, so the caller formats the figure; nothing here parses or checks
	 * it.
	 */
	private String total_prices;
	/**
	 * Nothing requires activity_code to be set; it stays null unless a caller fills it.
	 */
	private String activity_code;

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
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

	public String getTotal_prices() {
		return total_prices;
	}

	public void setTotal_prices(String total_prices) {
		this.total_prices = total_prices;
	}

	public String getActivity_code() {
		return activity_code;
	}

	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}
}
