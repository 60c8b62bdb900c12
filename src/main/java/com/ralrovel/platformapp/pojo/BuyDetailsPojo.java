/*
 * Carries one order of the transaction list as seven strings; because Gson maps each JSON key to
 * the field of the same name, renaming a field leaves it null after parsing.
 */
package com.ralrovel.platformapp.pojo;

/** One order of the transaction list; Gson fills it from the order list's JSON by these field names. */
public class BuyDetailsPojo {

	private String customer_name;
	private String payment_no;
	/**
	 * The price stays as text exactly as the server sent it; any formatting or summing happens in
	 * the caller.
	 */
	private String payment_price;
	private String payment_date;
	/**
	 * The field name must match the JSON key letter for letter for Gson to fill it, so keep
	 * statue_name spelled as it is.
	 */
	private String statue_name;
	private String card_type;
	private String remark1;

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getPayment_no() {
		return payment_no;
	}

	public void setPayment_no(String payment_no) {
		this.payment_no = payment_no;
	}

	public String getPayment_price() {
		return payment_price;
	}

	public void setPayment_price(String payment_price) {
		this.payment_price = payment_price;
	}

	public String getPayment_date() {
		return payment_date;
	}

	public void setPayment_date(String payment_date) {
		this.payment_date = payment_date;
	}

	public String getStatue_name() {
		return statue_name;
	}

	public void setStatue_name(String statue_name) {
		this.statue_name = statue_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
}
