/*
 * Holds an int error_code plus company_code, bank_code and order_number strings, set either by the
 * four-argument constructor or by setters after the no-arg one.
 */
package com.ralrovel.platformapp.pojo;

public class WriteCardInfoPojo {
    /**
     * Reads 0 after the no-arg constructor, the same value an explicit 0 would give, so an unset
     * code cannot be told apart from a real one.
     */
    private int error_code;
    private String company_code;
    private String bank_code;
    private String order_number;

    public WriteCardInfoPojo() {
    }

    public WriteCardInfoPojo(int error_code, String company_code,
                             String bank_code, String order_number) {
        this.error_code = error_code;
        this.company_code = company_code;
        this.bank_code = bank_code;
        this.order_number = order_number;
    }

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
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

    
}
