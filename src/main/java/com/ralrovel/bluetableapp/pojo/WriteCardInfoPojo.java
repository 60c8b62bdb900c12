package com.ralrovel.bluetableapp.pojo;

/**
 * 用户验卡后的标志信息.
 */
public class WriteCardInfoPojo {
	/**
	 * The no-arg constructor leaves this at 0, which the rule above reads as a passed card check.
	 * A failed check must set a non-zero code.
	 */
	private int error_code;	//验卡返回值0为验卡成功
	private String company_code;	//公司编号
	private String bank_code;	//银行编号
	private String order_number;	//订单号
	
	/**
	 * 无参构造.
	 */
	public WriteCardInfoPojo(){
		
	}
	
	/**
	 * The three trailing arguments are all String, so swapping them compiles silently.
	 */
	public WriteCardInfoPojo(int error_code, String company_code, String bank_code, String order_number){
		this.error_code = error_code;
		this.company_code = company_code;
		this.bank_code = bank_code;
		this.order_number = order_number;
	}
	
	/**
	 * 获得卡状态.
	 * @return int 卡状态
	 */
	public int getError_code() {
		return error_code;
	}
	
	/**
	 * 设置卡状态.
	 * @param error_code 卡状态
	 */
	public void setError_code(int error_code) {
		this.error_code = error_code;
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
	
	
}
