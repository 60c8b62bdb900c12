/*
 * Serializable holder for one tier of a stepped gas price; all three values stay strings as
 * received, so callers parse them themselves.
 */
package com.ralrovel.bluetableapp.pojo;

import java.io.Serializable;

/** 阶梯气价的一档：价格、本档总量、已用量。 */
public class StairGasPojo implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String price;	//价格
	private String total_amount;	//本档总气量
	private String used_amount;	//本档已用气量

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getUsed_amount() {
		return used_amount;
	}

	public void setUsed_amount(String used_amount) {
		this.used_amount = used_amount;
	}
}
