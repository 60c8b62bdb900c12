/*
 * Drives a Bluetooth gas meter through a chain of request and reply steps, relays its encrypted
 * replies to servers, and shows the available amount, the price and the tiered price table that
 * come back. onCreate binds the views, reads the intent extras and the saved user name, then
 * connects. Each successful device reply with a result code other than 1 reaches reserveData,
 * which picks the next step from the two characters at offsets 4–6. Server calls run on plain
 * threads and post their outcome to handlers on the main thread, which either write the server
 * data to the meter or show a retry dialog. The chain ends when the history reply is resolved by
 * the server and initData fills the screen.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.bluetableapp.pojo.StairGasPojo;
import com.ralrovel.bluetableapp.service.GetKeyService;
import com.ralrovel.bluetableapp.tasks.GetUseHistoryRecordTask;
import com.ralrovel.bluetableapp.tasks.SettingLadderPriceTask;
import com.ralrovel.bluetableapp.tasks.SettingTimeTask;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.tools.ViewUtil;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.vo.CiphertextReturn;
import com.ralrovel.platformapp.vo.KeyInfoVo;
import com.ralrovel.bluetableapp.vo.UseHistoryRecordReturn;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothsdk.BlueToothInterface;
import com.ralrovel.bluetoothsdk.BlueToothUtils;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;

/**
 * 可用气量界面
 */
