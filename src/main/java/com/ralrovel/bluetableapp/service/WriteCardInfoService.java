/*
 * Sends card-write details to the server as trade 086 and parses the reply into a
 * WriteCardInfoPojo holding bank code, company code, order number and error code. initClientSocket
 * must be called first. sendMessage frames and exchanges one message like the other services but
 * does not close the socket, leaving that to closeSocket.
 */
package com.ralrovel.bluetableapp.service;

import com.ralrovel.bluetableapp.pojo.WriteCardInfoPojo;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.BuyGasSureInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * @func 服务器通讯“写卡信息”
 * 
 */
public class WriteCardInfoService {
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	/**
	 * Every getmessage call reuses this object, so values from an earlier reply persist when a
	 * later one is shorter.
	 */
	WriteCardInfoPojo writecardPojo = new WriteCardInfoPojo();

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

	public String sendMessage(BuyGasSureInfoVo gasSureInfo) throws Exception {
		StringBuffer stringbuffer = new StringBuffer();
		// Here the bank code comes before the company code, the reverse of the payment request.
		stringbuffer.append("086");// 交易代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getBank_code(), 10, 2));// 银行代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getCompany_code(), 4, 2));// 公司代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getOrder_number(), 21, 2));// 订单编号/充值编号
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getCard_no(), 20, 2));//多宝卡号
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getIc_remark(), 2, 1));//用户IC卡备注
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getCard_count(), 2, 1));//卡号码
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getWrite_card_errer(), 2, 1));//写卡错误代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getCharacter_info(), 32, 2));//写卡特征讯息 
		// At the stated widths the body is 164 characters (3+10+4+21+20+2+2+2+32+68), giving a
		// length prefix of 170.
		stringbuffer.append(SocketStringUtil.getStringBuffer(gasSureInfo
				.getCiphertext(), 68, 2));//卡片密文
		
		// 交易资料的长度要在前面加6位长度
		String stringlength = SocketStringUtil.getStringBuffer(stringbuffer
				.toString().length() + 6 + "", 6, 1);
		stringbuffer.insert(0, stringlength);

		System.out.println("***************" + "086发送数据："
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
				String message = new String(buffer, 0, readnum,
						Charset.forName("GBK"));
				params = params + message;
				buffer = new byte[1024];
			} while (params.length() < Long.parseLong(params.substring(0, 6)));
			System.out.println("***************" + "086接收数据：" + params);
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
	public WriteCardInfoPojo getmessage(String params) throws Exception {
		// Skips the 6-character length plus 3 more characters before the bank code.
		String str = params.substring(9);// 截取前9位长度
		// 银行代码,10位
		if (!str.equals("")) {
			writecardPojo.setBank_code(str.substring(0, 10).trim());
			str = str.substring(10);
		}
		// 公司代码,4位
		if (!str.equals("")) {
			writecardPojo.setCompany_code(str.substring(0, 4).trim());
			str = str.substring(4);
		}
		// 订单编号/充值编号,21位
		if (!str.equals("")) {
			writecardPojo.setOrder_number(str.substring(0, 21).trim());
			str = str.substring(21);
		}
		// 错误代码,2位
		if (!str.equals("")) {
			// The error code sits at characters 44 to 46 (9+10+4+21). trim and parseInt turn " 0"
			// or "00" into 0, and non-digits throw NumberFormatException.
			writecardPojo.setError_code(Integer.parseInt(str.substring(0, 2)
					.trim()));
			str = str.substring(2);
		}
		return writecardPojo;
	}
}
