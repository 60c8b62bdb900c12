/*
 * Lets a customer enter a gas purchase amount, gets a quote for it over a socket, and creates an
 * order once the customer confirms. On create, the customer held by the application object fills
 * the header fields and either a tiered price list or a single unit price. The amount is typed
 * into the field or confirmed in a bottom popup. After range checks, getDeviceInfo fills the
 * shared request object and starts a worker thread, which posts a result code to threadHandler. On
 * success initData shows a price breakdown, and its confirm button launches CreateOrderTasks.
 */
package com.ralrovel.platformapp.ui.buygas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CustomerInfoPojo;
import com.ralrovel.platformapp.service.CustmBaseInfoService;
import com.ralrovel.platformapp.tasks.CreateOrderTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.tools.ViewUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.vo.CustomerInfoVo;
import com.ralrovel.platformapp.vo.StairGasVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 输入购气量
 */
public class BuyGasActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Customer loaded from the application object in initCustmerData; every later step checks it
	 * for null before use, since it stays null when loading fails.
	 */
	private CustomerInfoPojo custmerinfo = null;
	/**
	 * Request object built up by the purchase steps: btn_save or the popup sets the amount,
	 * getDeviceInfo adds the device and order fields, and it is sent by GetInfoList and then by
	 * CreateOrderTasks.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	/**
	 * Server reply parsed by the worker thread, then read on the main thread by initData and by
	 * the error-code toast.
	 */
	private CustomerInfoPojo paycustmerinfo = new CustomerInfoPojo();
	private CustmBaseInfoService customservice = new CustmBaseInfoService();
	private List<StairGasVo> ladderGasDataList = new ArrayList<StairGasVo>();
	private CustomDialog Dialog = null;
	private TextView customer_name, device_no, customer_address,
			already_buy_gas, low_gas_amount, standard_price, unit_price,
			order_count;
	private RelativeLayout low_gas_layout, unit_price_layout;
	// 用户的购气信息
	private String buyamount = "", Total_price = "", account_balance = "";
	private Button btn_save, button_ok, button_cancel;
	private EditText buy_amount;
	private PopupWindow window;
	private RelativeLayout btn_buy_gasamount;
	private RelativeLayout btn_see_details, btn_order;
	private ListView ladderGasList;
	/**
	 * Screen size captured in initView; the popup uses the full width and a third of the height.
	 */
	private int width, height;
	private String response;
	private LadderGasAdapter enadapter;
	/**
	 * Keys read from the "user" preferences in initData; index 2, "phonenumber", is passed to the
	 * order task.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };
	private PushSharedPreferences statuePreferences;
	private LinearLayout pop_buy_gas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.buy_gas);
		initView();
		initCustmerData();
	}

	private void initView() {
		// Registers this screen with the application's activity list.
		ExitApplication.getInstance().addBlueICActivity(this);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		pop_buy_gas = (LinearLayout) findViewById(R.id.pop_buy_gas);
		customer_name = (TextView) findViewById(R.id.customer_name);
		device_no = (TextView) findViewById(R.id.device_no);
		customer_address = (TextView) findViewById(R.id.customer_address);
		buy_amount = (EditText) findViewById(R.id.buy_amount);
		btn_buy_gasamount = (RelativeLayout) findViewById(R.id.btn_buy_gasamount);
		btn_buy_gasamount.setOnClickListener(this);
		btn_see_details = (RelativeLayout) findViewById(R.id.btn_see_details);
		btn_see_details.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		low_gas_layout = (RelativeLayout) findViewById(R.id.lowlayout);
		unit_price_layout = (RelativeLayout) findViewById(R.id.unit_layout);
		low_gas_amount = (TextView) findViewById(R.id.low_level_amount);
		already_buy_gas = (TextView) findViewById(R.id.already_buy_gas);
		standard_price = (TextView) findViewById(R.id.standard_price);
		unit_price = (TextView) findViewById(R.id.unit_price);
		ladderGasList = (ListView) findViewById(R.id.ladder_gas_price_list);
		order_count = (TextView) findViewById(R.id.order_count);
		btn_order = (RelativeLayout) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
	}

	private void initCustmerData() {
		try {
			ExitApplication mobileApplication = (ExitApplication) getApplication();
			custmerinfo = mobileApplication.getCustmbaseinfo();
			if (custmerinfo != null) {
				customer_name.setText(custmerinfo.getUser_name());
				// Strips leading zeros only for display, so "000123" shows as "123"; the
				// unstripped number is still sent to the server.
				String newStr = custmerinfo.getDevice_no().replaceFirst("^0*",
						"");
				device_no.setText(newStr);
				customer_address.setText(custmerinfo.getAddress());
				already_buy_gas.setText(custmerinfo.getAlready_buy_gas());
				// Clears the shared amount so onResume shows an empty field until the popup stores
				// a new value.
				Constants.GAS_AMOUNT_DATA = "";
				// A mark count of zero hides the tiered section and shows only the standard unit
				// price; otherwise the stair list drives the layout.
				if (Integer.parseInt(custmerinfo.getMark_count()) != 0) {
					if (custmerinfo.getStairGasList() != null) {
						ladderGasDataList = custmerinfo.getStairGasList();
						for (int i = 0; i < ladderGasDataList.size(); i++) {
							StairGasVo lowStairgas = ladderGasDataList.get(i);
							// 判断阶梯气价如果有与标准气价相同的就从单价列表中去除
							if (lowStairgas.getBuy_price().equals(
									custmerinfo.getStandard_price())) {
								standard_price.setText(getString(R.string.gas_stard)
										+ custmerinfo.getStandard_price()
										+ "元");
								low_gas_amount
										.setText(getString(R.string.gas_can_buy)
												+ lowStairgas.getBuy_amount()
												+ "立方");
								// Stepping i back after removal makes the loop re-check the
								// element that shifted into index i; with tiers A,B,C and B
								// removed at i=1, C moves to index 1 and is still checked.
								ladderGasDataList.remove(i--);
							}
						}
						// Runs even if every tier was removed; an empty list then shows the
						// no-data layout.
						initLadderGasData();
					}
				} else {
					low_gas_layout.setVisibility(View.GONE);
					unit_price_layout.setVisibility(View.VISIBLE);
					unit_price.setText(custmerinfo.getStandard_price()
							+ getString(R.string.pay_unit));
				}
			} else {
				showToast(getString(R.string.customerinfo_error));
			}
		} catch (Exception e) {
			// Any failure while filling the fields, including a non-numeric mark count, is logged
			// with a timestamp and reported with the same toast as a missing customer.
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e);
			showToast(getString(R.string.customerinfo_error));
		}
	}

	/**
	 * 显示订单数量，数量不大于0时隐藏
	 */
	public void showOrderCount(int order) {
		if (order == 0 || order < 0) {
			order_count.setVisibility(View.GONE);
		} else {
			order_count.setVisibility(View.VISIBLE);
			order_count.setText(order + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the amount kept in the shared constant and refreshes the order badge each time
		// the screen returns to the foreground.
		buy_amount.setText(Constants.GAS_AMOUNT_DATA);
		showOrderCount(Constants.ORDER_COUNT);

	}

	/**
	 * Lists the remaining price tiers, reading ladderGasDataList directly, so the list must not
	 * change while the adapter is attached.
	 */
	class LadderGasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ladderGasDataList.size();
		}

		@Override
		public StairGasVo getItem(int position) {
			return ladderGasDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int index = position;
			ViewHolder holder;
			// Inflates a row only when there is no view to reuse, and keeps its text views in a
			// ViewHolder tag to skip lookups on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(BuyGasActivity.this)
						.inflate(R.layout.stair_gas_list, null);
				holder = new ViewHolder();
				holder.stair_name = (TextView) convertView
						.findViewById(R.id.stair_name);
				holder.stair_number = (TextView) convertView
						.findViewById(R.id.stair_number);
				holder.can_buy = (TextView) convertView
						.findViewById(R.id.can_buy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StairGasVo info = getItem(index);
			// Rows whose price equals the standard price get no new text.
			if (!(custmerinfo.getStandard_price()).equals(info.getBuy_price())) {
				// The tier label comes from SocketStringUtil.numToUpper applied to the row
				// position.
				holder.stair_name.setText(SocketStringUtil.numToUpper(index)
						+ "阶气价:");
				holder.stair_number.setText(info.getBuy_price() + "元");
				// A tier amount of "0" is shown as unlimited, not as zero.
				if (info.getBuy_amount().equals("0")) {
					holder.can_buy.setText("可购气量:无限制");
				} else {
					holder.can_buy.setText("可购气量:" + info.getBuy_amount() + "立方");
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView stair_name;
			TextView stair_number;
			TextView can_buy;
		}
	}

	public void initLadderGasData() {
		if (ladderGasDataList.size() > 0) {
			low_gas_layout.setVisibility(View.VISIBLE);
			unit_price_layout.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.GONE);
			ladderGasList.setVisibility(View.VISIBLE);
			enadapter = new LadderGasAdapter();
			ladderGasList.setAdapter(enadapter);
			// The list sits inside a scrolling layout, so its height is set from its rows to show
			// all tiers.
			ViewUtil.setListViewHeightBasedOnChildren(ladderGasList);
		} else {
			ladderGasList.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks that NetWorkUtils counts as too quick a repeat are dropped.
		if (NetWorkUtils.isFastDoubleClick()) {

		} else {
			switch (v.getId()) {
			case R.id.btn_order:
				try {
					Intent intent = new Intent();
					intent.setClass(BuyGasActivity.this,
							OrderFormActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					showToast("加载订单信息异常！");
					LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()) + e);
				}

				break;
			case R.id.btn_buy_gasamount:
				PopupWindow mPopWindow = makePopupWindow(BuyGasActivity.this);

				int[] location = new int[2];
				pop_buy_gas.getLocationOnScreen(location);
				// The popup is anchored to pop_buy_gas at the bottom, centred, with a vertical
				// offset of minus the screen height.
				mPopWindow.showAtLocation(pop_buy_gas, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, -height);
				break;
			case R.id.btn_save:
				if (custmerinfo != null) {
					buyamount = buy_amount.getText().toString().trim();
					// Rejects an empty amount, "0", or any amount starting with zero: the
					// substring always has length 1, so "05" gives "0" and is refused.
					if (buyamount.equals("") || buyamount.equals("0")
							|| buyamount.substring(0,
									buyamount.length()
											- (buyamount.length() - 1)).equals(
									"0")) {
						showToast(getString(R.string.gas_select));
					} else {
						// Compared with the customer's maximum; a typed amount equal to the
						// maximum passes.
						if (Integer.parseInt(buyamount) > custmerinfo
								.getMax_buy_gas()) {
							showToast(getString(R.string.buy_gas_limit));
						} else {
							customerinfovo.setBuygas_value(buyamount);
							getDeviceInfo();
						}
					}
				} else {
					showToast(getString(R.string.customerinfo_error));
				}
				break;
			case R.id.btn_see_details:
				if (NetWorkUtils.isNetworkAvailable(BuyGasActivity.this)) {
					// History opens only when the already-bought amount is not "0"; the raw device
					// number is passed as an extra.
					if (custmerinfo != null
							&& !custmerinfo.getAlready_buy_gas().equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("device_no", custmerinfo.getDevice_no());
						intent.setClass(BuyGasActivity.this,
								GasHistoryFormActivity.class);
						startActivity(intent);
					} else {
						showToast(getString(R.string.no_gas_history));
					}
				} else {
					showToast(getString(R.string.no_network));
				}
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("InflateParams")
	private PopupWindow makePopupWindow(Context mContext) {
		// A new popup is built on every click and stored in window, so the OK and cancel handlers
		// dismiss the newest one.
		window = new PopupWindow(mContext);
		window.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		View layout = LayoutInflater.from(BuyGasActivity.this).inflate(
				R.layout.buy_gas_dialog, null);
		window.setContentView(layout);
		button_ok = (Button) layout.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup confirms the value stored in Constants.GAS_AMOUNT_DATA rather than the
				// text field, then copies it into the field with the cursor at the end.
				buyamount = Constants.GAS_AMOUNT_DATA;
				if (custmerinfo != null) {
					if (Integer.parseInt(buyamount) > custmerinfo
							.getMax_buy_gas()) {
						showToast(getString(R.string.buy_gas_limit));
					} else {
						customerinfovo.setBuygas_value(buyamount);
						getDeviceInfo();
						buy_amount.setText(buyamount);
						buy_amount.setSelection(buy_amount.getText().toString()
								.length());
						window.dismiss();
					}
				} else {
					showToast(getString(R.string.customerinfo_error));
				}
			}
		});
		button_cancel = (Button) layout.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears the shared value, the field and buyamount so nothing left over is
				// confirmed later.
				Constants.GAS_AMOUNT_DATA = "";
				buy_amount.setText(Constants.GAS_AMOUNT_DATA);
				buyamount = "";
				window.dismiss();
			}
		});

		window.setWidth(width);
		window.setHeight(height / 3);
		// Focusable and outside-touchable let a tap outside the popup dismiss it.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	private void getDeviceInfo() {
		if (custmerinfo != null) {
			if (NetWorkUtils.isNetworkAvailable(BuyGasActivity.this)) {
				// The progress dialog opened here is closed in threadHandler whatever result the
				// worker thread posts.
				showProgressDialog(getString(R.string.syn_loading));
				customerinfovo.setDevice_no(custmerinfo.getDevice_no());
				customerinfovo.setCard_no(custmerinfo.getCard_no());
				customerinfovo.setIc_remark(custmerinfo.getIc_remark());
				customerinfovo.setCard_count(custmerinfo.getCard_count());
				customerinfovo.setCompany_code(custmerinfo.getCompany_code());
				// 银行代码默认值
				customerinfovo.setBank_code("AI0001");
				// order number
				customerinfovo.setOrder_number(System.nanoTime() + "");
				customerinfovo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
				// The ciphertext is sent empty with this request.
				customerinfovo.setCiphertext("");
				customerinfovo.setFeatureInfo(custmerinfo.getFeatureInfo());
				customerinfovo.setFeatureno(custmerinfo.getFeatureno());
				new GetInfoList().start();
			} else {
				showToast(getResources().getString(R.string.no_network));
			}
		} else {
			showToast(getString(R.string.customerinfo_error));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The socket is closed before every outcome, so each request opens a new connection.
			customservice.closeSocket();
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				initData();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.buy_gas_error));
				break;
			case 5:
				showToast(SocketStringUtil.SocketErrorReminder(paycustmerinfo
						.getError_code()));
				break;
			}
		}
	};

	/**
	 * Worker thread for the quote: check the network, open the socket, send customerinfovo, parse
	 * the reply into paycustmerinfo, then post exactly one code to threadHandler.
	 */
	class GetInfoList extends Thread {
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = customservice.initClientSocket();
					if (flag) {
						response = customservice.sendMessage(customerinfovo);
						if (!"".equals(response)) {
							paycustmerinfo = customservice
									.getmessage(response);
							// Only error code 0 counts as success; any other value makes the
							// handler show SocketStringUtil's message for that code.
							if (paycustmerinfo.getError_code() == 0) {
								threadHandler.sendEmptyMessage(2);
							} else {
								threadHandler.sendEmptyMessage(5);
							}
						} else {
							threadHandler.sendEmptyMessage(4);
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

	/**
	 * Builds the breakdown text and totals from the server reply and shows the confirm dialog.
	 * Example: tiers 2.5 for 10 and 3 for 5 give "2.5 *10 +3 *5 = 40.0元"; with a Total_price of
	 * "38.5" the deduction shown is 1.5.
	 */
	private void initData() {
		try {
			statuePreferences = new PushSharedPreferences(BuyGasActivity.this,
					"user");
			float shijiao_price = 0;
			// Without a total price, the amount paid stays 0 and Total_price and account_balance
			// keep their earlier values.
			if (paycustmerinfo.getTotal_price() != null) {
				Total_price = paycustmerinfo.getTotal_price();
				shijiao_price = Float.parseFloat(Total_price);
				account_balance = paycustmerinfo.getAccount_balance();
			}
			float jingjiao_price = 0, dikou_price;
			StringBuilder buffer = new StringBuilder("");
			if (paycustmerinfo.getStairGasList().size() > 0) {
				List<StairGasVo> ladderGasDataList = new ArrayList<StairGasVo>();
				ladderGasDataList = paycustmerinfo.getStairGasList();
				for (int i = 0; i < ladderGasDataList.size(); i++) {
					StairGasVo lowStairgas = ladderGasDataList.get(i);
					String buy_price = lowStairgas.getBuy_price();
					String buy_amount = lowStairgas.getBuy_amount();
					// Tiers with a price or amount of "0" are left out of both the text and the
					// sum.
					if (!buy_price.equals("0") && !buy_amount.equals("0")) {
						buffer.append(buy_price);
						buffer.append(" *");
						buffer.append(buy_amount);
						buffer.append(" +");
						float price = Float.parseFloat(buy_price), amount = Float
								.parseFloat(buy_amount);
						jingjiao_price = jingjiao_price + (price * amount);
					}
				}
				// Each term ends with " +", so dropping the last character removes the trailing
				// plus and leaves a space before "= ".
				buffer.deleteCharAt(buffer.length() - 1);
			} else {
				buffer.append(paycustmerinfo.getStandard_price());
				buffer.append(" *");
				buffer.append(paycustmerinfo.getCan_buy_gas());
				float price = Float
						.parseFloat(paycustmerinfo.getStandard_price()), amount = Float
						.parseFloat(paycustmerinfo.getCan_buy_gas());
				jingjiao_price = jingjiao_price + (price * amount);
			}
			buffer.append("= ");
			if (jingjiao_price != 0) {
				// Rounds half up to two places, so a sum of 2.456 becomes 2.46; zero is left as
				// is.
				BigDecimal b = new BigDecimal(jingjiao_price);
				jingjiao_price = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();

			}
			buffer.append(jingjiao_price + "元");
			buffer.append("");
			// The deduction is the computed sum minus the amount charged, rounded the same way.
			dikou_price = jingjiao_price - shijiao_price;
			if (dikou_price != 0) {
				BigDecimal a = new BigDecimal(dikou_price);
				dikou_price = a.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();
			}
			Dialog = new CustomDialog(BuyGasActivity.this);
			Dialog.showPromptDialog(buyamount + "立方", Total_price,
					account_balance, buffer.toString().trim(), dikou_price,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog.dismiss();
							if (NetWorkUtils
									.isNetworkAvailable(BuyGasActivity.this)) {
								showProgressDialog(getString(R.string.syn_loading));
								String[] loginStates = statuePreferences
										.getStringValuesByKeys(state);
								CreateOrderTasks createorderinfo = new CreateOrderTasks(
										BuyGasActivity.this);
								// The order task gets the request object, the total converted by
								// SocketStringUtil.getIntprice, and the stored phone number.
								createorderinfo.execute(customerinfovo,
										SocketStringUtil
												.getIntprice(Total_price),
										loginStates[2]);
							} else {
								showToast(getString(R.string.no_network));
							}
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog.dismiss();
						}
					});
		} catch (Exception e) {
			// A parse failure in any step above ends here, so no dialog is shown and the
			// order-error toast appears instead.
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e);
			showToast(getString(R.string.creat_order_error));
		}

	}

	/*
	 * 监听返回键，返回设备选择页面
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled: it opens device selection and finishes this
		// screen; repeats fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.setClass(BuyGasActivity.this, DeviceSelectActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
