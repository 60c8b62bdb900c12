package com.ralrovel.bluetableapp.pojo;

import com.ralrovel.bluetableapp.vo.StairGasVo;

import java.io.Serializable;
import java.util.List;

/**
 * 下单成功时返回的下单凭证 用于写卡 写表.
 */
public class CreateOrderInfoPojo implements Serializable{
	/**
	 * The UID is fixed, so editing the field list does not change it. When an older serialized
	 * form is read, added fields come back as null, 0 or false, and removed ones are ignored. The
	 * read does not fail on a version mismatch.
	 */
	private static final long serialVersionUID = 6642556867636414768L;
	/**
	 * There is no explicit constructor. Every field starts as null, 0 or false and is filled only
	 * through the setters, so any field a producer skips keeps that default.
	 */
	private String username;	//当前登录用户
	private String device_no; //表号
	private String card_no;	//cardno
	private String ic_remark;	//ic备注
	private String device_name;	//设备名称
	private String card_count;	//卡计数
	private String company_code;	//公司编号
	private String bank_code;	//银行编号
	private String order_number;	//订单号
	/**
	 * This code is an int, unlike statue_code, so an unset value reads as 0 rather than null. A
	 * reader cannot tell "never set" from an explicit 0.
	 */
	private int error_code;	//错误值
	private String user_name;	//用户名
	/**
	 * Prices, quantities and balances in this class are kept as the text given. No parsing,
	 * rounding or consistency check between them happens here.
	 */
	private String standard_price;	//单价
	private String can_buy_gas;	//可购量
	private String payment_price;	//找赎回款
	private String total_price;	//总额
	private String account_balance;	//余额
	private String mark_count;	//标志计数
	/**
	 * Serializing an instance also serializes this list. The list implementation and every
	 * StairGasVo element must be serializable, or writing throws NotSerializableException. The
	 * list is held by reference, not copied.
	 */
	private List<StairGasVo> stairGasList;	//阶梯表
	private String gas_datetime;	//时间
	private String statue_name;	//状态码名称
	private String statue_code;	//状态码
	private String featureInfo;		//指纹特征值
	private String paymentCalculate;	//CAL单价
	/**
	 * Unset means false. The accessor is isWhetherstair, so the bean property name is
	 * "whetherstair".
	 */
	private boolean whetherstair;	//是否阶梯
	/**
	 * The payment kind is text, not a number. Compare it with equals against "1", "2" or "3"; an
	 * unset value is null, and nothing here rejects other values.
	 */
	private String paytype;//支付方式	2 支付宝 1 微信 3 银联
	/**
	 * The recharge type is also text, "0" or "1", and null when unset. No check is made on what is
	 * stored.
	 */
	private String rechargetype;//0 充气 1 充值
	private String macAddress;//表的Mac地址
	private String ext1;	//保留值1
	private String ext2;	//保留值2
	private String ext3;	//保留值3
	private String ext4;	//保留值4
	private String ext5;	//保留值5
	
	
	/**
	 * 获得当前登录用户.
	 * @return String 当前登录用户
	 */
	public String getUsername() {
		return username;
	}


	/**
	 * 设置当前登录用户.
	 * @param username 当前登录用户
	 */
	public void setUsername(String username) {
		this.username = username;
	}


	/**
	 * 获得表号.
	 * @return String 表号
	 */
	public String getDevice_no() {
		return device_no;
	}


	/**
	 * 设置表号.
	 * @param device_no 表号
	 */
	public void setDevice_no(String device_no) {
		this.device_no = device_no;
	}


	/**
	 * 获得cardno.
	 * @return String cardno
	 */
	public String getCard_no() {
		return card_no;
	}


