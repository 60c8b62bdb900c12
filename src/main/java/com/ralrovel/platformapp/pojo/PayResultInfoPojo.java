/*
 * Stores the outcome of one payment as fourteen fields: card and company identifiers, bank_code
 * and order_number, the amount bought and the money paid as strings, an int pay_result_code, and
 * five extension strings ext1 to ext5. Instances come either from the full constructor or from the
 * no-arg one plus setters. No method checks or combines the values.
 */
package com.ralrovel.platformapp.pojo;

public class PayResultInfoPojo {
    private String card_no;
    private String ic_remark;
    private String card_count;
    private String company_code;
    private String bank_code;
    private String order_number;
    /**
     * buy_amount and pay_money are strings, so their formats are whatever the producer wrote, and
     * nothing here ties one to the other.
     */
    private String buy_amount;
    private String pay_money;
    /**
     * The only numeric field. After the no-arg constructor it reads 0 until set, so a bean that
     * was never filled cannot be told apart from one whose code was set to 0.
     */
    private int pay_result_code;
    /**
     * ext1 to ext5 are generic extra slots with no behaviour here; each is null unless set.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;

    public PayResultInfoPojo() {
    }

    /**
     * Fourteen parameters, thirteen of them Strings, in the same order as the fields. A swapped
     * pair of strings compiles and lands in the wrong fields; pay_result_code must be the ninth
     * argument.
     */
    public PayResultInfoPojo(String card_no, String ic_remark, String card_count,
                             String company_code, String bank_code, String order_number,
                             String buy_amount, String pay_money, int pay_result_code,
                             String ext1, String ext2, String ext3, String ext4, String ext5) {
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

	public String getBuy_amount() {
		return buy_amount;
	}

	public void setBuy_amount(String buy_amount) {
		this.buy_amount = buy_amount;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public int getPay_result_code() {
		return pay_result_code;
	}

	public void setPay_result_code(int pay_result_code) {
		this.pay_result_code = pay_result_code;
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
