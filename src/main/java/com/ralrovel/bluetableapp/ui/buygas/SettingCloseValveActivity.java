/*
 * Sets a warning amount on a Bluetooth meter by chaining a Bluetooth exchange with two kinds of
 * server calls. Once the entered amount passes validation, connectBluetooth registers a listener
 * whose replies go to reserveData, which branches on a two-character code in each reply. Some
 * codes start the GetKeyInfo socket thread, whose result returns through keyHandler and is written
 * to the meter; a later code triggers settingCloseValve, whose result returns through
 * settingTimehandler. Both handlers are created on the main thread, so the worker threads only
 * post messages and all toasts and dialog changes happen there. The progress dialog opened on save
 * stays up until a success, error or failure path dismisses it.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.bluetableapp.service.GetKeyService;
import com.ralrovel.bluetableapp.tasks.SettingCloseValveTask;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.vo.CiphertextReturn;
import com.ralrovel.platformapp.vo.KeyInfoVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothsdk.BlueToothInterface;
import com.ralrovel.bluetoothsdk.BlueToothUtils;
import com.ralrovel.bluetoothtable.R;

/**
 * 设置预警值
 */
public class SettingCloseValveActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_back;
	private TextView btn_save;
	private EditText add_closevalve;

	private String deviceno = "";
	private String featureinfo = "";
	private CustomDialog Dialog = null;

	/**
	 * getStringValuesByKeys returns values in the order of this array, so index 0 of its result is
	 * the stored user name.
	 */
	private final String[] keys = { "username" };

	private String response;
	private BlueToothUtils blueToothUtils = new BlueToothUtils();
	private SaveSharedPreferences userPreferences;

	private String username = "";
	private String closevalve = "";
	/**
	 * Request sent to the key server; initData fills its fixed fields, and reserveData sets the
	 * key data and socket id before each GetKeyInfo run.
	 */
	private KeyInfoVo keyInfoVo = new KeyInfoVo();
	/**
	 * Replaced by the GetKeyInfo thread before it posts code 2 or 5, then read by keyHandler on
	 * the main thread.
	 */
	private KeyInfoPojo keyinfopojo = new KeyInfoPojo();
	private GetKeyService getkeyservice = new GetKeyService();
	private String company_code = "";
	public String mDeviceAddress = "";

	/**
	 * Receives the outcome of settingCloseValve's thread: what 0 carries the returned data string
	 * on to the meter, and what -1 carries the server message to show.
	 */
	private Handler settingTimehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String  closevalve_data=(String) msg.obj;
				blueToothUtils.readSettingCloseValve(closevalve_data);
				break;
			case -1:
				dismissProgressDialog();
				showToast((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Maps GetKeyInfo outcomes to UI actions: 1 no network, 3 socket setup failed, 4 empty reply
	 * or exception, 5 server error code, and 2 success, where the return code picks the command
	 * byte written with the key data.
	 */
	private Handler keyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.table_no_network));
				dismissProgressDialog();
				break;
			case 2:
				if (keyinfopojo.getReturn_code() == 174) {
					blueToothUtils.writeKeyData((byte) 0x15, keyinfopojo.getKey_data());
				} else if (keyinfopojo.getReturn_code() == 175) {
					blueToothUtils.writeKeyData((byte) 0x17, keyinfopojo.getKey_data());
				}
				break;
			case 4:
				showToast(getString(R.string.table_setting_closevalve_error));
				dismissProgressDialog();
				break;
			case 3:
				showToast(getString(R.string.table_socket_error));
				dismissProgressDialog();
				break;
			case 5:
				// Error code 5 gets a fixed message; every other nonzero code is turned into text
				// by SocketErrorReminder.
				if (keyinfopojo.getError_code() == 5) {
					showToast("该表已失效，请确认使用有效的蓝牙表(5)！");
				} else {
					showToast(SocketStringUtil.SocketErrorReminder(keyinfopojo.getError_code()));
				}
				dismissProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_setting_closevalve);
		initView();
		initData();
	}

	/**
	 * A missing device_no extra leaves deviceno null, and onClick then refuses to save.
	 */
	private void initData() {
		deviceno = getIntent().getStringExtra("device_no");
		featureinfo = getIntent().getStringExtra("featureinfo");
		company_code = getIntent().getStringExtra("company_code");
		mDeviceAddress = getIntent().getStringExtra("mDeviceAddress");
		userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
		String[] loginStates;
		loginStates = userPreferences.getStringValuesByKeys(keys);
		if (!TextUtils.isEmpty(loginStates[0])) {
			username = loginStates[0];
		}
		keyInfoVo.setUnicid(featureinfo);
		keyInfoVo.setCompany_code(company_code);
		keyInfoVo.setBank_code("AI0001");

	}

	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		this.add_closevalve = (EditText) findViewById(R.id.table_add_closevalve);
		this.btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);
		this.btn_back.setOnClickListener(this);
		this.btn_save = (TextView) findViewById(R.id.btn_table_save);
		this.btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (NetWorkUtils.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.btn_table_back) {
			blueToothUtils.disconnect();
			finish();
		}
		if (v.getId() == R.id.btn_table_save) {
			closevalve = add_closevalve.getText().toString().trim();
			if (deviceno != null) {
				if (!closevalve.equals("")) {
					// The accepted amount is 1 to 255 inclusive, so 0 goes to the range message.
					// Text that is not a whole number counts as 0.
					int value;
					try {
						value = Integer.parseInt(closevalve);
					} catch (NumberFormatException e) {
						value = 0;
					}
					// Example: "30" opens the progress dialog and connects, while "256" fails the
					// upper bound and only shows the toast.
					if (value <= 255 && value > 0) {
						showProgressDialog("正在设置预警值，请稍候...");
						connectBluetooth();
					} else {
						showToast("请输入0-255范围内的金额！");
					}
				} else {
					showToast("请输入预警金额！");
				}
			} else {
				showToast("蓝牙表表号不能为空！");
			}
		}
	}


	/**
	 * Runs only after the meter has accepted the key exchange. The worker thread posts its result
	 * to settingTimehandler instead of touching views. Without a network, the dialog closes at
	 * once and no thread starts.
	 */
	private void settingCloseValve(final String closevalve) {

		if (NetWorkUtils.isNetworkAvailable(SettingCloseValveActivity.this)) {
			final Thread thread = new Thread(new Runnable() {
				public void run() {
					SettingCloseValveTask settingTimeTask = new SettingCloseValveTask(SettingCloseValveActivity.this);
					CiphertextReturn msettingTimeReturn = settingTimeTask.sendSettingCloseValve(username, featureinfo, deviceno, closevalve);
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
			dismissProgressDialog();
			showToast(getString(R.string.table_no_network));
		}
	}

	/**
	 * On success, status 1 requests key data from the meter, and any other status passes the reply
	 * to reserveData. On failure, status 1 shows a dismissible dialog and other statuses show a
	 * toast.
	 */
	private void connectBluetooth() {
		blueToothUtils.setBlueToothLister(new BlueToothInterface() {
			@Override
			public void onSuccess(int status, String data) {
				if (status == 1) {
					blueToothUtils.getKeyData();
				} else {
					reserveData(data);
				}
			}

			@Override
			public void onFail(int status, String data) {
				dismissProgressDialog();
				if (status == 1) {
					showTipDialog(data);
				} else {
					showToast(data);
				}
			}
		}, this);
		blueToothUtils.connectBluetooth(deviceno, mDeviceAddress);
	}

	private void showTipDialog(String tip) {
		dismissProgressDialog();
	    Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/**
	 * Branches on the characters at offsets 4–5 of a meter reply. 12 requests key data, and 14 or
	 * 16 forward the ciphertext with socket id 074 or 075. 18 with 10 at offsets 24–25 goes on to
	 * the server request, and 45 with 10 there reports success. A6 and unknown codes end with an
	 * error.
	 */
	private void reserveData(String reserveData) {

		if (reserveData.substring(4, 6).equals("12")) {
			if (reserveData.substring(28, 30).equals("01")) {
				showToast(getString(R.string.table_blue_cell_status));
				// Pauses one second after the toast before requesting key data.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			blueToothUtils.getKeyData();
		} else if (reserveData.substring(4, 6).equals("14")) {
			// The ciphertext runs from offset 24 up to the last four characters. A 40-character
			// reply gives offsets 24–35 (12 characters), while a 28-character reply gives an empty
			// string and takes the error branch.
			String ciphertext = reserveData.substring(24, reserveData.length() - 4);
			if (!ciphertext.equals("")) {
				keyInfoVo.setKey_data(ciphertext);
				keyInfoVo.setSocket_id("074");
				new GetKeyInfo().start();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_setting_closevalve_error)
						+ "(14)");
			}
		} else if (reserveData.substring(4, 6).equals(
				"16")) {
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!ciphertext.equals("")) {
				keyInfoVo.setKey_data(ciphertext);
				keyInfoVo.setSocket_id("075");
				new GetKeyInfo().start();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_setting_closevalve_error)
						+ "(16)");
			}
		} else if (reserveData.substring(4, 6).equals(
				"18")) {
			if (reserveData.substring(24, 26).equals("10")) {
				settingCloseValve(closevalve);
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_setting_closevalve_error)
						+ "(18)");
			}
		} else if (reserveData.substring(4, 6).equals("45")) {
			dismissProgressDialog();
			if (reserveData.substring(24, 26).equals("10")) {
				showToast("设置预警值成功！");
				finish();
			} else {
				showToast(getString(R.string.table_setting_closevalve_error)
						+ "(45)");
			}
		} else if (reserveData.substring(4, 6).equals("A6")) {
			dismissProgressDialog();
			showToast(getString(R.string.table_setting_closevalve_error)
					+ "(A6)");
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.table_blue_error));
		}
	}

	/**
	 * Runs the key-server exchange off the main thread and reports with a single message code,
	 * handing results over through response and keyinfopojo. Any exception is reported as code 4,
	 * the same as an empty reply.
	 */
	class GetKeyInfo extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					keyHandler.sendEmptyMessage(1);
				} else {
					boolean flag = getkeyservice.initClientSocket();
					if (flag) {
						response = getkeyservice.sendMessage(keyInfoVo);
						if (!"".equals(response)) {
							keyinfopojo = getkeyservice.getmessage(response);
							if (keyinfopojo.getError_code() == 0) {
								keyHandler.sendEmptyMessage(2);
							} else {
								keyHandler.sendEmptyMessage(5);
							}
						} else {
							keyHandler.sendEmptyMessage(4);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnecting here also covers the finish() after success and the system back key, not
		// only the back button.
		blueToothUtils.disconnect();
	}

}
