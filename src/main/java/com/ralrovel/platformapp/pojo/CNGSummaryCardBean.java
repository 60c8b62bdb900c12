package com.ralrovel.platformapp.pojo;

/**
 * A row of the CNG statistics list: the card number and its total for the shown type.
 */
public class CNGSummaryCardBean {
	private String card;
	private String price;

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
