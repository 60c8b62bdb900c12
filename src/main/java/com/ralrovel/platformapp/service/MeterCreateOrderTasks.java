/*
 * Sends a type-078 create-order request over a TCP socket and parses the fixed-width reply into a
 * CreateOrderInfoPojo. initClientSocket must connect before sendMessage. The reply string then
 * goes to getmessage, and closeSocket releases the connection; all of these share the socket and
 * stream fields. Send and receive errors are written to LogOut with a timestamp and then rethrown
 * as RuntimeException. The parsed pojo is an instance field, so repeated getmessage calls update
 * one object.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.CreateOrderInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeterCreateOrderTasks {

	private Socket socket;
	private InputStream input;
	private OutputStream output;
	private CreateOrderInfoPojo orderinfoPojo = new CreateOrderInfoPojo();

	// 关闭socket
	public void closeSocket() {
		try {
			// 判断流是否为空，不为空时进行关闭，防止关闭时出现异常
			if (this.input != null && this.output != null) {
				this.input.close();
				this.output.close();
			}
			// Runs even when the streams are null, and needs socket to have been created by
			// initClientSocket.
			this.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 初始化socket
	public boolean initClientSocket() throws Exception {
		boolean flag = true;
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
					URLS.PORT), 5000);// 设置timeout时间为5秒
			this.output = new PrintStream(socket.getOutputStream(), true, "GBK"); // 转字符串用于发送
			this.input = socket.getInputStream(); // 转字节数组用于接收
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public String sendMessage(CreateOrderInfoVo createorderinfo,
			String custom_Name, String orderstate) throws Exception {
		StringBuffer request = new StringBuffer();

		// The request code goes first, then each field is formatted by getStringBuffer to the
		// given width. If every field comes out at its width, the body is
		// 3+20+2+2+4+10+20+1+10+10+1+10+50+10 = 153 characters and the header reads 159.
		request.append("078");
		request.append(SocketStringUtil.getStringBuffer(
				createorderinfo.getCard_no(), 20, 2));
		// Two empty width-2 fields keep the later fields at their fixed offsets.
		request.append(SocketStringUtil.getStringBuffer("", 2, 1));
		request.append(SocketStringUtil.getStringBuffer("", 2, 1));
		request.append(SocketStringUtil.getStringBuffer(
				createorderinfo.getCompany_code(), 4, 2));
		request.append(SocketStringUtil.getStringBuffer(
				createorderinfo.getBank_code(), 10, 2));
		request.append(SocketStringUtil.getStringBuffer(
				createorderinfo.getOrder_number(), 20, 2));
		request.append(SocketStringUtil.getStringBuffer(orderstate, 1, 2));
		request.append(SocketStringUtil.getStringBuffer("", 10, 1));
		request.append(SocketStringUtil.getStringBuffer(
				createorderinfo.getTotal_prices(), 10, 1));
		// A literal one-character field between the total price and the phone number.
		request.append("W");
		request.append(SocketStringUtil.getStringBuffer(
				createorderinfo.getPhone_number(), 10, 1));
		request.append(SocketStringUtil.getStringBuffer(custom_Name, 50, 2));
		request.append(SocketStringUtil.getStringBuffer(createorderinfo.getActivity_code(), 10, 1));
		
		String length = SocketStringUtil.getStringBuffer(
				request.toString().length() + 6 + "", 6, 1);
		request.insert(0, length);
		LogOut.logTipsV("078___发送：" + request.toString());
		try {
			socket.setTcpNoDelay(true);
			output.write(request.toString().getBytes(Charset.forName("GBK")));
			output.flush();

			byte[] bytes = new byte[1024];
			String demoString = "";
			int length1;

			while (true) {
				if ((length1 = input.read(bytes, 0, bytes.length)) == -1) {
					break;
				}
				String msg = new String(bytes, 0, length1, Charset.forName("GBK"));
				demoString = demoString + msg;
				bytes = new byte[1024];
				// Parses the first six characters as the declared total length. A first chunk
				// shorter than six makes substring throw, which the catch below logs with a
				// timestamp and rethrows.
				if (demoString.length() >= Long.parseLong(demoString.substring(
						0, 6))) {
					break;
				}
			}

			LogOut.logTipsV("078___接收：" + demoString);
			return demoString;
		} catch (Exception e) {
			LogOut.appendLog(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date())+"078__"+this.getClass()+ e.getMessage());
			throw new RuntimeException(e);
		}
	}

	public CreateOrderInfoPojo getmessage(String msg) throws Exception {

		String message_length = msg.substring(0, 6).trim();
		// Skips the six-character length header and the three-character reply code.
		String other = msg.substring(9);
		if (!other.equals("")) {
			String card_no = other.substring(0, 20).trim();
			orderinfoPojo.setCard_no(card_no);
			other = other.substring(20);
		}

		if (!other.equals("")) {

			// Skips 18 characters after the card number, keeps the next 21 as the order number and
			// consumes 39 in all. For example, a remainder of 41 characters leaves 2 for the error
			// code.
			String order_number = other.substring(18, 39).trim();
			orderinfoPojo.setOrder_number(order_number);
			other = other.substring(39);
		}

		if (!other.equals("")) {

			// Blank or non-numeric text makes parseInt throw NumberFormatException, which reaches
			// the caller.
			int error_Cord = Integer.parseInt(other.substring(0, 2)
					.trim());
			orderinfoPojo.setError_code(error_Cord);
			other = other.substring(2);
		}

		return orderinfoPojo;

	}
}
