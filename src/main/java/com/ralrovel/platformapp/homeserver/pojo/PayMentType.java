/*
 * Holds one available payment method as a short code in letter plus a display name.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 可用的支付方式：letter为"ZFB"（支付宝）或"YL"（银联）
 */
public class PayMentType {

	private String letter;
	private String name;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
