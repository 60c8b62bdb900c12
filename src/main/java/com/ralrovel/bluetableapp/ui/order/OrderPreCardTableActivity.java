/*
 * Runs the gas recharge of a Bluetooth meter for an order passed in the intent. It shows the
 * order, connects to the meter and routes every meter reply through reserveData, which picks the
 * next step from the two characters at positions 4 to 6 of the reply. Network work (key requests,
 * purchase confirmation, write-result upload, time, ladder price and history tasks) runs on worker
 * threads. Each worker posts a result code to its own Handler on the main thread, which sends the
 * next meter command or shows an error. The request and response objects (keyInfoVo, buygassurevo,
 * the pojos, response) are shared between reserveData, the workers and the handlers.
 */
package com.ralrovel.bluetableapp.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.BuyGasSurePojo;
import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.bluetableapp.pojo.WriteCardInfoPojo;
import com.ralrovel.bluetableapp.service.BuyGasSureService;
import com.ralrovel.bluetableapp.service.GetKeyService;
import com.ralrovel.bluetableapp.service.WriteCardInfoService;
import com.ralrovel.bluetableapp.tasks.SettingLadderPriceTask;
import com.ralrovel.bluetableapp.tasks.SettingTimeTask;
import com.ralrovel.bluetableapp.tasks.UploadHistoryRecordTask;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.vo.BuyGasSureInfoVo;
import com.ralrovel.bluetableapp.vo.CiphertextReturn;
import com.ralrovel.platformapp.vo.KeyInfoVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothsdk.BlueToothInterface;
import com.ralrovel.bluetoothsdk.BlueToothUtils;
import com.ralrovel.bluetoothtable.R;

/*** 
 * Describe: 订单充表 
 */
