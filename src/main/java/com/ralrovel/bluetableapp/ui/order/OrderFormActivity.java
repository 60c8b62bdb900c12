/*
 * Shows the signed-in user's gas-meter orders in two tabs, pending and completed, which share one
 * pull-down list view. Device records for the stored username are loaded from the local
 * DeviceDataService. An order task then fetches orders for those devices and hands them back
 * through initOrderData or initSuccessOrderData, which pick the current tab's list and rebuild the
 * adapter. mtabmark selects the tab, and orderDataList points at either prepareDataList or
 * doneDataList, so the adapter and the click handler read the list last shown. Tapping an unpaid
 * order runs a socket query on a worker thread, and its result returns through threadHandler to
 * open the payment screen or show a message.
 */
package com.ralrovel.bluetableapp.ui.order;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.pojo.PayResultInfoPojo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.service.PayResultService;
import com.ralrovel.bluetableapp.tasks.OrderCancelTasks;
import com.ralrovel.bluetableapp.tasks.OrderFormPrepareTasks;
import com.ralrovel.bluetableapp.tasks.OrderFormSuccessTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.LogOut;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.tools.SocketStringUtil;
import com.ralrovel.bluetableapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.bluetableapp.vo.PayResultInfoVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetableapp.widget.PullDownView;
import com.ralrovel.bluetoothtable.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @category 订单列表显示
 */
