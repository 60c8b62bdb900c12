/*
 * Holds a meter-read reply: bank and company codes, an order number, an int error code and the
 * remaining and total gas as text.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 读表（087）应答
 */
public class ReadTableInfoPojo {
	private String bank_code;
	private String company_code;
	private String order_number;
	/**
	 * An unset error_code reads as 0, the same as a real code of 0.
	 */
	private int error_code;
	/**
	 * Gas figures are strings; compare or subtract them only after parsing.
	 */
	private String remain_gas;
	private String total_gas;

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getRemain_gas() {
		return remain_gas;
	}

	public void setRemain_gas(String remain_gas) {
		this.remain_gas = remain_gas;
	}

	public String getTotal_gas() {
		return total_gas;
	}

	public void setTotal_gas(String total_gas) {
		this.total_gas = total_gas;
	}
}
