/*
 * Carries the data of a confirmed gas purchase: card and user identifiers, company code, error
 * code, and the user's name and address. It also holds the balances before and after, a
 * ciphertext, tier data and five free remark fields. Every value except error_code and
 * stairGasList is a String. Callers must parse balances before doing arithmetic on them.
 */
package com.ralrovel.platformapp.pojo;

import com.ralrovel.platformapp.vo.StairGasVo;

import java.util.List;

public class BuyGasSurePojo {
	private String card_no; //卡表号
	private String ic_remark; //用户编码
	private String card_count; //卡表数
	private String company_code; //公司编码
	private int error_code; //错误信息
	private String user_name; //用户姓名
	private String address; //用户地址
	private String last_account_balance; //上次余额
	private String now_account_balance; //当前余额
	private String ciphertext; //密文
	/**
	 * The tier count is stored as text and is not derived from stairGasList. Whoever fills this
	 * object must keep the two consistent.
	 */
	private String mark_count; //阶梯数
	private List<StairGasVo> stairGasList;//阶梯气量信息
	private String remark1;	//备注1
	private String remark2; //备注2
	private String remark3; //备注3
	private String remark4; //备注4
	private String remark5; //备注5
	/**
	 * Leaves the strings and the list null and error_code 0.
	 */
	public BuyGasSurePojo() {
	}
	/**
	 * The list is stored by reference, so later changes to the caller's list show through
	 * getStairGasList.
	 */
	public BuyGasSurePojo(String card_no, String ic_remark, String card_count, String company_code, int error_code, String user_name,
			String address, String last_account_balance, String now_account_balance, String ciphertext,
			String mark_count, List<StairGasVo> stairGasList, String remark1, String remark2, String remark3,
			String remark4, String remark5) {
		this.card_no = card_no;
		this.ic_remark = ic_remark;
		this.card_count = card_count;
		this.company_code = company_code;
		this.error_code = error_code;
		this.user_name = user_name;
		this.address = address;
		this.last_account_balance = last_account_balance;
		this.now_account_balance = now_account_balance;
		this.ciphertext = ciphertext;
		this.mark_count = mark_count;
		this.stairGasList = stairGasList;
		this.remark1 = remark1;
		this.remark2 = remark2;
		this.remark3 = remark3;
		this.remark4 = remark4;
		this.remark5 = remark5;
	}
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
	/**
	 * error_code is a primitive int, so an object where it was never set reports 0.
	 */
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
	public String getLast_account_balance() {
		return last_account_balance;
	}
	public void setLast_account_balance(String last_account_balance) {
		this.last_account_balance = last_account_balance;
	}
	public String getNow_account_balance() {
		return now_account_balance;
	}
	public void setNow_account_balance(String now_account_balance) {
		this.now_account_balance = now_account_balance;
	}
	public String getCiphertext() {
		return ciphertext;
	}
	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
	}
	public String getMark_count() {
		return mark_count;
	}
	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}
	/**
	 * Returns the stored list itself, so callers can change it in place.
	 */
	public List<StairGasVo> getStairGasList() {
		return stairGasList;
	}
	public void setStairGasList(List<StairGasVo> stairGasList) {
		this.stairGasList = stairGasList;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public String getRemark3() {
		return remark3;
	}
	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}
	public String getRemark4() {
		return remark4;
	}
	public void setRemark4(String remark4) {
		this.remark4 = remark4;
	}
	public String getRemark5() {
		return remark5;
	}
	public void setRemark5(String remark5) {
		this.remark5 = remark5;
	}

}
