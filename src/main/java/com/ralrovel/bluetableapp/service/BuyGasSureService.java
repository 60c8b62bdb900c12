/*
 * Sends a gas-purchase confirmation request over a TCP socket and parses the server's fixed-width
 * reply into a BuyGasSurePojo. Callers run initClientSocket, then sendMessage, then pass its
 * returned string to getmessage, and finally run closeSocket. The socket and both streams are
 * fields shared by these calls. sendMessage builds the request from a BuyGasSureInfoVo, puts its
 * total length in front, and reads until the reply's own 6-character length prefix is satisfied.
 * getmessage then walks the reply by fixed offsets and fills the one BuyGasSurePojo this instance
 * holds.
 */
package com.ralrovel.bluetableapp.service;

import com.ralrovel.bluetableapp.pojo.BuyGasSurePojo;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.BuyGasSureInfoVo;
import com.ralrovel.bluetableapp.vo.StairGasVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * @apiNote:购气的最后确认
 */
public class BuyGasSureService {
	private Socket socket;
	private OutputStream output;
	private InputStream input;
	/**
	 * A single instance is reused by every getmessage call, so a reply that ends early leaves the
	 * later fields holding values from the previous parse.
	 */
	BuyGasSurePojo gassurePojo = new BuyGasSurePojo();

	//建立Socket连接
	public boolean initClientSocket() throws Exception {
		// Returns false when connecting or opening the streams throws an IOException. In that case
		// the streams stay unset and sendMessage cannot be used.
		boolean flag = true;
		socket = new Socket();
		try {
			//超时时间5000ms
			socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(), URLS.PORT), 5000);
			output = new PrintStream(socket.getOutputStream(), true, "GBK");//true:PrintStream对象的println会刷新流，也就不必用flush()了
			input = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	//关闭Socket资源
	public void closeSocket() {
		try {
			if (input != null && output != null) {
				input.close();
				output.close();
			}
			// socket is dereferenced without a null check, so initClientSocket must have run
			// first. The streams are closed only when both were opened.
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String sendMessage(BuyGasSureInfoVo gasSureInfo) throws Exception {
		//组装报文字符串
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("085");
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCard_no(), 20, 2));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getIc_remark(), 2, 1));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCard_count(), 2, 1));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCompany_code(), 4, 2));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getBank_code(), 10, 2));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getOrder_number(), 21, 2));
		strBuf.append("L");
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getPhone_number(), 10, 1));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getBuygas_value(), 10, 1));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getPay_money(), 10, 1));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getInvoice_number(), 20, 2));
		strBuf.append(SocketStringUtil.getStringBuffer(gasSureInfo.getCharacter_info(),32, 2));
		strBuf.append(gasSureInfo.getCiphertext().trim());

		//添加报文长度
		String temp = SocketStringUtil.getStringBuffer(strBuf.toString().length() + 6 + "", 6, 1);
		strBuf.insert(0, temp);
		System.out.println("085发送数据：" + strBuf.toString());
		try {
			socket.setTcpNoDelay(true);
			// Reads time out after 10 seconds. That timeout, like any other failure in this block,
			// surfaces as a RuntimeException wrapping the cause.
			socket.setSoTimeout(1000 * 10);
			output.write(strBuf.toString().getBytes());
			output.flush();
			int len = -1;
			byte[] buf = new byte[1024];
			String str = "";
			// Keeps reading until the gathered text reaches the length in its first 6 characters,
			// or until the stream ends. Each chunk is appended as received. If the first
			// chunk is under 6 characters, substring throws.
			do {
				len = input.read(buf, 0, buf.length); // 返回的是读入缓冲区的总字节数，也就是实际的读入字节数，不是缓冲区的长度，固定为buf的字节数组长度
				if (len == -1)
					break;
				str += new String(buf, 0, len, Charset.forName("GBK"));
				buf = new byte[1024];
			} while (str.length() < Long.parseLong(str.substring(0, 6)));

			System.out.println("085接收数据：" + str);
			return str;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @apiNote:getmessage 解析返回的报文
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public BuyGasSurePojo getmessage(String str) throws Exception {
		// Skips the first 9 characters: the 6-character length prefix and 3 more. Fields are then
		// consumed left to right by fixed width. Each block runs only while text remains, but a
		// remainder shorter than the field width makes substring throw.
		String relstr = str.substring(9);
		if (!relstr.equals("")){
			gassurePojo.setCard_no(relstr.substring(0, 20).trim());
			relstr = relstr.substring(20);}
		if (!relstr.equals("")) {
			// The field is trimmed and parsed, so a blank field throws NumberFormatException, and
			// a value such as "01" is stored as "1".
			gassurePojo.setIc_remark(Integer.parseInt(relstr.substring(0, 2).trim()) + "");
			relstr = relstr.substring(2);
		}
		if (!relstr.equals("")) {
			gassurePojo.setCard_count(Integer.parseInt(relstr.substring(0, 2).trim()) + "");
			relstr = relstr.substring(2);
		}
		if (!relstr.equals("")) {
			gassurePojo.setCompany_code(relstr.substring(0, 4).trim());
			relstr = relstr.substring(4);
		}
		if (!relstr.equals("")) {
			gassurePojo.setError_code(Integer.parseInt(relstr.substring(0, 2).trim()));
			relstr = relstr.substring(2);
		}
		if (!relstr.equals("")) {
			gassurePojo.setUser_name(relstr.substring(0, 60).trim());
			relstr = relstr.substring(60);
		}
		if (!relstr.equals("")) {
			gassurePojo.setAddress(relstr.substring(0, 100).trim());
			relstr = relstr.substring(100);
		}
		if (!relstr.equals("")) {
			gassurePojo.setLast_account_balance(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
			relstr = relstr.substring(10);
		}
		if (!relstr.equals("")) {
			gassurePojo.setNow_account_balance(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
			relstr = relstr.substring(10);
		}
		if (!relstr.equals("")) {
			gassurePojo.setCiphertext(relstr.substring(0, 36).trim());
			relstr = relstr.substring(36);
		}
		if (!relstr.equals("")) {
			//阶梯气价记录条数
			int mark_count = Integer.parseInt(relstr.substring(0, 3).trim());
			gassurePojo.setMark_count(mark_count + "");
			relstr = relstr.substring(3);

			List<StairGasVo> stairGasList = new ArrayList<StairGasVo>();
			for (int i = 0; i < mark_count; i++) {
				StairGasVo stairGasVo = new StairGasVo();
				//阶梯气价信息 -购气金额
				stairGasVo.setBuy_price(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
				relstr = relstr.substring(10);
				stairGasVo.setBuy_amount((Integer.parseInt(relstr.substring(0, 10).trim())) + "");
				relstr = relstr.substring(10);
				stairGasVo.setGas_price(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
				relstr = relstr.substring(10);
				stairGasList.add(stairGasVo);
			}
			//设置气价阶梯信息
			gassurePojo.setStairGasList(stairGasList);
		}
		return gassurePojo;
	}


}
