package com.ralrovel.bluetableapp.pojo;

import com.ralrovel.bluetableapp.vo.StairGasVo;

import java.io.Serializable;
import java.util.List;

/**
 * Customer and meter data with only the implicit no-arg constructor. Every field starts as null or
 * 0 and is filled only through the setters.
 */
public class CustomerInfoPojo implements Serializable{

	/**
	 * The UID is fixed, so adding or removing fields does not change it. When older serialized
	 * data is read, new fields come back as defaults instead of the read failing.
	 */
	private static final long serialVersionUID = 2699027705459152960L;
	private String device_no;	//设备号
	private String card_no;	//卡号
	private String ic_remark;	//ic备注
	private String card_count;	//卡循环次数
	private String company_code;	//公司编号
	/**
	 * As an int this reads 0 when never set, so "unset" and an explicit 0 look the same to a
	 * reader.
	 */
	private int error_code;	//返回状态值
	private String user_name;	//客户名字
	private String address;	//客户地址
	private String standard_price;	//单价
	/**
	 * max_buy_gas is an int while already_buy_gas and can_buy_gas are text. Comparing them needs
	 * the strings parsed first. An unset max reads as 0, the same as an explicit 0.
	 */
	private int max_buy_gas;	//最大购气值
	private String already_buy_gas;	//已购气值
	private String can_buy_gas;	//可购气量
	private String account_balance;	//气表余额
	private String total_price;	//总金额
	private String mark_count;	//标记值
	/**
	 * Held by reference, not copied. Serializing an instance also serializes this list, so the
	 * list and its StairGasVo elements must be serializable or writing throws
	 * NotSerializableException.
	 */
	private List<StairGasVo> stairGasList;	//阶梯表
	private String featureInfo;	//指纹信息特征值
	private String macAddress;//表的Mac地址
	private String remark1;	//用户自定义
	private String remark2;	//用户自定义
	private String remark3;	//用户自定义
	private String remark4;	//用户自定义
	private String remark5;	//用户自定义
	/**
	 * stringlength carries no rule here. It is stored and returned unchanged, and no other member
	 * of this class reads or sets it.
	 */
	private String stringlength;
	public String getStringlength() {
		return stringlength;
	}


	public void setStringlength(String stringlength) {
		this.stringlength = stringlength;
	}

	/**
	 * 获得设备号.
	 * @return String 设备号
	 */
	public String getDevice_no() {
		return device_no;
	}
	
	/**
	 * 设置设备号.
	 * @param device_no 设备号
	 */
	public void setDevice_no(String device_no) {
		this.device_no = device_no;
	}
	
	/**
	 * 获得卡号.
	 * @return String 卡号
	 */
	public String getCard_no() {
		return card_no;
	}
	
	/**
	 * 设置卡号.
	 * @param card_no 卡号
	 */
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	
	/**
	 * 获得卡备注.
	 * @return String 卡备注
	 */
	public String getIc_remark() {
		return ic_remark;
	}
	
	/**
	 * 设置卡备注.
	 * @param ic_remark 卡备注
	 */
	public void setIc_remark(String ic_remark) {
		this.ic_remark = ic_remark;
	}
	
	/**
	 * 获得卡循环次数.
	 * @return String 卡循环次数
	 */
	public String getCard_count() {
		return card_count;
	}
	
	/**
	 * 设置卡循环次数.
	 * @param card_count 卡循环次数
	 */
	public void setCard_count(String card_count) {
		this.card_count = card_count;
	}
	
	/**
	 * 获得公司编号.
	 * @return String 公司编号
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
	 * 获得错误码.
	 * @return int 错误码
	 */
	public int getError_code() {
		return error_code;
	}
	
	/**
	 * 设置错误码.
	 * @param error_code 错误码
	 */
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	
	/**
	 * 获得客户名称.
	 * @return String 客户名称
	 */
	public String getUser_name() {
		return user_name;
	}
	
