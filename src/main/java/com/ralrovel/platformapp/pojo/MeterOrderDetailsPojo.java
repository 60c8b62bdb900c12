/*
 * Holds the arrears detail for one gas-meter payment number: identity and address, company code,
 * balances as text, month counts as ints, the owed months and the stair-count entries. It is
 * Serializable so the whole detail can be stored as one object; both lists are held by reference
 * and are null until set.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 燃气表缴费号欠费明细（031应答）
 */
public class MeterOrderDetailsPojo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payment_no;
	/**
	 * error_code reads 0 when never set, so callers cannot tell a real 0 from an absent value.
	 */
	private int error_code;
	private String user_name;
	private String address;
	private String company_code;
	/**
	 * Balances stay as text; compare or add them only after parsing.
	 */
	private String newest_balance;
	private String owing_money;
	/**
	 * The counts are stored apart from arrearage_month, so nothing here makes arrearage_count
	 * equal the list's size.
	 */
	private int month_count;
	private int arrearage_count;
	private List<String> arrearage_month;
	/**
	 * Serializing this object succeeds only if MeterStairCountPojo is itself Serializable, since
	 * the list's elements are written with it.
	 */
	private List<MeterStairCountPojo> stairCountList;
	private String city_name;

	public String getPayment_no() {
		return payment_no;
	}

	public void setPayment_no(String payment_no) {
		this.payment_no = payment_no;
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

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getNewest_balance() {
		return newest_balance;
	}

	public void setNewest_balance(String newest_balance) {
		this.newest_balance = newest_balance;
	}

	public String getOwing_money() {
		return owing_money;
	}

	public void setOwing_money(String owing_money) {
		this.owing_money = owing_money;
	}

	public int getMonth_count() {
		return month_count;
	}

	public void setMonth_count(int month_count) {
		this.month_count = month_count;
	}

	public int getArrearage_count() {
		return arrearage_count;
	}

	public void setArrearage_count(int arrearage_count) {
		this.arrearage_count = arrearage_count;
	}

	public List<String> getArrearage_month() {
		return arrearage_month;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this object.
	 */
	public void setArrearage_month(List<String> arrearage_month) {
		this.arrearage_month = arrearage_month;
	}

	public List<MeterStairCountPojo> getStairCountList() {
		return stairCountList;
	}

	public void setStairCountList(List<MeterStairCountPojo> stairCountList) {
		this.stairCountList = stairCountList;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
