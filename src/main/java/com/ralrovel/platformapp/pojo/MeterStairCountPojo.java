/*
 * Holds one per-period meter record: the period key year_month, three int meter amounts, several
 * money values kept as strings, and five remark strings. It is filled either by the
 * thirteen-argument constructor or by setters after the no-arg one. Nothing is calculated here. In
 * particular, gas_use_amount is stored as given and is not derived from last_table_amount and
 * table_amount, so keeping them consistent is up to whoever builds the object.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

public class MeterStairCountPojo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written by one build readable by another as long as
	 * it stays unchanged; changing it makes deserializing older data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2921128686780163540L;
	private String year_month;
    /**
     * The three amounts are ints that default to 0, while the money fields below are strings, so
     * any arithmetic combining them needs the strings parsed first.
     */
    private int last_table_amount;
    private int table_amount;
    private int gas_use_amount;
    /**
     * gas_price, total_prices, overdue_fine and other_prices are unparsed strings. total_prices is
     * never recomputed from the others, and no sum among them is checked.
     */
    private String gas_price;
    private String total_prices;
    private String overdue_fine;
    private String other_prices;
    private String remark1;
    private String remark2;
    private String remark3;
    private String remark4;
    private String remark5;

    public MeterStairCountPojo() {
    }

    /**
     * Parameter order matches field order. The three ints sit between year_month and the string
     * prices, so the compiler catches a string swapped with an int but not two strings swapped
     * with each other.
     */
    public MeterStairCountPojo(String year_month, int last_table_amount, int table_amount, int gas_use_amount,
                               String gas_price, String total_prices, String overdue_fine, String other_prices
            , String remark1, String remark2, String remark3, String remark4, String remark5) {
        this.year_month = year_month;
        this.last_table_amount = last_table_amount;
        this.table_amount = table_amount;
        this.gas_use_amount = gas_use_amount;
        this.gas_price = gas_price;
        this.total_prices = total_prices;
        this.overdue_fine = overdue_fine;
        this.other_prices = other_prices;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
        this.remark5 = remark5;
    }

	public String getYear_month() {
		return year_month;
	}

	public void setYear_month(String year_month) {
		this.year_month = year_month;
	}

	public int getLast_table_amount() {
		return last_table_amount;
	}

	public void setLast_table_amount(int last_table_amount) {
		this.last_table_amount = last_table_amount;
	}

	public int getTable_amount() {
		return table_amount;
	}

	public void setTable_amount(int table_amount) {
		this.table_amount = table_amount;
	}

	public int getGas_use_amount() {
		return gas_use_amount;
	}

	public void setGas_use_amount(int gas_use_amount) {
		this.gas_use_amount = gas_use_amount;
	}

	public String getGas_price() {
		return gas_price;
	}

	public void setGas_price(String gas_price) {
		this.gas_price = gas_price;
	}

	public String getTotal_prices() {
		return total_prices;
	}

	public void setTotal_prices(String total_prices) {
		this.total_prices = total_prices;
	}

	public String getOverdue_fine() {
		return overdue_fine;
	}

	public void setOverdue_fine(String overdue_fine) {
		this.overdue_fine = overdue_fine;
	}

	public String getOther_prices() {
		return other_prices;
	}

	public void setOther_prices(String other_prices) {
		this.other_prices = other_prices;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}

	public String getRemark4() {
		return remark4;
	}

	public void setRemark4(String remark4) {
		this.remark4 = remark4;
	}

	public String getRemark5() {
		return remark5;
	}

	public void setRemark5(String remark5) {
		this.remark5 = remark5;
	}

}