	/**
	 * 设置客户名称.
	 * @param user_name 客户名称
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	/**
	 * 获得客户地址.
	 * @return String 客户地址
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * 设置客户地址.
	 * @param address 客户地址
	 */
	public void setAddress(String address) {
		this.address = address;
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
	 * 获得最大购气值.
	 * @return int 最大购气值
	 */
	public int getMax_buy_gas() {
		return max_buy_gas;
	}
	
	/**
	 * 设置最大购气值.
	 * @param max_buy_gas 最大购气值
	 */
	public void setMax_buy_gas(int max_buy_gas) {
		this.max_buy_gas = max_buy_gas;
	}
	
	/**
	 * 获得已购气值.
	 * @return String 已购气值
	 */
	public String getAlready_buy_gas() {
		return already_buy_gas;
	}
	
	/**
	 * 设置已购气值.
	 * @param already_buy_gas 已购气值
	 */
	public void setAlready_buy_gas(String already_buy_gas) {
		this.already_buy_gas = already_buy_gas;
	}
	
	/**
	 * 获得可购气量.
	 * @return String 可购气量
	 */
	public String getCan_buy_gas() {
		return can_buy_gas;
	}
	
	/**
	 * 设置可购气量.
	 * @param can_buy_gas 可购气量
	 */
	public void setCan_buy_gas(String can_buy_gas) {
		this.can_buy_gas = can_buy_gas;
	}
	
	/**
	 * 获得气表余额.
	 * @return String 气表余额
	 */
	public String getAccount_balance() {
		return account_balance;
	}
	
	/**
	 * 设置气表余额.
	 * @param account_balance 气表余额
	 */
	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}
	
	/**
	 * 获得总金额.
	 * @return String 总金额
	 */
	public String getTotal_price() {
		return total_price;
	}
	
	/**
	 * 设置总金额.
	 * @param total_price 总金额
	 */
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	
	/**
	 * 获得标记值.
	 * @return String 标记值
	 */
	public String getMark_count() {
		return mark_count;
	}
	
	/**
	 * 设置标记值.
	 * @param mark_count 标记值
	 */
	public void setMark_count(String mark_count) {
		this.mark_count = mark_count;
	}
	
	/**
	 * 获得阶梯数组.
	 * @return List<StairGasVo> 阶梯数组
	 */
	public List<StairGasVo> getStairGasList() {
		return stairGasList;
	}
	
	/**
	 * 设置阶梯.
	 * @param stairGasList 阶梯数组对象
	 */
	public void setStairGasList(List<StairGasVo> stairGasList) {
		this.stairGasList = stairGasList;
	}
	
	/**
	 * 获得指纹信息.
	 * @return String 指纹信息
	 */
	public String getFeatureInfo() {
		return featureInfo;
	}
	
	/**
	 * 设置指纹信息.
	 * @param featureInfo 指纹特征值
	 */
	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	/**
	 * 获得表具物理地址.
	 * @return String 表具物理地址
	 */
	public String getMacAddress() {
		return macAddress;
	}


	/**
	 * 设置表具物理地址.
	 * @param macAddress 表具物理地址
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	/**
	 * 获得用户自定义值1.
	 * @return String 用户自定义值1
	 */
	public String getRemark1() {
		return remark1;
	}


	/**
	 * 设置用户自定义值1.
	 * @param remark1 用户自定义值1
	 */
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}


	/**
	 * 获得用户自定义值2.
	 * @return String 用户自定义值2
	 */
	public String getRemark2() {
		return remark2;
	}


	/**
	 * 设置用户自定义值2.
	 * @param remark2 用户自定义值2
	 */
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}


	/**
	 * 获得用户自定义值3.
	 * @return String 用户自定义值3
	 */
	public String getRemark3() {
		return remark3;
	}


	/**
	 * 设置用户自定义值3.
	 * @param remark3 用户自定义值3
	 */
	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}


	/**
	 * 获得用户自定义值4.
	 * @return String 用户自定义值4
	 */
	public String getRemark4() {
		return remark4;
	}


	/**
	 * 设置用户自定义值4.
	 * @param remark4 用户自定义值4
	 */
	public void setRemark4(String remark4) {
		this.remark4 = remark4;
	}


	/**
	 * 获得用户自定义值5.
	 * @return String 用户自定义值5
	 */
	public String getRemark5() {
		return remark5;
	}


	/**
	 * 设置用户自定义值5.
	 * @param remark5 用户自定义值5
	 */
	public void setRemark5(String remark5) {
		this.remark5 = remark5;
	}
	
	
}
