package com.ralrovel.bluetableapp.vo;

/** 查询用户信息（049）和下单（078）的请求数据. */
public class CustomerInfoVo {

	private String device_no;	//表号
	private String card_no;	//卡号
	private String ic_remark;	//卡备注
	private String card_count;	//卡计数
	private String company_code;	//公司编号
	private String bank_code;	//银行编号
	private String buygas_value;	//购气量
	private String order_number;	//订单号
	private String phone_number;	//手机号
	private String featureInfo;	//表具特征信息
	private String macAddress;	//蓝牙MAC地址
	private String ciphertext;	//密文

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

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getBuygas_value() {
		return buygas_value;
	}

	public void setBuygas_value(String buygas_value) {
		this.buygas_value = buygas_value;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getFeatureInfo() {
		return featureInfo;
	}

	public void setFeatureInfo(String featureInfo) {
		this.featureInfo = featureInfo;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
	}
}
