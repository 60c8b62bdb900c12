package com.ralrovel.platformapp.pojo;

/**
 * One month of one card's CNG statistics (filled by Gson); monthOf is "yyyyMM".
 */
public class CNGSummary {
	private String cardId;
	private String monthOf;
	private float rechargeSummary;
	private float expenseSummary;

	public String getCardId() {
		return cardId;
	}

	public String getMonthOf() {
		return monthOf;
	}

	public float getRechargeSummary() {
		return rechargeSummary;
	}

	public float getExpenseSummary() {
		return expenseSummary;
	}
}
