/*
 * Reports a payment result to the server as trade code 079 and parses the fixed-width reply into a
 * PayResultInfoPojo. As with the other services, initClientSocket must run before sendMessage,
 * which prefixes the body with a 6-character length and reads until that length is reached.
 * sendMessage leaves the connection open, so the caller must call closeSocket afterwards.
 */
package com.ralrovel.bluetableapp.service;

import com.ralrovel.bluetableapp.pojo.PayResultInfoPojo;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.PayResultInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * @func 服务器通讯“支付结果返回”
 * 
 */
public class PayResultService {
	private Socket socket;
	private InputStream input;
	private OutputStream output;

	/**
	 * Every getmessage call reuses this object, so fields missing from a shorter reply keep
	 * earlier values.
	 */
	PayResultInfoPojo payinfoPojo = new PayResultInfoPojo();

	public boolean initClientSocket() throws Exception {
		boolean flag = true;
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
					URLS.PORT), 5000);
			output = new PrintStream(socket.getOutputStream(), true, "GBK");
			input = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
			return flag;
		}
		return flag;
	}

	public void closeSocket() {
		try {
			if (input != null && output != null) {
				input.close();
				output.close();
			}
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String sendMessage(PayResultInfoVo payInfo) throws Exception {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("079");// 交易代码

		// The 20-character number field carries the card number only when the payment number is
		// null; otherwise the payment number takes its place.
		if (payInfo.getPayment_no() == null) {
			stringbuffer.append(SocketStringUtil.getStringBuffer(
					payInfo.getCard_no(), 20, 2));// 多宝卡号
		} else {
			stringbuffer.append(SocketStringUtil.getStringBuffer(
					payInfo.getPayment_no(), 20, 2));// 缴费编号
		}

		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getIc_remark(), 2, 1));// 用户IC卡备注
		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getCard_count(), 2, 1));// 卡号码
		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getCompany_code(), 4, 2));// 公司代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getBank_code(), 10, 2));// 银行代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getOrder_number(), 21, 2));// 订单编号/充值编号
		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getBuy_amount(), 10, 1));// 购买气量
		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getPay_money(), 10, 1));// 实扣金额长度为10字节
		// A fixed one-character mode flag sits between the amount and the phone number.
		stringbuffer.append("L");// 缴费方式、IC模式

		stringbuffer.append(SocketStringUtil.getStringBuffer(
				payInfo.getPhone_number(), 10, 1));
		// 交易资料的长度要在前面加6位长度
		String stringlength = SocketStringUtil.getStringBuffer(stringbuffer
				.toString().length() + 6 + "", 6, 1);
		stringbuffer.insert(0, stringlength);

		System.out.println("***************" + "079发送数据："
				+ stringbuffer.toString());
		try {
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(10000);
			output.write(stringbuffer.toString().getBytes());
			output.flush();
			byte[] buffer = new byte[1024];
			String params = "";
			int readnum = 0;
			do {
				readnum = input.read(buffer, 0, buffer.length);
				if (readnum == -1) {
					break;
				}
				String message = new String(buffer, 0, readnum, Charset.forName("GBK"));
				params = params + message;
				buffer = new byte[1024];
			} while (params.length() < Long.parseLong(params.substring(0, 6)));
			System.out.println("***************" + "079接收数据：" + params);
			return params;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解析返回的数据
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public PayResultInfoPojo getmessage(String params) throws Exception {
		// Skips the 6-character length plus 3 more characters, so the number field occupies
		// characters 9 to 29.
		String str = params.substring(9);// 截取前9位长度
		// 多宝卡号,20位
		if (!str.equals("")) {
			// This field always goes into card_no, even when the request sent a payment number in
			// that position.
			payinfoPojo.setCard_no(str.substring(0, 20).trim());
			str = str.substring(20);
		}
		// 用户IC卡备注,2位
		if (!str.equals("")) {
			// trim removes spaces and the int round trip drops leading zeros, so "03" is stored as
			// "3"; non-digits throw NumberFormatException.
			payinfoPojo.setIc_remark(Integer.parseInt(
					str.substring(0, 2).trim()) + "");
			str = str.substring(2);
		}
		// 卡号码,2位
		if (!str.equals("")) {
			payinfoPojo.setCard_count(Integer.parseInt(
					str.substring(0, 2).trim()) + "");
			str = str.substring(2);
		}
		// 公司代码,4位
		if (!str.equals("")) {
			payinfoPojo.setCompany_code(str.substring(0, 4).trim());
			str = str.substring(4);
		}
		// 银行代码,10位
		if (!str.equals("")) {
			payinfoPojo.setBank_code(str.substring(0, 10).trim());
			str = str.substring(10);
		}
		// 订单编号/充值编号,21位
		if (!str.equals("")) {
			payinfoPojo.setOrder_number(str.substring(0, 21).trim());
			str = str.substring(21);
		}
		// 购买气量,10位
		if (!str.equals("")) {
			payinfoPojo.setBuy_amount(Integer.parseInt(
					str.substring(0, 10).trim()) + "");
			str = str.substring(10);
		}
		// 实扣金额,长度为10字节
		if (!str.equals("")) {
			payinfoPojo.setPay_money(SocketStringUtil.getStringprice(str
					.substring(0, 10).trim()));
			str = str.substring(10);
		}
		// 错误代码,2位
		if (!str.equals("")) {
			// The result code ends at character 90 (9+20+2+2+4+10+21+10+10+2), and anything after
			// it is ignored.
			payinfoPojo.setPay_result_code(Integer.parseInt(str.substring(0, 2)
					.trim()));
			str = str.substring(2);
		}
		return payinfoPojo;
	}
}
