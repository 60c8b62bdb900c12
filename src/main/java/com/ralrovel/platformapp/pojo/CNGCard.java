package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

/**
 * A CNG card as the server's "data" gives it (filled by Gson, also cached as JSON). expireDate is the
 * cylinder expiry in ms.
 */
public class CNGCard implements Serializable {
	private String cardId;
	private String phone;
	private String name;
	private String description;
	private String balance;
	private String carNumber;
	private long expireDate;
	private String usedPoints;

	public String getCardId() {
		return cardId;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getBalance() {
		return balance;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public String getUsedPoints() {
		return usedPoints;
	}
}
