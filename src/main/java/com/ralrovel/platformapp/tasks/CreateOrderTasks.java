/*
 * Sends a gas-recharge order to the server over a raw TCP socket and turns the fixed-width reply
 * into a CreateOrderInfoPojo. doInBackground connects and builds request 078 from the
 * CustomerInfoVo, an amount and a print text. It reads until the length given in the reply's first
 * six characters is reached, then slices the reply field by field into orderinfoPojo. It returns
 * URLS.REQUEST_SUCCESS or a localized error message. onPostExecute, on the UI thread, uses both
 * that result and the pojo's error code to choose the next screen or a toast, so the pojo field is
 * the only data passed between the two methods.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.buygas.BuyGasActivity;
import com.ralrovel.platformapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.ui.order.OrderPreCardTableActivity;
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

//自定义线程类实现创建订单-设备充值
public class CreateOrderTasks extends AsyncTask<Object, String, String> {
	private CustomerInfoVo createorderinfo = new CustomerInfoVo();
	private BuyGasActivity createorderActivity;
	/**
	 * Holds every chunk read from the socket and is then cut down from the front as each field is
	 * parsed, so the parse order below must match the reply layout exactly.
	 */
	private String  response="";
	/**
	 * Filled on the background thread and read in onPostExecute, where its error code decides
	 * which screen opens.
	 */
	private CreateOrderInfoPojo orderinfoPojo=new CreateOrderInfoPojo();
	private OutputStream output;
	private InputStream input;
	private Socket socket;
	/**
	 * The activity supplies the localized error strings, starts the next screen, shows toasts, and
	 * is finished when an order is created.
	 */
	public CreateOrderTasks(BuyGasActivity createorderActivity) {
		this.createorderActivity = createorderActivity;
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultFlag="";
		try {
			boolean Socketflag = true;
			socket = new Socket();
			try {
				// Gives up after 5000 ms; any IOException here, including one from opening the
				// streams, clears Socketflag and closes the socket, so no request is built.
				socket.connect(new InetSocketAddress(
						URLS.SERVER_IP.toString(), URLS.PORT), 5000);
				// The write below passes bytes already encoded as GBK, so this stream's own
				// charset is not applied to them.
				output = new PrintStream(
						socket.getOutputStream(), true, "GBK");
				input = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				Socketflag = false;
				socket.close();
			}
			if (Socketflag) {
				// params[0] must be a CustomerInfoVo, params[1] the recharge amount and params[2]
				// the print text as strings; a wrong type throws ClassCastException, which the
				// outer catch reports as creat_order_error.
				createorderinfo = (CustomerInfoVo) params[0];
				StringBuffer stringbuffer = new StringBuffer();
				// The request code sits right after the six-character length prefix inserted
				// below; each following field goes through getStringBuffer with the width given as
				// its second argument.
				stringbuffer.append("078");
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getCard_no(), 20, 2));//IC卡唯一编号
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getIc_remark(), 2, 1));//IC 卡备注
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getCard_count(), 2, 1));//IC卡图纸个数
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getCompany_code(), 4, 2));//公司编码
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getBank_code(), 10, 2));//充值点编号
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getOrder_number(), 20, 2));//订单编号
				stringbuffer.append(SocketStringUtil.getStringBuffer("I", 1, 2));//订单来源
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getBuygas_value(), 10, 1));//充值气量
				stringbuffer.append(SocketStringUtil.getStringBuffer((String)params[1], 10, 1));//充值金额
				stringbuffer.append("W");//充值类型W代表网点
				stringbuffer.append(SocketStringUtil.getStringBuffer(createorderinfo.getPhone_number(), 10, 1));//工号
				stringbuffer.append(SocketStringUtil.getStringBuffer((String)params[2], 50, 2));//订单打印内容
				// The declared length counts the six prefix characters too: if every field takes
				// its stated width, the body is 143 characters and 149 is sent.
				String stringlength = SocketStringUtil
						.getStringBuffer((stringbuffer.toString().length() + 6)
								+ "", 6, 1);
				stringbuffer.insert(0, stringlength);
				System.out.println("***************078发送数据："+stringbuffer.toString());
				try {							
					// Disables Nagle batching so the single request is sent at once.
					socket.setTcpNoDelay(true);
					output.write(stringbuffer.toString().getBytes("GBK"));
					output.flush();
					byte[] buffer = new byte[1024];
					// 前6位为报文总长度，读到完整报文为止
					do {
						// Reads 1024-byte chunks until the accumulated text is at least as long as
						// the number in its first six characters, or until the stream ends; a
						// first chunk shorter than six characters makes substring throw into the
						// catch below.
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
					System.out.println("***************078接收数据："+response);
					// If the stream ends before any data arrives, the result is creat_order_error
					// and nothing is parsed.
					if (!"".equals(response)) {
						GetDateClass daytime=new GetDateClass();
						orderinfoPojo.setGas_datetime(daytime.getTodyDateTime());//当前时间
						orderinfoPojo.setDevice_no(createorderinfo.getDevice_no());//GPRS设备号
						orderinfoPojo.setFeatureInfo(createorderinfo.getFeatureInfo());//追加参数
						orderinfoPojo.setFeatureno(createorderinfo.getFeatureno());//特征码
						// Drops the six-character length and the next three characters. The body
						// is card 20, remark 2, count 2, company 4, bank 10, order 21, error code
						// 2, name 60, then four 10-character amounts and the tiers. Each block
						// runs only while text remains, so a reply that stops early leaves later
						// fields unset, and one that stops mid-field makes substring throw.
						response = response.substring(9);
						if (!response.equals("")) {
							orderinfoPojo.setCard_no(response.substring(0, 20)
									.trim());
							response = response.substring(20);
						}
						if (!response.equals("")) {
							// Parsing to int and back strips padding, so " 7" becomes "7"; blank
							// or non-numeric text throws NumberFormatException.
							orderinfoPojo.setIc_remark((Integer.parseInt(response.substring(0, 2)
									.trim()))+"");
							response = response.substring(2);
						}
						if (!response.equals("")) {
							orderinfoPojo.setCard_count((Integer.parseInt(response.substring(0, 2)
									.trim()))+"");
							response = response.substring(2);
						}
						if (!response.equals("")) {
							orderinfoPojo.setCompany_code(response.substring(0, 4)
									.trim());
							response = response.substring(4);
						}
						if (!response.equals("")) {
							orderinfoPojo.setBank_code(response.substring(0, 10)
									.trim());
							response = response.substring(10);
						}
						if (!response.equals("")) {
							// The order number is read as 21 characters, one more than the 20
							// sent, and the fields after it start from that offset.
							orderinfoPojo.setOrder_number(response.substring(0, 21)
									.trim());
							response = response.substring(21);
						}
						if (!response.equals("")) {
							// onPostExecute branches on this value: 0 and 1 are handled specially,
							// and every other code is shown through SocketErrorReminder.
							orderinfoPojo.setError_code(Integer
									.parseInt(response.substring(0, 2).trim()));
							response = response.substring(2);
						}
						if (!response.equals("")) {
							orderinfoPojo.setUser_name(response.substring(0, 60)
									.trim());
							response = response.substring(60);
						}
						if (!response.equals("")) {
							// Price fields go through getStringprice; the total-price text is
							// later compared with "0.00".
							orderinfoPojo.setStandard_price(SocketStringUtil.getStringprice(response.substring(0,10).trim()));
							response = response.substring(10);
						}
						if (!response.equals("")) {
							orderinfoPojo.setCan_buy_gas((Integer
									.parseInt(response.substring(0, 10).trim())+"").trim());
							response = response.substring(10);
						}
						if (!response.equals("")) {
							orderinfoPojo.setTotal_price(SocketStringUtil
									.getStringprice(response.substring(0, 10).trim()));
							response = response.substring(10);
						}
						if (!response.equals("")) {
							orderinfoPojo.setAccount_balance(SocketStringUtil
									.getStringprice(response.substring(0, 10).trim()));
							response = response.substring(10);
						}
						// A three-character tier count is followed by that many 30-character
						// entries: buy price, buy amount and gas price, 10 characters each. A
						// count of 2 consumes 3 + 60 characters.
						if (!response.equals("")) {
							 int count=Integer.parseInt(response.substring(0, 3).trim());
							 orderinfoPojo.setMark_count(count+"");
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
							orderinfoPojo.setStairGasList(StairGasList);
						}
						// This only means the reply was parsed; the server's verdict is the error
						// code checked in onPostExecute.
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag=createorderActivity.getString(R.string.creat_order_error);
					}
				} catch (Exception e) {
					// Any I/O or parse failure after connecting is logged with a timestamp and
					// reported as socket_getdata_error.
					LogOut.appendLog(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date()) + e
							+ resultFlag);
					resultFlag=createorderActivity.getString(R.string.socket_getdata_error);
				}
				// Reached after both success and inner failures, so the socket is closed on either
				// path; an exception from close goes to the outer catch.
				input.close();
				output.close();
				socket.close();
			} else {
				resultFlag=createorderActivity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// Covers failures outside the inner block, such as a wrong parameter type or a failing
			// close, and reports them as creat_order_error.
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e + resultFlag);
			resultFlag=createorderActivity.getString(R.string.creat_order_error);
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
		// result is either REQUEST_SUCCESS or the message to show as a toast.
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			if (orderinfoPojo.getError_code()==0) {
				// Clears the cached gas amount and counts one more order before this screen
				// closes.
				Constants.GAS_AMOUNT_DATA="";
				Constants.ORDER_COUNT++;
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				// The total is compared as the text "0.00". Such an order is marked paid from
				// balance and opened directly with entry_type 3, skipping pre-payment.
				if (orderinfoPojo.getTotal_price().equals("0.00")) {
					orderinfoPojo.setStatue_code("ORDER_STATUS_CARD");
					orderinfoPojo.setStatue_name("支付成功");
					orderinfoPojo.setPaytype("BALANCE");
					bundle.putSerializable("createorderinfo_key",orderinfoPojo);
					intent.putExtra("entry_type","3");
					intent.putExtras(bundle);
					intent.setClass(createorderActivity, OrderPreCardTableActivity.class);
					createorderActivity.startActivity(intent);
					createorderActivity.finish();
				}else {
					bundle.putSerializable("createorderinfo_key",orderinfoPojo);
					intent.putExtra("entry_type","1");//1：气量充值页面-创建新订单-->预支付；2：气量充值页面-选择历史订单-》预支付
					intent.putExtras(bundle);
					intent.setClass(createorderActivity, PrePaymentActivity.class);
					createorderActivity.startActivity(intent);
					createorderActivity.finish();
				}
			}else if(orderinfoPojo.getError_code()==1) {
				Constants.GAS_AMOUNT_DATA="";
				Intent intent = new Intent();
				intent.setClass(createorderActivity, OrderFormActivity.class);				
				createorderActivity.startActivity(intent);
				createorderActivity.showToast(SocketStringUtil.SocketErrorReminder(orderinfoPojo.getError_code()));
				createorderActivity.finish();
			}else {
				createorderActivity.showToast(SocketStringUtil.SocketErrorReminder(orderinfoPojo.getError_code()));
			}
		} else {
			createorderActivity.showToast(result);
		}
		// The progress dialog is dismissed on every outcome, including errors.
		createorderActivity.dismissProgressDialog();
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
