/*
 * Holds one customer's card and account record as a mutable bean. The full constructor fills all
 * twenty-four fields in parameter order; the no-arg constructor plus setters let callers fill them
 * one at a time. Most values, including prices, gas amounts and balances, are kept as strings,
 * while error_code and max_buy_gas are ints, so callers parse and format them themselves. No
 * method validates, converts or links one field to another.
 */
package com.ralrovel.platformapp.pojo;

import com.ralrovel.platformapp.vo.StairGasVo;

import java.util.List;

public class CustomerInfoPojo {
    private String stringlength;
    private String device_no;
    private String card_no;
    private String ic_remark;
    private String card_count;
    private String company_code;
    /**
     * An int, so a bean built with the no-arg constructor reads 0 here until set, and an unset
     * value cannot be told apart from an explicit 0.
     */
    private int error_code;
    private String user_name;
    private String address;
    private String standard_price;
    /**
     * Held as an int while already_buy_gas and can_buy_gas are strings. The class keeps no
     * relation among the three, so a caller that needs them consistent must parse the strings and
     * compare them itself.
     */
    private int max_buy_gas;
    private String already_buy_gas;
    private String can_buy_gas;
    private String account_balance;
    private String total_price;
    private String mark_count;
    /**
     * The constructor and setStairGasList both store the list reference as given, not a copy, and
     * getStairGasList returns that same object, so changes through any holder are seen by all. It
     * stays null after the no-arg constructor.
     */
    private List<StairGasVo> stairGasList;
    private String featureInfo;
    private String featureno;
    /**
     * remark1 to remark5 are five independent strings that the class sets and reads without giving
     * them any meaning.
     */
    private String remark1;
    private String remark2;
    private String remark3;
    private String remark4;
    private String remark5;
    

	/**
	 * Leaves every String and the list null and both int fields 0; the setters fill the bean
	 * afterwards.
	 */
	public CustomerInfoPojo() {

    }

    /**
     * Arguments must follow the declared field order exactly. Many adjacent parameters are
     * Strings, so swapping two of them (for example card_no and ic_remark) compiles but stores
     * each value in the other's field.
     */
    public CustomerInfoPojo(String stringlength, String device_no,
                            String card_no, String ic_remark, String card_count,
                            String company_code, int error_code, String user_name,
                            String address, String standard_price, int max_buy_gas,
                            String already_buy_gas, String can_buy_gas, String account_balance,
                            String total_price, String mark_count, List<StairGasVo> stairGasList, String featureInfo,
                            String featureno, String remark1, String remark2, String remark3, String remark4, String remark5) {
        this.stringlength = stringlength;
        this.device_no = device_no;
        this.card_no = card_no;
        this.ic_remark = ic_remark;
        this.card_count = card_count;
        this.company_code = company_code;
        this.error_code = error_code;
        this.user_name = user_name;
        this.address = address;
        this.standard_price = standard_price;
        this.max_buy_gas = max_buy_gas;
        this.already_buy_gas = already_buy_gas;
        this.can_buy_gas = can_buy_gas;
        this.account_balance = account_balance;
        this.total_price = total_price;
        this.mark_count = mark_count;
        this.stairGasList = stairGasList;
        this.featureInfo = featureInfo;
        this.featureno = featureno;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
        this.remark5 = remark5;
    }

	public String getStringlength() {
		return stringlength;
	}

	public void setStringlength(String stringlength) {
		this.stringlength = stringlength;
	}

	public String getDevice_no() {
		return device_no;
	}

	public void setDevice_no(String device_no) {
		this.device_no = device_no;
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

	public String getStandard_price() {
		return standard_price;
	}

	public void setStandard_price(String standard_price) {
		this.standard_price = standard_price;
	}

	public int getMax_buy_gas() {
		return max_buy_gas;
	}

	public void setMax_buy_gas(int max_buy_gas) {
		this.max_buy_gas = max_buy_gas;
	}

	public String getAlready_buy_gas() {
		return already_buy_gas;
	}

	public void setAlready_buy_gas(String already_buy_gas) {
		this.already_buy_gas = already_buy_gas;
	}

	public String getCan_buy_gas() {
		return can_buy_gas;
	}

	public void setCan_buy_gas(String can_buy_gas) {
		this.can_buy_gas = can_buy_gas;
	}

	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getMark_count() {
		return mark_count;
	}

	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}

	/**
	 * Returns the stored list itself, so on a bean from the no-arg constructor it returns null and
	 * iterating it without a null check throws NullPointerException.
	 */
	public List<StairGasVo> getStairGasList() {
		return stairGasList;
	}

	public void setStairGasList(List<StairGasVo> stairGasList) {
		this.stairGasList = stairGasList;
	}

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public String getFeatureno() {
		return featureno;
	}

	public void setFeatureno(String featureno) {
		this.featureno = featureno;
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
