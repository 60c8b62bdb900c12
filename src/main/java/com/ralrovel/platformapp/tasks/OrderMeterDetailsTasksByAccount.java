/*
 * Runs the same "031" gas meter order query over TCP as the payment-number task, with the same
 * request layout, length-prefixed read loop and reply parsing. It accepts any BaseActivity as
 * host. In onPostExecute, a successful reply opens the payment screen only if the company code in
 * the reply equals the one the caller sent. The worker thread fills orderdetailsvo, response and
 * orderdetailspojo, and onPostExecute reads them afterwards on the UI thread.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.MeterOrderDetailsPojo;
import com.ralrovel.platformapp.pojo.MeterStairCountPojo;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.meter.MeterOrderPaymentActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.OrderDetailsVo;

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
 * 根據戶號訂單查詢
 */
public class OrderMeterDetailsTasksByAccount extends AsyncTask<Object, String, String> {
	/**
	 * Any BaseActivity can host the task; it supplies strings, toasts, dialog dismissal and
	 * activity launching.
	 */
	private BaseActivity companyactivity;
	private Socket socket;
	private OutputStream output;
	private InputStream input;

	private OrderDetailsVo orderdetailsvo = new OrderDetailsVo();

	/**
	 * Grows with each chunk read, then is consumed from the front as fields are parsed.
	 */
	private String response = "";

	/**
	 * Filled from the reply and passed to the payment screen when the checks in onPostExecute
	 * pass.
	 */
	private MeterOrderDetailsPojo orderdetailspojo = new MeterOrderDetailsPojo();

	public OrderMeterDetailsTasksByAccount(BaseActivity companyactivity) {
		this.companyactivity = companyactivity;
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultFlag;
		try {

			boolean Socketflag = true;// 網絡連接狀態
			socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
						URLS.PORT), 5000);
				// Set inside the connect try, so a failure setting the read timeout is reported as
				// a connection failure (socket_error).
				socket.setSoTimeout(5000);
				output = new PrintStream(socket.getOutputStream(), true,
						"GBK");
				input = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();

