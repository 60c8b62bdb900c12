/*
 * Static helpers that turn values into the fixed formats used around socket requests.
 * getStringBuffer pads or cuts a field to a set width, and getStringprice and getIntprice convert
 * amounts between whole hundredths and two-decimal units. SocketErrorReminder turns a numeric
 * result code into a message the user can read. The class also holds constant code strings and
 * cache key names, plus small converters for hex, digit checks and digit-to-character lookup.
 */
package com.ralrovel.platformapp.tools;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocketStringUtil {
	public static final String operating_source = "W";
	public static final String BANK_CODE = "AI0001";
	public static final String orderDetails_Id = "031";
	public static final String customer_id = "049";
	public static final String traffic_checkout_id = "074";
	public static final String get_key_id = "075";
	public static final String buygas_history_id = "077";
	public static final String create_order_id = "078";
	public static final String pay_result_id = "079";
	public static final String buy_gas_sure_id = "085";
	public static final String write_card_id = "086";
	public static final String read_table_id = "087";
	public static final String read_card_id = "073";
	public static final String send_verify_code_id = "074";
	/**
	 * 补齐接口需要的字符串
	 * @param data 数据
	 * @param length 字符串长度
	 * @param type 0代表左补空格，1代表左补0
	 * @return
	 */
	public static String getStringBuffer(String data,int length,int type){
		// Null data falls through every branch and returns "", whatever the type.
		String dataString = "";
		if (data != null) {
			// Data that is too long keeps its rightmost length characters, for example "123456"
			// with length 4 gives "3456".
			if(data.length()>length){
				dataString = data.substring(data.length()-length);
			}else if (data.length()==length) {
				dataString = data;
			}else if (data.equals("")&&type==1) {
				for (int i = 0; i < length; i++) {
					dataString += "0";
				}
			}else if(type==1){
				// Zero-padding parses the data as a long, so "42" with length 5 gives "00042".
				// Non-digit data throws NumberFormatException.
				dataString = String.format("%0" + length + "d", Long.parseLong(data));
			}else {
				// Any type other than 1 left-pads with spaces, so "ab" with length 4 gives "  ab".
				dataString = String.format("%"+length+"s", data);
			}
		}
		return dataString;
	}
	public static final String companyInfo = "company_key";
	public static final String orderDetailsInfo = "orderdetails_key";
	public static final String createorderInfo = "createorderinfo_key";
	public static final String citycompanyInfo = "citycompany_key";
	  public static String str2HexStr(String str)
	  {   
	    // Each byte of the default-charset encoding becomes two uppercase hex digits, and pairs
	    // are separated by single spaces. The trim removes the trailing space, so "AB" gives "41
	    // 42".
	    char[] chars = "0123456789ABCDEF".toCharArray();   
	    StringBuilder sb = new StringBuilder("");   
	    byte[] bs = str.getBytes();   
	    int bit;   
	       
	    for (int i = 0; i < bs.length; i++)   
	    {   
	      // Masking before the shift keeps negative bytes from sign-extending, so the high nibble
	      // stays in 0–15.
	      bit = (bs[i] & 0x0f0) >> 4;   
	      sb.append(chars[bit]);   
	      bit = bs[i] & 0x0f;   
	      sb.append(chars[bit]);   
	      sb.append(' ');   
	    }   
	    return sb.toString().trim();
	  }
		
		public static boolean isNumeric(String str) {	
			// matches() needs the whole string to be ASCII digits, so "" and "12a" both return
			// false.
			Pattern parrern = Pattern.compile("[0-9]+");
			Matcher m = parrern.matcher(str);
			return m.matches();
		}
		
		public static String numToUpper(int num) {
			String[] u = { "二", "三", "四", "五", "六", "七", "八", "九" };
			// Each decimal digit of num is used as an index into u, and the entries are joined in
			// digit order, so 12 gives u[1] followed by u[2].
			char[] str = String.valueOf(num).toCharArray();
			String rstr = "";
			for (int i = 0; i < str.length; i++) {
				rstr += u[Integer.parseInt(str[i] + "")];
			}
			return rstr;
		}
		
		public static String getStringprice(String price) {
			String dataString = "";
			if (price != null) {
				// The value is first rounded half-up to two decimals and then divided by 100 at
				// that scale. The literal 2 is BigDecimal.ROUND_CEILING, so "12345" gives 123.45
				// and "1234.5" gives 12.345, which rounds up to 12.35.
				BigDecimal bd=new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP);
				BigDecimal danwei= new BigDecimal(100) ;
				bd=bd.divide(danwei,2);
				dataString = bd + "";
			
			}
			return dataString;
		}
		
		public static String getIntprice(String price) {
			String dataString = "";
			if (price != null) {
				BigDecimal bd=new BigDecimal(price);
				BigDecimal danwei= new BigDecimal(100) ;
				// The value is multiplied by 100 and intValue drops the fraction, so "12.345"
				// gives 1234. Results beyond the int range wrap around without an error.
				bd=bd.multiply(danwei);
				dataString = bd.intValue() + "";
			
			}
			return dataString;
		}
	/**
	 * 表内错误提示
	 * @param type
	 * @return
	 */
	public static String SocketErrorReminder(int type) {
		// Any code without a case keeps this default text, for example 3 gives "错误代码：(3)". Several
		// codes share the same message but keep their own number in brackets.
		String errorLog = "错误代码：(" + type + ")";
		switch (type) {
		case 0:
			errorLog = "成功";
			break;
		case 1:
			errorLog = "该卡已存在未支付订单，请优先处理！(1)";
			break;
		case 2:
			errorLog = "服务器连接失败，请重试或咨询服务热线！(2)";
			break;
		case 4:
			errorLog = "输入条件缺失！(4)";
			break;
		case 5:
			errorLog = "该数据已被处理，请重试！(5)";
			break;
		case 7:
			errorLog = "预购气量超出本次可购范围，请重新选择！(7)";
			break;
		case 9:
			errorLog = "用户欠缴复置金，请到营业厅缴纳后再进行购气！(9)";
			break;
		case 13:
			errorLog = "服务器连接失败，请重试或咨询服务热线！(13)";
			break;
		case 17:
			errorLog = "银行系统结算中，请改天再尝试缴费！(17)";
			break;
		case 18:
			errorLog = "系统维护中，暂停购气！(18)";
			break;
		case 20:
			errorLog = "服务器连接失败，请重试或咨询服务热线！(20)";
			break;
		case 25:
			errorLog = "客户信息错误，请到营业厅处理或者咨询服务热线！(25)";
			break;
		case 26:
			errorLog = "客户信息错误，请到营业厅处理或者咨询服务热线！(26)";
			break;
		case 27:
			errorLog = "客户信息错误，请到营业厅处理或者咨询服务热线！(27)";
			break;
		case 28:
			errorLog = "缴费号和所选公司不符，请重新选择！(28)";
			break;
		case 44:
			errorLog = "卡内有气量，不允许充卡(44)";
			break;
		case 45:
			errorLog = "查看燃气表信息失败，请重新操作！(45)";
			break;
		case 46:
			errorLog = "表内数据与系统中不符(46)";
			break;
		case 51:
			errorLog = "请将智能卡插入正确的燃气表中！(51)";
			break;
		case 54:
			errorLog = "此业务未在本地开通，开通日期请咨询服务热线！(54)";
			break;
		case 65:
			errorLog = "客户信息错误，请到营业厅处理或者咨询服务热线！(65)";
			break;
		case 73:
			errorLog = "支付系统异常！请咨询服务热线！(73)";
			break;
		case 74:
			errorLog = "创建订单失败，请重试或咨询服务热线！(74)";
			break;
		case 75:
			errorLog = "支付失败，请重新支付！(75)";
			break;
		case 76:
			errorLog = "创建订单失败，请重试！(76)";
			break;
		case 77:
			errorLog = "银行已受理，正在支付中！(77)";
			break;
		case 90:
			errorLog = "数据异常，请重试！(90)";
			break;
		case 92:
			errorLog = "智能卡异常，请及时更换电池或到营业厅处理！(92)";
			break;
		case 97:
			errorLog = "数据异常，请重试！(97)";
			break;
		case 98:
			errorLog = "获取数据超时，请重试！(98)";
			break;
		case 99:
			errorLog = "系统维护中，暂停购气！(99)";
			break;
		}
		return errorLog;

	}
}
