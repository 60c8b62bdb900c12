/*
 * Holds one group of price and amount strings. It can be built empty or from three values given in
 * buy_price, buy_amount, gas_price order, and it is serializable.
 */
package com.ralrovel.platformapp.vo;

import java.io.Serializable;

public class StairGasVo implements Serializable  {

	/**
	 * Fixed version id. Changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7244376417939156303L;

	private String buy_price;
	private String buy_amount;
	private String gas_price;
	
	public StairGasVo(){
		
	}
	
	
	public StairGasVo(String buy_price, String buy_amount, String gas_price) {
		super();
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
