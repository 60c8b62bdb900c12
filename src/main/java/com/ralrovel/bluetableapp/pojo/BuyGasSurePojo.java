package com.ralrovel.bluetableapp.pojo;

import com.ralrovel.bluetableapp.vo.StairGasVo;

import java.util.List;

/**
 * 购气时支付完成后 返回购气凭证和卡号密码.
 */
public class BuyGasSurePojo {

	/**
	 * Each accessor repeats the field name with its underscore (getCard_no), so the bean property
	 * name equals the field name. Renaming a field or its accessor changes that property name.
	 */
	private String card_no;	//蓝牙表具用户卡卡号
	private String ic_remark;	//蓝牙表具用户卡密码
	private String card_count;//用户卡循环次数
	private String company_code;	//公司编号
	/**
	 * A no-arg instance keeps error_code at the int default 0. The rule above reads 0 as success,
	 * so an object built without a setError_code call reports success. Every failure path has to
	 * set a non-zero code explicitly.
	 */
	private int error_code;	//状态信息，0表示成功，1表示需要快开，其他表示失败
	private String user_name;	//用户姓名,在表具内的都为“表具”
	private String address;	//地址，表具则是表号
	/**
	 * Both balances are kept as the text given. Nothing here parses, rounds or compares them, so a
	 * caller doing arithmetic must handle null or non-numeric text itself.
	 */
	private String last_account_balance;	//原剩余气量
	private String now_account_balance;	//现剩余气量
	private String ciphertext;	//密文
	private String mark_count;	//标记值
	/**
	 * The list is kept by reference, never copied. The constructor, getter and setter all share
	 * one instance with the caller, so later edits on either side show up here. A null list is
	 * stored as null.
	 */
	private List<StairGasVo> stairGasList;	//阶梯表
	private String remark1;	//备注
	private String remark2;	//预留
	private String remark3;	//预留
	private String remark4;	//预留
	private String remark5;	//预留
	
	/**
	 * 无参构造器.
	 */
	public BuyGasSurePojo(){
		
	}
	
	/**
	 * 构造器.
	 * @param card_no			卡号
	 * @param ic_remark			密码
	 * @param card_count		循环次数
	 * @param company_code		公司编号
	 * @param error_code		状态码
	 * @param user_name			用户名
	 * @param address			地址
	 * @param last_account_balance	原剩余气量
	 * @param now_account_balance	现剩余气量
	 * @param ciphertext		密文
	 * @param mark_count		标记值
	 * @param stairGasList		阶梯表
	 * @param remark1			备注
	 * @param remark2			预留
	 * @param remark3			预留
	 * @param remark4			预留
	 * @param remark5			预留
	 */
	public BuyGasSurePojo(String card_no, String ic_remark, String card_count, String company_code, int error_code,
			String user_name, String address, String last_account_balance, String now_account_balance,
			String ciphertext, String mark_count, List<StairGasVo> stairGasList, String remark1, String remark2,
			String remark3, String remark4, String remark5) {
		// The arguments are positional and almost all String. Swapping two of them still compiles
		// and silently stores the wrong value, for example the two balances, or card_no and
		// ic_remark. Call sites must follow this exact order, with the int error_code fifth.
		this.card_no = card_no;
		this.ic_remark = ic_remark;
		this.card_count = card_count;
		this.company_code = company_code;
		this.error_code = error_code;
		this.user_name = user_name;
		this.address = address;
		this.last_account_balance = last_account_balance;
		this.now_account_balance = now_account_balance;
		this.ciphertext = ciphertext;
		this.mark_count = mark_count;
		this.stairGasList = stairGasList;
		this.remark1 = remark1;
		this.remark2 = remark2;
		this.remark3 = remark3;
		this.remark4 = remark4;
		this.remark5 = remark5;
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
	 * 获得状态值.
	 * @return int 状态值
	 */
	public int getError_code() {
		return error_code;
	}
	
	/**
	 * 设置状态值.
	 * @param error_code 状态值
	 */
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	
	/**
	 * 获得用户名.
	 * @return String 用户名
	 */
	public String getUser_name() {
		return user_name;
	}
	
	/**
	 * 设置用户名.
	 * @param user_name 用户名
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	/**
	 * 获得地址.
	 * @return String 地址
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * 设置地址.
	 * @param address 地址
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * 获得原剩余气量.
	 * @return String 原剩余气量
	 */
	public String getLast_account_balance() {
		return last_account_balance;
	}
	
	/**
	 * 设置原剩余气量.
	 * @param last_account_balance 原剩余气量
	 */
	public void setLast_account_balance(String last_account_balance) {
		this.last_account_balance = last_account_balance;
	}
	
	/**
	 * 获得现剩余气量.
	 * @return String 现剩余气量
	 */
	public String getNow_account_balance() {
		return now_account_balance;
	}
	
	/**
	 * 设置现剩余气量.
	 * @param now_account_balance 现剩余气量
	 */
	public void setNow_account_balance(String now_account_balance) {
		this.now_account_balance = now_account_balance;
	}
	
	/**
	 * 获得密文.
	 * @return String 密文
	 */
	public String getCiphertext() {
		return ciphertext;
	}
	
	/**
	 * 设置密文.
	 * @param ciphertext 密文
	 */
	public void setCiphertext(String ciphertext) {
		this.ciphertext = ciphertext;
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
	 * 获得阶梯表.
	 * @return List<StairGasVo> 阶梯表
	 */
	public List<StairGasVo> getStairGasList() {
		return stairGasList;
	}
	
	/**
	 * 设置阶梯表.
	 * @param stairGasList 阶梯表
	 */
	public void setStairGasList(List<StairGasVo> stairGasList) {
		this.stairGasList = stairGasList;
	}
	
	/**
	 * 获得备注.
	 * @return String 备注
	 */
	public String getRemark1() {
		return remark1;
	}
	
	/**
	 * 设置备注.
	 * @param remark1 备注
	 */
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	
	/**
	 * 获得预留值.
	 * @return String 预留值
	 */
	public String getRemark2() {
		return remark2;
	}
	
	/**
	 * 设置预留值.
	 * @param remark2 预留值
	 */
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	
	/**
	 * 获得预留值.
	 * @return String 预留值
	 */
	public String getRemark3() {
		return remark3;
	}
	
	/**
	 * 设置预留值.
	 * @param remark3 预留值
	 */
	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}
	
	/**
	 * 获得预留值.
	 * @return String 预留值
	 */
	public String getRemark4() {
		return remark4;
	}
	
	/**
	 * 设置预留值.
	 * @param remark4 预留值
	 */
	public void setRemark4(String remark4) {
		this.remark4 = remark4;
	}
	
	/**
	 * 获得预留值.
	 * @return String 预留值
	 */
	public String getRemark5() {
		return remark5;
	}
	
	/**
	 * 设置预留值.
	 * @param remark5 预留值
	 */
	public void setRemark5(String remark5) {
		this.remark5 = remark5;
	}
	
	
}
