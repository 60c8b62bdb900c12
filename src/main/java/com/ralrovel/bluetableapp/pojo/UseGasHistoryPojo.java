/*
 * Serializable row of gas-usage history; year, month and amount are kept as strings and are never
 * parsed or checked here.
 */
package com.ralrovel.bluetableapp.pojo;

import java.io.Serializable;

/** 历史用气的一行：年、月（"0" 表示年度汇总行）、用气量。 */
public class UseGasHistoryPojo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String yearOf;	//年
	private String monthOf;	//月
	private String amount;	//用气量

	public String getYearOf() {
		return yearOf;
	}

	public void setYearOf(String yearOf) {
		this.yearOf = yearOf;
	}

	public String getMonthOf() {
		return monthOf;
	}

	public void setMonthOf(String monthOf) {
		this.monthOf = monthOf;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
