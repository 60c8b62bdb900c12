/*
 * Places a gas purchase order with the server over a raw TCP socket, then sends the calling
 * purchase screen on to its next step. doInBackground connects and sends one "078" request built
 * from the CustomerInfoVo in params[0] and the strings in params[1] and params[2]. It reads a
 * length-prefixed GBK reply and parses its fixed-width fields into orderinfoPojo, then returns
 * URLS.REQUEST_SUCCESS or a localized error text. onPostExecute, on the UI thread, reads that
 * string and the parsed error code to open the payment, card-writing or order-list screen, or to
 * show a toast. The response and orderinfoPojo fields carry state from the background step to
 * onPostExecute, so an instance serves a single execution, as AsyncTask requires.
 */
package com.ralrovel.bluetableapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.ui.buygas.BuyGasActivity;
import com.ralrovel.bluetableapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.bluetableapp.ui.order.OrderFormActivity;
import com.ralrovel.bluetableapp.ui.order.OrderPreCardTableActivity;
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
import java.util.ArrayList;
import java.util.List;

public class CreateOrderTasks extends AsyncTask<Object, String, String> {

	private CustomerInfoVo createorderinfo = new CustomerInfoVo();

	/**
	 * Holds the decoded reply text as it arrives. Parsing then consumes it from the front, field
	 * by field, so afterwards it holds only the unparsed tail.
	 */
	private String response = "";
	/**
	 * Filled in doInBackground and read in onPostExecute; it is also the serialized payload handed
	 * to the next screen.
	 */
	private CreateOrderInfoPojo orderinfoPojo = new CreateOrderInfoPojo();
	private BuyGasActivity createorderActivity;
	private OutputStream output;
	private InputStream input;
	private Socket socket;

