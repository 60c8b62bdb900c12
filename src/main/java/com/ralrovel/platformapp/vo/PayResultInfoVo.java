/*
 * Holds a payment result as plain strings: payment number, card identifiers, write count, company
 * and bank codes, purchased amount, order, phone, paid money and five extension fields. With no
 * declared constructor, only the implicit no-argument one exists. Every field therefore starts
 * null and is filled one by one through setters, and the getters return the stored text unchanged.
 */
package com.ralrovel.platformapp.vo;

public class PayResultInfoVo {
	//支付流水号
	private String payment_no;
	
	// IC卡表号
	private String card_no;
	// 卡表备注1（同卡表号）
	private String ic_remark;
	// 写卡次数
	private String card_count;
	// 公司编号
	private String company_code ;
	// 银行代码
	private String bank_code;
	// 充值气量
	private String buy_amount;
	// 订单号
	private String order_number;
	// 手机号
	private String phone_number;
	// 订单金额
	private String pay_money;
	// 缴费流水号
	private String ext1;
	// 抄表日期
	private String ext2;
	/**
	 * The remaining extension fields have no fixed meaning in this class and are passed through
	 * exactly as set.
	 */
	private String ext3;
	private String ext4;
	private String ext5;
	public String getPayment_no() {
		return payment_no;
	}
	public void setPayment_no(String payment_no) {
		this.payment_no = payment_no;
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
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	/**
	 * The purchased gas amount is named buy_amount here but buygas_value in the confirmation
	 * object, so copying between the two needs an explicit mapping rather than matching names.
	 */
	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}
	public String getBuy_amount() {
		return buy_amount;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public String getPay_money() {
		return pay_money;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	/**
	 * ext1 and ext2 have generic names, so their meanings are recorded only in the field comments
	 * above.
	 */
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
