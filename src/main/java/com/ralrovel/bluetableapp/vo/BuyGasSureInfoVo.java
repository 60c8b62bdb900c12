/*
 * Carries the details of one gas recharge as plain string fields, each with a getter and setter:
 * order, amount, payment, card and bank codes, and a ciphertext. Nothing is parsed, checked or
 * converted, so amounts and flags stay text exactly as they were set.
 */
package com.ralrovel.bluetableapp.vo;

/**
 * 充值VO类
 * 
 */
public class BuyGasSureInfoVo {
    /**
     * No field has a default, so a fresh instance returns null from every getter until the
     * matching setter is called.
     */
    private String ic_remark;
    private String order_number;
    /**
     * Quantities and money are kept as strings, so any text is accepted; a caller doing arithmetic
     * has to parse them and deal with a null or non-numeric value.
     */
    private String buygas_value;
    private String pay_money;
    private String phone_number;
    private String invoice_number;
    private String character_info;
    private String ciphertext;
    private String table_status;
    /**
     * The five remark fields carry no meaning inside this class; their content is whatever the
     * caller stores.
     */
    private String remark1;
    private String remark2;
    private String remark3;
    private String remark4;
    private String remark5;
    private String card_count;  //钱包卡累计购气量
    /**
     * Nothing restricts this field to "0" and "1"; a check for "1" alone treats null or any other
     * text as success.
     */
    private String write_card_errer;  //是否写卡失败： 0 成功 1 表示失败
    private String company_code;  //企业代码
    private String bank_code;  //银行代码
    private String card_no;  //卡编号
    private String character_no;  //交易序列号

    /**
     * Accessors keep the underscore field names unchanged, so getCard_no pairs with card_no;
     * setters store the given reference without trimming or validation.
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

    /**
     * character_no sits beside character_info as a separate field; setting one leaves the other
     * untouched.
     */
    public String getCharacter_no() {
		return character_no;
	}

	public void setCharacter_no(String character_no) {
		this.character_no = character_no;
	}

	/**
	 * The ciphertext is held as an opaque string; this class neither encrypts nor decrypts it.
	 */
	public String getCiphertext() {
        return ciphertext;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    public String getTable_status() {
        return table_status;
    }

    public void setTable_status(String table_status) {
        this.table_status = table_status;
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
