/*
 * Holds a card-read reply: card data, company code, an int error code, the holder's name and
 * address, and the card and meter figures as text.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 读卡（073）应答
 */
public class ReadCardInforPojo {
	private String card_no;
	private String ic_remark;
	/**
	 * card_count is text, not a number; parse it before counting.
	 */
	private String card_count;
	private String company_code;
	/**
	 * error_code is an int that reads 0 when unset, so an unset value looks the same as a code of
	 * 0.
	 */
	private int error_code;
	private String user_name;
	private String address;
	/**
	 * card_margin, table_margin and table_total are kept as text exactly as received; parse them
	 * before any arithmetic or comparison.
	 */
	private String card_margin;
	private String table_margin;
	private String table_total;

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getIc_remark() {
		return ic_remark;
	}

	public void setIc_remark(String ic_remark) {
		this.ic_remark = ic_remark;
	}

	public String getCard_count() {
		return card_count;
	}

	public void setCard_count(String card_count) {
		this.card_count = card_count;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCard_margin() {
		return card_margin;
	}

	public void setCard_margin(String card_margin) {
		this.card_margin = card_margin;
	}

	public String getTable_margin() {
		return table_margin;
	}

	public void setTable_margin(String table_margin) {
		this.table_margin = table_margin;
	}

	public String getTable_total() {
		return table_total;
	}

	public void setTable_total(String table_total) {
		this.table_total = table_total;
	}
}
