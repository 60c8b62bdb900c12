/*
 * Holds one review of a worker: the reviewer's name, the review text, a creation date kept as an
 * unparsed string, and a float score.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 对师傅或施工队的一条评价
 */
public class HomeMasterEvaluationPojo {

	private String userName;
	private String content;
	private String createDate;
	/**
	 * Stored as a float so fractional scores such as 4.5 survive; nothing here bounds the range.
	 */
	private float masterScore;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public float getMasterScore() {
		return masterScore;
	}

	public void setMasterScore(float masterScore) {
		this.masterScore = masterScore;
	}
}
