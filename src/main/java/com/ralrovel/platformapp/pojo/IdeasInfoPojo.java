/*
 * Holds one feedback entry as four strings; type is compared as text, so "0", "1" and "2" must be
 * stored as strings, and answer belongs with type "1".
 */
package com.ralrovel.platformapp.pojo;

/** One feedback entry. type: "0" question, "1" question with its answer, "2" the empty-list prompt. */
public class IdeasInfoPojo {

	private String type;
	private String problem;
	private String answer;
	/**
	 * date_time is kept as text with no format enforced.
	 */
	private String date_time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}
}