	public CreateOrderTasks(BuyGasActivity createorderActivity) {
		this.createorderActivity = createorderActivity;
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			// Stays true only if both the connect and the stream setup succeed. On failure the
			// socket is closed and no request is built.
			boolean Socketflag = true;
			socket = new Socket();

			try {
				socket.connect(new InetSocketAddress(URLS.SERVER_IP.toString(),
						URLS.PORT), 10000);
				// An autoflushing PrintStream in GBK. The request is encoded to GBK bytes
				// explicitly at the write, so this charset only matters for the stream's print
				// methods.
				output = new PrintStream(socket.getOutputStream(), true, "GBK");
				input = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				Socketflag = false;
				socket.close();
			}
			String resultFlag;
			if (Socketflag) {
				createorderinfo = (CustomerInfoVo) params[0];
				StringBuffer stringbuffer = new StringBuffer();
				// The request code comes first. The fields follow in the order the server expects,
				// each passed through SocketStringUtil.getStringBuffer with its width.
				stringbuffer.append("078");
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getCard_no(), 20, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getIc_remark(), 2, 1));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getCard_count(), 2, 1));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getCompany_code(), 4, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getBank_code(), 10, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getOrder_number(), 20, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer("I", 1, 2));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getBuygas_value(), 10, 1));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						(String) params[1], 10, 1));
				stringbuffer.append("L");
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						createorderinfo.getPhone_number(), 10, 1));
				stringbuffer.append(SocketStringUtil.getStringBuffer(
						(String) params[2], 50, 2));
				// The length counts the six prefix characters too. With every field at its width
				// the body is 143 characters, so the prefix carries 149. It counts characters, not
				// GBK bytes.
				String stringlength = SocketStringUtil.getStringBuffer(
						new StringBuilder(String.valueOf(stringbuffer
								.toString().length() + 6)).toString(), 6, 1);
				stringbuffer.insert(0, stringlength);
				System.out.println("***************078发送数据："
						+ stringbuffer.toString());

				try {
					socket.setTcpNoDelay(true);
					// Each read blocks for at most ten seconds. A timeout throws, and the catch
					// below reports it as a data-read error.
					socket.setSoTimeout(10000);
					output.write(stringbuffer.toString().getBytes("GBK"));
					output.flush();
					byte[] buffer = new byte[1024];
					int len;
					// Reads until the text is as long as the number in its first six characters,
					// or until the stream ends. If the first chunk has fewer than six characters,
					// substring throws and the catch reports a read error.
					do {
						if ((len = input.read(buffer, 0, buffer.length)) == -1) {
							break;
						}
						String msg = new String(buffer, 0, len,
								Charset.forName("GBK"));
						response = response + msg;
						buffer = new byte[1024];
					} while (response.length() < Long.parseLong(response
							.substring(0, 6)));
					System.out.println("***************078接收数据："
							+ response);

					// Only an empty reply takes the error branch here; a short reply is parsed as
					// far as it goes.
					if (!"".equals(response)) {
						// Device number, feature info, MAC address and the payment price from
						// params[3] are taken from the request side, since the reply fields below
						// do not include them.
						orderinfoPojo.setDevice_no(createorderinfo
								.getDevice_no());
						orderinfoPojo.setFeatureInfo(createorderinfo
								.getFeatureInfo());
						orderinfoPojo.setMacAddress(createorderinfo
								.getMacAddress());
						orderinfoPojo.setPayment_price((String) params[3]);

						// Drops the six-character length and three more characters before the
						// first field. A reply that stops at a field boundary leaves the later
						// fields unset. One that stops inside a field throws and becomes a read
						// error. A full reply with no price tiers is 173 characters.
						response = response.substring(9);
						if (!response.equals(""))// 表册IC卡号 20位
						{
							orderinfoPojo.setCard_no(response.substring(0, 20)
									.trim());
							response = response.substring(20);
						}
						if (!response.equals(""))// IC卡表信息备注 2位
						{
							orderinfoPojo.setIc_remark(Integer
									.parseInt(response.substring(0, 2).trim())
									+ "");
							response = response.substring(2);
						}
						if (!response.equals(""))// ic卡表同一用户下表数量 2位
						{
							orderinfoPojo.setCard_count(Integer
									.parseInt(response.substring(0, 2).trim())
									+ "");
							response = response.substring(2);
						}
						if (!response.equals(""))// 燃气公司代码 4位
						{
							orderinfoPojo.setCompany_code(response
									.substring(0, 4).trim());
							response = response.substring(4);
						}
						if (!response.equals(""))// 营业网点编号 10位
						{
							orderinfoPojo.setBank_code(response.substring(0, 10)
									.trim());
							response = response.substring(10);
						}
						if (!response.equals(""))// 系统订单号 21位
						{
							String order_number = response.substring(0, 21)
									.trim();
							orderinfoPojo.setOrder_number(order_number);
							// Builds a date-time from the first 14 characters of the order number,
							// read as year (4), month, day, hour, minute and second (2 each). A
							// trimmed number shorter than 14 throws here.
							if (!order_number.equals(""))// 格式化系统订单号
							{
								orderinfoPojo
										.setGas_datetime(order_number
												.substring(0, 4)
												+ "-"
												+ order_number.substring(4, 6)
												+ "-"
												+ order_number.substring(6, 8)
												+ " "
												+ order_number.substring(8, 10)
												+ ":"
												+ order_number.substring(10, 12)
												+ ":"
												+ order_number.substring(12,
														14));
							}
							response = response.substring(21);
						}
						if (!response.equals(""))// 错误码 2位
						{
							orderinfoPojo.setError_code(Integer
									.parseInt(response.substring(0, 2).trim()));
							response = response.substring(2);
						}
						if (!response.equals(""))// 表册用户名称 60位
						{
							orderinfoPojo.setUser_name(response.substring(0, 60)
									.trim());
							response = response.substring(60);
						}
						if (!response.equals(""))// 标准气价 10位
						{
							orderinfoPojo
									.setStandard_price(SocketStringUtil
											.getStringprice(response.substring(
													0, 10).trim()));
							response = response.substring(10);
						}

						if (!response.equals("")) {
							orderinfoPojo
									.setCan_buy_gas(Integer.parseInt(response
											.substring(0, 10).trim())
											+ "");
							response = response.substring(10);
						}
						if (!response.equals(""))// 总金额 10位
						{
							orderinfoPojo.setTotal_price(SocketStringUtil
									.getStringprice(response.substring(0, 10)
											.trim()));
							response = response.substring(10);
						}
						if (!response.equals(""))// 表册账户余额 10位
						{
							orderinfoPojo.setAccount_balance(SocketStringUtil
									.getStringprice(response.substring(0, 10)
											.trim()));
							response = response.substring(10);
						}

						if (!response.equals(""))// 阶梯气价数量 3位
						{
							// Each tier consumes 30 characters: purchase amount, gas amount and
							// unit price, 10 each. A count of 3 therefore reads 90 characters.
							int count = Integer.parseInt(response.substring(0,
									3).trim());
							orderinfoPojo.setMark_count(count + "");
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
							orderinfoPojo.setStairGasList(stairGasList);
						}
						// Success here means only that a reply was parsed; the server's error code
						// is judged in onPostExecute.
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag = createorderActivity
								.getString(R.string.table_creat_order_error);
					}
				} catch (Exception e) {
					resultFlag = createorderActivity
							.getString(R.string.table_socket_getdata_error);
				}
				// Runs after either outcome of the exchange. An exception while closing falls to
				// the outer catch, which returns the generic order-error text.
				input.close();
				output.close();
				socket.close();
			} else {
				resultFlag = createorderActivity
						.getString(R.string.table_socket_error);
			}
			return resultFlag;
		} catch (Exception e) {
			return createorderActivity.getString(R.string.table_creat_order_error);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// Error code 0 counts the order in Constants.ORDER_COUNT and continues. If the total
			// is formatted as exactly "0.00", the order is marked paid from balance and goes to
			// card writing with entry_type 3. Any other total goes to PrePaymentActivity with
			// entry_type 1.
			if (orderinfoPojo.getError_code() == 0) {
				Constants.ORDER_COUNT++;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				//判断金额是否为零元
				if(orderinfoPojo.getTotal_price().equals("0.00")){
					orderinfoPojo.setStatue_code("ORDER_STATUS_CARD");
					orderinfoPojo.setStatue_name("支付成功");
					orderinfoPojo.setPaytype("BALANCE");// 支付方式：余额
					bundle.putSerializable("createorderinfo_key", orderinfoPojo);
					intent.putExtra("entry_type", "3");
					intent.putExtras(bundle);
					intent.setClass(createorderActivity,
							OrderPreCardTableActivity.class);
					createorderActivity
							.startActivity(intent);
					createorderActivity.finish();
				}
				else{
					bundle.putSerializable("createorderinfo_key", orderinfoPojo);
					intent.putExtra("entry_type", "1");
					intent.putExtras(bundle);
					intent.setClass(createorderActivity,
							PrePaymentActivity.class);
					createorderActivity
							.startActivity(intent);
					createorderActivity.finish();
				}
				
			} else {
				// Code 1 reopens the order form, shows the message and closes this screen. Any
				// other code leaves the user on the purchase screen with only the message.
				if (orderinfoPojo.getError_code() == 1) {
					Intent intent = new Intent();
					intent.setClass(createorderActivity,
							OrderFormActivity.class);
					createorderActivity.startActivity(intent);
					createorderActivity
							.showToast(SocketStringUtil.SocketErrorReminder(orderinfoPojo
									.getError_code()));
					createorderActivity.finish();
				} else {
					createorderActivity
							.showToast(SocketStringUtil.SocketErrorReminder(orderinfoPojo
									.getError_code()));
				}
			}
		} else {
			createorderActivity.showToast(result);
		}
		// Runs on every path, so the progress dialog closes whatever the result.
		createorderActivity.dismissProgressDialog();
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
