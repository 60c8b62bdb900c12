/*
 * Does the 087 exchange with the configured server over one TCP socket: builds a fixed-width
 * request from a BuyGasSureInfoVo, reads a reply whose first 6 chars give its total length, and
 * parses that reply into a ReadTableInfoPojo. Calls run initClientSocket, then sendMessage, then
 * closeSocket; sendMessage needs the socket and streams that the first call sets. getmessage reads
 * six fixed-width fields in order from offset 9 and writes them into one pojo kept by the service.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.ReadTableInfoPojo;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.BuyGasSureInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class ReadTableInfoService {
	private Socket socket;
	private OutputStream output;
	private InputStream input;

	/**
	 * Reused across calls, so fields that a later, shorter reply does not reach keep their old
	 * values.
	 */
	ReadTableInfoPojo usingInfoPojo = new ReadTableInfoPojo();

	/**
	 * 初始化服务器连接
	 */
	public boolean initClientSocket() throws Exception {
		// Returns false, after printing the trace, when connecting or opening the streams throws
		// IOException.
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
	 * @3 交易代码 087
	 * @10 bank_code
	 * @4 company_code
	 * @21 order_number 流水号
	 * @20 card_no 卡号
	 * @2 ic_remark
	 * @2 card_count
	 * @32 特征串 character_info
	 * @密文串 ciphertext 去除首尾空白
	 * @[6] 报文总长度，插入报文最前
	 * */
	public String sendMessage(BuyGasSureInfoVo usingInfo) throws Exception {
		StringBuffer request = new StringBuffer();
		
		request.append("087");
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getBank_code(), 10, 2));
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getCompany_code(), 4, 2));
		// order_number is 21 chars wide here, one more than card_no.
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getOrder_number(), 21, 2));
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getCard_no(), 20, 2));
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getIc_remark(), 2, 1));
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getCard_count(), 2, 1));
		request.append(SocketStringUtil.getStringBuffer(usingInfo.getCharacter_info(), 32, 2));
		// Only the ciphertext is trimmed rather than padded, so the request length varies with it.
		request.append(usingInfo.getCiphertext().trim());
		// The fixed fields take 94 chars; with a 68-char ciphertext the body is 162 and the prefix
		// value is 168, counting its own 6 chars.
		String data_long = SocketStringUtil.getStringBuffer(
				(request.toString().length() + 6)
						+ "", 6, 1);
		request.insert(0, data_long);
		System.out.println("***************087发送数据：" + request.toString());
		try {
			// Turns off Nagle's algorithm so the single request is sent without waiting to be
			// batched.
			socket.setTcpNoDelay(true);
			output.write(request.toString().getBytes());
			output.flush();
			byte[] buffer = new byte[1024];
			String response = "";
			// Reads until end of stream or until the received text reaches the length in its first
			// 6 chars. Fewer than 6 chars makes substring throw, and that is rethrown as
			// RuntimeException.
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
			System.out.println("***************087接收数据：" + response);
			return response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ReadTableInfoPojo getmessage(String response) throws Exception {

		// Offset 9 is past the 6-char length prefix and 3 more chars; a reply shorter than 9 chars
		// throws here.
		String rest = response.substring(9);
		if (!rest.equals("")) {
			usingInfoPojo.setBank_code(rest.substring(0, 10).trim());
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			usingInfoPojo.setCompany_code(rest.substring(0, 4).trim());
			rest = rest.substring(4);
		}
		if (!rest.equals("")) {
			usingInfoPojo.setOrder_number(rest.substring(0, 21).trim());
			rest = rest.substring(21);
		}
		if (!rest.equals("")) {
			// A blank or non-numeric error code throws NumberFormatException.
			usingInfoPojo.setError_code(Integer.parseInt(rest.substring(0, 2)
					.trim()));
			rest = rest.substring(2);
		}
		if (!rest.equals("")) {
			// Gas amounts are parsed to int and back to text, which drops padding and leading
			// zeros, so "0000000150" becomes "150".
			usingInfoPojo.setRemain_gas(Integer.parseInt(rest.substring(0, 10)
					.trim())+"");
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			usingInfoPojo.setTotal_gas(Integer.parseInt(rest.substring(0, 10)
					.trim())+"");
			rest=rest.substring(10);
		}
		// A full reply is 66 chars, ending with total_gas at offset 56.
		return usingInfoPojo;
	}
}
