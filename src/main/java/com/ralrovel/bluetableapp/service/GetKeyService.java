/*
 * Requests key data from the server in one TCP exchange and parses the fixed-width reply into a
 * KeyInfoPojo. initClientSocket must run first, because sendMessage and closeSocket use the socket
 * and GBK streams it stores. sendMessage prefixes the body with a 6-character length, reads until
 * that many characters arrive, closes the socket itself and returns the raw reply for getmessage
 * to slice.
 */
package com.ralrovel.bluetableapp.service;

import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.platformapp.vo.KeyInfoVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/** 
 * @func  服务器通讯“获取Key数据”
 */
public class GetKeyService {
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	/**
	 * Every getmessage call on this instance reuses this object, so a field not reached in a
	 * shorter reply keeps its value from an earlier parse.
	 */
	KeyInfoPojo keyinfopojo=new KeyInfoPojo();
	
	/**
	 * Connects with a 5-second timeout. On an IOException it prints the stack trace and returns
	 * false instead of throwing, and the streams stay unset.
	 */
	public boolean initClientSocket() throws Exception {
		boolean flag=true;
    	socket=new Socket();  
    	try {   
    		socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(), URLS.PORT),5000);
    		output=new PrintStream(socket.getOutputStream(),true,"GBK");
    		input=socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			flag=false;
			return flag;
		}
        return flag;	
	}

	public void closeSocket(){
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

	public String sendMessage(KeyInfoVo keyInfo) throws Exception {
		StringBuffer stringbuffer=new StringBuffer();
		stringbuffer.append(keyInfo.getSocket_id());//SocketId代码
		stringbuffer.append(SocketStringUtil.getStringBuffer(keyInfo.getCompany_code(),4,2));//公司代码
		stringbuffer.append(SocketStringUtil.getStringBuffer("AI0001",10,2));//银行代码
		stringbuffer.append(keyInfo.getUnicid().trim());//UNICID
		stringbuffer.append(keyInfo.getKey_data().trim());//KEY数据内容
		//长度
		String stringlength=SocketStringUtil.getStringBuffer(stringbuffer.toString().length()+6+"", 6, 1);
		stringbuffer.insert(0, stringlength);
		System.out.println("***************"+keyInfo.getSocket_id()+"发送数据："+stringbuffer.toString());
        try {  
	            socket.setTcpNoDelay(true);    
	            //设置10秒的超时时间    
	            socket.setSoTimeout(10000);              
	            output.write(stringbuffer.toString().getBytes());    
	            output.flush();    
	            
	            byte[] buffer = new byte[1024];  
	            String  params ="" ;  
	            int readnum  = 0;  
	            // 读到前6位声明的总长度为止
	            do{  
	                readnum= input.read(buffer, 0, buffer.length);  
	                if(readnum == -1){  
	                     break;  
	                }
	                String  message = new String (buffer, 0, readnum, Charset.forName("GBK"));  
	                params = params + message;  
	                buffer = new byte[1024];  
	            }while(params.length() < Long.parseLong(params.substring(0,6)));  
	            System.out.println("***************"+keyInfo.getSocket_id()+"接收数据："+params);
	            // Because the connection is closed here, sending again needs another
	            // initClientSocket.
	            closeSocket();
	            return params;
        }catch (Exception e) {
            throw new RuntimeException(e);  
        }  
	}
	
	/**
	 * 解析返回的数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public KeyInfoPojo getmessage(String params) throws Exception{
		String str=params.substring(6);//截取前6位长度
		//返回代码,3位
		if(!str.equals("")){
			keyinfopojo.setReturn_code(Integer.parseInt(str.substring(0, 3).trim()));
			str=str.substring(3);
		}
		//公司代码,4位
		if(!str.equals("")){
			keyinfopojo.setCompany_code(str.substring(0,4).trim());
			str=str.substring(4);
		}
		//银行代码,10位
		if(!str.equals("")){
			keyinfopojo.setBank_code(str.substring(0, 10).trim());
			str=str.substring(10);
		}
		//错误代码,2位
		if(!str.equals("")){
			keyinfopojo.setError_code(Integer.parseInt(str.substring(0, 2).trim()));
			str=str.substring(2);
		}
		//KEY数据内容
		if(!str.equals("")){
			// Key data starts 25 characters into the reply (6+3+4+10+2). It spans 25 to 93 for
			// return code 174, otherwise 25 to 61.
			if(keyinfopojo.getReturn_code()==174){//返回代码为174时取68位
				keyinfopojo.setKey_data(str.substring(0,68).trim());
				str=str.substring(68);
			}else{//其他返回代码取36位
				keyinfopojo.setKey_data(str.substring(0,36).trim());
				str=str.substring(36);
			}
		}
		return keyinfopojo;
	}
}
