package com.ralrovel.bluetableapp.pojo;

/**
 * 支付回调信息类.
 */
public class PayResultInfoPojo {
	
	private String card_no;	//蓝牙表具用户卡卡号
	private String ic_remark;	//蓝牙表具用户卡密码
	private String card_count;	//蓝牙表具用户卡循环次数
	private String company_code;	//公司编号
	private String bank_code;	//银行编号
	private String order_number;	//订单号
	/**
	 * Quantity and money are kept as the text given. Nothing here parses them or checks that they
	 * agree with each other.
	 */
	private String buy_amount;	//购气量
	private String pay_money;	//支付金额
	/**
	 * With the no-arg constructor this stays 0, which the rule above reads as success. A failed
	 * payment or card write must set a non-zero code explicitly.
	 */
	private int pay_result_code;	//支付结果状态码,0表示成功，1表示写卡失败，其他表示失败
	/**
	 * The five ext values are stored and returned unchanged, with no rule on their content. They
	 * are null when not passed in or set.
	 */
	private String ext1;	//保留值1
	private String ext2;	//保留值2
	private String ext3;	//保留值3
	private String ext4;	//保留值4
	private String ext5;	//保留值5
	
	/**
	 * 无参构造器.
	 */
	public PayResultInfoPojo(){
		
	}
	
	/**
	 * 构造器.
	 * @param card_no		卡号
	 * @param ic_remark		卡备注	
	 * @param card_count	卡循环次数
	 * @param company_code	公司编号
	 * @param bank_code		银行编号
	 * @param order_number	订单号
	 * @param buy_amount	购气量
	 * @param pay_money		支付金额
	 * @param pay_result_code	状态码
	 * @param ext1			保留值1
	 * @param ext2			保留值2
	 * @param ext3			保留值3
	 * @param ext4			保留值4
	 * @param ext5			保留值5
	 */
	public PayResultInfoPojo(String card_no, String ic_remark, String card_count, String company_code, String bank_code,
			String order_number, String buy_amount, String pay_money, int pay_result_code, String ext1, String ext2,
			String ext3, String ext4, String ext5) {
		// The arguments are positional and mostly String. Swapping two of them, such as buy_amount
		// and pay_money, compiles and silently stores the wrong value. The int pay_result_code
		// sits ninth, between pay_money and ext1.
		this.card_no = card_no;
		this.ic_remark = ic_remark;
		this.card_count = card_count;
		this.company_code = company_code;
		this.bank_code = bank_code;
		this.order_number = order_number;
		this.buy_amount = buy_amount;
		this.pay_money = pay_money;
		this.pay_result_code = pay_result_code;
		this.ext1 = ext1;
		this.ext2 = ext2;
		this.ext3 = ext3;
		this.ext4 = ext4;
		this.ext5 = ext5;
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
	 * 获得循环次数.
	 * @return String 循环次数
	 */
	public String getCard_count() {
		return card_count;
	}
	
	/**
	 * 设置循环次数.
	 * @param card_count 循环次数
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
	 * 获得购气量.
	 * @return String 购气量
	 */
	public String getBuy_amount() {
		return buy_amount;
	}
	
	/**
	 * 设置购气量.
	 * @param buy_amount 购气量
	 */
	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}
	
	/**
	 * 获得支付金额.
	 * @return String 支付金额
	 */
	public String getPay_money() {
		return pay_money;
	}
	
	/**
	 * 设置支付金额.
	 * @param pay_money 支付金额
	 */
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	
	/**
	 * 获得支付状态码.
	 * @return int 支付状态码
	 */
	public int getPay_result_code() {
		return pay_result_code;
	}
	
	/**
	 * 设置支付状态码.
	 * @param pay_result_code 支付状态码
	 */
	public void setPay_result_code(int pay_result_code) {
		this.pay_result_code = pay_result_code;
	}
	
	/**
	 * 获得保留值1.
	 * @return String 保留值1
	 */
	public String getExt1() {
		return ext1;
	}
	
	/**
	 * 设置保留值1.
	 * @param ext1 保留值1
	 */
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	
	/**
	 * 获得保留值2.
	 * @return String 保留值2
	 */
	public String getExt2() {
		return ext2;
	}
	
	/**
	 * 设置保留值2.
	 * @param ext2 保留值2
	 */
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	
	/**
	 * 获得保留值3.
	 * @return String 保留值3
	 */
	public String getExt3() {
		return ext3;
	}
	
	/**
	 * 设置保留值3.
	 * @param ext3 保留值3
	 */
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}
	
	/**
	 * 获得保留值4.
	 * @return String 保留值4
	 */
	public String getExt4() {
		return ext4;
	}
	
	/**
	 * 设置保留值4.
	 * @param ext4 保留值4
	 */
	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}
	
	/**
	 * 获得保留值5.
	 * @return String 保留值5
	 */
	public String getExt5() {
		return ext5;
	}
	
	/**
	 * 设置保留值5.
	 * @param ext5 保留值5
	 */
	public void setExt5(String ext5) {
		this.ext5 = ext5;
	}
	
	
}
