/*
 * Stores one stair gas price entry as three strings, set either through the full constructor or
 * through the setters.
 */
package com.ralrovel.bluetableapp.vo;

import java.io.Serializable;

/*阶梯气价*/
public class StairGasVo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after edits that leave the
	 * fields compatible; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -7244376417939156303L;
	private String buy_price; //气表累计购气金额
	private String buy_amount;  //气表累计购气量
	private String gas_price;  //气价
	
	public StairGasVo() {
	}
	
	/**
	 * All three parameters are strings, so swapping their order still compiles; the order is
	 * cumulative price, cumulative amount, then unit price.
	 */
	public StairGasVo(String buy_price, String buy_amount, String gas_price) {
		this.buy_price = buy_price;
		this.buy_amount = buy_amount;
		this.gas_price = gas_price;
	}

	public String getBuy_price() {
		return buy_price;
	}
	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}
	public String getBuy_amount() {
		return buy_amount;
	}
	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}
	public String getGas_price() {
		return gas_price;
	}
	public void setGas_price(String gas_price) {
		this.gas_price = gas_price;
	}
	
}
