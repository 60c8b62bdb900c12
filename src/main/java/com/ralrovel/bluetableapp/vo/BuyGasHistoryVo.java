package com.ralrovel.bluetableapp.vo;

/** 购气历史查询条件. */
public class BuyGasHistoryVo {

	private String dev_no;	//表号
	private String card_no;	//卡号
	private String ic_remark;	//卡备注
	private String card_count;	//卡计数
	private String company_code;	//公司编号
	private String bank_code;	//银行编号
	private String phone_number;	//手机号
	private String startData;	//开始日期
	private String end_data;	//结束日期
	private String user_name;	//用户名称

	public String getDev_no() {
		return dev_no;
	}

	public void setDev_no(String dev_no) {
		this.dev_no = dev_no;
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

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public void setStartData(String startData) {
		this.startData = startData;
	}

	public void setEnd_data(String end_data) {
		this.end_data = end_data;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
