/*
 * Opens a TCP connection to the configured server, sends one fixed-width request with transaction
 * code 073 built from a ReadCardVo, reads the reply until its own 6-char length prefix is met, and
 * parses that reply into a ReadCardInforPojo. initClientSocket must return true before
 * sendMessage, which uses the socket and both streams it sets, and closeSocket ends the exchange.
 * getmessage works only on the returned string, cutting fixed-width fields off the front in order.
 * The result object is one field per service, so a reused service can mix in values from earlier
 * replies wherever a shorter reply stops.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.ReadCardInforPojo;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.ReadCardVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * 读取卡信息socket接入服务
 */
public class ReadCardService {

	private Socket socket;
	private OutputStream output;
	private InputStream input;

	/**
	 * Filled in place by getmessage and returned as the same object on every call.
	 */
	ReadCardInforPojo readCardInfor = new ReadCardInforPojo();

	/**
	 * 初始化服务器连接
	 */
	public boolean initClientSocket() throws Exception {
		// An IOException from connecting or opening the streams is printed and turned into false
		// rather than thrown.
		boolean flag = true;
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
					URLS.PORT));
			output = new PrintStream(socket.getOutputStream(), true, "GBK");
			input = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 关闭连接及输入输出流
	 */
	public void closeSocket() {
		try {
			// Streams are closed only when both were opened; closing the socket afterwards also
			// closes its streams.
			if (input != null && output != null) {
				input.close();
				output.close();
			}
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 073发送到数据服务器
	 * 
	 * @3 交易代码 073
	 * @10 字符串 设备编号 AI0001
	 * @4 字符串 company_code 公司编号
	 * @20 字符串 order_number 流水号
	 * @20 字符串 card_no 卡号
	 * @2 数值 ic_remark
	 * @2 数值 card_count
	 * @1 P
	 * @1 W
	 * @10 字符串 PHONEDEVICE_NUMBER
	 * @32 字符串 featureInfo 特征串
	 * @密文串 ciphertext 去除首尾空白
	 * 
	 * @[6] 报文总长度，插入报文最前
	 */
	public String sendMessage(ReadCardVo customerInfo) throws Exception {
		StringBuffer request = new StringBuffer();
		request.append("073");
		// getStringBuffer pads each field to the width given; the last argument is 2 for text
		// fields and 1 for numeric fields and for the length prefix.
		request.append(SocketStringUtil.getStringBuffer("AI0001", 10, 2));
		request.append(SocketStringUtil.getStringBuffer(customerInfo
				.getCompany_code(), 4, 2));
		request.append(SocketStringUtil.getStringBuffer(customerInfo
				.getOrder_number(), 20, 2));
		request.append(SocketStringUtil.getStringBuffer(customerInfo
				.getCard_no(), 20, 2));
		request.append(SocketStringUtil.getStringBuffer(customerInfo
				.getIc_remark(), 2, 1));
		request.append(SocketStringUtil.getStringBuffer(customerInfo
				.getCard_count(), 2, 1));
		request.append("P");
		request.append("W");
		request.append(SocketStringUtil.getStringBuffer(
				Constants.PHONEDEVICE_NUMBER, 10, 2));
		request.append(SocketStringUtil.getStringBuffer(customerInfo
				.getFeatureInfo(), 32, 2));
		// The trimmed ciphertext goes in unpadded, so it is the only variable-width part and has
		// to stay last.
		request.append(customerInfo.getCiphertext().trim());
		// The length counts the 6-char prefix itself: the fixed fields take 105 chars, so a
		// 68-char ciphertext gives 173 and a prefix value of 179.
		String data_long = SocketStringUtil.getStringBuffer(
				(request.toString().length() + 6) + "", 6, 1);
		request.insert(0, data_long);
		System.out.println("***************073发送数据：" + request.toString());
		try {
			socket.setTcpNoDelay(true);
			output.write(request.toString().getBytes());
			output.flush();
			byte[] buffer = new byte[1024];
			String response = "";
			// Each chunk is joined as received. The loop ends at end of stream or once the
			// declared length is reached. With fewer than 6 chars received, substring throws, and
			// that is rethrown as RuntimeException.
			while (true) {
				int len = input.read(buffer, 0, buffer.length);
				if (len == -1) {
					break;
				}
				String msg = new String(buffer, 0, len, Charset.forName("GBK"));
				response = response + msg;
				buffer = new byte[1024];
				// 前6位为报文总长度，收满即结束
				if (response.length() >= Long.parseLong(response.substring(0,
						6))) {
					break;
				}
			}
			System.out.println("***************073接收数据：" + response);
			return response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ReadCardInforPojo getmessage(String response) throws Exception {

		// Drops the first 9 chars, which include the 6-char length prefix; the next 21 are skipped
		// unread below.
		String rest = response.substring(9);
		if (!rest.equals("")) {
			rest = rest.substring(21);
		}
		// Each block runs only while text remains; a reply ending at a field boundary leaves later
		// fields unset, but one ending inside a field makes substring throw.
		if (!rest.equals("")) {
			readCardInfor.setCard_no(rest.substring(0, 20).trim());
			rest = rest.substring(20);
		}
		if (!rest.equals("")) {
			// Parsing to int and back drops leading zeros, so "01" becomes "1"; a blank field
			// throws NumberFormatException.
			readCardInfor.setIc_remark(Integer.parseInt(rest.substring(0, 2)
					.trim()) + "");
			rest = rest.substring(2);
		}
		if (!rest.equals("")) {
			readCardInfor.setCard_count(Integer.parseInt(rest.substring(0, 2)
					.trim()) + "");
			rest = rest.substring(2);
		}
		if (!rest.equals("")) {
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			readCardInfor.setCompany_code(rest.substring(0, 4).trim());
			rest = rest.substring(4);
		}
		if (!rest.equals("")) {
			readCardInfor.setError_code(Integer.parseInt(rest.substring(0, 2).trim()));
			rest = rest.substring(2);
		}
		if (!rest.equals("")) {
			readCardInfor.setUser_name(rest.substring(0, 60).trim());
			rest = rest.substring(60);
		}
		if (!rest.equals("")) {
			readCardInfor.setAddress(rest.substring(0, 100).trim());
			rest = rest.substring(100);
		}
		// Two 10-char fields are skipped without being read.
		if (!rest.equals("")) {
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			// Values beyond the int range throw NumberFormatException.
			readCardInfor.setCard_margin(Integer.parseInt(rest.substring(0, 10).trim()) + "");
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			readCardInfor.setTable_margin(Integer.parseInt(rest.substring(0, 10).trim()) + "");
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			readCardInfor.setTable_total(Integer.parseInt(rest.substring(0, 10).trim()) + "");
			rest = rest.substring(10);
		}

		// A complete reply is 280 chars: card_no sits at offset 30, company_code at 64, address at
		// 130 and table_total at 270.
		return readCardInfor;

	}
}
