/*
 * Plain holder for an account record: an id, a blueCard value and a user name. Values are set
 * through the constructor or setters and read back through getters.
 */
package com.ralrovel.platformapp.pojo;

public class AccountNumberBluePojo {
	private String id;
	private String blueCard;
	private String userName;

	/**
	 * Leaves every field null.
	 */
	public AccountNumberBluePojo() {}

	public AccountNumberBluePojo(String id, String blueCard, String userName) {
		this.id = id;
		this.blueCard = blueCard;
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBlueCard() {
		return blueCard;
	}

	public void setBlueCard(String blueCard) {
		this.blueCard = blueCard;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