@SuppressLint("HandlerLeak")
public class AvailableGasActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout btn_back, btn_gas_history;
	/**
	 * Filled from intent extras in getData and sent with every server call; a missing extra leaves
	 * null here.
	 */
	private String deviceno = "", featureinfo = "";
	/**
	 * Holds only the latest tip dialog, because each showTipDialog replaces it and its buttons
	 * dismiss whatever this field then refers to.
	 */
	private CustomDialog Dialog = null;
	private TextView available_price, available_amount, stair_type,
			stair_period;
	private ListView ladder_gas_price_list;

	/**
	 * Index 0 of the values read with these keys is taken as the user name.
	 */
	private final String[] keys = new String[] { "username" };
	private SaveSharedPreferences userPreferences;
	private BlueToothUtils blueToothUtils = new BlueToothUtils();
	/**
	 * response is written by the GetKeyInfo worker thread.
	 */
	private String username = "", response;
	/**
	 * Request for the key server: unicid, company and bank codes are set once in getData, while
	 * key_data and socket_id are overwritten by each "14" or "16" reply.
	 */
	private KeyInfoVo keyInfoVo = new KeyInfoVo();
	/**
	 * Written by the GetKeyInfo worker before it posts to keyHandler, which then reads it on the
	 * main thread.
	 */
	private KeyInfoPojo keyinfopojo = new KeyInfoPojo();
	private GetKeyService getkeyservice = new GetKeyService();
	private String company_code = "";
	private String mDeviceAddress = "";

	/**
	 * Set from a "12" reply and later sent with the clock sync; it stays "" if no "12" reply came
	 * first.
	 */
	private String table_status = "";
	/**
	 * Replaced wholesale by initData; the adapter reads this field on every call.
	 */
	private ArrayList<StairGasPojo> stairgaslist = new ArrayList<StairGasPojo>();

	// 蓝牙获取的历史记录
	private UseHistoryRecordReturn resultReturn = new UseHistoryRecordReturn();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.table_available_gas);

		initView();
		// Views are bound first because replies from the connection started here end up writing
		// into them.
		getData();

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		showProgressDialog(getString(R.string.table_syn_loading));
		deviceno = getIntent().getStringExtra("device_no");
		featureinfo = getIntent().getStringExtra("featureinfo");
		company_code = getIntent().getStringExtra("company_code");
		mDeviceAddress = getIntent().getStringExtra("mDeviceAddress");

		userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
		String[] loginStates = userPreferences.getStringValuesByKeys(keys);
		// With no saved name, username stays "" and is sent that way to the servers.
		if (!TextUtils.isEmpty(loginStates[0])) {
			username = loginStates[0];
		}

		keyInfoVo.setUnicid(featureinfo);
		keyInfoVo.setCompany_code(company_code);// 燃气公司代码
		keyInfoVo.setBank_code("AI0001");// 银行代码
		// Connects last, once keyInfoVo holds its fixed fields, since later replies send it to the
		// key server.
		connectBluetooth();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);

		btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);
		btn_back.setOnClickListener(this);
		btn_gas_history = (RelativeLayout) findViewById(R.id.btn_table_gas_history);
		btn_gas_history.setOnClickListener(this);

		available_price = (TextView) findViewById(R.id.table_available_price);
		available_amount = (TextView) findViewById(R.id.table_available_amount);
		stair_type = (TextView) findViewById(R.id.table_stair_type);
		stair_period = (TextView) findViewById(R.id.table_stair_period);
		ladder_gas_price_list = (ListView) findViewById(R.id.table_ladder_gas_price_list);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored for both buttons.
		if (!NetWorkUtils.isFastDoubleClick()) {
			// 返回键
			if (v.getId() == R.id.btn_table_back) {
				blueToothUtils.disconnect();
				finish();
			}

			if (v.getId() == R.id.btn_table_gas_history) {
				// resultReturn is replaced only after a successful history fetch, so before that
				// the history screen is not opened.
				if (resultReturn.getUsegashistorylist().size() > 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("gashistoryrecordList_key",
							resultReturn);
					intent.putExtras(bundle);
					intent.setClass(this, UseGasHistoryActivity.class);
					startActivity(intent);
				} else {
					showToast("无历史用气记录信息！");
				}
			}
		}
	}

	/**
	 * 连接蓝牙
	 */
	private void connectBluetooth() {
		// The listener is registered again on every call, including retries from the tip dialog.
		blueToothUtils.setBlueToothLister(new BlueToothInterface() {

			@Override
			public void onSuccess(int resultCode, String result) {
				// Code 1 means the link is up and starts the key read; any other code carries a
				// reply string to parse.
				if (resultCode == 1) {
					blueToothUtils.getKeyData();
				} else {
					reserveData(result);
				}
			}

			@Override
			public void onFail(int resultCode, String errorMsg) {
				dismissProgressDialog();
				// Only code 1 failures offer a retry dialog; others show a toast and leave the
				// progress dialog dismissed with no further step.
				if (resultCode == 1) {
					showTipDialog(errorMsg);
				} else {
					showToast(errorMsg);
				}
			}
		}, this);

		blueToothUtils.connectBluetooth(deviceno, mDeviceAddress);

	}

	/**
	 * 对话框
	 */
	private void showTipDialog(String str) {
		Dialog = new CustomDialog(AvailableGasActivity.this);
		// Confirm restarts the whole sequence from a fresh connect; Back disconnects and closes
		// the screen.
		Dialog.showYesOrNoDialog(str, "温馨提示", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击“确认”后的操作
				Dialog.dismiss();
				showProgressDialog(getString(R.string.table_syn_loading));
				connectBluetooth();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击“返回”后的操作
				Dialog.dismiss();
				blueToothUtils.disconnect();
				finish();
			}
		});
	}

	/**
	 * 处理蓝牙返回的数据
	 */
	private void reserveData(String reserveData) {
		// The reply type is the characters at indices 4 and 5, e.g. a reply whose fifth and sixth
		// characters are "14" takes the second branch.
		if (reserveData.substring(4, 6).equals("12")) {
			// The status is stored before it is tested, so the clock sync sends it whatever its
			// value.
			table_status = reserveData.substring(28, 30);
			if (reserveData.substring(28, 30).equals("01")) {
				showToast(getString(R.string.table_blue_cell_status));
				try {
					// Pauses one second after the status toast before requesting key data.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			blueToothUtils.getKeyData();

		} else if (reserveData.substring(4, 6).equals("14")) {
			// The payload drops the first 24 and last 4 characters: a 40-character reply yields
			// 12, and a 28-character one yields "" and the error dialog.
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!ciphertext.equals("")) {
				keyInfoVo.setKey_data(ciphertext);
				// The two key replies differ only in socket id, 074 here and 075 for "16".
				keyInfoVo.setSocket_id("074");
				new GetKeyInfo().start();
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(14)");
			}

		} else if (reserveData.substring(4, 6).equals("16")) {
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!ciphertext.equals("")) {
				keyInfoVo.setKey_data(ciphertext);
				keyInfoVo.setSocket_id("075");
				new GetKeyInfo().start();
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(16)");
			}

		} else if (reserveData.substring(4, 6).equals("18")) {
			// For these acknowledgement replies, "10" at offsets 24–26 is the only value that
			// moves the chain on.
			if (reserveData.substring(24, 26).equals("10")) {
				settingTimeTask();
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(18)");
			}

		} else if (reserveData.substring(4, 6).equals("3B")) {
			if (reserveData.substring(24, 26).equals("10")) {
				blueToothUtils.readLadderPrice();
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(3B)");
			}

		} else if (reserveData.substring(4, 6).equals("43")) {
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!ciphertext.equals("")) {
				settingLadderPrice(ciphertext);
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(43)");
			}

		} else if (reserveData.substring(4, 6).equals("3F")) {
			if (reserveData.substring(24, 26).equals("10")) {
				// 历史记录信息
				blueToothUtils.readHistoryRecord();
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(3F)");
			}
		} else if (reserveData.substring(4, 6).equals("33")) {
			String ciphertext = reserveData.substring(24,
					reserveData.length() - 4);
			if (!ciphertext.equals("")) {
				readHistoryRecordTask(ciphertext);
			} else {
				showTipDialog(getString(R.string.table_available_gas_error)
						+ "(33)");
			}

		} else if (reserveData.substring(4, 6).equals("A6")) {
			// This reply type always ends in the error dialog with its code appended.
			showTipDialog(getString(R.string.table_available_gas_error)
					+ "(A6)");

		} else {
			// Any unrecognised reply type gets the generic Bluetooth error dialog.
			showTipDialog(getString(R.string.table_blue_error));
		}
	}

	/**
	 * 同步时钟-上传服务器
	 */
	private Handler settingTimehandler = new Handler() {
		// Runs on the main thread: on success the server's time data is written to the meter,
		// otherwise the server message is shown with a retry option.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String data = (String) msg.obj;
				blueToothUtils.readSettingTime(data);
				break;
			case -1:
				showTipDialog((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 同步时钟
	 */
	private void settingTimeTask() {
		// Without network only a toast appears, the progress dialog stays up and the chain stops
		// here; the same holds for the other two server steps.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					SettingTimeTask settingTimeTask = new SettingTimeTask(
							AvailableGasActivity.this);
					// Blocking server call on the worker; its result goes back through the handler
					// so the meter write and dialogs happen on the main thread.
					CiphertextReturn msettingTimeReturn = settingTimeTask
							.sendSettingTime(username, featureinfo, deviceno,
									table_status);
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
	 * 同步阶梯气价-上传服务器
	 */
	private Handler settingLadderPricehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String data = (String) msg.obj;
				// An empty payload means there is no price data to write, so the chain skips
				// straight to reading history.
				if (data.equals("")) {
					blueToothUtils.readHistoryRecord();
				} else {
					blueToothUtils.readSettingLadderPrice(data);
				}
				break;
			case -1:
				showTipDialog((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 同步梯价
	 */
	private void settingLadderPrice(final String ladderPrice) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					SettingLadderPriceTask settingLadderPriceTask = new SettingLadderPriceTask(
							AvailableGasActivity.this);
					CiphertextReturn mReturn = settingLadderPriceTask
							.sendSettingLadderPrice(username, featureinfo, deviceno,
									ladderPrice);
					if (mReturn.isReturnCode()) {
						Message msg = settingLadderPricehandler
								.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getData();
						msg.sendToTarget();
					} else {
						Message msg = settingLadderPricehandler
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

	/**
	 * 读历史用气记录2
	 */
	private Handler getHistoryRecordhandler = new Handler() {
		public void handleMessage(Message msg) {
			// This is the last step, so the progress dialog is closed on both outcomes.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				resultReturn = (UseHistoryRecordReturn) msg.obj;
				initData();
				break;
			case -1:
				showTipDialog((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 读历史用气记录1
	 */
	private void readHistoryRecordTask(final String historyRecord) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					GetUseHistoryRecordTask uploadHistoryRecordTask = new GetUseHistoryRecordTask(
							AvailableGasActivity.this);
					UseHistoryRecordReturn mReturn = uploadHistoryRecordTask
							.getHistoryRecord(username, featureinfo, deviceno,
									historyRecord);
					if (mReturn.isReturnCode()) {
						Message msg = getHistoryRecordhandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn;
						msg.sendToTarget();
					} else {
						Message msg = getHistoryRecordhandler.obtainMessage();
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

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Replacing the field before setting a new adapter makes the list show the server's tiers.
		stairgaslist = resultReturn.getStairgaslist();
		available_price.setText(resultReturn.getAvailable_price());
		available_amount.setText(resultReturn.getAvailable_amount());
		stair_type.setText(resultReturn.getStair_type());
		stair_period.setText(resultReturn.getStair_period());
		// Either the tier list or the no-data layout is shown, never both.
		if (stairgaslist.size() > 0) {
			((LinearLayout) findViewById(R.id.table_nodataLayout))
					.setVisibility(View.GONE);
			ladder_gas_price_list.setVisibility(View.VISIBLE);
			ladder_gas_price_list.setAdapter(new HistoryRecordAdapter());
			ViewUtil.setListViewHeightBasedOnChildren(ladder_gas_price_list);
		} else {
			ladder_gas_price_list.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.table_nodataLayout))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 适配器
	 */
	class HistoryRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stairgaslist.size();
		}

		@Override
		public StairGasPojo getItem(int position) {
			return stairgaslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(AvailableGasActivity.this)
						.inflate(R.layout.history_record_stairgas_list, null);
				holder = new ViewHolder();
				holder.stair_name = (TextView) convertView
						.findViewById(R.id.stair_name);
				holder.stair_price = (TextView) convertView
						.findViewById(R.id.stair_price);
				holder.stair_bar = (ProgressBar) convertView
						.findViewById(R.id.stair_bar);
				holder.stair_used_amount = (TextView) convertView
						.findViewById(R.id.stair_used_amount);
				holder.stair_total_amount = (TextView) convertView
						.findViewById(R.id.stair_total_amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StairGasPojo info = getItem(position);
			// The zero-based row position is passed to numToUpper to build the tier label.
			holder.stair_name.setText("第"
					+ SocketStringUtil.numToUpper(position) + "阶梯:");
			holder.stair_price.setText(info.getPrice() + "元/方");
			// A used amount of "0" shows no used amount text.
			if (!info.getUsed_amount().equals("0")) {
				holder.stair_used_amount.setText(info.getUsed_amount() + "方");
			} else {
				holder.stair_used_amount.setText("");
			}
			// A total of "0" means the tier has no limit, so the progress bar is shown empty.
			// Otherwise both amounts must parse as integers: total 200 and used 50 fill the bar to
			// a quarter.
			if (info.getTotal_amount().equals("0")) {
				holder.stair_total_amount.setText("无限制");
				holder.stair_bar.setProgress(0);
			} else {
				// The maximum is set before the progress, because a progress bar clamps progress
				// to its current maximum, which a recycled row may have left small.
				holder.stair_bar.setMax(Integer.parseInt(info.getTotal_amount()));
				holder.stair_bar
						.setProgress(Integer.parseInt(info.getUsed_amount()));
				holder.stair_total_amount
						.setText(info.getTotal_amount() + "方");
			}
			return convertView;
		}

		private class ViewHolder {
			TextView stair_name, stair_price, stair_used_amount,
					stair_total_amount;
			ProgressBar stair_bar;
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭蓝牙
		super.onDestroy();
		// Disconnecting here also covers exits that bypass the back handlers.
		blueToothUtils.disconnect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event disconnects and finishes and is consumed; auto-repeats go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			blueToothUtils.disconnect();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取秘钥
	 */
	class GetKeyInfo extends Thread {

		@Override
		public void run() {
			try {
				// 网络不可用
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					keyHandler.sendEmptyMessage(1);
				} else {
					// Outcomes posted to keyHandler: 1 no network, 2 key received, 3 socket setup
					// failed, 4 empty response or any exception, 5 server error code.
					boolean flag = getkeyservice.initClientSocket();
					if (flag) {
						response = getkeyservice.sendMessage(keyInfoVo);
						if (!"".equals(response)) {
							// The parsed reply is stored in the shared field before the message is
							// posted, so keyHandler sees it.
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

	/**
	 * Turns the GetKeyInfo outcome into either a key write to the meter or a tip dialog whose
	 * confirm button restarts the sequence.
	 */
	private Handler keyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showTipDialog(getString(R.string.table_no_network));
				break;
			case 2:
				// Return code 174 writes the key with code 21 and 175 with code 23; any other
				// return code does nothing and the progress dialog stays up.
				if (keyinfopojo.getReturn_code() == 174) {
					blueToothUtils.writeKeyData((byte) 21,
							keyinfopojo.getKey_data());
				} else if (keyinfopojo.getReturn_code() == 175) {
					blueToothUtils.writeKeyData((byte) 23,
							keyinfopojo.getKey_data());
				}
				break;
			case 3:
				showTipDialog(getString(R.string.table_socket_error));
				break;
			case 4:
				showTipDialog(getString(R.string.table_available_gas_error));
				break;
			case 5:
				// Error code 5 gets a fixed message; every other code is turned into text by
				// SocketErrorReminder.
				if (keyinfopojo.getError_code() == 5) {
					showTipDialog("该表已失效，请确认使用有效的蓝牙表(5)！");
				} else {
					showTipDialog(SocketStringUtil.SocketErrorReminder(keyinfopojo
							.getError_code()));
				}
				break;
			default:
				break;
			}
		}
	};
}
