/*
 * Reports a payment result to the server with a type-079 request over TCP, and parses the server's
 * fixed-width reply into a PayResultInfoPojo. The expected order is initClientSocket, sendMessage,
 * getmessage on the returned string, then closeSocket; these calls share the socket and streams as
 * instance fields. The reply is read until the six-digit length header at its start is satisfied.
 * getmessage then walks the remaining text field by field, using the same widths as the request.
 * The pojo is kept on the instance, so fields a short reply doesn't reach keep earlier values.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.PayResultInfoPojo;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.PayResultInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class PayResultService {

	private Socket socket;
	private InputStream input;
	private OutputStream output;
	PayResultInfoPojo payinfoPojo = new PayResultInfoPojo();

	/**
	 * 初始化socket连接
	 * 
	 * @return true:成功 false:失败
	 */
	public boolean initClientSocket() throws Exception {
		boolean flag = true;
		socket = new Socket();
		try {
			// Uses a 5000 ms connect timeout; an IOException prints its trace and makes the method
			// return false.
			socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
					URLS.PORT), 5000);
			this.output = new PrintStream(socket.getOutputStream(), true, "GBK");
			this.input = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 关闭socket连接
	 */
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
		StringBuffer request = new StringBuffer();
		request.append("079");

		// The 20-character identifier slot carries the payment number when one is set, otherwise
		// the card number.
		if (payInfo.getPayment_no() == null) {
			request.append(SocketStringUtil.getStringBuffer(
					payInfo.getCard_no(), 20, 2));
		} else {
			request.append(SocketStringUtil.getStringBuffer(
					payInfo.getPayment_no(), 20, 2));
		}
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getIc_remark(), 2, 1));

		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getCard_count(), 2, 1));
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getCompany_code(), 4, 2));
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getBank_code(), 10, 2));
		// The order number slot is 21 wide here, matching the 21-character slice that getmessage
		// reads back.
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getOrder_number(), 21, 2));
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getBuy_amount(), 10, 1));
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getPay_money(), 10, 1));
		request.append("W");
		request.append(SocketStringUtil.getStringBuffer(
				payInfo.getPhone_number(), 10, 1));

		// With every field at its width, the body is 3+20+2+2+4+10+21+10+10+1+10 = 93 characters,
		// which gives a header value of 99 including the six header characters.
		String length = SocketStringUtil.getStringBuffer(
				request.toString().length() + 6 + "", 6, 1);
		request.insert(0, length);
		System.out.println("***************079发送数据：" + request.toString());
		try {
			socket.setTcpNoDelay(true);
			output.write(request.toString().getBytes());
			output.flush();
			byte[] bytes = new byte[1024];
			int length1;
			String demoString = "";

			while (true) {
				if ((length1 = input.read(bytes, 0, bytes.length)) == -1) {
					break;
				}
				String msg = new String(bytes, 0, length1, Charset.forName("GBK"));
				demoString = demoString + msg;
				bytes = new byte[1024];
				// Stops at end of stream, or once the text is at least as long as the value in its
				// first six characters.
				if (demoString.length() >= Long.parseLong(demoString.substring(
						0, 6))) {
					break;

				}
			}
			System.out.println("***************079接收数据：" + demoString);
			return demoString;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public PayResultInfoPojo getmessage(String msg) throws Exception {

		// Nine characters are skipped: the six-character length header plus the three-character
		// reply code.
		String other = msg.substring(9);
		if (!other.equals("")) {
			String card_no = other.substring(0, 20).trim();
			payinfoPojo.setCard_no(card_no);
			other = other.substring(20);
		}

		if (!other.equals("")) {
			String ic_remark = other.substring(0, 2).trim();
			// Parsing to int and back normalizes the text, so "05" becomes "5". Blank or
			// non-numeric text throws NumberFormatException.
			payinfoPojo.setIc_remark(Integer.parseInt(ic_remark) + "");
			other = other.substring(2);
		}

		if (!other.equals("")) {
			String card_count = other.substring(0, 2).trim();
			payinfoPojo.setCard_count(Integer.parseInt(card_count) + "");
			other = other.substring(2);
		}

		if (!other.equals("")) {
			String company_code = other.substring(0, 4).trim();
			payinfoPojo.setCompany_code(company_code);
			other = other.substring(4);
		}
		if (!other.equals("")) {
			String bank_code = other.substring(0, 10).trim();
			payinfoPojo.setBank_code(bank_code);
			other = other.substring(10);
		}
		if (!other.equals("")) {
			String order_number = other.substring(0, 21).trim();
			payinfoPojo.setOrder_number(order_number);
			other = other.substring(21);
		}
		if (!other.equals("")) {
			String buy_amount = other.substring(0, 10).trim();
			payinfoPojo
					.setBuy_amount(Integer.parseInt(buy_amount.trim()) + "");
			other = other.substring(10);
		}
		if (!other.equals("")) {
			String pay_money = other.substring(0, 10).trim();
			// Pay money is converted by SocketStringUtil.getStringprice rather than by parseInt
			// like the amount above.
			payinfoPojo.setPay_money(SocketStringUtil.getStringprice(pay_money));
			other = other.substring(10);
		}
		if (!other.equals("")) {
			String error_code = other.substring(0, 2).trim();
			// With every field present, 20+2+2+4+10+21+10+10+2 = 81 characters follow the nine
			// skipped ones, and the last two become pay_result_code.
			payinfoPojo.setPay_result_code(Integer.parseInt(error_code));
			other = other.substring(2);
		}

		return payinfoPojo;
	}

}
