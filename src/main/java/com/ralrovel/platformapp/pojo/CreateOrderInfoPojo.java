/*
 * Holds what order creation returns: order and payment numbers, card, device and user identifiers,
 * and company and bank codes. It also carries prices and purchasable gas volume, the account
 * balance, tier data, purchase time and payment status. Feature fields, payment and recharge types
 * and five spare ext fields complete it. It implements Serializable with a fixed serialVersionUID,
 * so Java serialization can write and read instances. Fields are reached only through getters and
 * setters, and the only constructor is the implicit no-argument one.
 */
package com.ralrovel.platformapp.pojo;

import com.ralrovel.platformapp.vo.StairGasVo;

import java.io.Serializable;
import java.util.List;

/**
 * 创建订单返回POJO
 */
public class CreateOrderInfoPojo implements Serializable {

	/**
	 * Deserialization compares this value with the one stored in the data and fails with
	 * InvalidClassException when they differ.
	 */
	private static final long serialVersionUID = 6642556867636414768L;
	private String payment_no; //订单号
	private String device_no; //卡表编号
	private String card_no; //卡表号
	private String ic_remark; //用户编码
	private String device_name; //设备名称
	private String card_count; //卡表数
	private String company_code; //公司编码
	private String bank_code; //银行编码
	private String order_number; //订单号
	/**
	 * A primitive int, so it is 0 when never set.
	 */
	private int error_code; //错误信息
	private String user_name; //用户姓名
	/**
	 * Prices, gas volume and balance are Strings, and this class does no parsing or rounding of
	 * them.
	 */
	private String standard_price; //标准价格
	private String can_buy_gas; //标准可购气量
	private String payment_price; //实际支付价格
	private String total_price; //总价格
	private String account_balance; //账户余额
	private String mark_count; //阶梯数
	/**
	 * Java serialization of the whole object also writes this list's elements. Any element that is
	 * not Serializable makes writing throw NotSerializableException.
	 */
	private List<StairGasVo> stairGasList;//阶梯气量信息
	private String gas_datetime; //购气时间
	private String statue_name; //气费缴纳状态
	private String statue_code; //气费缴纳状态编号
	/**
	 * featureInfo, featureno, paymentCalculate and anlageNumber carry no description here. They
	 * are stored and returned as given.
	 */
	private String featureInfo;
	private String featureno;
	private String paymentCalculate;
	/**
	 * A primitive boolean, so it is false until set. Nothing here links it to mark_count or
	 * stairGasList.
	 */
	private boolean whetherstair;		// 是否是阶梯气
	private String paytype;		//支付类型
	private String rechargetype;		//充值类型
	private String anlageNumber;
	private String ext1;	//备份字段
	private String ext2;	//备份字段
	private String ext3;	//备份字段
	private String ext4;	//备份字段
	private String ext5;	//备份字段

	public String getPayment_no() {
		return payment_no;
	}

	public void setPayment_no(String payment_no) {
		this.payment_no = payment_no;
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

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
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

	public String getStandard_price() {
		return standard_price;
	}

	public void setStandard_price(String standard_price) {
		this.standard_price = standard_price;
	}

	public String getCan_buy_gas() {
		return can_buy_gas;
	}

	public void setCan_buy_gas(String can_buy_gas) {
		this.can_buy_gas = can_buy_gas;
	}

	public String getPayment_price() {
		return payment_price;
	}

	public void setPayment_price(String payment_price) {
		this.payment_price = payment_price;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}

	public String getMark_count() {
		return mark_count;
	}

	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<StairGasVo> getStairGasList() {
		return stairGasList;
	}

	public void setStairGasList(List<StairGasVo> stairGasList) {
		this.stairGasList = stairGasList;
	}

	public String getGas_datetime() {
		return gas_datetime;
	}

	public void setGas_datetime(String gas_datetime) {
		this.gas_datetime = gas_datetime;
	}

	public String getStatue_name() {
		return statue_name;
	}

	public void setStatue_name(String statue_name) {
		this.statue_name = statue_name;
	}

	public String getStatue_code() {
		return statue_code;
	}

	public void setStatue_code(String statue_code) {
		this.statue_code = statue_code;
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

	public String getPaymentCalculate() {
		return paymentCalculate;
	}

	public void setPaymentCalculate(String paymentCalculate) {
		this.paymentCalculate = paymentCalculate;
	}

	/**
	 * isWhetherstair pairs with setWhetherstair, the JavaBean pattern for a boolean property named
	 * whetherstair.
	 */
	public boolean isWhetherstair() {
		return whetherstair;
	}

	public void setWhetherstair(boolean whetherstair) {
		this.whetherstair = whetherstair;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getRechargetype() {
		return rechargetype;
	}

	public void setRechargetype(String rechargetype) {
		this.rechargetype = rechargetype;
	}

	public String getAnlageNumber() {
		return anlageNumber;
	}

	public void setAnlageNumber(String anlageNumber) {
		this.anlageNumber = anlageNumber;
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
