/*
 * Holds one entry of a CNG card's history as five strings; tradeId can be set but has no getter,
 * so only the other four can be read back.
 */
package com.ralrovel.platformapp.pojo;

/**
 * One row of a CNG card's history. payment_type is "T1"/"TA" (recharge) or "TB" (consumption).
 */
public class CNGBuyDetailsInfoPojo {
	private String tradeId;
	/**
	 * Callers tell a recharge from a consumption by comparing this code as text; any other value
	 * is stored unchanged and is not rejected here.
	 */
	private String payment_type;
	private String payment_price;
	private String remark;
	private String payment_date;

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPayment_price() {
		return payment_price;
	}

	public void setPayment_price(String payment_price) {
		this.payment_price = payment_price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPayment_date() {
		return payment_date;
	}

	public void setPayment_date(String payment_date) {
		this.payment_date = payment_date;
	}
}
