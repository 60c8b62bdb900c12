/*
 * Holds one wallet record as four strings; postDate keeps the millisecond value as text, so
 * callers must parse it to a long before formatting a date.
 */
package com.ralrovel.platformapp.pojo;

/** One wallet record: card, customer, amount and post date (milliseconds). */
public class WalletBean {

	private String cardId;
	private String custName;
	/**
	 * payAmount is text as received; no numeric check is done.
	 */
	private String payAmount;
	private String postDate;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
}
