/*
 * Builds one outgoing Bluetooth frame from a data type, an address and an optional payload, using
 * fixed header, type and end bytes. getStringData writes the frame in order: head, type, data
 * type, address, payload length, payload, then a checksum over every byte already written, then
 * the end byte. The datalength and cscode fields are only stored and read back through accessors;
 * getStringData works out its own length and checksum.
 */
package com.ralrovel.bluetoothsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @ClassName: BlueToolsPojo
 * @Function:数据格式分析
 */
public class BlueToolsPojo {

	//数据格式
	//数据头
	private static final  byte head=0x68;
		
	//蓝牙类型
	private static final byte mBlueicType=0x51;
	
	//数据类型
	private byte datatype;
	
	//数据地址
	private byte[] dataaddress;

	//数据长度
	private byte datalength;
	
	//数据内容
	private byte[] data;
	
	//校验码
	private byte cscode;
	
	//数据结束符
	private static final byte end=0x16;
	
	public BlueToolsPojo() {
		super();
	}
	
	/**
	 * The datalength and cscode given here are kept for their getters, but getStringData ignores
	 * both when it builds a frame.
	 */
	public BlueToolsPojo(byte datatype, byte[] dataaddress, byte datalength,
			byte[] data, byte cscode) {
		super();
		this.datatype = datatype;
		this.dataaddress = dataaddress;
		this.datalength = datalength;
		this.data = data;
		this.cscode = cscode;
	}

	public void setDatatype(byte datatype) {
		this.datatype = datatype;
	}

	public byte[] getDataaddress() {
		return dataaddress;
	}

	public void setDataaddress(byte[] dataaddress) {
		this.dataaddress = dataaddress;
	}

	public byte getDatalength() {
		return datalength;
	}

	public void setDatalength(byte datalength) {
		this.datalength = datalength;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte getCscode() {
		return cscode;
	}

	public void setCscode(byte cscode) {
		this.cscode = cscode;
	}

	public byte getEnd() {
		return end;
	}


	/**
	 * @Title: getStringData
	 * @return byte[]
	 * @Description: 转换成16进制格式数据内容
	 */
	public byte[] getStringData(){
		ByteArrayOutputStream bytestring = new ByteArrayOutputStream();
		try {
			bytestring.write(head);
			bytestring.write(mBlueicType);
			bytestring.write(datatype);
			// The address bytes are written as they are, so the frame grows by the array's own
			// length.
			bytestring.write(dataaddress);
			// With no payload, a single zero length byte is written and no data follows.
			if(data==null){
				bytestring.write(0);
			}else{
				// ByteArrayOutputStream.write(int) keeps only the low eight bits, so a 300-byte
				// payload would be recorded as length 44.
				bytestring.write(data.length);
				bytestring.write(data);
			}
			// The checksum has to be computed here, after the payload and before the end byte,
			// because it covers exactly the bytes from head through the data.
			bytestring.write(BlueTools.totalcode(bytestring.toByteArray()));
			bytestring.write(end);			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytestring.toByteArray();
	}
	
}
