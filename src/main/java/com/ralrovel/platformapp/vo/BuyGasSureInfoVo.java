/*
 * Holds the fields of a gas purchase confirmation as plain strings: card identifiers, write count,
 * company and bank codes, purchased gas volume, order, phone, amount, invoice, user details,
 * ciphertext and five remarks. An instance can be built empty and filled through setters, or
 * filled at once through the nineteen-argument constructor. The getters hand the stored values
 * back unchanged. No method validates or converts anything, and no state is shared beyond the one
 * object.
 */
package com.ralrovel.platformapp.vo;

/**
 * 购气确认信息
 */
public class BuyGasSureInfoVo {
	
	/**
	 * 卡表号
	 */
	private String card_no;
	/**
	 * 卡表备注1（同卡表号）
	 */
	private String ic_remark;
	/**
	 * 写卡次数
	 */
	private String card_count;
	/**
	 * 写卡异常处理
	 */
	private String write_card_errer;
	/**
	 * 公司编号
	 */
	private String company_code;
	/**
	 * 银行代码
	 */
	private String bank_code;
	/**
	 * 充值气量
	 */
	private String buygas_value;
	/**
	 * 订单号
	 */
	private String order_number;
	/**
	 * 手机号
	 */
	private String phone_number;
	/**
	 * 订单金额
	 */
	private String pay_money;
	/**
	 * 发票编号
	 */
	private String invoice_number;
	/**
	 * 人员信息
	 */
	private String character_info;
	/**
	 * 使用人编号
	 */
	private String character_no;
	/**
	 * 密文
	 */
	private String ciphertext;
	/**
	 * 备注1（客户编号）
	 */
	private String remark1;
	/**
	 * 备注2
	 */
	private String remark2;
	/**
	 * 备注3
	 */
	private String remark3;
	/**
	 * 备注4
	 */
	private String remark4;
	/**
	 * 备注5
	 */
	private String remark5;
	
	/**
	 * Leaves every field null, so any value a caller never sets comes back as null from its
	 * getter.
	 */
	public BuyGasSureInfoVo(){
		
	}
	
	/**
	 * Arguments are assigned in the same order as the fields are declared. All nineteen are
	 * String, so the compiler cannot catch two swapped positions, such as pay_money passed where
	 * buygas_value belongs; callers must follow this exact order.
	 */
	public BuyGasSureInfoVo(String card_no, String ic_remark, String card_count, String write_card_errer,
			String company_code, String bank_code, String buygas_value, String order_number, String phone_number,
			String pay_money, String invoice_number, String character_info, String character_no, String ciphertext,
			String remark1, String remark2, String remark3, String remark4, String remark5) {
		// Explicit call to the Object constructor, which the compiler would insert anyway.
		super();
		this.card_no = card_no;
		this.ic_remark = ic_remark;
		this.card_count = card_count;
		this.write_card_errer = write_card_errer;
		this.company_code = company_code;
		this.bank_code = bank_code;
		this.buygas_value = buygas_value;
		this.order_number = order_number;
		this.phone_number = phone_number;
		this.pay_money = pay_money;
		this.invoice_number = invoice_number;
		this.character_info = character_info;
		this.character_no = character_no;
		this.ciphertext = ciphertext;
		this.remark1 = remark1;
		this.remark2 = remark2;
		this.remark3 = remark3;
		this.remark4 = remark4;
		this.remark5 = remark5;
	}

	/**
	 * Getter and setter names mirror the underscored field names, including the spelling of
	 * write_card_errer, so renaming a field means renaming its accessor pair too.
	 */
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

	/**
	 * The write count is kept as text, so any arithmetic on it needs parsing by the caller, and
	 * that parsing fails on null or non-numeric text.
	 */
	public String getCard_count() {
		return card_count;
	}

	public void setCard_count(String card_count) {
		this.card_count = card_count;
	}

	public String getWrite_card_errer() {
		return write_card_errer;
	}

	public void setWrite_card_errer(String write_card_errer) {
		this.write_card_errer = write_card_errer;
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

	/**
	 * Gas volume and, further down, the order amount are strings with no unit or format enforced
	 * here, so whatever text is set is returned unchanged.
	 */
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

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getInvoice_number() {
		return invoice_number;
	}

	public void setInvoice_number(String invoice_number) {
		this.invoice_number = invoice_number;
	}

	public String getCharacter_info() {
		return character_info;
	}

	public void setCharacter_info(String character_info) {
		this.character_info = character_info;
	}

	public String getCharacter_no() {
		return character_no;
	}

	public void setCharacter_no(String character_no) {
		this.character_no = character_no;
	}

	public String getCiphertext() {
		return ciphertext;
	}

	/**
	 * The ciphertext is stored exactly as given, and this class does no encoding or decoding.
	 */
	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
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
