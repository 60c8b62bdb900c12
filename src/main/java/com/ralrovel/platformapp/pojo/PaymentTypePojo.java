/*
 * Holds one payment option: a display name and an int type code, which reads 0 until set.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 支付方式；payment_type 1 支付宝，2 银联
 */
public class PaymentTypePojo {
	private String payment_name;
	private int payment_type;

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public int getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(int payment_type) {
		this.payment_type = payment_type;
	}
}
