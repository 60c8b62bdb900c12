/*
 * Holds one CNG card account as three plain text fields, an id, the card number and the user name,
 * each set and read through a getter and setter.
 */
package com.ralrovel.platformapp.pojo;

/** A CNG card account. */
public class AccountNumberCNGPojo {

	private String id;
	private String cardid;
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