public class OrderPreCardTableActivity extends BaseActivity implements
		OnClickListener {
	private TextView gas_price; // 购气金额
	private TextView device_no; // 表编号
	private TextView customer_name; // 客户名称
	private TextView pay_method; // 支付方式
	private TextView purchase_date; // 购气日期
	private TextView order_no; // 订单号
	private TextView card_statue; // 充表状态
	private TextView table_pay_count_tx;// 实付款

	private RelativeLayout btn_back; // 返回
	private Button btn_use_card; // 使用蓝牙

	/**
	 * Holds the most recently shown CustomDialog so its own click listener can dismiss it; each
	 * show method replaces it.
	 */
	private CustomDialog Dialog = null;// 提示对话框类的实例化
	private CreateOrderInfoPojo order_details = null;// 提交订单获取信息类
	/**
	 * Identity fields are filled once in sendMessage; key_data and socket id are overwritten for
	 * every key reply before GetKeyInfo sends it.
	 */
	private KeyInfoVo keyInfoVo = new KeyInfoVo();// 获取钥匙信息类
	/**
	 * Replaced by GetKeyInfo on a worker thread and read afterwards by keyHandler, so keyHandler
	 * sees the latest key response.
	 */
	private KeyInfoPojo keyinfopojo = new KeyInfoPojo();// 获取钥匙返回类
	private GetKeyService getkeyservice = new GetKeyService();// 获取钥匙服务类

	/**
	 * Built up across the whole exchange: order fields in sendMessage, meter status from reply 12,
	 * ciphertext from reply 53 and the write mark from reply 07. GetInfoList and WriteInfoList
	 * both send this same object.
	 */
	private BuyGasSureInfoVo buygassurevo = new BuyGasSureInfoVo();
	private BuyGasSurePojo buygassurepojo = new BuyGasSurePojo();
	private BuyGasSureService buygassureservice = new BuyGasSureService();
	private WriteCardInfoService writeservice = new WriteCardInfoService();
	private WriteCardInfoPojo writepojo = new WriteCardInfoPojo();
	/**
	 * An empty value blocks charging in both onClick and blueData; initData clears it when loading
	 * fails.
	 */
	private String deviceno = "";// 燃气表编号

	/**
	 * Written by all three upload threads; each reads it straight back within its own run.
	 */
	private String response; // 返回数据
	/**
	 * Set to true only when reply 07 carries the mark "10"; writeHandler uses it to choose between
	 * reading history and reporting failure.
	 */
	private boolean writeCardFlag = false;
	private String entry_type = "";

	private SaveSharedPreferences userPreferences;
	/**
	 * Its single key lines up with index 0 of the array read in initData.
	 */
	private final String[] keys = { "username" };
	private String username = "";// 账号

	/**
	 * One instance serves the whole screen; the listener set in connectBluetooth receives every
	 * meter reply.
	 */
	private BlueToothUtils blueToothUtils = new BlueToothUtils();
	public String mDeviceAddress = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_prepare_table);
		// initView must run first because initData writes into the views; blueData runs last
		// because it reads entry_type, order_details and deviceno set by initData.
		initView();
		initData();
		blueData();
	}

	/*** 控件设置 */
	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		gas_price = (TextView) findViewById(R.id.table_gas_price);
		device_no = (TextView) findViewById(R.id.table_device_no);
		customer_name = (TextView) findViewById(R.id.table_customer_name);
		pay_method = (TextView) findViewById(R.id.table_pay_method);
		purchase_date = (TextView) findViewById(R.id.table_purchase_date);
		order_no = (TextView) findViewById(R.id.table_order_no);
		card_statue = (TextView) findViewById(R.id.table_card_statue);
		btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);
		btn_back.setOnClickListener(this);
		btn_use_card = (Button) findViewById(R.id.btn_table_use_card);
		btn_use_card.setOnClickListener(this);
		table_pay_count_tx = (TextView) findViewById(R.id.table_pay_count_tx);
	}

	/*** 初始数据加载 */
	private void initData() {
		try {
			order_details = (CreateOrderInfoPojo) getIntent()
					.getSerializableExtra("createorderinfo_key");

			entry_type = getIntent().getStringExtra("entry_type");
			userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
			String[] loginStates = userPreferences
					.getStringValuesByKeys(keys);
			// With no saved username the field stays empty and is still sent that way to the time,
			// ladder price and history tasks.
			if (!TextUtils.isEmpty(loginStates[0])) {
				username = loginStates[0];
			}

			if (order_details != null) {
				// Total price is shown as the gas amount, and payment price as the amount actually
				// paid.
				gas_price.setText(order_details.getTotal_price() + "元");
				table_pay_count_tx
						.setText(order_details.getPayment_price() + "元");
				card_statue.setText(order_details.getStatue_name());
				deviceno = order_details.getDevice_no();// 设置表编号
				device_no.setText(deviceno);
				customer_name.setText(order_details.getUser_name());

				// entry_type "1" forces the UnionPay label and makes blueData start charging as
				// soon as the screen opens. A missing entry_type falls through to the paytype labels.
				if ("1".equals(entry_type)) {
					pay_method.setText("银联支付");
				} else {
					// A paytype other than these three leaves the label as laid out.
					if (order_details.getPaytype().equals("UNIONPAY")) {
						pay_method.setText("银联支付");
					} else if (order_details.getPaytype().equals("BALANCE")) {
						pay_method.setText("预存款支付");
					} else if (order_details.getPaytype().equals("PATCHGAS")) {
						pay_method.setText("无");
					}
				}

				// String concatenation shows a null date or order number as the text "null"
				// instead of throwing.
				purchase_date.setText(order_details.getGas_datetime() + "");
				order_no.setText(order_details.getOrder_number() + "");

				// Only prepares the request objects; nothing is sent until a meter reply asks for
				// it.
				sendMessage();
			} else {
				showToast(getString(R.string.table_order_card_error));
			}
		} catch (Exception e) {
			// The request data may be incomplete, so charging is refused.
			deviceno = "";
			showToast(getString(R.string.table_order_card_error));
		}
	}

	/**
	 * Copies order data into the confirmation request and the key request. It must run before any
	 * worker thread sends keyInfoVo or buygassurevo, because those threads read only these
	 * objects. The bank code, phone number and invoice number are constants, not order data.
	 */
	private void sendMessage() {
		buygassurevo.setCard_no(order_details.getCard_no());
		buygassurevo.setIc_remark(order_details.getIc_remark());
		buygassurevo.setCard_count(order_details.getCard_count());
		buygassurevo.setCompany_code(order_details.getCompany_code());
		buygassurevo.setBank_code("AI0001");
		buygassurevo.setBuygas_value(order_details.getCan_buy_gas());
		buygassurevo.setOrder_number(order_details.getOrder_number());
		buygassurevo.setPay_money(SocketStringUtil
				.getIntprice(order_details.getTotal_price()));
		buygassurevo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
		buygassurevo.setInvoice_number("00000000000000000000");
		buygassurevo.setCharacter_info(order_details.getFeatureInfo());

		// The order's feature info serves as the key request's unicid and as the confirmation's
		// character info.
		keyInfoVo.setUnicid(order_details.getFeatureInfo());
		keyInfoVo.setCompany_code(order_details.getCompany_code());
		keyInfoVo.setBank_code("AI0001");

	}

	/*** 相关点击事件 */
	@Override
	public void onClick(View v) {
		// The debounce covers both buttons, so a fast second tap is ignored even for Back.
		if (!NetWorkUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.btn_table_use_card) {// 使用
				if (order_details != null) {
					if (NetWorkUtils.isNetworkAvailable(this)) {
						try {
							// deviceno is empty when initData failed, so the button gives a toast
							// instead of connecting.
							if (!deviceno.equals("")) {
								// The progress dialog stays up through the whole chain; only error
								// branches, handler results or comeBack dismiss it.
								showTableProgressDialog("正在充表，请稍候...");
								connectBluetooth();
							} else {
								showToast(getString(R.string.table_order_card_error));
							}
						} catch (Exception e) {
							showTipDialog("充表异常，请重试！");
						}
					} else {
						showToast(getString(R.string.table_no_network));
					}
				} else {
					showToast(getString(R.string.table_order_card_error));
				}
			}
			// A separate if rather than else-if; both ids are checked on every click.
			if (v.getId() == R.id.btn_table_back) {// 返回
				comeBack();
			}
		}
	}

	/*** 处理蓝牙相关操作 */
	private void blueData() {
		try {
			// Repeats onClick's checks so an entry_type "1" screen starts charging without a tap.
			if (entry_type.equals("1")) {
				if (order_details != null) {
					if (NetWorkUtils.isNetworkAvailable(this)) {
						if (!deviceno.equals("")) {
							showTableProgressDialog("正在充表，请稍候...");
							connectBluetooth();
						} else {
							showToast(getString(R.string.table_order_card_error));
						}
					} else {
						showToast(getString(R.string.table_no_network));
					}
				} else {
					showToast(getString(R.string.table_order_card_error));
				}
			}
		} catch (Exception e) {
			showTipDialog("充表异常，请重试！");
		}
	}

	// 蓝牙连接
	private void connectBluetooth() {
		// A success with code 1 starts the exchange by asking the meter for key data. Any other
		// success code carries a reply string that goes to reserveData. Failures close the
		// progress dialog and show a dialog for code 1 or a toast otherwise.
		blueToothUtils.setBlueToothLister(new BlueToothInterface() {

			@Override
			public void onSuccess(int code, String data) {
				if (code == 1) {
					blueToothUtils.getKeyData();
				} else {
					reserveData(data);
				}
			}

			@Override
			public void onFail(int code, String data) {
				dismissProgressDialog();
				if (code == 1) {
					showTipDialog(data);
				} else {
					showToast(data);
				}
			}
		}, this);
		// The meter is addressed by the order's device number and the MAC address stored on the
		// order.
		blueToothUtils.connectBluetooth(deviceno,
				order_details.getMacAddress());
	}

	/*** 处理固定返回处理 */
	private void reserveData(String reserveData) {
		// Replies hold a command code at characters 4 to 6 and data from index 24. Payload
		// branches drop the last four characters: a 40-character reply yields substring(24, 36),
		// 12 characters.
		if (reserveData.substring(4, 6).equals("12")) {
			// The two characters at 28 to 30 are kept as the meter status, which settingTimeTask
			// later sends.
			buygassurevo.setTable_status(reserveData.substring(28, 30));
			// Status "01" shows a warning and waits one second before key data is still requested.
			if (reserveData.substring(28, 30).equals("01")) {
				showToast(getString(R.string.table_blue_cell_status));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			blueToothUtils.getKeyData();
		} else if (reserveData.substring(4, 6).equals("14")) {// 第一串钥匙
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!(ciphertext.equals(""))) {
				keyInfoVo.setKey_data(ciphertext);
				// Reply 14 is sent with socket id "074" and reply 16 with "075". keyHandler then
				// writes with command 0x15 or 0x17 depending on the return code.
				keyInfoVo.setSocket_id("074");
				new GetKeyInfo().start();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(14)");
			}
		} else if (reserveData.substring(4, 6).equals("16")) {// 第二串钥匙
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!(ciphertext.equals(""))) {
				keyInfoVo.setKey_data(ciphertext);
				keyInfoVo.setSocket_id("075");
				new GetKeyInfo().start();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(16)");
			}
		} else if (reserveData.substring(4, 6).equals("18")) {
			// In replies 18, 3B, 3F and 07 the mark "10" at characters 24 to 26 lets the chain go
			// on; any other mark ends it with an error toast tagged with the reply code.
			if (reserveData.substring(24, 26).equals("10")) {
				// Once writeHandler has set the meter status after a good write, a later 18 reply
				// reads history instead of setting the clock again.
				if (order_details.getStatue_code().equals(
						"ORDER_STATUS_METER")) {
					blueToothUtils.readHistoryRecord();
				} else {
					settingTimeTask();
				}
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(18)");
			}
		} else if (reserveData.substring(4, 6).equals("3B")) {
			if (reserveData.substring(24, 26).equals("10")) {
				blueToothUtils.readLadderPrice();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(3B)");
			}
		} else if (reserveData.substring(4, 6).equals("43")) {
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!(ciphertext.equals(""))) {
				// The ladder price ciphertext goes to the server; settingLadderPricehandler then
				// writes the result back or moves on to the gas record.
				settingLadderPrice(ciphertext);
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(43)");
			}
		} else if (reserveData.substring(4, 6).equals("3F")) {
			if (reserveData.substring(24, 26).equals("10")) {
				blueToothUtils.readGasRecord();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(3F)");
			}
		} else if (reserveData.substring(4, 6).equals("53")) {// 购气确认
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);// 蓝牙表读出确认密文
			// The meter's confirmation ciphertext is uploaded as read, and threadHandler writes
			// the server's reply ciphertext to the meter.
			buygassurevo.setCiphertext(ciphertext);
			new GetInfoList().start();
		} else if (reserveData.substring(4, 6).equals("07")) {
			String returnmark = reserveData.substring(24, 26);// 充值确认返回标识
			if (!(returnmark.equals(""))) {
				if (returnmark.equals("10")) {
					writeCardFlag = true;
				}
				// Marks other than "10" are still reported to the server, but writeCardFlag stays
				// false, so writeHandler shows failure and leaves.
				buygassurevo.setWrite_card_errer(returnmark);
				new WriteInfoList().start();// 充值确认结果上送
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(07)");
			}
		} else if (reserveData.substring(4, 6).equals("33")) {
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);// 蓝牙表读出历史记录密文
			if (!(ciphertext.equals(""))) {
				readHistoryRecordTask(ciphertext);
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_pre_card_error) + "(33)");
			}
		} else if (reserveData.substring(4, 6).equals("A6")) {
			// Reply A6 and any unknown code end the chain with an error toast.
			dismissProgressDialog();
			showToast(getString(R.string.table_pre_card_error) + "(A6)");
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.table_blue_error));
		}
	}

	/*** 进行钥匙数据处理 */
	class GetKeyInfo extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) { // 网络断开时
					keyHandler.sendEmptyMessage(1);
				} else {
					boolean flag = getkeyservice.initClientSocket();
					if (flag) {
						try {
							response = getkeyservice.sendMessage(keyInfoVo);
							if (!("".equals(response))) {
								keyinfopojo = getkeyservice.getmessage(response);
								if (keyinfopojo.getError_code() == 0) {// 上行成功
									keyHandler.sendEmptyMessage(2);
								} else {// 错误码
									keyHandler.sendEmptyMessage(5);
								}
							} else {
								keyHandler.sendEmptyMessage(4);
							}
						} finally {
							// The socket is closed once opened, whether the exchange returns or
							// throws.
							getkeyservice.closeSocket();
						}
					} else {
						keyHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				keyHandler.sendEmptyMessage(4);
			}
		}
	}

	/*** 上报确认结果处理 */
	class GetInfoList extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) { // 网络断开时
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = buygassureservice.initClientSocket();
					if (flag) {
						try {
							response = buygassureservice.sendMessage(buygassurevo);
							if (!("".equals(response))) {
								buygassurepojo = buygassureservice
										.getmessage(response);
								if (buygassurepojo.getError_code() == 0) {// 上行成功
									threadHandler.sendEmptyMessage(2);
								} else {// 错误码
									threadHandler.sendEmptyMessage(5);
								}
							} else {
								threadHandler.sendEmptyMessage(4);
							}
						} finally {
							// Closed whenever a socket was opened, even if the exchange throws.
							buygassureservice.closeSocket();
						}
					} else {
						threadHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				threadHandler.sendEmptyMessage(4);
			}
		}
	}

	/*** 上报写卡结果 */
	class WriteInfoList extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) { // 网络断开时
					writeHandler.sendEmptyMessage(1);
				} else {
					boolean flag = writeservice.initClientSocket();
					if (flag) {
						try {
							// Sends the same buygassurevo as the confirmation, now also holding
							// the write mark from reply 07.
							response = writeservice.sendMessage(buygassurevo);
							if (!("".equals(response))) {
								writepojo = writeservice.getmessage(response);
								if (writepojo.getError_code() == 0) {// 上行成功
									writeHandler.sendEmptyMessage(2);
								} else {// 错误码
									writeHandler.sendEmptyMessage(5);
								}
							} else {
								writeHandler.sendEmptyMessage(4);
							}
						} finally {
							writeservice.closeSocket();
						}
					} else {
						writeHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				writeHandler.sendEmptyMessage(4);
			}
		}
	}

	/*** get the key info to upload handle */
	private Handler keyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.table_no_network));
				dismissProgressDialog();
				break;
			case 2:
				// Return code 174 writes with command 0x15 and 175 with 0x17. Any other code
				// writes nothing and leaves the progress dialog open.
				if (keyinfopojo.getReturn_code() == 174) {
					blueToothUtils.writeKeyData((byte) 0x15,
							keyinfopojo.getKey_data());
				} else if (keyinfopojo.getReturn_code() == 175) {
					blueToothUtils.writeKeyData((byte) 0x17,
							keyinfopojo.getKey_data());
				}
				break;
			case 3:
				showToast(getString(R.string.table_socket_error));
				dismissProgressDialog();
				break;
			case 4:
				showToast(getString(R.string.table_pre_card_error));
				dismissProgressDialog();
				break;
			case 5:
				// Error code 5 gets its own message; all others are mapped by SocketErrorReminder.
				if (keyinfopojo.getError_code() == 5) {
					showToast("该表已失效，请确认使用有效的蓝牙表(5)！");
				} else {
					showToast(SocketStringUtil
							.SocketErrorReminder(keyinfopojo.getError_code()));
				}
				dismissProgressDialog();
				break;
			}
		}
	};

	/*** 设置时钟 */
	private Handler settingTimehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				dismissProgressDialog();
				String errorMessage = (String) msg.obj;
				showToast(errorMessage);
				break;
			case 0:
				String settingTimeData = (String) msg.obj;
				blueToothUtils.readSettingTime(settingTimeData);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the ladder price task result like settingTimehandler does for time setting.
	 */
	private Handler settingLadderPricehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				dismissProgressDialog();
				String errorMessage = (String) msg.obj;
				showToast(errorMessage);
				break;
			case 0:
				String settingLadderPriceData = (String) msg.obj;
				// An empty result skips writing ladder prices and goes straight to reading the gas
				// record.
				if (settingLadderPriceData.equals("")) {
					blueToothUtils.readGasRecord();
				} else {
					blueToothUtils.readSettingLadderPrice(settingLadderPriceData);
				}
				break;
			default:
				break;
			}
		}
	};

	/*** get the result of the card handle */
	private Handler threadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.table_no_network));
				dismissProgressDialog();
				break;
			case 2:
				// Code 2 writes the server's confirmation ciphertext, returned by the confirmation
				// upload, to the meter.
				blueToothUtils.writeCardData(buygassurepojo.getCiphertext());
				break;
			case 3:
				showToast(getString(R.string.table_socket_error));
				dismissProgressDialog();
				break;
			case 4:
				// Code 4 leaves the screen first, then shows the error with the suffix "085".
				comeBack();
				showToast(getString(R.string.table_pre_card_error) + "085");
				break;
			case 5:
				// Error 1 opens a dialog that leaves the screen when closed; error 79 reads
				// history instead of writing; any other error shows a message and leaves.
				if (buygassurepojo.getError_code() == 1) {
					showImportantTipDialog(getString(R.string.table_already_exist_pre_table));
				} else if (buygassurepojo.getError_code() == 79) {
					blueToothUtils.readHistoryRecord();
				} else {
					showToast(SocketStringUtil.SocketErrorReminder(buygassurepojo
							.getError_code()));
					comeBack();
				}
				break;

			default:
				break;
			}
		}
	};

	private Handler writeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.table_no_network));
				dismissProgressDialog();
				break;
			case 2:
				if (writeCardFlag == true) {
					// Marking the order as at the meter makes a later 18 reply read history rather
					// than set time.
					order_details.setStatue_code("ORDER_STATUS_METER");
					blueToothUtils.readHistoryRecord();
				} else {
					showToast(getString(R.string.table_pre_card_error));
					comeBack();
				}
				break;
			case 3:
				showToast(getString(R.string.table_socket_error));
				dismissProgressDialog();
				break;
			case 4:
				// Suffix "086" marks an empty reply or exception from the write-result upload.
				showToast(getString(R.string.table_pre_card_error) + "086");
				dismissProgressDialog();
				break;
			case 5:
				showToast(SocketStringUtil.SocketErrorReminder(writepojo
						.getError_code()));
				dismissProgressDialog();
				break;
			}
		}
	};

	/*** get the result of the upload history record handle */
	private Handler uploadHistoryRecordhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the progress dialog closes for every result code.
			dismissProgressDialog();
			switch (msg.what) {
			case -1:
				String errorMessage = (String) msg.obj;
				showToast(errorMessage);
				break;
			case 0:
				String readSettingTaskData = (String) msg.obj;
				// The task's data is shown in the success dialog as the remaining price.
				readTableSuccessDialog(readSettingTaskData);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the time-setting request off the main thread and posts the result to
	 * settingTimehandler. Without network it only shows a toast, and the progress dialog stays up.
	 */
	private void settingTimeTask() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					SettingTimeTask settingTimeTask = new SettingTimeTask(
							OrderPreCardTableActivity.this);
					CiphertextReturn msettingTimeReturn = settingTimeTask
							.sendSettingTime(
									username,
									order_details.getFeatureInfo(),
									order_details.getDevice_no(),
									buygassurevo.getTable_status());
					if (msettingTimeReturn.isReturnCode()) {
						Message msg = settingTimehandler.obtainMessage();
						msg.what = 0;
						msg.obj = msettingTimeReturn.getData();
						msg.sendToTarget();
					} else {
						Message msg = settingTimehandler.obtainMessage();
						msg.what = -1;
						msg.obj = msettingTimeReturn.getMessage();
						msg.sendToTarget();
					}
				}
			});
			thread.start();
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	/**
	 * Same pattern as settingTimeTask, carrying the ladder price ciphertext read from reply 43.
	 */
	private void settingLadderPrice(final String ladderPrice) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					SettingLadderPriceTask settingLadderPriceTask = new SettingLadderPriceTask(
							OrderPreCardTableActivity.this);
					CiphertextReturn mReturn = settingLadderPriceTask
							.sendSettingLadderPrice(username,
									order_details.getFeatureInfo(),
									order_details.getDevice_no(), ladderPrice);
					if (mReturn.isReturnCode()) {
						Message msg = settingLadderPricehandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getData();
						msg.sendToTarget();
					} else {
						Message msg = settingLadderPricehandler.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}
				}
			});
			thread.start();
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	/*** 提醒对话框 */
	private void showImportantTipDialog(String tip) {
		// Unlike showTipDialog, closing this dialog also leaves the screen.
		dismissProgressDialog();
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
				comeBack();
			}
		});
	}

	/*** 上送历史记录 */
	private void readHistoryRecordTask(final String historyRecord) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					UploadHistoryRecordTask uploadHistoryRecordTask = new UploadHistoryRecordTask(
							OrderPreCardTableActivity.this);
					CiphertextReturn mReturn = uploadHistoryRecordTask
							.uploadHistoryRecord(username,
									order_details.getFeatureInfo(),
									order_details.getDevice_no(),
									historyRecord,
									order_details.getOrder_number());
					if (mReturn.isReturnCode()) {
						Message msg = uploadHistoryRecordhandler
								.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getData();
						msg.sendToTarget();
					} else {
						Message msg = uploadHistoryRecordhandler
								.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}
				}
			});
			thread.start();
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	/*** 成功提示框，确认后标记订单完成并返回 */
	private void readTableSuccessDialog(String remain_price) {
		// The counter drops when the dialog appears, before the user confirms it.
		Constants.ORDER_COUNT--;
		Dialog = new CustomDialog(this);
		Dialog.showReadTableDialog(remain_price, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
				// Setting the completed status just before comeBack sends the user to device
				// selection instead of the order list.
				order_details.setStatue_code("ORDER_STATUS_COMPLETED");
				comeBack();
			}
		});
	}

	/*** 返回 */
	private void comeBack() {
		dismissProgressDialog();
		// Completed orders go to device selection and all others to the order list. Both paths
		// close Bluetooth and finish. A null order_details, when the intent had no
		// createorderinfo_key, goes to the order list.
		if (order_details != null && order_details.getStatue_code()
				.equals("ORDER_STATUS_COMPLETED")) {
			Intent intent = new Intent();
			intent.setClass(this, TableDeviceSelectActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OrderFormActivity.class);
			startActivity(intent);
		}
		// Disconnects the meter before finishing, so no reply reaches this screen afterwards.
		blueToothUtils.disconnect();
		finish();
	}

	/*** 提醒对话框 */
	private void showTipDialog(String tip) {
		dismissProgressDialog();
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is taken over; repeat events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			comeBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
