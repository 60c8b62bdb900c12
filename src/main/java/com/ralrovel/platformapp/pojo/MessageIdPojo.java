/*
 * Holds one read-message record as seven strings: the message id, the user id and five spare
 * slots, as kept in a row of the local table.
 */
package com.ralrovel.platformapp.pojo;

/** A message the user has read, as kept in the local ENN_MESSAGE_INFO table. */
public class MessageIdPojo {

	/**
	 * msg_id and userid are stored independently; nothing here prevents the same pair from being
	 * held twice.
	 */
	private String msg_id;
	private String userid;
	/**
	 * ext1 to ext5 have no meaning defined here.
	 */
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;
	private String ext5;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public String getExt5() {
		return ext5;
	}

	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}
}
