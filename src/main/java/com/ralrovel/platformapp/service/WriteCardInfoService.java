/*
 * Sends the 086 request to the configured server and reads back its reply, using the same connect,
 * send and close steps as the other socket services but with a 5-second connect timeout. Every
 * request field, the ciphertext included, is padded to a fixed width. The reply is parsed into a
 * WriteCardInfoPojo holding bank code, company code, order number and error code. The pojo is one
 * field per service, so repeated getmessage calls fill the same object.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.WriteCardInfoPojo;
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

public class WriteCardInfoService {
	private Socket socket;
	private OutputStream output;
	private InputStream input;

	WriteCardInfoPojo writecardPojo = new WriteCardInfoPojo();

	/**
	 * 初始化服务器连接
	 */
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
		}
		return flag;
	}

	/**
	 * 关闭连接及输入输出流
	 */
	public void closeSocket() {
		try {
			// Both streams must be set for them to be closed here; socket.close runs either way
			// and closes them too.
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
	 * @3 交易代码 086
	 * @10 银行代码 bank_code
	 * @4 company_code
	 * @21 流水号 order_number
	 * @20 售气卡号 card_no
	 * @2 ic_remark
	 * @2 card_count
	 * @2 写卡错误 write_card_errer
	 * @32 特征串 character_info (字符串)
	 * @68 密文串 ciphertext
	 * @[6] 报文总长度，插入报文最前
	 * */
	public String sendMessage(BuyGasSureInfoVo gasSureInfo) throws Exception {
		StringBuffer request = new StringBuffer();

		request.append("086");
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getBank_code(), 10, 2));
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCompany_code(), 4, 2));
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getOrder_number(), 21, 2));
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCard_no(), 20, 2));
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getIc_remark(), 2, 1));
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCard_count(), 2, 1));
		// write_card_errer is sent as a 2-wide numeric field.
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getWrite_card_errer(), 2, 1));
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCharacter_info(), 32, 2));
		// The ciphertext is padded to 68 here instead of being trimmed, so if each field comes out
		// at its width the body is 164 chars and the prefix value is 170.
		request.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCiphertext(), 68, 2));
		String data_long = SocketStringUtil.getStringBuffer(
				(request.toString().length() + 6)
						+ "", 6, 1);
		request.insert(0, data_long);
		System.out.println("***************086发送数据：" + request.toString());
		try {
			// Turns off Nagle's algorithm so the request is pushed out at once.
			socket.setTcpNoDelay(true);
			output.write(request.toString().getBytes());
			output.flush();
			byte[] buffer = new byte[1024];
			String response = "";
			// Ends at end of stream or when the reply reaches its declared length. A reply
			// under 6 chars throws, and that is rethrown as RuntimeException.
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
			// The returned text still carries the length prefix, which getmessage skips.
			System.out.println("***************086接收数据：" + response);
			return response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public WriteCardInfoPojo getmessage(String response) throws Exception {

		// Skips 9 chars; bank_code then starts at offset 9 and error_code at 44, for a 46-char
		// full reply.
		String rest = response.substring(9);
		if (!rest.equals("")) {
			writecardPojo.setBank_code(rest.substring(0, 10).trim());
			rest = rest.substring(10);
		}
		if (!rest.equals("")) {
			writecardPojo.setCompany_code(rest.substring(0, 4).trim());
			rest = rest.substring(4);
		}
		if (!rest.equals("")) {
			writecardPojo.setOrder_number(rest.substring(0, 21).trim());
			rest = rest.substring(21);
		}
		if (!rest.equals("")) {
			// Missing digits throw NumberFormatException; a reply ending before this field leaves
			// the old error code in the reused pojo.
			writecardPojo.setError_code(Integer.parseInt(rest.substring(0, 2)
					.trim()));
			rest = rest.substring(2);
		}
		return writecardPojo;
	}
}
