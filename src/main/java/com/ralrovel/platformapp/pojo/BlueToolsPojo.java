/*
 * Builds one byte frame for the Bluetooth meter link. The frame is a fixed head byte and
 * command-type byte, a data type byte, the address bytes and a length byte. The data follows, then
 * a check value computed over all bytes before it, then a fixed end byte. The variable fields are
 * set through the constructor or setters before getStringData runs.
 */
package com.ralrovel.platformapp.pojo;

import com.ralrovel.platformapp.tools.BlueToothUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 蓝牙表数据帧
 */
public class BlueToolsPojo {

	private static final byte head = (byte) 0x68;
	private static final byte mtype = (byte) 0x50;
	private byte datatype;
	private byte[] dataaddress;
	private byte datalength;
	private byte[] data;
	private byte cscode;
	private static final byte end = (byte) 0x16;

	public BlueToolsPojo() {
	}

	public BlueToolsPojo(byte datatype, byte[] dataaddress, byte datalength, byte[] data, byte cscode) {
		this.datatype = datatype;
		this.dataaddress = dataaddress;
		this.datalength = datalength;
		this.data = data;
		this.cscode = cscode;
	}

	/**
	 * 帧头
	 * 
	 * @return
	 */
	public byte getHead() {
		return head;
	}

	/**
	 * 命令类型
	 * 
	 * @return
	 */
	public byte getMtype() {
		return mtype;
	}

	/**
	 * 数据标识
	 * 
	 * @return
	 */
	public byte getDatatype() {
		return datatype;
	}

	public void setDatatype(byte datatype) {
		this.datatype = datatype;
	}

	/**
	 * 帧属性
	 * 
	 * @return
	 */
	public byte[] getDataaddress() {
		return dataaddress;
	}

	public void setDataaddress(byte[] dataaddress) {
		this.dataaddress = dataaddress;
	}

	/**
	 * 数据长度
	 * 
	 * @return
	 */
	public byte getDatalength() {
		return datalength;
	}

	public void setDatalength(byte datalength) {
		this.datalength = datalength;
	}

	/**
	 * 数据
	 * 
	 * @return
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * 校验码
	 * 
	 * @return
	 */
	public byte getCscode() {
		return cscode;
	}

	public void setCscode(byte cscode) {
		this.cscode = cscode;
	}

	/**
	 * 帧尾
	 * 
	 * @return
	 */
	public byte getEnd() {
		return end;
	}

	/**
	 * 获取数据帧
	 * 
	 * @return 返回byte[]的数据帧
	 */
	public byte[] getStringData() {

		ByteArrayOutputStream bytestring = new ByteArrayOutputStream();
		try {
			bytestring.write(head);
			bytestring.write(mtype);
			bytestring.write(datatype);
			// dataaddress must be non-null, because writing a null array throws
			// NullPointerException.
			bytestring.write(dataaddress);
			// With no data, the length byte is 0 and no data bytes follow. Otherwise write keeps
			// only the low 8 bits of data.length, so 300 bytes would be recorded as 44.
			if (data == null) {
				bytestring.write(0);
			} else {
				bytestring.write(data.length);
				bytestring.write(data);
			}
			// The check covers head through data, so it is computed after those writes and before
			// the end byte.
			bytestring.write(BlueToothUtil.totalcode(bytestring.toByteArray()));
			bytestring.write(end);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytestring.toByteArray();
	}
}