	/**
	 * 设置cardno.
	 * @param card_no cardno
	 */
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}


	/**
	 * 获得IC备注.
	 * @return String IC备注
	 */
	public String getIc_remark() {
		return ic_remark;
	}


	/**
	 * 设置IC备注.
	 * @param ic_remark IC备注
	 */
	public void setIc_remark(String ic_remark) {
		this.ic_remark = ic_remark;
	}


	/**
	 * 获得设备名称.
	 * @return String 设备名称
	 */
	public String getDevice_name() {
		return device_name;
	}


	/**
	 * 设置设备名称.
	 * @param device_name 设备名称
	 */
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}


	/**
	 * 获得卡计数.
	 * @return String 卡计数
	 */
	public String getCard_count() {
		return card_count;
	}


	/**
	 * 设置卡计数.
	 * @param card_count 卡计数
	 */
	public void setCard_count(String card_count) {
		this.card_count = card_count;
	}


	/**
	 * 获得公司编号.
	 * @return String	公司编号
	 */
	public String getCompany_code() {
		return company_code;
	}


	/**
	 * 设置公司编号.
	 * @param company_code 公司编号
	 */
	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}


	/**
	 * 获得银行编号.
	 * @return String 银行编号
	 */
	public String getBank_code() {
		return bank_code;
	}


	/**
	 * 设置银行编号.
	 * @param bank_code 银行编号
	 */
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}


	/**
	 * 获得订单号.
	 * @return String 订单号
	 */
	public String getOrder_number() {
		return order_number;
	}


	/**
	 * 设置订单号.
	 * @param order_number 订单号
	 */
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}


	/**
	 * 获得错误状态码.
	 * @return int 错误状态码
	 */
	public int getError_code() {
		return error_code;
	}


	/**
	 * 设置错误状态码.
	 * @param error_code 错误状态码
	 */
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}


	/**
	 * 获得用户名.
	 * @return String 用户名
	 */
	public String getUser_name() {
		return user_name;
	}


	/**
	 * 设置用户名.
	 * @param user_name 用户名
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}


	/**
	 * 获得单价.
	 * @return String 单价
	 */
	public String getStandard_price() {
		return standard_price;
	}


	/**
	 * 设置单价.
	 * @param standard_price 单价
	 */
	public void setStandard_price(String standard_price) {
		this.standard_price = standard_price;
	}


	/**
	 * 获得可购量.
	 * @return String 可购量
	 */
	public String getCan_buy_gas() {
		return can_buy_gas;
	}


	/**
	 * 设置可购量
	 * @param can_buy_gas 可购量
	 */
	public void setCan_buy_gas(String can_buy_gas) {
		this.can_buy_gas = can_buy_gas;
	}


	/**
	 * 获得找赎回款.
	 * @return String 找赎回款
	 */
	public String getPayment_price() {
		return payment_price;
	}


	/**
	 * 设置找赎回款.
	 * @param payment_price 找赎回款
	 */
	public void setPayment_price(String payment_price) {
		this.payment_price = payment_price;
	}


	/**
	 * 获得总额.
	 * @return String 总额
	 */
	public String getTotal_price() {
		return total_price;
	}


	/**
	 * 设置总额.
	 * @param total_price 总额
	 */
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}


	/**
	 * 获得余额.
	 * @return String 余额
	 */
	public String getAccount_balance() {
		return account_balance;
	}


	/**
	 * 设置余额.
	 * @param account_balance 余额
	 */
	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}


	/**
	 * 获得标志计数.
	 * @return String 标志计数
	 */
	public String getMark_count() {
		return mark_count;
	}


	/**
	 * 设置标志计数.
	 * @param mark_count 标志计数
	 */
	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}


	/**
	 * 获得阶梯表.
	 * @return List<StairGasVo> 阶梯表
	 */
	public List<StairGasVo> getStairGasList() {
		return stairGasList;
	}


	/**
	 * 设置阶梯表.
	 * @param stairGasList 阶梯表
	 */
	public void setStairGasList(List<StairGasVo> stairGasList) {
		this.stairGasList = stairGasList;
	}


	/**
	 * 获得时间.
	 * @return String 时间
	 */
	public String getGas_datetime() {
		return gas_datetime;
	}


	/**
	 * 设置时间.
	 * @param gas_datetime 时间
	 */
	public void setGas_datetime(String gas_datetime) {
		this.gas_datetime = gas_datetime;
	}


	/**
	 * 获得状态码名称.
	 * @return String 状态码名称
	 */
	public String getStatue_name() {
		return statue_name;
	}


	/**
	 * 设置状态码名称.
	 * @param statue_name 状态码名称
	 */
	public void setStatue_name(String statue_name) {
		this.statue_name = statue_name;
	}


	/**
	 * 获得状态码.
	 * @return String 状态码
	 */
	public String getStatue_code() {
		return statue_code;
	}


	/**
	 * 设置状态码.
	 * @param statue_code 状态码
	 */
	public void setStatue_code(String statue_code) {
		this.statue_code = statue_code;
	}


	/**
	 * 获得指纹特征值.
	 * @return String 指纹特征值
	 */
	public String getFeatureInfo() {
		return featureInfo;
	}


	/**
	 * 设置指纹特征值.
	 * @param featureInfo 指纹特征值
	 */
	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}


	/**
	 * 获得CAL单价.
	 * @return String CAL单价
	 */
	public String getPaymentCalculate() {
		return paymentCalculate;
	}


	/**
	 * 设置CAL单价.
	 * @param paymentCalculate CAL单价
	 */
	public void setPaymentCalculate(String paymentCalculate) {
		this.paymentCalculate = paymentCalculate;
	}


	/**
	 * 表具是否是阶梯表.
	 * @return boolean 是否阶梯
	 */
	public boolean isWhetherstair() {
		return whetherstair;
	}


	/**
	 * 是否是阶梯表.
	 * @param whetherstair 是否阶梯
	 */
	public void setWhetherstair(boolean whetherstair) {
		this.whetherstair = whetherstair;
	}
	
	/**
	 * 获得支付方式.
	 * @return String 支付方式
	 */
	public String getPaytype() {
		return paytype;
	}

	/**
	 * 设置支付方式.
	 * @param paytype 支付方式
	 */
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	/**
	 * 获得充值类型.
	 * @return String 充值类型
	 */
	public String getRechargetype() {
		return rechargetype;
	}


	/**
	 * 设置充值类型.
	 * @param rechargetype 充值类型
	 */
	public void setRechargetype(String rechargetype) {
		this.rechargetype = rechargetype;
	}


	/**
	 * 获得表具Mac地址.
	 * @return String 表具Mac地址
	 */
	public String getMacAddress() {
		return macAddress;
	}


	/**
	 * 设置表具Mac地址.
	 * @param macAddress 表具Mac地址
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	/**
	 * 获得预留值1.
	 * @return String 预留值1
	 */
	public String getExt1() {
		return ext1;
	}


	/**
	 * 设置预留值1.
	 * @param ext1 预留值1
	 */
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}


	/**
	 * 获得预留值2.
	 * @return String 预留值2
	 */
	public String getExt2() {
		return ext2;
	}


	/**
	 * 设置预留值2.
	 * @param ext2 预留值2
	 */
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}


	/**
	 * 获得预留值3.
	 * @return String 预留值3
	 */
	public String getExt3() {
		return ext3;
	}


	/**
	 * 设置预留值3.
	 * @param ext3 预留值3
	 */
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}


	/**
	 * 获得预留值4.
	 * @return String 预留值4
	 */
	public String getExt4() {
		return ext4;
	}


	/**
	 * 设置预留值4.
	 * @param ext4 预留值4
	 */
	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}


	/**
	 * 获得预留值5.
	 * @return String 预留值5
	 */
	public String getExt5() {
		return ext5;
	}


	/**
	 * 设置预留值5.
	 * @param ext5 预留值5
	 */
	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}


	
}