@SuppressLint("SimpleDateFormat")
public class OrderFormActivity extends TabActivity implements
		PullDownView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private TabHost mTabHost;
	private RadioButton btn_prepare, btn_already_done;
	private TextView already_done_textview, prepare_textview, order_nodata;
	private RelativeLayout image_btn_prepare, image_btn_already_done, btn_back;
	/**
	 * Selected tab: 0 is pending and 1 is completed. Every fetch, refresh and list switch branches
	 * on it.
	 */
	private int mtabmark = 0;
	private PullDownView orderList;// 自定义下拉列表控件
	private OrderDataAdapter enadapter;// listview适配器
	/**
	 * Starts as its own empty list. After initDifferentOrder runs, it points at prepareDataList or
	 * doneDataList rather than holding a copy, and both the adapter and onItemClick index into it.
	 */
	private List<CreateOrderInfoPojo> orderDataList = new ArrayList<CreateOrderInfoPojo>();
	private List<CreateOrderInfoPojo> prepareDataList = new ArrayList<CreateOrderInfoPojo>();
	private List<CreateOrderInfoPojo> doneDataList = new ArrayList<CreateOrderInfoPojo>();
	// 存储本地数据库设备信息
	private DeviceDataService service;
	/**
	 * Devices of the stored user. The order tasks are given this list, and when it is empty the
	 * network call is skipped.
	 */
	private List<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();
	// 读取用户信息
	private SaveSharedPreferences userPreferences;
	private final String[] keys = { "username" };
	/**
	 * Adapter index of the order whose cancel was confirmed. deleteOrederData removes that index
	 * from prepareDataList.
	 */
	private int deleteposition;
	/**
	 * Holds the most recently created CustomDialog. Each progress, confirm or tip dialog replaces
	 * it, and every dismiss call acts on whatever it holds at that moment.
	 */
	private CustomDialog Dialog = null;
	// 下拉刷新与加载更多的消息类型
	private static final int WHAT_DID_REFRESH = 0, WHAT_DID_MORE = 1;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	// 根据socket字符串返回给用户提示信息，体现在Toast上
	private PayResultService payresultservice = new PayResultService();
	/**
	 * Filled on the UI thread in onItemClick before the payment query thread starts, and then read
	 * by that thread.
	 */
	private PayResultInfoVo payresultvo = new PayResultInfoVo();
	private PayResultInfoPojo payresultinfo = null;
	private String payresultesponse = "";
	/**
	 * Index in orderDataList of the unpaid order being queried. Message 2 passes that order to the
	 * payment screen.
	 */
	private int payposition = 0;
	/**
	 * False while a pull refresh or load-more is pending. onLoad sets it back, and while it is
	 * false onItemClick answers taps with a toast instead of acting.
	 */
	private boolean clickflag = true;

	/**
	 * Runs on the main thread the refresh and load-more requests posted by onRefresh and
	 * onLoadMore.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On the completed tab a refresh clears the appended pages and restarts at page 1. The
			// pending tab is always refetched whole.
			case WHAT_DID_REFRESH:
				if (mtabmark == 0) {
					getPrepareOrderInfor();
				} else {
					doneDataList.clear();
					Constants.successOrderPages = 1;
					getSuccessOrderInfor();
				}
				break;
			// Load-more on the completed tab keeps doneDataList and the page counter, so the next
			// result is appended. The pending tab has no paging and simply refetches.
			case WHAT_DID_MORE:
				if (mtabmark == 0) {
					getPrepareOrderInfor();
				} else {
					getSuccessOrderInfor();
				}
				break;
			}
		}
	};

	// 设置线程处理数据，避免界面卡顿
	@SuppressLint("HandlerLeak")
	private Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each result of the payment query dismisses the progress dialog first, whatever the
			// message code.
			Dialog.dismissProgressDialog();
			switch (msg.what) {
			// Code 1: no network when the query thread started.
			case 1:
				Toast.makeText(getBaseContext(), R.string.table_no_network,
						Toast.LENGTH_SHORT).show();
				break;
			// Code 2: the order can still be paid. It is passed as createorderinfo_key with
			// entry_type 2 to PrePaymentActivity, and this screen closes.
			case 2:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("createorderinfo_key",
						(Serializable) orderDataList.get(payposition));
				intent.putExtra("entry_type", "2");
				intent.putExtras(bundle);
				intent.setClass(OrderFormActivity.this,
						PrePaymentActivity.class);
				startActivity(intent);
				finish();
				break;
			// Code 3: the socket could not be opened.
			case 3:
				Toast.makeText(getBaseContext(), R.string.table_socket_error,
						Toast.LENGTH_SHORT).show();
				break;
			// Code 5: any result code other than 75. Code 0 reports already paid, code 5 reports
			// timed out, and other codes are turned into text by SocketStringUtil; the list is
			// then redrawn.
			case 5:
				if (payresultinfo.getPay_result_code() == 0) {
					Toast.makeText(getBaseContext(),
							R.string.table_already_pay, Toast.LENGTH_SHORT)
							.show();
				} else if (payresultinfo.getPay_result_code() == 5) {
					Toast.makeText(getBaseContext(),
							R.string.table_already_timeout, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							getBaseContext(),
							SocketStringUtil.SocketErrorReminder(payresultinfo
									.getPay_result_code()), Toast.LENGTH_SHORT)
							.show();
				}
				enadapter.notifyDataSetChanged();
				break;
			// Message 4 is sent when the query thread throws or the reply is empty.
			case 4:
				enadapter.notifyDataSetChanged();
				Toast.makeText(getBaseContext(), R.string.table_order_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initTab runs before initData, so the pending tab is current when data arrives. initView
		// must also come first, because initData reads devices through the service it sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_order);
		initView();
		initTab();
		initData();
		setBackground();
	}

	private void initTab() {
		// Both tabs show the same list view, so switching tabs only swaps which data list backs
		// it.
		mTabHost = this.getTabHost();
		mTabHost.addTab(mTabHost
				.newTabSpec("order_already_done")
				.setIndicator("已完成")
				.setContent(R.id.table_order_list));
		mTabHost.addTab(mTabHost.newTabSpec("order_prepare").setIndicator("待处理")
				.setContent(R.id.table_order_list));
		// 设置默认加载内容Tab
		mTabHost.setCurrentTabByTag("order_prepare");
	}

	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);
		btn_back.setOnClickListener(this);
		image_btn_prepare = (RelativeLayout) findViewById(R.id.btn_table_prepare);
		image_btn_already_done = (RelativeLayout) findViewById(R.id.btn_table_already_done);
		orderList = (PullDownView) findViewById(R.id.table_order_list);
		orderList.setPullLoadEnable(true);
		order_nodata = (TextView) findViewById(R.id.table_order_nodata);
		prepare_textview = (TextView) findViewById(R.id.table_prepare_textview);
		already_done_textview = (TextView) findViewById(R.id.table_already_done_textview);
		btn_prepare = (RadioButton) findViewById(R.id.rb_table_prepare);
		btn_prepare.setOnClickListener(this);
		btn_already_done = (RadioButton) findViewById(R.id.rb_table_already_done);
		btn_already_done.setOnClickListener(this);
		service = DeviceDataService.getInstance(this);
	}

	/**
	 * Reads the username saved under tableuserinfor, loads that user's devices and starts the
	 * fetch for the current tab. Any exception shows a toast and the empty-list view instead.
	 */
	private void initData() {
		try {
			Dialog = new CustomDialog(this);
			Dialog.loadProgressDialog(this
					.getString(R.string.table_syn_loading));
			userPreferences = new SaveSharedPreferences(this,
					"tableuserinfor");
			String[] loginStates = userPreferences
					.getStringValuesByKeys(keys);
			// loginStates[0] is the stored value for keys[0], the username.
			deviceDataList = service.readDeviceDataList(loginStates[0]);
			if (mtabmark == 0) {
				getPrepareOrderInfor();
			} else {
				doneDataList.clear();
				Constants.successOrderPages = 1;
				getSuccessOrderInfor();
			}
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "加载订单信息异常！",
					Toast.LENGTH_SHORT).show();
			showMsgData();
		}
	}

	@Override
	public void onClick(View v) {
		// The three ids are checked separately, and only one can match a given view.
		if (v.getId() == R.id.btn_table_back) {
			this.finish();
		}
		// Pending tab: a fresh progress dialog is shown and the whole pending list is refetched.
		if (v.getId() == R.id.rb_table_prepare) {
			mTabHost.setCurrentTabByTag("order_prepare");
			mtabmark = 0;
			setBackground();
			Dialog = new CustomDialog(this);
			Dialog.loadProgressDialog(this
					.getString(R.string.table_syn_loading));
			getPrepareOrderInfor();
		}
		if (v.getId() == R.id.rb_table_already_done) {
			mTabHost.setCurrentTabByTag("order_already_done");
			mtabmark = 1;
			setBackground();
			// The completed tab restarts paging, so initSuccessOrderData appends onto an empty
			// list.
			doneDataList.clear();
			Constants.successOrderPages = 1;
			Dialog = new CustomDialog(this);
			Dialog.loadProgressDialog(this
					.getString(R.string.table_syn_loading));
			getSuccessOrderInfor();
		}
	}

	/**
	 * The pressed drawable and white text mark the selected tab; the normal drawable and grey text
	 * mark the other.
	 */
	private void setBackground() {
		switch (mtabmark) {
		case 0:
			image_btn_prepare
					.setBackgroundResource(R.drawable.order_left_press);
			image_btn_already_done
					.setBackgroundResource(R.drawable.order_right_normal);
			prepare_textview.setTextColor(Color.rgb(255, 255, 255));
			already_done_textview.setTextColor(Color.rgb(159, 159, 159));
			break;
		case 1:
			image_btn_prepare
					.setBackgroundResource(R.drawable.order_left_normal);
			image_btn_already_done
					.setBackgroundResource(R.drawable.order_right_press);
			already_done_textview.setTextColor(Color.rgb(255, 255, 255));
			prepare_textview.setTextColor(Color.rgb(159, 159, 159));
			break;
		default:
			break;
		}
	}

	/**
	 * Points orderDataList at the current tab's list and redraws. Any mtabmark value other than 0
	 * or 1 leaves the view unchanged.
	 */
	private void initDifferentOrder() {
		switch (mtabmark) {
		case 0:
			orderDataList = prepareDataList;
			showMsgData();
			break;
		case 1:
			orderDataList = doneDataList;
			showMsgData();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the pull indicators first. It then either binds a new adapter to a non-empty list, or
	 * shows the empty layout with a no-network or no-orders message depending on connectivity.
	 */
	private void showMsgData() {
		onLoad();
		if (orderDataList.size() > 0) {
			// 设置无数据显示控件不可见
			((LinearLayout) findViewById(R.id.table_nodataLayout))
					.setVisibility(View.GONE);
			orderList.setVisibility(View.VISIBLE);
			// 初始化adapter，并且在PullDownView中设置adapter
			enadapter = new OrderDataAdapter();
			orderList.setAdapter(enadapter);
			// 设置监听器
			orderList.setXListViewListener(this);
			// 设置选中监听器
			orderList.setOnItemClickListener(this);
		} else {
			orderList.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.table_nodataLayout))
					.setVisibility(View.VISIBLE);
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				order_nodata.setText(this.getString(R.string.table_message_no));
			} else {
				order_nodata.setText(this
						.getString(R.string.table_order_nodata));
			}
		}
	}

	/**
	 * With network and at least one device, starts OrderFormPrepareTasks; otherwise it dismisses
	 * the dialog and shows the current list. Only the no-device case clears prepareDataList, so
	 * without network the earlier pending orders stay visible.
	 */
	public void getPrepareOrderInfor() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// 加载查询订单异步任务
			if (deviceDataList.size() > 0) {
				OrderFormPrepareTasks orderform = new OrderFormPrepareTasks(
						OrderFormActivity.this);
				orderform.execute(deviceDataList);
			} else {
				Dialog.dismissProgressDialog();
				prepareDataList.clear();
				initDifferentOrder();
				Toast.makeText(getBaseContext(), R.string.table_device_nodata,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Dialog.dismissProgressDialog();
			initDifferentOrder();
			Toast.makeText(getBaseContext(), R.string.table_no_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Branches the same way as getPrepareOrderInfor but starts OrderFormSuccessTasks, and clears
	 * doneDataList when there are no devices.
	 */
	private void getSuccessOrderInfor() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// 加载查询订单异步任务
			if (deviceDataList.size() > 0) {
				OrderFormSuccessTasks orderform = new OrderFormSuccessTasks(
						OrderFormActivity.this);
				orderform.execute(deviceDataList);
			} else {
				Dialog.dismissProgressDialog();
				doneDataList.clear();
				initDifferentOrder();
				Toast.makeText(getBaseContext(), R.string.table_device_nodata,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Dialog.dismissProgressDialog();
			initDifferentOrder();
			Toast.makeText(getBaseContext(), R.string.table_no_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives a fetched pending list and replaces prepareDataList outright. initDifferentOrder
	 * shows it only if the pending tab is still selected.
	 */
	public void initOrderData(List<CreateOrderInfoPojo> orderlist) {
		// 获取所有订单数据
		prepareDataList = orderlist;
		Dialog.dismissProgressDialog();
		initDifferentOrder();
	}

	/**
	 * Pages of completed orders are appended, unlike initOrderData, which replaces the list.
	 * Anyone opening the completed tab must first clear doneDataList and reset
	 * Constants.successOrderPages to 1, as onClick, initData and refresh do.
	 */
	public void initSuccessOrderData(List<CreateOrderInfoPojo> orderlist) {
		// 获取所有订单数据
		for (int i = 0; i < orderlist.size(); i++) {
			doneDataList.add(orderlist.get(i));
		}
		Dialog.dismissProgressDialog();
		initDifferentOrder();
	}

	/**
	 * Ends both pull animations, stamps the refresh time and re-enables item clicks.
	 */
	private void onLoad() {
		clickflag = true;
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList
				.setRefreshTime(dateFormat.format(new Date(System
						.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// The thread only posts a message; the fetch itself runs on the main thread through
		// mUIHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				clickflag = false;
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same hand-off as onRefresh, with the load-more message.
				clickflag = false;
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Routes the tapped order by status code. It goes to the payment check, the card screen or the
	 * detail screen, or to a guarded card screen for other statuses.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// 防止用户多次点击
			if (position >= 1 && !NetWorkUtils.isFastDoubleClick()) {
				if (NetWorkUtils.isNetworkAvailable(this)) {
					// The size check keeps position - 1 in range. For example, with 3 orders,
					// position 3 reads index 2 and position 4 is rejected.
					if (clickflag && orderDataList.size() >= position) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("createorderinfo_key",
								(Serializable) orderDataList.get(position - 1));
						intent.putExtra("entry_type", "2");
						intent.putExtras(bundle);
						// 待支付
						if (orderDataList.get(position - 1).getStatue_code()
								.equals("ORDER_STATUS_NOPAY")) {
							// Unpaid order: copies it into payresultvo with a fixed bank code and
							// the device phone number, then asks the server for its pay state on a
							// worker thread. threadHandler handles the reply.
							Dialog = new CustomDialog(this);
							Dialog.loadProgressDialog(this
									.getString(R.string.table_syn_loading));
							payresultvo.setCard_no(orderDataList
									.get(position - 1).getCard_no());
							payresultvo.setIc_remark(orderDataList
									.get(position - 1).getIc_remark());
							payresultvo.setCard_count(orderDataList
									.get(position - 1).getCard_count());
							payresultvo.setCompany_code(orderDataList
									.get(position - 1).getCompany_code());
							payresultvo.setBank_code("AI0001");
							payresultvo.setBuy_amount(orderDataList.get(
									position - 1).getCan_buy_gas());
							payresultvo.setOrder_number(orderDataList.get(
									position - 1).getOrder_number());
							// The total price string is converted by SocketStringUtil.getIntprice
							// before it is sent.
							payresultvo.setPay_money((SocketStringUtil
									.getIntprice(orderDataList
											.get(position - 1)
											.getTotal_price())));
							payresultvo
									.setPhone_number(Constants.PHONEDEVICE_NUMBER);
							payposition = position - 1;
							new getPayInfoList().start();
						} else if (orderDataList.get(position - 1)
								.getStatue_code()
								.equals("ORDER_STATUS_METER")
								|| orderDataList.get(position - 1)
										.getStatue_code()
										.equals("ORDER_STATUS_CARDING")) {
							// 充表过程中
							intent.setClass(this, OrderPreCardTableActivity.class);
							// Metering or carding orders resume on the card screen, which replaces
							// this one.
							startActivity(intent);
							finish();
						} else if (orderDataList.get(position - 1)
								.getStatue_code()
								.equals("ORDER_STATUS_COMPLETED")) {
							// 跳转到详情页面
							intent.setClass(this, OrderDetailsActivity.class);
							// Completed orders open details and keep this screen in the back
							// stack.
							startActivity(intent);
						} else {
							// 判断该表是否存在未完成打卡充表订单
							boolean flag = true;
							for (int i = 0; i < orderDataList.size(); i++) {
								String card_no = orderDataList.get(i)
										.getCard_no();
								String statue = orderDataList.get(i)
										.getStatue_code();
								if (orderDataList
										.get(position - 1)
										.getCard_no()
										.equals(card_no)
										&& (statue
												.equals("ORDER_STATUS_METER") || statue
												.equals("ORDER_STATUS_CARDING"))) {
									// 存在，且该订单在订单列表内显示 则提示用户，不能进行当前操作
									flag = false;
									showTipDialog("该表已存在充表中订单，请先将金额充入表内，再进行操作！");
									break;
								}
							}
							// 打卡充表
							if (flag) {
								intent.setClass(this, OrderPreCardTableActivity.class);
								startActivity(intent);
								finish();
							}
						}
					} else {
						Toast.makeText(getBaseContext(), "加载数据中，请稍候！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getBaseContext(), R.string.table_no_network,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any exception while routing shows a toast and appends a timestamped entry to LogOut.
			Toast.makeText(getBaseContext(), "点击订单发生异常！",
					Toast.LENGTH_SHORT).show();
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e);
		}
	}

	/**
	 * Starts OrderCancelTasks for the order number. A null number or missing network only shows a
	 * toast.
	 */
	private void deleteOrderInfo(String orderId) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			if (orderId != null) {
				// 取消订单异步任务
				OrderCancelTasks orderform = new OrderCancelTasks(
						OrderFormActivity.this);
				orderform.execute(orderId);
			} else {
				Toast.makeText(getBaseContext(), R.string.table_order_error,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getBaseContext(), R.string.table_no_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the order at deleteposition from prepareDataList, redraws the current tab and
	 * reports success.
	 */
	public void deleteOrederData() {
		prepareDataList.remove(deleteposition);
		initDifferentOrder();
		Toast.makeText(getBaseContext(), R.string.table_order_delete_success,
				Toast.LENGTH_SHORT).show();
	}

	// 列表Adapter
	class OrderDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts whichever list orderDataList points at when the adapter is asked.
			return orderDataList.size();
		}

		@Override
		public CreateOrderInfoPojo getItem(int position) {
			return orderDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			// 设备名称
			TextView device_name;
			// 气价
			TextView gas_price;
			// 订单日期
			TextView remark_datetime;
			// 状态
			TextView statue_name;
			// 取消订单
			Button cancel_order;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int index = position;
			ViewHolder holder;
			// Rows are inflated once and reused; the holder saves repeating the findViewById
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderFormActivity.this)
						.inflate(R.layout.order_list, null);
				holder = new ViewHolder();
				holder.device_name = (TextView) convertView
						.findViewById(R.id.device_name);
				holder.gas_price = (TextView) convertView
						.findViewById(R.id.gas_price);
				holder.remark_datetime = (TextView) convertView
						.findViewById(R.id.remark_datetime);
				holder.statue_name = (TextView) convertView
						.findViewById(R.id.statue);
				holder.cancel_order = (Button) convertView
						.findViewById(R.id.cancel_order);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CreateOrderInfoPojo info = getItem(index);
			holder.device_name.setText(info.getDevice_name());
			holder.gas_price.setText("￥" + info.getTotal_price() + "元");
			holder.remark_datetime.setText(info.getGas_datetime());
			holder.statue_name.setText(info.getStatue_name());
			// Each branch sets both the status color and the cancel button visibility, because a
			// reused row may still carry another status's state.
			if (info.getStatue_code().equals("ORDER_STATUS_CARD")) {
				// 绿色
				holder.statue_name
						.setTextColor(holder.statue_name.getResources()
								.getColor(R.color.order_green));
				holder.cancel_order.setVisibility(View.GONE);
			} else if (info.getStatue_code().equals(
					"ORDER_STATUS_NOPAY")) {
				// 红色
				holder.statue_name
						.setTextColor(holder.statue_name.getResources()
								.getColor(R.color.table_red));
				holder.cancel_order.setVisibility(View.VISIBLE);
				// Only unpaid orders can be cancelled. info and index are captured, so confirming
				// cancels this row's order.
				holder.cancel_order.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Dialog = new CustomDialog(OrderFormActivity.this);
						Dialog.showYesOrNoDialog("确认要取消订单？", "",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Dialog.dismiss();
										// deleteposition is set right after the cancel task
										// starts, within this same main-thread click.
										deleteOrderInfo(info.getOrder_number());
										deleteposition = index;
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										Dialog.dismiss();
									}
								});
					}
				});
			} else if (info.getStatue_code().equals(
					"ORDER_STATUS_COMPLETED")) {
				holder.statue_name
						.setTextColor(holder.statue_name.getResources()
								.getColor(R.color.alert_cancle));
				holder.cancel_order.setVisibility(View.GONE);
			} else {
				// 黄色
				holder.statue_name
						.setTextColor(holder.statue_name.getResources()
								.getColor(R.color.order_yellow));
				holder.cancel_order.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	// 提示对话框
	private void showTipDialog(String tip) {
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dialog.dismiss();
			}
		});
	}

	@Override
	public Resources getResources() {// 重写resources
		// Resets the configuration to defaults on each call, so the font scale is fixed at 1 and
		// text size ignores the system setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	// 根据订单编号查询订单支付状态
	class getPayInfoList extends Thread {
		@Override
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(OrderFormActivity.this)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					// 方法执行初始化并判定Socket连接
					boolean flag = payresultservice.initClientSocket();
					if (flag == true) {
						try {
							// 获取socket请求返回的字符串
							payresultesponse = payresultservice
									.sendMessage(payresultvo);
							if (!"".equals(payresultesponse)) {
								// 获取socket字符串返回信息
								payresultinfo = payresultservice
										.getmessage(payresultesponse);
								// Result code 75 is the only one that treats the order as still
								// payable and opens the payment screen; every other code goes to
								// message 5. An empty response goes to message 4.
								if (payresultinfo.getPay_result_code() == 75) {
									threadHandler.sendEmptyMessage(2);
								} else {
									threadHandler.sendEmptyMessage(5);
								}
							} else {
								threadHandler.sendEmptyMessage(4);
							}
						} finally {
							payresultservice.closeSocket();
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

}
