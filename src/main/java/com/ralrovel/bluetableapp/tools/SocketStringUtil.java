/*
 * Static helpers for the socket protocol: interface code constants, fixed-width field formatting,
 * a byte hex dump, conversions between fen and yuan strings, and a lookup from numeric result
 * codes to user-facing messages. The methods share no state and can be called in any order. On
 * null input the field and price helpers return an empty string rather than throwing.
 */
package com.ralrovel.bluetableapp.tools;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class SocketStringUtil {

	public final static String write_card_id = "086";// 写卡接口
	public final static String operating_source = "L";

	public final static String get_key_id = "075";// 密钥更新接口

	public final static String buy_gas_sure_id = "085";// 下单接口

	public final static String pay_result_id = "079";// 查询支付结果

	public final static String create_order_id = "078";// 创建订单接口

	public final static String read_table_id = "087";// 读卡接口

	public final static String customer_id = "049";// 客户信息接口(充值用)

	public final static String buygas_history_id = "077";// 购气记录查询

	public final static String traffic_checkout_id = "074";// 流量扣费接口

	public final static String BANK_CODE = "AI0001";// 银行编号

	public final static String createorderInfo = "createorderinfo_key";// 订单信息

	/**
	 * Fits data to exactly length characters. Longer input is cut to its leading characters, equal
	 * input is returned as is, and shorter input is right-aligned. With type 1, an empty string
	 * becomes all zeros and a number is zero-padded, so ("42", 5, 1) gives "00042". Any other type
	 * pads with spaces, so ("ab", 4, 0) gives "  ab". Type 1 relies on Long.parseLong, so
	 * non-digit text throws NumberFormatException.
	 */
	public static String getStringBuffer(String data, int length, int type) {
		String dataString = "";
		if (data != null) {
			if (data.length() > length) {
				dataString = data.substring(0, length);
			} else if (data.length() == length) {
				dataString = data;
			} else {
				// type为1时按数字左补0，否则左补空格
				if (data.equals("") && type == 1) {
					for (int i = 0; i < length; i++) {
						dataString += "0";
					}
				} else {
					if (type == 1) {
						dataString = String.format("%0" + length + "d",
								Long.parseLong(data));
					} else {
						dataString = String.format("%" + length + "s", data);
					}

				}

			}
		}
		return dataString;

	}

	/**
	 * Dumps the string's bytes in the platform default charset as two uppercase hex digits per
	 * byte, separated by single spaces. "AB" gives "41 42", and an empty string gives "".
	 */
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			// Masking before the shift keeps the sign extension of negative bytes out of the
			// high-nibble index.
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
			sb.append(' ');
		}
		// trim drops the space appended after the last byte.
		return sb.toString().trim();
	}

	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]+");
		// matches() needs the whole string to fit, so one or more digits pass: "7" and "12" are
		// true, "" is false.
		return pattern.matcher(str).matches();
	}

	/**
	 * 将int数字的每一位 (0至8)依次转换成中文小写 (一至九)
	 * @param num
	 * @return
	 */
	public static String numToUpper(int num) {
		String u[] = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		char[] str = String.valueOf(num).toCharArray();
		String rstr = "";
		// Each decimal digit d picks u[d], so 12 becomes "二三".
		for (int i = 0; i < str.length; i++) {
			rstr = rstr
					+ u[Integer.parseInt(new StringBuilder(String.valueOf(str[i]))
							.toString())] + "";
		}
		return rstr;
	}

	/**
	 * ****************************
	 * 保留两位小数，格式为xx.xx，最小单位为分
	 * @param price
	 * @return
	 */
	public static String getStringprice(String price) {// 保留两位小数
		String dataString = "";
		if (price != null) {
			BigDecimal bd = new BigDecimal(price);

			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal danwei = new BigDecimal(100);

			// Dividing by 100 turns fen into yuan while keeping the scale of 2 set above, so
			// "1234" becomes "12.34" and "5" becomes "0.05".
			bd = bd.divide(danwei, 2);
			dataString += bd;

		}
		return dataString;
	}

	/***************************
	 * 将保留两位小数的钱，变为整型
	 * @param price
	 * @return
	 */
	public static String getIntprice(String price) {
		String dataString = "";
		if (price != null) {
			BigDecimal bd = new BigDecimal(price);
			BigDecimal danwei = new BigDecimal(100);
			bd = bd.multiply(danwei);
			// intValue drops any fraction left after multiplying, so both "12.34" and "12.345"
			// give "1234".
			dataString += (bd.intValue());
		}
		return dataString;
	}

	/**
	 * Unlisted codes fall back to generic text carrying the code, so 3 gives "错误代码：(3)". Code 0
	 * yields the success text, and some codes share one message, such as 2, 13 and 20.
	 */
	public static String SocketErrorReminder(int type) {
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
