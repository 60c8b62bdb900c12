/*
 * Fetches a customer's base information over a TCP socket and decodes the fixed-width reply into a
 * CustomerInfoPojo. initClientSocket opens the connection and the two streams held in fields.
 * sendMessage writes a request built from a CustomerInfoVo and returns the raw reply, getmessage
 * parses that reply, and closeSocket releases the connection; they must run in that order. The
 * request is prefixed with its total length, and the reply is read until it reaches the length
 * declared in its own first 6 characters.
 */
package com.ralrovel.bluetableapp.service;

import com.ralrovel.bluetableapp.pojo.CustomerInfoPojo;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.CustomerInfoVo;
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

public class CustmBaseInfoService {
    private Socket socket;
    private OutputStream output;
    private InputStream input;
    /**
     * Created once and returned by every getmessage call, so fields absent from a shorter reply
     * keep whatever an earlier parse stored.
     */
    private CustomerInfoPojo custmbaseinfo = new CustomerInfoPojo();

    /**
     * @apiNote 建立Socket连接
     * @throws Exception
     */
    public boolean initClientSocket() throws Exception {
        // On IOException the method prints the trace and returns false instead of throwing. The
        // socket object then exists but is unconnected, and the streams are left unset.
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

    /**
     * @apiNote 关闭Socket资源
     */
    public void closeSocket() {
        try {
            // The streams are closed only when both are non-null. The socket itself is closed
            // unconditionally, which requires initClientSocket to have created it.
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
     * @apiNote 发送数据到服务器，接收从服务器发回的数据
     * @param deviceinfo
     * @return
     * @throws Exception
     */
    public String sendMessage(CustomerInfoVo deviceinfo) throws Exception {
        //组装报文字符串
        StringBuffer strBuf = new StringBuffer();
        // The request body starts with the literal 049, followed by each field formatted by
        // getStringBuffer at the shown width. A literal L sits between the order number and the
        // phone number.
        strBuf.append("049");
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getCard_no(), 20, 2));
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getIc_remark(), 2, 1));
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getCard_count(), 2, 1));
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getCompany_code(), 4, 2));
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getBank_code(), 10, 2));
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getBuygas_value(), 10, 1));
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getOrder_number(), 20, 2));
        strBuf.append("L");
        strBuf.append(SocketStringUtil.getStringBuffer(deviceinfo.getPhone_number(), 10, 1));
        //添加报文长度
        String temp = SocketStringUtil.getStringBuffer(strBuf.toString().length() + 6 + "", 6, 1);
        strBuf.insert(0, temp);
        System.out.println("***************049发送数据：" + strBuf.toString());
        try {
            socket.setTcpNoDelay(true);
            // A reply that stalls for 10 seconds raises SocketTimeoutException, which the catch
            // below rethrows wrapped in a RuntimeException.
            socket.setSoTimeout(1000 * 10);
            output.write(strBuf.toString().getBytes());
            output.flush();
            int len = -1;
            byte[] buf = new byte[1024];
            String str = "";
            // Reads until the text reaches the length declared in its first 6 characters, or until
            // end of stream. Each chunk is appended as received, padding included.
            do {
                len = input.read(buf, 0, buf.length); // 返回的是读入缓冲区的总字节数，也就是实际的读入字节数，不是缓冲区的长度，固定为buf的字节数组长度
                if (len == -1) break;
                str += new String(buf, 0, len, Charset.forName("GBK"));
                buf = new byte[1024];
            } while (str.length() < Long.parseLong(str.substring(0, 6)));

            System.out.println("***************049接收数据：" + str);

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
    public CustomerInfoPojo getmessage(String str) throws Exception {

        // The first 9 characters are skipped: the 6-character length prefix checked by sendMessage
        // plus 3 more. Every later field is read at a fixed width and then removed from the front
        // of relstr.
        String relstr = str.substring(9);
        //卡号
        if (!relstr.equals("")) {
            custmbaseinfo.setCard_no(relstr.substring(0, 20).trim());
            relstr = relstr.substring(20);
        }
        if (!relstr.equals("")) {
            // The field is parsed through Integer and back to text, so leading zeros are dropped
            // and a blank field throws NumberFormatException.
            custmbaseinfo.setIc_remark(Integer.parseInt(relstr.substring(0, 2).trim()) + "");
            relstr = relstr.substring(2);
        }
        if (!relstr.equals("")) {
            custmbaseinfo.setCard_count(Integer.parseInt(relstr.substring(0, 2).trim()) + "");
            relstr = relstr.substring(2);
        }
        if (!relstr.equals("")) {
            custmbaseinfo.setCompany_code(relstr.substring(0, 4).trim());
            relstr = relstr.substring(4);
        }
        if (!relstr.equals("")) {
            custmbaseinfo.setError_code(Integer.parseInt(relstr.substring(0, 2).trim()));
            relstr = relstr.substring(2);
        }
        //客户名称
        if (!relstr.equals("")) {
            custmbaseinfo.setUser_name(relstr.substring(0, 60).trim());
            relstr = relstr.substring(60);
        }
        //地址
        if (!relstr.equals("")) {
            custmbaseinfo.setAddress(relstr.substring(0, 100).trim());
            relstr = relstr.substring(100);
        }
        //标准气价
        if (!relstr.equals("")) {
            custmbaseinfo.setStandard_price(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
            relstr = relstr.substring(10);
        }
        if (!relstr.equals("")) {
            // Unlike the neighbouring amounts, this field is 6 characters wide and is stored as an
            // int.
            custmbaseinfo.setMax_buy_gas(Integer.parseInt(relstr.substring(0, 6).trim()));
            relstr = relstr.substring(6);
        }
        //已购气量
        if (!relstr.equals("")) {
            custmbaseinfo.setAlready_buy_gas((Integer.parseInt(relstr.substring(0, 10).trim())) + "");
            relstr = relstr.substring(10);
        }
        //剩余气量
        if (!relstr.equals("")) {
            custmbaseinfo.setCan_buy_gas((Integer.parseInt(relstr.substring(0, 10).trim())) + "");
            relstr = relstr.substring(10);
        }
        //账户余额
        if (!relstr.equals("")) {
            custmbaseinfo.setAccount_balance(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
            relstr = relstr.substring(10);
        }
        //可购最大金额
        if (!relstr.equals("")) {
            custmbaseinfo.setTotal_price(SocketStringUtil.getStringprice(relstr.substring(0, 10).trim()));
            relstr = relstr.substring(10);
        }
        //阶梯气价数量
        if (!relstr.equals("")) {
            //阶梯气价记录条数
            int mark_count = Integer.parseInt(relstr.substring(0, 3).trim());
            custmbaseinfo.setMark_count(mark_count + "");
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
            // Set only when text remains after the account fields; otherwise the list from a
            // previous parse stays on the reused pojo.
            custmbaseinfo.setStairGasList(stairGasList);
        }

        return custmbaseinfo;
    }


}
