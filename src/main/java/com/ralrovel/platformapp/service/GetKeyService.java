/*
 * Requests key data from a remote server over a plain TCP socket, using a fixed-width, GBK-encoded
 * text protocol. Callers run initClientSocket first, then sendMessage, then pass its reply to
 * getmessage, and finally call closeSocket. These calls share the socket and its two streams,
 * which are instance fields. sendMessage frames the request with a length header and reads until
 * the reply's own header says it is complete. getmessage slices the reply into fields of a
 * KeyInfoPojo held by the instance.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.KeyInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class GetKeyService {

	private Socket socket;
	private InputStream input;
	private OutputStream output;
	/**
	 * Reused by every getmessage call on this instance, so fields that a shorter reply doesn't
	 * reach keep the values of an earlier reply.
	 */
	KeyInfoPojo keyinfopojo = new KeyInfoPojo();

	/**
	 * 初始化socket连接
	 * 
	 * @return true:成功 false:失败
	 */
	public boolean initClientSocket() throws Exception {

		boolean flag = true;
		// Connects with a 5000 ms timeout. On IOException it prints the trace and returns false,
		// leaving input and output as they were, so sendMessage should only follow a true result.
		socket = new Socket();
		try {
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
			// socket is dereferenced whether or not the streams were set, so initClientSocket must
			// have run before this.
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String sendMessage(KeyInfoVo keyInfo) throws Exception {
		StringBuffer request = new StringBuffer();

		request.append(keyInfo.getSocket_id());
		request.append(SocketStringUtil.getStringBuffer(
				keyInfo.getCompany_code(), 4, 2));
		request.append(SocketStringUtil.getStringBuffer("AI0001", 10, 2));
		request.append(keyInfo.getUnicid().trim());
		request.append(keyInfo.getKey_data().trim());

		// The header holds the total length including its own six characters: a 60-character body
		// gives the value 66, formatted by getStringBuffer with width 6 and then inserted at
		// position 0.
		String length = SocketStringUtil.getStringBuffer(
				request.toString().length() + 6 + "", 6, 1);

		request.insert(0, length);
		System.out.println("***************" + keyInfo.getSocket_id()
				+ "发送数据：" + request.toString());
		try {
			socket.setTcpNoDelay(true);
			// write(byte[]) bypasses the PrintStream's GBK setting, so the bytes are encoded as
			// GBK here.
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
				// Stops once at least six characters have arrived and the text is as long as the
				// number in its first six characters. The length guard keeps substring from
				// throwing on a first chunk shorter than six.
				if (demoString.length() >= 6 && demoString.length() >= Long.parseLong(demoString.substring(
						0, 6))) {
					break;
				}
			}

			System.out.println("***************" + keyInfo.getSocket_id() + "接收数据："
					+ demoString);

			return demoString;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public KeyInfoPojo getmessage(String msg) throws Exception {
		String return_code;
		
		// Drops the six-character length header. Each later block consumes its fixed width only if
		// text remains, and a remainder shorter than that width throws
		// StringIndexOutOfBoundsException.
		String otherinfo = msg.substring(6);
		if (!otherinfo.equals("")) {
			return_code = otherinfo.substring(0, 3).trim();
			keyinfopojo.setReturn_code(Integer.parseInt(return_code));
			otherinfo = otherinfo.substring(3);
		}

		if (!otherinfo.equals("")) {
			String company_code = otherinfo.substring(0, 4).trim();
			keyinfopojo.setCompany_code(company_code);
			otherinfo = otherinfo.substring(4);
		}

		if (!otherinfo.equals("")) {
			String bank_code = otherinfo.substring(0, 10).trim();
			keyinfopojo.setBank_code(bank_code);
			otherinfo = otherinfo.substring(10);
		}

		if (!otherinfo.equals("")) {
			String error_code = otherinfo.substring(0, 2).trim();
			keyinfopojo.setError_code(Integer.parseInt(error_code));
			otherinfo = otherinfo.substring(2);
		}

		if (!otherinfo.equals("")) {
			// Return code 174 carries a 68-character key field and any other code a 36-character
			// one, so with 174 the fields after the header span 3+4+10+2+68 = 87 characters.
			if (keyinfopojo.getReturn_code()== 174) {
				String key_data = otherinfo.substring(0, 68).trim();
				keyinfopojo.setKey_data(key_data);
				otherinfo = otherinfo.substring(68);

			} else {
				String key_data = otherinfo.substring(0, 36).trim();
				keyinfopojo.setKey_data(key_data);
				otherinfo = otherinfo.substring(36);
			}

		}

		return keyinfopojo;

	}
}
