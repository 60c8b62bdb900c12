/*
 * Holds one pipeline-gas account as eight plain strings with getters and setters; nothing is
 * checked or derived, so every field starts as null and returns exactly what was last set.
 */
package com.ralrovel.platformapp.pojo;

/** A pipeline-gas account: ext1 company name, ext2 company code, ext3 city. */
public class AccountNumberGASPojo {

	private String id;
	private String address;
	private String cardid;
	private String group;
	private String username;
	/**
	 * The three ext slots are generic text; their meaning comes only from how callers fill them,
	 * and the class neither checks nor links them.
	 */
	private String ext1;
	private String ext2;
	private String ext3;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}
}