				// A false value skips the whole exchange and makes the task return socket_error.
				Socketflag = false;
				socket.close();

			}
			if (Socketflag) {

				// params[0] must be an OrderDetailsVo; it is kept in a field because onPostExecute
				// compares its company code.
				this.orderdetailsvo = (OrderDetailsVo) params[0];

				StringBuffer stringbuffer = new StringBuffer();

				// Fixed-width request: "031", payment number 20, bank code 10, company code 10,
				// order number 20, "W", phone 10. With full padding the body is 74 characters.
				stringbuffer.append("031");
				stringbuffer.append(SocketStringUtil.getStringBuffer(orderdetailsvo.getPayment_no(), 20, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(orderdetailsvo.getBank_code(), 10, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(orderdetailsvo.getCompany_code(), 10, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(orderdetailsvo.getOrder_number(), 20, 2));
				stringbuffer.append("W");
				stringbuffer.append(SocketStringUtil.getStringBuffer(orderdetailsvo.getPhone_number(), 10, 1));

				// The prefix counts itself: 74 + 6 = 80, written into six characters and placed at
				// the front.
				String stringlength =SocketStringUtil.getStringBuffer((stringbuffer.toString().length()+6)+"", 6, 1);
				stringbuffer.insert(0, stringlength);
				System.out.println("***************031发送数据："+stringbuffer.toString());


				try {
					socket.setTcpNoDelay(true);

					// Raw bytes from getBytes() in the default charset are written directly,
					// without the PrintStream's GBK encoding.
					output.write(stringbuffer.toString().getBytes());
					output.flush();
					byte[] buffer8 = new byte[1024];


					while (true) {
						int len = input.read(buffer8, 0, buffer8.length);
						if (len == -1) {
							break;
						}
						String msg = new String(buffer8, 0, len, Charset
								.forName("GBK"));
						response = response + msg;
						buffer8 = new byte[1024];

						// 前6位為報文總長度
						if (response.length() >= Long.parseLong(response
								.substring(0, 6))) {
							break;
						}
					}
					System.out.println("***************031接收数据："+response);

					if (!"".equals(response)) {
						orderdetailspojo.setCity_name(orderdetailsvo.getCity_name());

						response.substring(0, 6).trim();


						// Skips the six length characters and the next three, leaving the reply
						// positioned at the 20-character payment number.
						response = response.substring(9);

						//付款編號
						if(!response.equals("")){
							orderdetailspojo.setPayment_no(response.substring(0, 20).trim());
							response = response.substring(20);
						}

						//錯誤碼
						if(!response.equals("")){
							// Two-character error code; 0 allows payment and 4 or 5 mean a bad
							// payment number.
							orderdetailspojo.setError_code(Integer.parseInt(response.substring(0, 2).trim()));
							response = response.substring(2);
						}

						//用戶姓名
						if(!response.equals("")){
							// Name takes 60 characters and address 100; both are trimmed of
							// padding.
							orderdetailspojo.setUser_name(response.substring(0, 60).trim());
							response = response.substring(60);
						}
						//用戶地址
						if(!response.equals("")){
							orderdetailspojo.setAddress(response.substring(0, 100).trim());
							response = response.substring(100);
						}

						//燃氣公司編號
						if(!response.equals("")){
							// The 4-character company code, compared in onPostExecute against the
							// code sent in the request.
							orderdetailspojo.setCompany_code(response.substring(0, 4).trim());
							response = response.substring(4);
						}
						//當前餘額
						if(!response.equals("")){
							orderdetailspojo.setNewest_balance(SocketStringUtil.getStringprice(response.substring(0, 10).trim()));
							response = response.substring(10);
						}

						//待繳金額
						if(!response.equals("")){
							orderdetailspojo.setOwing_money(SocketStringUtil.getStringprice(response.substring(0, 10).trim()));
							response = response.substring(10);
						}

						//欠費月數
						if(!response.equals("")){
							// Month count drives the outer loop. Each month carries a 6-character
							// month, a 3-character stair count and 70 characters per stair, made
							// of seven 10-character numbers.
							int monthcount = Integer.parseInt(response.substring(0, 3).trim());
							orderdetailspojo.setMonth_count(monthcount);
							response = response.substring(3);

							List<String> arrearage_month = new ArrayList<String>();
							List<MeterStairCountPojo> stairCountList = new ArrayList<MeterStairCountPojo>();

							for(int i = 0; i<monthcount; i++){
								String month = SocketStringUtil.getStringprice(response.substring(0, 6).trim());
								response = response.substring(6);
								arrearage_month.add(month);
								
								//每月階梯總個數
								int count = Integer.parseInt(response.substring(0, 3).trim());
								// Replaced on each month, so only the final month's stair count
								// remains afterwards.
								orderdetailspojo.setArrearage_count(count);
								response = response.substring(3);
								
								//每月階梯body
								for(int j = 0; j<count; j++){
									MeterStairCountPojo staircountpojo=new MeterStairCountPojo();
									
									staircountpojo.setYear_month(month);
									//上期氣表度數
									staircountpojo.setLast_table_amount(Integer.parseInt(response.substring(0, 10).trim()));
									response = response.substring(10);
									
									//本期氣表度數
									staircountpojo.setTable_amount(Integer.parseInt(response.substring(0, 10).trim()));
									response = response.substring(10);
									
									//使用氣量
									staircountpojo.setGas_use_amount(Integer.parseInt(response.substring(0, 10).trim()));
									response = response.substring(10);
									
									//氣單價
									staircountpojo.setGas_price(SocketStringUtil.getStringprice(response.substring(0, 10).trim()));
									response = response.substring(10);
									
									//總金額
									staircountpojo.setTotal_prices(SocketStringUtil.getStringprice(response.substring(0, 10).trim()));
									response = response.substring(10);
									
									//逾期罰款
									staircountpojo.setOverdue_fine(SocketStringUtil.getStringprice(response.substring(0, 10).trim()));
									response = response.substring(10);

									//其他金額
									staircountpojo.setOther_prices(SocketStringUtil.getStringprice(response.substring(0, 10).trim()));
									response = response.substring(10);
									
									stairCountList.add(staircountpojo);
								}
							}
							orderdetailspojo.setStairCountList(stairCountList);
							orderdetailspojo.setArrearage_month(arrearage_month);
						}
						// A parsed reply counts as success even when the server error code is
						// nonzero; onPostExecute decides from that code.
						resultFlag = URLS.REQUEST_SUCCESS;

					} else {
						resultFlag = companyactivity.getString(R.string.get_order_socket_error);
					}
				} catch (Exception e) {
					// Any parse or read failure lands here, including a short field that makes
					// substring throw or a non-numeric field that makes parseInt throw.
					resultFlag = companyactivity.getString(R.string.socket_getdata_error);

				}
				// Resources are closed after the exchange on both the success and the read-error
				// paths.
				input.close();
				output.close();
				socket.close();
			}  else {
				resultFlag = companyactivity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			resultFlag = companyactivity.getString(R.string.get_order_socket_error);
		}
		return resultFlag;

	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			if(orderdetailspojo.getError_code() == 0){
				// The request's raw company code must equal the trimmed 4-character reply code;
				// for example, "0101" matches "0101", and a mismatch only shows a toast.
				if(orderdetailsvo.getCompany_code().equals(orderdetailspojo.getCompany_code())){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderdetails_key", orderdetailspojo);
					intent.putExtras(bundle);

					intent.setClass(companyactivity, MeterOrderPaymentActivity.class);
					companyactivity.startActivity(intent);
				}else{
					companyactivity.showToast("缴费号和所选公司不符，请重新选择！");
				}

			}else if(orderdetailspojo.getError_code() == 4 || orderdetailspojo.getError_code() == 5){
				// Codes 4 and 5 share one prompt; other nonzero codes are turned into text by
				// SocketErrorReminder.
				companyactivity.showToast("请输入正确的缴费号！");
			}else{
				companyactivity.showToast(SocketStringUtil.SocketErrorReminder(orderdetailspojo.getError_code()));
			}
		} else {
			companyactivity.showToast(result);
		}
		// The dialog is dismissed on every outcome.
		companyactivity.dismissProgressDialog();

		super.onPostExecute(result);
	}

	/**
	 * Plain overrides that defer entirely to AsyncTask.
	 */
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
