/*
 * Holds one smart-card application record as twelve strings with getters and setters, and is
 * Serializable so a whole record can be written out and restored as one object.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

/**
 * 智能卡申领记录
 */
public class CardApplyPojo implements Serializable {
	/**
	 * Fixed version id for Java serialization: stored records read back only while this id
	 * matches, so change it if the field set changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String cardapply_id;
	private String customer_name;
	private String apply_date;
	private String address;
	/**
	 * margin_amount is text as received; no numeric check or rounding is done here.
	 */
	private String margin_amount;
	/**
	 * payment_type and payment_code are separate strings; the class does not tie one to the other.
	 */
	private String payment_type;
	private String payment_code;
	private String sendperson_name;
	private String phone_number;
	/**
	 * The status is kept both as a code and as a name, set independently, so nothing here keeps
	 * the two consistent.
	 */
	private String apply_statue_code;
	private String apply_statue_name;
	private String description;

	public String getCardapply_id() {
		return cardapply_id;
	}

	public void setCardapply_id(String cardapply_id) {
		this.cardapply_id = cardapply_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getApply_date() {
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMargin_amount() {
		return margin_amount;
	}

	public void setMargin_amount(String margin_amount) {
		this.margin_amount = margin_amount;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getSendperson_name() {
		return sendperson_name;
	}

	public void setSendperson_name(String sendperson_name) {
		this.sendperson_name = sendperson_name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getApply_statue_code() {
		return apply_statue_code;
	}

	public void setApply_statue_code(String apply_statue_code) {
		this.apply_statue_code = apply_statue_code;
	}

	public String getApply_statue_name() {
		return apply_statue_name;
	}

	public void setApply_statue_name(String apply_statue_name) {
		this.apply_statue_name = apply_statue_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
