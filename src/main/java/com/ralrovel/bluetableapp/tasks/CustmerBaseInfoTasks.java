/*
 * Looks up a meter's customer account on the server over a raw TCP socket and, on success, opens
 * the gas-purchase screen with the result. doInBackground sends a "049" request built from the
 * CustomerInfoVo in params[0]. It reads a length-prefixed GBK reply, parses its fixed-width fields
 * into custmbaseinfo, and returns URLS.REQUEST_SUCCESS or a localized error text. onPostExecute
 * then opens BuyGasActivity, or shows a toast for a server error code or the returned text, and
 * always dismisses the device-selection screen's progress dialog. The parsed object is state
 * shared between the two steps, so each instance runs once.
 */
package com.ralrovel.bluetableapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovel.bluetableapp.pojo.CustomerInfoPojo;
import com.ralrovel.bluetableapp.tools.LogOut;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.ui.buygas.BuyGasActivity;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.CustomerInfoVo;
import com.ralrovel.bluetableapp.vo.StairGasVo;
import com.ralrovel.bluetoothtable.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustmerBaseInfoTasks extends AsyncTask<Object, String, String> {
	/**
	 * Replaced by params[0] once connected. Its device number, feature info and MAC address are
	 * copied into the result, because the parse below does not set them.
	 */
	private CustomerInfoVo deviceinfo = new CustomerInfoVo();

	private String response = "";
	private CustomerInfoPojo custmbaseinfo = new CustomerInfoPojo();
	private TableDeviceSelectActivity deviceselectactivity;
	private OutputStream output;
	private InputStream input;
	private Socket socket;

	public CustmerBaseInfoTasks(TableDeviceSelectActivity deviceselectactivity) {
		this.deviceselectactivity = deviceselectactivity;
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			boolean Socketflag = true;
			socket = new Socket();
			try {
				// The connect waits at most five seconds; reads below get ten.
				socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
						URLS.PORT), 5000);
				output = new PrintStream(socket.getOutputStream(), true, "GBK");
				input = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				Socketflag = false;
				socket.close();
			}
			String resultFlag;
			if (Socketflag) {
				deviceinfo = (CustomerInfoVo) params[0];
				StringBuffer stringbuffer = new StringBuffer();
				// Unlike the order request, the buy value comes before the order number, and no
				// field follows the phone number.
				stringbuffer.append("049");
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getCard_no(), 20, 2));

				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getIc_remark(), 2, 1));

				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getCard_count(), 2, 1));

				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getCompany_code(), 4, 2));

				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getBank_code(), 10, 2));

				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getBuygas_value(), 10, 1));

				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getOrder_number(), 20, 2));
				stringbuffer.append("L");
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						deviceinfo.getPhone_number(), 10, 1));
				// The prefix is the body length plus its own six characters. With every field at
				// its width the body is 82 characters, so the prefix carries 88.
				String stringlength = SocketStringUtil.getStringBuffer(
						new StringBuilder(String.valueOf(stringbuffer
								.toString().length() + 6)).toString(), 6, 1);
				stringbuffer.insert(0, stringlength);
				System.out.println("***************049发送数据："
						+ stringbuffer.toString());
				try {
					socket.setTcpNoDelay(true);
					socket.setSoTimeout(10000);
					// getBytes() without a charset encodes with the platform default, not the
					// stream's GBK.
					output.write(stringbuffer.toString().getBytes());
					output.flush();
					byte[] buffer = new byte[1024];
					int len;
					// Stops when the declared length is reached or the stream ends. The length is
					// trimmed before parsing, so a space-padded prefix is accepted.
					do {
						if ((len = input.read(buffer, 0, buffer.length)) == -1) {
							break;
						}
						String msg = new String(buffer, 0, len,
								Charset.forName("GBK"));
						response = response + msg;
						buffer = new byte[1024];
					} while (response.length() < Long.parseLong(response
							.substring(0, 6).trim()));
					System.out.println("***************049接收数据："
							+ response);

					// Also rejects a reply that ended early, before its declared length, so only
					// complete replies are parsed.
					if (!"".equals(response)
							&& response.length() >= Long.parseLong(response
									.substring(0, 6).trim())) {
						custmbaseinfo.setDevice_no(deviceinfo.getDevice_no());
						custmbaseinfo.setFeatureInfo(deviceinfo
								.getFeatureInfo());
						custmbaseinfo.setMacAddress(deviceinfo.getMacAddress());

						// Skips the prefix and three more characters. A full reply with no tiers
						// is 258 characters; each price tier adds 30, so two tiers make 318.
						response = response.substring(9);
						if (!response.equals(""))// 表册IC卡号 20位
						{
							custmbaseinfo.setCard_no(response.substring(0, 20)
									.trim());
							response = response.substring(20);
						}
						if (!response.equals(""))// IC卡表信息备注 2位
						{
							custmbaseinfo.setIc_remark(Integer
									.parseInt(response.substring(0, 2).trim())
									+ "");
							response = response.substring(2);
						}
						if (!response.equals(""))// ic卡表同一用户下表数量 2位
						{
							custmbaseinfo.setCard_count(Integer
									.parseInt(response.substring(0, 2).trim())
									+ "");
							response = response.substring(2);
						}
						if (!response.equals(""))// 燃气公司代码 4位
						{
							custmbaseinfo.setCompany_code(response.substring(
									0, 4).trim());
							response = response.substring(4);
						}
						// The error code sits right after the company code here, earlier than in
						// the order reply.
						if (!response.equals(""))// 错误码 2位
						{
							custmbaseinfo.setError_code(Integer
									.parseInt(response.substring(0, 2).trim()));
							response = response.substring(2);
						}
						if (!response.equals(""))// 表册用户名称 60位
						{
							custmbaseinfo.setUser_name(response.substring(0, 60)
									.trim());
							response = response.substring(60);
						}
						if (!response.equals(""))// 表册用户地址 100位
						{
							custmbaseinfo.setAddress(response.substring(0, 100)
									.trim());
							response = response.substring(100);
						}
						if (!response.equals(""))// 标准气价 10位
						{
							custmbaseinfo
									.setStandard_price(SocketStringUtil
											.getStringprice(response.substring(
													0, 10).trim()));
							response = response.substring(10);
						}
						// This field is six characters wide, unlike the ten-character gas amounts
						// around it.
						if (!response.equals(""))// 规定表最大购气量 6位
						{
							custmbaseinfo.setMax_buy_gas(Integer
									.parseInt(response.substring(0, 6).trim()));
							response = response.substring(6);
						}
						if (!response.equals(""))// 当前表已购气量 10位
						{
							custmbaseinfo
									.setAlready_buy_gas(Integer
											.parseInt(response.substring(0, 10)
													.trim())
											+ "");
							response = response.substring(10);
						}
						if (!response.equals(""))// 当前表剩余可购气量 10位
						{
							custmbaseinfo.setCan_buy_gas(Integer
									.parseInt(response.substring(0, 10).trim())
									+ "");
							response = response.substring(10);
						}
						if (!response.equals(""))// 表册账户余额 10位
						{
							custmbaseinfo
									.setAccount_balance(SocketStringUtil
											.getStringprice(response.substring(
													0, 10).trim()));
							response = response.substring(10);
						}
						if (!response.equals(""))// 购气总金额 10位
						{
							custmbaseinfo
									.setTotal_price(SocketStringUtil
											.getStringprice(response.substring(
													0, 10).trim()));
							response = response.substring(10);
						}
						if (!response.equals(""))// 阶梯气价数量 3位
						{
							int count = Integer.parseInt(response.substring(0,
									3).trim());
							custmbaseinfo.setMark_count(count + "");
							response = response.substring(3);
							List<StairGasVo> stairGasList = new ArrayList<StairGasVo>();
							for (int i = 0; i < count; i++) {
								StairGasVo stairgasvo = new StairGasVo();
								// 购买金额
								stairgasvo.setBuy_price(SocketStringUtil
										.getStringprice(response.substring(0,
												10).trim()));
								response = response.substring(10);
								stairgasvo
										.setBuy_amount(Integer.parseInt(response
												.substring(0, 10).trim())
												+ "");
								response = response.substring(10);
								stairgasvo.setGas_price(SocketStringUtil
										.getStringprice(response.substring(0,
												10).trim()));

								response = response.substring(10);
								stairGasList.add(stairgasvo);
							}
							custmbaseinfo.setStairGasList(stairGasList);
						}
						// Set for any complete reply. The server's error code is judged in
						// onPostExecute.
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag = deviceselectactivity
								.getString(R.string.table_customerinfo_error);
					}
				} catch (Exception e) {
					resultFlag = deviceselectactivity
							.getString(R.string.table_socket_getdata_error);
				}
				// Reached on both outcomes of the exchange. An exception while closing falls to
				// the outer catch and yields the lookup-error text.
				input.close();
				output.close();
				socket.close();
			} else {
				resultFlag = deviceselectactivity
						.getString(R.string.table_socket_error);
			}
			return resultFlag;
		} catch (Exception e) {
			// Logs the exception with a timestamp before returning the generic lookup-error text.
			LogOut.appendLog((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date()) + e);
			return deviceselectactivity
					.getString(R.string.table_customerinfo_error);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// Code 0 passes the parsed account to BuyGasActivity under "custmbaseinfo_key". This
			// screen stays open beneath it.
			if (custmbaseinfo.getError_code() == 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("custmbaseinfo_key", custmbaseinfo);
				intent.putExtras(bundle);
				intent.setClass(deviceselectactivity, BuyGasActivity.class);
				deviceselectactivity.startActivity(intent);
			} else {
				// Code 5 gets a fixed message saying the meter is no longer valid, and that the
				// reissued meter must be added and this one deleted. Other codes use
				// SocketStringUtil's message.
				if (custmbaseinfo.getError_code() == 5) {
					deviceselectactivity.showToast("该表已失效，请添加补发的新表并删除此表！");
				} else {
					deviceselectactivity.showToast(SocketStringUtil
							.SocketErrorReminder(custmbaseinfo.getError_code()));
				}
			}
		} else {
			deviceselectactivity.showToast(result);
		}
		// Runs on every path, so the progress dialog closes whatever the result.
		deviceselectactivity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
