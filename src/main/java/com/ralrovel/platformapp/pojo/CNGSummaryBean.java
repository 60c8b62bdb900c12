/*
 * Pairs a card id with its list of CNGSummary points, both handled through plain accessors.
 */
package com.ralrovel.platformapp.pojo;

import java.util.List;

/**
 * 日用气详情bean
 */
public class CNGSummaryBean {

	private String cardId;
	private List<CNGSummary> points;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public List<CNGSummary> getPoints() {
		return points;
	}

	public void setPoints(List<CNGSummary> points) {
		this.points = points;
	}


}
