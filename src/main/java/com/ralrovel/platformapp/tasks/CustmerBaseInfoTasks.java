/*
 * Asks the server for a customer's account details with request 049 over a raw TCP socket and,
 * when the server answers with error code 0, moves on to BuyGasActivity. doInBackground connects
 * and builds the request from the CustomerInfoVo in params[0]. It reads until the length in the
 * reply's first six characters is reached and slices the reply into custmbaseinfo. onPostExecute
 * stores that pojo on the ExitApplication instance before starting BuyGasActivity, rather than
 * passing it in the intent.
 */
package com.ralrovel.platformapp.tasks;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CustomerInfoPojo;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;
import com.ralrovel.platformapp.ui.buygas.BuyGasActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//自定义线程类实现订单确认，即：获取客户信息
public class CustmerBaseInfoTasks extends AsyncTask<Object, String, String> {
	private CustomerInfoVo deviceinfo = new CustomerInfoVo();
	private DeviceSelectActivity deviceselectactivity;
	/**
	 * Accumulates the reply, then is shortened from the front as each field is parsed, so the
	 * parse order must follow the reply layout.
	 */
	private String  response="";
	/**
	 * Written in doInBackground and, on success, handed to the application object in
	 * onPostExecute.
	 */
	private CustomerInfoPojo custmbaseinfo=new CustomerInfoPojo();
	private OutputStream output;
	private InputStream input;
	private Socket socket;
	public CustmerBaseInfoTasks(DeviceSelectActivity deviceselectactivity) {
		this.deviceselectactivity = deviceselectactivity;
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultFlag="";
		try {
			boolean Socketflag = true;
			socket = new Socket();
			try {
				// Connection timeout is 5000 ms; failure here skips the request and returns
				// socket_error.
				socket.connect(new InetSocketAddress(
						URLS.SERVER_IP.toString(), URLS.PORT), 5000);
				output = new PrintStream(
						socket.getOutputStream(), true, "GBK");
				input = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				Socketflag = false;
				socket.close();
			}
			if (Socketflag) {
				// Only params[0] is used; if it is not a CustomerInfoVo, the outer catch reports
				// customerinfo_error.
				deviceinfo = (CustomerInfoVo) params[0];
				StringBuffer stringbuffer = new StringBuffer();
				// Field widths are card 20, remark 2, count 2, company 4, branch 10, gas 10, order
				// 20, the literal W, then phone 10. With every width met the body is 82
				// characters, so the prefix carries 88.
				stringbuffer.append("049");
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getCard_no(), 20, 2));//IC卡唯一编号
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getIc_remark(), 2, 1));//IC 卡备注
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getCard_count(), 2, 1));//IC卡图纸个数
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getCompany_code(), 4, 2));//公司编号
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getBank_code(), 10, 2));//营业网点
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getBuygas_value(), 10, 1));//充值气量
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getOrder_number(), 20, 2));//订单号
				stringbuffer.append("W");//充值类型
				stringbuffer.append(SocketStringUtil.getStringBuffer(deviceinfo.getPhone_number(), 10, 1));//我的工号
				String stringlength = SocketStringUtil
						.getStringBuffer((stringbuffer.toString().length() + 6)
								+ "", 6, 1);
				stringbuffer.insert(0, stringlength);
				System.out.println("***************049发送数据："+stringbuffer.toString());
				try {							
					socket.setTcpNoDelay(true);
					// The bytes come from the platform default charset here, while the reply is
					// decoded as GBK.
					output.write(stringbuffer.toString().getBytes());
					output.flush();
					byte[] buffer = new byte[1024];
					// 前6位为报文总长度，读到完整报文为止
					do {
						// Reads 1024-byte chunks until the declared length is reached or the
						// stream ends; fewer than six characters make substring throw into the
						// socket_getdata_error catch.
						int len = input.read(buffer, 0, buffer.length);
						if (len == -1) {
							break;
						}
						String msg = new String(buffer, 0, len,
								Charset.forName("GBK"));
						response = response + msg;
						buffer = new byte[1024];
					} while (response.length() < Long.parseLong(response
							.substring(0, 6)));
					System.out.println("***************049接收数据："+response);
					// Also rejects a reply that the end of the stream cut short, reporting
					// customerinfo_error instead of parsing a partial body.
					if (!"".equals(response)
							&& response.length() >= Long.parseLong(response
									.substring(0, 6))) {
						custmbaseinfo.setDevice_no(deviceinfo.getDevice_no());//GPRS设备号
						custmbaseinfo.setFeatureInfo(deviceinfo.getFeatureInfo());//追加参数
						custmbaseinfo.setFeatureno(deviceinfo.getFeatureno());//特征码
						// Skips the length and three more characters. It then reads card 20,
						// remark 2, count 2, company 4, error 2, name 60, address 100, price 10,
						// max gas 6, bought 10, can buy 10, balance 10 and total 10; balance comes
						// before total here, the reverse of the 078 reply.
						response = response.substring(9);
						if (!response.equals("")) {
							custmbaseinfo.setCard_no(response.substring(0, 20)
									.trim());
							response = response.substring(20);
						}
						if (!response.equals("")) {
							custmbaseinfo.setIc_remark((Integer.parseInt(response.substring(0, 2)
									.trim()))+"");
							response = response.substring(2);
						}
						if (!response.equals("")) {
							custmbaseinfo.setCard_count((Integer.parseInt(response.substring(0, 2)
									.trim()))+"");
							response = response.substring(2);
						}
						if (!response.equals("")) {
							custmbaseinfo.setCompany_code(response.substring(0, 4)
									.trim());
							response = response.substring(4);
						}
						if (!response.equals("")) {
							// Error code 0 opens BuyGasActivity, 5 shows a fixed invalid-card
							// message, and any other code goes through SocketErrorReminder.
							custmbaseinfo.setError_code(Integer
									.parseInt(response.substring(0, 2).trim()));
							response = response.substring(2);
						}
						if (!response.equals("")) {
							custmbaseinfo.setUser_name(response.substring(0, 60)
									.trim());
							response = response.substring(60);
						}
						if (!response.equals("")) {
							custmbaseinfo.setAddress(response.substring(0, 100)
									.trim());
							response = response.substring(100);
						}
						if (!response.equals("")) {
							custmbaseinfo.setStandard_price(SocketStringUtil.getStringprice(response.substring(0,10).trim()));
							response = response.substring(10);
						}
						if (!response.equals("")) {
							custmbaseinfo.setMax_buy_gas(Integer
									.parseInt(response.substring(0, 6).trim()));
							response = response.substring(6);
						}
						if (!response.equals("")) {
							custmbaseinfo.setAlready_buy_gas((Integer
									.parseInt(response.substring(0, 10).trim())+"").trim());
							response = response.substring(10);
						}
						if (!response.equals("")) {
							custmbaseinfo.setCan_buy_gas((Integer
									.parseInt(response.substring(0, 10).trim())+"").trim());
							response = response.substring(10);
						}
						if (!response.equals("")) {
							custmbaseinfo.setAccount_balance(SocketStringUtil
									.getStringprice(response.substring(0, 10).trim()));
							response = response.substring(10);
						}
						if (!response.equals("")) {
							custmbaseinfo.setTotal_price(SocketStringUtil
									.getStringprice(response.substring(0, 10).trim()));
							response = response.substring(10);
						}
						if (!response.equals("")) {
							 // The tier count takes three characters, followed by 30 per tier; a
							 // count of 3 consumes 93 characters.
							 int count=Integer.parseInt(response.substring(0, 3).trim());
							 custmbaseinfo.setMark_count(count+"");
							response = response.substring(3);
							List<StairGasVo> StairGasList=new ArrayList<StairGasVo>();
							for(int i=0;i<count;i++){
								StairGasVo stairgasvo=new StairGasVo();
								stairgasvo.setBuy_price(SocketStringUtil
										.getStringprice(response.substring(0, 10).trim()));
								response = response.substring(10);
								
								stairgasvo.setBuy_amount((Integer
										.parseInt(response.substring(0, 10).trim())+"").trim());
								response = response.substring(10);
								
								stairgasvo.setGas_price(SocketStringUtil
										.getStringprice(response.substring(0, 10).trim()));
								response = response.substring(10);
								StairGasList.add(stairgasvo);
							}
							custmbaseinfo.setStairGasList(StairGasList);
						}
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag=deviceselectactivity.getString(R.string.customerinfo_error);
					}
				} catch (Exception e) {
					// Parse and I/O failures after connecting become socket_getdata_error; the
					// streams are still closed below.
					resultFlag=deviceselectactivity.getString(R.string.socket_getdata_error);
				}
				input.close();
				output.close();
				socket.close();
			} else {
				resultFlag=deviceselectactivity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// Failures outside the inner block are logged with a timestamp and reported as
			// customerinfo_error.
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e);
			resultFlag=deviceselectactivity.getString(R.string.customerinfo_error);
		}
		return resultFlag;
	}
	/**
	 * This and the last two callbacks only delegate to AsyncTask.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			if (custmbaseinfo.getError_code()==0) {
				// The cast requires the app's Application class to be ExitApplication. The
				// device-selection screen is not finished here, unlike the screen that creates an
				// order.
				Application application=deviceselectactivity.getApplication();
				ExitApplication mApplication = (ExitApplication) application;
				mApplication.setCustmbaseinfo(custmbaseinfo);
				Intent intent = new Intent();
				intent.setClass(deviceselectactivity, BuyGasActivity.class);
				deviceselectactivity.startActivity(intent);
			}else if(custmbaseinfo.getError_code()==5){
				deviceselectactivity.showToast("该卡已失效，请添加补发的新卡并删除此卡！");
			}else {
				deviceselectactivity.showToast(SocketStringUtil.SocketErrorReminder(custmbaseinfo.getError_code()));
			}
		} else {
			deviceselectactivity.showToast(result);
		}
		// Dismissed on every outcome, including errors.
		deviceselectactivity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {

		super.onProgressUpdate(values);
	}

}
