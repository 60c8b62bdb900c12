/*
 * Sends a fixed-width text request with transaction code 049 over a TCP socket and parses the
 * fixed-width reply into a CustomerInfoPojo, including a list of stair price entries.
 * initClientSocket must succeed before sendMessage, since it opens the streams that sendMessage
 * uses. The reply string then goes to getmessage, and closeSocket ends the exchange. One
 * CustomerInfoPojo held by the instance is reused for every parse.
 */
package com.ralrovel.platformapp.service;

import com.ralrovel.platformapp.pojo.CustomerInfoPojo;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.CustomerInfoVo;
import com.ralrovel.platformapp.vo.StairGasVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CustmBaseInfoService {
	
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	/**
	 * Filled in place by getmessage, so repeated parses return the same object, and fields not
	 * present in a later reply keep their earlier values.
	 */
	private CustomerInfoPojo custmbaseinfo = new CustomerInfoPojo();
	
	/**
	 * Uses a 5000 ms connect timeout and reports an IOException as false; after a false result the
	 * streams may be null, so sendMessage must not be called.
	 */
	public boolean initClientSocket() throws Exception {
		boolean flag = true;
		socket = new Socket();
		try {
			socket.connect(
					new InetSocketAddress(URLS.SERVER_IP.toString(),URLS.PORT),5000);		
			output = new PrintStream(socket.getOutputStream(),true,"GBK");
			input = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	public void closeSocket() {
		try {
			// Closes the streams only if both exist, then closes the socket.
			if(input != null && output != null) {
				input.close();
				output.close();
			}
			socket.close();	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike the 085 request, this body has a 10-character value placed before a 20-character
	 * order number and no invoice, feature or ciphertext fields. Errors during sending or reading
	 * surface as a RuntimeException.
	 */
	public String sendMessage(CustomerInfoVo deviceinfo) throws Exception {
		StringBuffer stringbuffer = new StringBuffer();
		//交易代码
		stringbuffer.append("049");
		//卡号
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getCard_no(), 20, 2));
		//发卡次数
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getIc_remark(), 2, 1));
		//卡序号
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getCard_count(), 2, 1));
		//公司代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getCompany_code(), 4, 2));
		//银行号
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getBank_code(), 10, 2));
		//充值金额
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getBuygas_value(),10, 1));
		//订单号
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getOrder_number(), 20, 2));
		//通信方式
		stringbuffer.append("W");
		//电话号
		stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getPhone_number(), 10, 1));
		//发送包长度
		String stringlength = SocketStringUtil.getStringBuffer(stringbuffer.toString().length()+6+"",6,1);
		// The length prefix includes its own 6 characters: a 79-character body gets 85.
		stringbuffer.insert(0, stringlength);
		System.out.println("***************049发送数据："+stringbuffer.toString());
		try{
			socket.setTcpNoDelay(true);
			// These bytes come from getBytes() in the platform default charset; write(byte[])
			// passes them through without the PrintStream's GBK encoding.
			output.write(stringbuffer.toString().getBytes());
			output.flush();
				byte[] buffer = new byte[1024];
				String response = "";
				// Collects GBK-decoded chunks of up to 1024 bytes until end of stream, or until
				// the text is at least as long as the number in its first 6 characters.
				while (true) {
					int len = input.read(buffer, 0, buffer.length);
					if (len == -1) {
						break;
					} else {
						String msg = new String(buffer, 0, len,Charset.forName("GBK"));
						response = response+msg;
						buffer = new byte[1024];
					}
					//判断服务器结束返回数据判断依据为response的长度
					if(response.length()>=Long.parseLong(response.substring(0, 6))){
						break;
					}
				}
				System.out.println("***************049接收数据："+response);
			
				return response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	public CustomerInfoPojo getmessage(String response) throws Exception {
		// Drops the first 9 characters and then takes fields off the front in fixed widths. Each
		// field is parsed only if text remains, and a shorter remainder throws
		// StringIndexOutOfBoundsException. Numeric fields go through Integer.parseInt, so blank or
		// non-digit text throws NumberFormatException.
		String s = response.substring(9);
		if(!s.equals("")) {
			custmbaseinfo.setCard_no(s.substring(0, 20).trim());
			s = s.substring(20);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setIc_remark(String.valueOf(Integer.parseInt(s.substring(0, 2).trim())));
			s = s.substring(2);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setCard_count(String.valueOf(Integer.parseInt(s.substring(0, 2).trim())));
			s = s.substring(2);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setCompany_code(s.substring(0, 4).trim());
			s = s.substring(4);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setError_code(Integer.parseInt(s.substring(0, 2).trim()));
			s = s.substring(2);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setUser_name(s.substring(0, 60).trim());
			s = s.substring(60);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setAddress(s.substring(0, 100).trim());
			s = s.substring(100);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setStandard_price(SocketStringUtil.getStringprice(s.substring(0, 10).trim()));
			s = s.substring(10);
		}
		if(!s.equals("")) {
			custmbaseinfo.setMax_buy_gas(Integer.parseInt(s.substring(0, 6).trim()));
			s = s.substring(6);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setAlready_buy_gas(String.valueOf(Integer.parseInt(s.substring(0,10).trim())));
			s = s.substring(10);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setCan_buy_gas(String.valueOf(Integer.parseInt(s.substring(0,10).trim())));
			s = s.substring(10);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setAccount_balance(SocketStringUtil.getStringprice(s.substring(0,10).trim()));
			s = s.substring(10);
		} 
		if(!s.equals("")) {
			custmbaseinfo.setTotal_price(SocketStringUtil.getStringprice(s.substring(0,10).trim()));
			s = s.substring(10);
		} 
		if(!s.equals("")) {
			// A 3-digit count precedes the stair entries, each 30 characters long (10 for price,
			// 10 for amount, 10 for gas price); for example, a count of 3 reads 93 characters.
			int count = Integer.parseInt(s.substring(0, 3).trim());
			custmbaseinfo.setMark_count(String.valueOf(count));
			s = s.substring(3);
			List<StairGasVo> stairGasList = new ArrayList<StairGasVo>();
			for(int i = 0;i<count; i++) {
				StairGasVo stairgasvo = new StairGasVo();
				stairgasvo.setBuy_price(SocketStringUtil.getStringprice(s.substring(0,10).trim()));
				s = s.substring(10);
				stairgasvo.setBuy_amount(String.valueOf(Integer.parseInt(s.substring(0,10).trim())));
				s = s.substring(10);
				stairgasvo.setGas_price(SocketStringUtil.getStringprice(s.substring(0,10).trim()));
				s = s.substring(10);
				stairGasList.add(stairgasvo);
			}
			custmbaseinfo.setStairGasList(stairGasList);
		} 
		return custmbaseinfo;
	}
}
