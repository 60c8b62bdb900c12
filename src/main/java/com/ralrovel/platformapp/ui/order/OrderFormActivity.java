/*
 * Shows the user's gas orders in two tabs, pending and completed, fetched over the network for the
 * devices stored locally under the saved phone number. It lets unpaid orders be cancelled and
 * opens a different screen for an order depending on its status code. The field mtabmark picks
 * which of prepareDataList or doneDataList the alias orderDataList points at, and the adapter,
 * item clicks and the empty-state view all read through that alias. Clicking an unpaid order runs
 * a socket query on a worker thread, whose outcome comes back to the main thread through
 * threadHandler as codes 1 to 5. The public initOrderData, initSuccessOrderData and
 * deleteOrederData take fetched lists and a cancel result back into the screen.
 */
package com.ralrovel.platformapp.ui.order;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.pojo.PayResultInfoPojo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.service.PayResultService;
import com.ralrovel.platformapp.tasks.OrderCancelTasks;
import com.ralrovel.platformapp.tasks.OrderFormPrepareTasks;
import com.ralrovel.platformapp.tasks.OrderFormSuccessTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.platformapp.vo.PayResultInfoVo;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.PullDownView;
import com.ralrovel.platformapp.widget.PullDownView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 类<code>OrderFormActivity</code>：订单查询信息页面类
 * <p>
 * 修改备注： 订单查询主UI类
 * </p>
 * 
 */
@SuppressLint("SimpleDateFormat")
public class OrderFormActivity extends TabActivity implements IXListViewListener,
		OnItemClickListener, OnClickListener {
	// 主布局，刷新
	private PullDownView orderList;
	// 无数据显示
	private TextView order_nodata;
	/**
	 * Tab labels whose text colours setBackground swaps to mark the selected tab.
	 */
	private TextView prepare_textview;
	private TextView already_done_textview;
	/**
	 * Layouts behind the two tab buttons; only their background drawables change when the tab
	 * changes.
	 */
	private RelativeLayout image_btn_prepare;
	private RelativeLayout image_btn_already_done;
	// 定义一个mark表示当前tab的位置
	private int mtabmark = 0;
	// 定义返回按钮及TabHost对象
	private RelativeLayout btn_back;
	/**
	 * Both tabs use R.id.order_list as content, so switching tabs only changes which list gets
	 * bound to the one PullDownView.
	 */
	private TabHost mTabHost;
	/**
	 * Tab selection comes from these radio buttons through onClick, which also sets mtabmark and
	 * reloads.
	 */
	private RadioButton btn_prepare;
	private RadioButton btn_already_done;
	// 适配器
	private OrderDataAdapter enadapter;
	/**
	 * Points at prepareDataList or doneDataList as assigned in initDifferentOrder; it is never
	 * filled directly, so adding to or removing from the target list is seen through it.
	 */
	private List<CreateOrderInfoPojo> orderDataList = new ArrayList<CreateOrderInfoPojo>();
	/**
	 * Replaced as a whole by initOrderData and cleared when no device is stored.
	 */
	private List<CreateOrderInfoPojo> prepareDataList = new ArrayList<CreateOrderInfoPojo>();
	/**
	 * Grows page by page in initSuccessOrderData and is cleared before every fresh load of the
	 * completed tab.
	 */
	private List<CreateOrderInfoPojo> doneDataList = new ArrayList<CreateOrderInfoPojo>();
	/**
	 * Loaded once in initData; when it is empty, neither tab starts a fetch.
	 */
	private List<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();
	// 本地化存储
	private PushSharedPreferences statuePreferences;
	// 本地数据库
	private DeviceDataService service;
	/**
	 * Formats the last-refresh time that onLoad shows in the pull-down header.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// 定义handler信号值,标识是刷新操作还是更多操作
	private static final int WHAT_DID_REFRESH = 0;
	/**
	 * Message codes for mUIHandler; both refetch the current tab, and only the refresh code resets
	 * completed paging.
	 */
	private static final int WHAT_DID_MORE = 1;
	// 删除位置记录
	private int deleteposition;
	// 声明进度条类得引用
	private CustomDialog Dialog = null;
	// 查询支付结果
	private PayResultService payresultservice = new PayResultService();
	/**
	 * Filled on the main thread in onItemClick before getPayInfoList starts, then read by that
	 * thread as the socket request.
	 */
	private PayResultInfoVo payresultvo = new PayResultInfoVo();
	/**
	 * Written by the worker thread and read by threadHandler for code 5.
	 */
	private PayResultInfoPojo payresultinfo = null;
	private String payresultesponse = "";
	/**
	 * Index into orderDataList of the clicked unpaid order, kept so threadHandler can open payment
	 * for the same entry once the query returns.
	 */
	private int payposition = 0;
	// 本地化登陆标志
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };
	// 设置listview的点击事件
	private boolean clickflag = true;

	/**
	 * Order matters: initView binds the views and the device service that initData and
	 * setBackground use, and initTab sets the pending tab to match mtabmark's starting value of 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		initView();
		initTab();
		initData();
		// 设置背景
		setBackground();
	}

	/**
	 * @Title: initTab
	 * 
	 * @Description: 加载并初始化tab
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	private void initTab() {
		// 初始化TabHost
		mTabHost = this.getTabHost();
		// 添加tab选项
		mTabHost.addTab(mTabHost.newTabSpec("order_already_done")
				.setIndicator("已完成").setContent(R.id.order_list));
		// The completed tab is added first, but every selection goes by tag, and mtabmark 0 means
		// pending whatever the tab index.
		mTabHost.addTab(mTabHost.newTabSpec("order_prepare")
				.setIndicator("待处理")
				.setContent(R.id.order_list));
		// 默认为待处理
		mTabHost.setCurrentTabByTag("order_prepare");
	}

	/**
	 * Binds all views and the local device service; it must run before initData, which reads
	 * service and orderList.
	 */
	private void initView() {

		// 将当前页面作为Activity加入ExitApplication类中进行统一管理
		ExitApplication.getInstance().addBlueICActivity(this);
		// 绑定返回按钮
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// 绑定两个按钮，去改变背景图
		image_btn_prepare = (RelativeLayout) findViewById(R.id.btn_prepare);
		image_btn_already_done = (RelativeLayout) findViewById(R.id.btn_already_done);
		// 得到下拉刷新列表
		orderList = (PullDownView) findViewById(R.id.order_list);
		// Turns on pull-up load-more, which reaches onLoadMore.
		orderList.setPullLoadEnable(true);

		// 无数据显示
		order_nodata = (TextView) findViewById(R.id.order_nodata);
		// 得到两个文本框
		prepare_textview = (TextView) findViewById(R.id.prepare_textview);
		already_done_textview = (TextView) findViewById(R.id.already_done_textview);
		// 得到待处理tab
		btn_prepare = (RadioButton) findViewById(R.id.rb_prepare);
		btn_prepare.setOnClickListener(this);
		// 得到已完成tab
		btn_already_done = (RadioButton) findViewById(R.id.rb_already_done);
		btn_already_done.setOnClickListener(this);
		// 本地化数据初始化
		service = DeviceDataService.getInstance(this);
	}

	/**
	 * Shows the progress dialog before fetching, because every branch of the fetch methods and the
	 * result callbacks dismiss Dialog and expect it to exist.
	 */
	private void initData() {
		try{
			Dialog = new CustomDialog(this);
			// 显示进度条
			Dialog.loadProgressDialog(getString(R.string.syn_loading));
			// Login values live in the "user" preferences; index 2 of the returned array matches
			// "phonenumber" in the state key order.
			statuePreferences = new PushSharedPreferences(this, "user");
			// 得到本地化设备信息进行查询
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);
			// 获取设备信息
			deviceDataList = service.readDeviceDataList(loginStates[2]);
			// 如果是待处理
			if (mtabmark == 0) {
				// mtabmark is still 0 at creation, so the first load is always the pending tab.
				getPrepareOrderInfor();
			} else {
				// 把数据全部清空
				doneDataList.clear();
				// A fresh completed load starts from an empty list and page 1, so earlier pages
				// are not appended twice.
				Constants.successOrderPages = 1;
				// 获取已完成的信息
				getSuccessOrderInfor();
			}
		} catch (Exception e) {
			// On any failure a toast is shown, the exception is appended to the log with a
			// timestamp, and showMsgData draws whatever orderDataList holds, usually the
			// empty-state text.
			Toast.makeText(getBaseContext(), "加载订单信息异常！", Toast.LENGTH_SHORT).show();
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e);
			showMsgData();
		}
	}

	/*
	 * 对tab点击进行处理 (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Back closes the screen; each tab button switches the TabHost, records mtabmark, restyles
		// the tabs and refetches that tab with a new progress dialog.
		switch (v.getId()) {
		// 对返回按钮监听
		case R.id.btn_back:
			// 销毁当前activity
			finish();
			break;
		// 代操作tab监听
		case R.id.rb_prepare:
			// The pending list is not cleared here because a successful fetch replaces it whole
			// through initOrderData.
			mTabHost.setCurrentTabByTag("order_prepare");
			// 记录当前mark位置为代操作
			mtabmark = 0;
			// 设置背景
			setBackground();
			// 改变tab显示数据
			Dialog = new CustomDialog(this);
			// 显示进度条
			Dialog.loadProgressDialog(getString(R.string.syn_loading));
			// 获取待处理的数据
			getPrepareOrderInfor();
			break;
		// 已完成tab监听
		case R.id.rb_already_done:
			mTabHost.setCurrentTabByTag("order_already_done");
			// 记录当前mark位置为已完成
			mtabmark = 1;
			// 设置背景
			setBackground();

			// 把数据全部清空
			doneDataList.clear();
			// Unlike pending, completed orders are paged and appended, so switching to this tab
			// resets the list and the page counter before fetching.
			Constants.successOrderPages = 1;

			Dialog = new CustomDialog(this);
			// 显示进度条
			Dialog.loadProgressDialog(getString(R.string.syn_loading));
			getSuccessOrderInfor();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: setBackground
	 * 
	 * @Description:设置选中项的shape背景
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	private void setBackground() {
		// The selected side gets its pressed drawable and white text; the other gets its normal
		// drawable and grey text (159,159,159).
		switch (mtabmark) {
		case 0:
			// 对两个按钮进行背景属性设置
			image_btn_prepare
					.setBackgroundResource(R.drawable.order_left_press);
			image_btn_already_done
					.setBackgroundResource(R.drawable.order_right_normal);
			// 对字体进行颜色修改
			prepare_textview.setTextColor(Color.rgb(255, 255, 255));
			already_done_textview.setTextColor(Color.rgb(159, 159, 159));
			break;
		case 1:
			// 对两个按钮进行背景属性设置
			image_btn_prepare
					.setBackgroundResource(R.drawable.order_left_normal);
			image_btn_already_done
					.setBackgroundResource(R.drawable.order_right_press);
			// 对字体进行颜色修改
			already_done_textview.setTextColor(Color.rgb(255, 255, 255));
			prepare_textview.setTextColor(Color.rgb(159, 159, 159));
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: initDifferentOrder
	 * 
	 * @Description:根据mark值选择类型显示界面内容
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	private void initDifferentOrder() {
		// Repoints orderDataList at the current tab's list and redraws, e.g. mtabmark 1 makes the
		// adapter show doneDataList; values other than 0 or 1 do nothing.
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
	 * @Title: showMsgData
	 * 
	 * @Description: 显示UI方法，有数据显示数据，没有显示默认内容
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	private void showMsgData() {
		// 关闭刷新操作
		onLoad();
		// Each call builds a new adapter and reattaches both listeners rather than notifying the
		// old adapter; the empty branch hides the list and picks the no-network or no-orders text
		// from the current network state.
		if (orderDataList.size() > 0) {
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.GONE);
			orderList.setVisibility(View.VISIBLE);
			enadapter = new OrderDataAdapter();
			orderList.setAdapter(enadapter);
			orderList.setXListViewListener(this);
			orderList.setOnItemClickListener(this);
		} else {
			orderList.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.VISIBLE);
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				order_nodata.setText(getString(R.string.message_no));
			} else {
				order_nodata.setText(getString(R.string.order_nodata));
			}
		}
	}

	/**
	 * Three outcomes: with network and devices it starts the async fetch; with no devices it
	 * clears the pending list and shows the empty view; with no network it redraws whatever the
	 * pending list already held. Dialog must already exist.
	 */
	public void getPrepareOrderInfor() {
		// 如果网络存在
		if (NetWorkUtils.isNetworkAvailable(this)) {
			if (deviceDataList.size() > 0) {
				OrderFormPrepareTasks orderform = new OrderFormPrepareTasks(this);
				orderform.execute(deviceDataList);
			} else {
				Dialog.dismissProgressDialog();
				prepareDataList.clear();
				initDifferentOrder();
				Toast.makeText(getBaseContext(), R.string.device_nodata,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// The pending list is kept rather than cleared, so orders fetched earlier stay visible
			// while offline.
			Dialog.dismissProgressDialog();
			initDifferentOrder();
			Toast.makeText(getBaseContext(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same three outcomes as getPrepareOrderInfor for the completed tab; which page is fetched
	 * depends on Constants.successOrderPages, which callers reset for a fresh load and load-more
	 * leaves as is.
	 */
	private void getSuccessOrderInfor() {
		// 如果网络存在
		if (NetWorkUtils.isNetworkAvailable(this)) {
			if (deviceDataList.size() > 0) {
				OrderFormSuccessTasks orderform = new OrderFormSuccessTasks(this);
				orderform.execute(deviceDataList);
			} else {
				Dialog.dismissProgressDialog();
				doneDataList.clear();
				initDifferentOrder();
				Toast.makeText(getBaseContext(), R.string.device_nodata,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Dialog.dismissProgressDialog();
			initDifferentOrder();
			Toast.makeText(getBaseContext(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Title: initOrderData
	 * 
	 * @Description: 初始化数据源
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	public void initOrderData(List<CreateOrderInfoPojo> orderlist) {
		// The passed list object becomes prepareDataList itself, so deleteOrederData later removes
		// from that same object.
		prepareDataList = orderlist;
		Dialog.dismissProgressDialog();
		initDifferentOrder();
	}

	/**
	 * @Title: initSuccessOrderData
	 * 
	 * @Description: 追加已完成订单数据源
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	public void initSuccessOrderData(List<CreateOrderInfoPojo> orderlist) {
		// Completed orders arrive one page at a time and are appended, never replaced. A fresh
		// load must first clear doneDataList and set Constants.successOrderPages to 1, as the tab
		// switch, initData and refresh do. Load-more skips that reset.
		for (int i = 0; i < orderlist.size(); i++) {
			// Items are appended in the order given; for example 10 stored orders plus a page of 5
			// gives 15 rows.
			doneDataList.add(orderlist.get(i));
		}
		Dialog.dismissProgressDialog();
		initDifferentOrder();
	}

	/**
	 * 
	 * @Title: onLoad
	 * 
	 * @Description: 结束刷新和加载更多，并更新刷新时间
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	private void onLoad() {
		// Re-enables item clicks and stops both the refresh and load-more animations, whichever
		// one ran, then stamps the current time in the header.
		clickflag = true;
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	/**
	 * The worker thread only posts WHAT_DID_REFRESH; the fetch itself runs later in mUIHandler.
	 */
	@Override
	public void onRefresh() {
		// 在子线程中通知Handler刷新数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Item clicks stay blocked from here until onLoad runs when showMsgData redraws
				// the list.
				clickflag = false;
				// mUIHandler runs the fetch on the main thread. Refresh and load-more both fetch
				// for the current tab; refresh restarts the completed list from page 1.
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * On the pending tab this does the same full refetch as refresh; on the completed tab no reset
	 * happens, so the next page is appended to doneDataList.
	 */
	@Override
	public void onLoadMore() {
		// 在子线程中通知Handler加载更多数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				clickflag = false;
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * @Fields mUIHandler : Handler来刷新界面
	 */
	private Handler mUIHandler = new Handler() {
		// Runs the fetch for the tab that is current when the message arrives, not when the
		// gesture started.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				if (mtabmark == 0) {
					getPrepareOrderInfor();
				} else {
					// 把数据全部清空
					doneDataList.clear();
					Constants.successOrderPages = 1;
					getSuccessOrderInfor();
				}
				break;
			case WHAT_DID_MORE:
				if (mtabmark == 0) {
					getPrepareOrderInfor();
				} else {
					getSuccessOrderInfor();
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			// List positions are offset by one: position 1 maps to orderDataList index 0 and
			// position 0 is ignored, as are rapid repeat clicks.
			if (position < 1 || NetWorkUtils.isFastDoubleClick()) {
				return;
			} else {
				if (NetWorkUtils.isNetworkAvailable(this)) {
					// Clicks are refused while a refresh or load-more is pending, and the size
					// check keeps position - 1 in range, e.g. 3 orders allow positions 1 to 3.
					if (clickflag && orderDataList.size() >= position) {
						// 页面跳转操作
						Intent intent = new Intent();
						// 跳转参数赋值
						Bundle bundle = new Bundle();
						// The same extras go to whichever screen is opened below, and
						// threadHandler rebuilds them for the payment screen.
						bundle.putSerializable("createorderinfo_key",
								orderDataList.get(position - 1));
						intent.putExtra("entry_type", "2");
						intent.putExtras(bundle);
						// 判断订单状态跳转到指定页面
						// 如果为待付款数据直接进行后台请求跳转操作
						if (orderDataList.get(position - 1).getStatue_code()
								.equals("ORDER_STATUS_NOPAY")) {
							// Unpaid orders do not open a screen directly; the payment state is
							// queried first and threadHandler decides what to show.
							Dialog = new CustomDialog(this);
							// 显示进度条
							Dialog.loadProgressDialog(getString(R.string.syn_loading));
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
							payresultvo.setPay_money(SocketStringUtil.getIntprice(orderDataList.get(
									position - 1).getTotal_price()));
							payresultvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
							// The index is saved because the intent built above is dropped, and
							// threadHandler needs the order again after the worker thread ends.
							payposition = position - 1;
							new getPayInfoList().start();
						} else if (orderDataList.get(position - 1)
								.getStatue_code()
								.equals("ORDER_STATUS_METER")) {
							// Orders with this status open OrderPreCardTableActivity, and this
							// list screen is closed.
							intent.setClass(this, OrderPreCardTableActivity.class);
							this.startActivity(intent);
							this.finish();
						} else if (orderDataList.get(position - 1)
								.getStatue_code()
								.equals("ORDER_STATUS_COMPLETED")) {
							// Completed orders open the details screen, and this list stays open
							// underneath.
							intent.setClass(this, OrderDetailsActivity.class);
							this.startActivity(intent);
						} else {
							// 其他未完成订单：同一张卡存在待插表订单时先提示，否则跳转
							boolean flag = true;
							// Any other status is checked against every order for a meter-status
							// order on the same card, e.g. card A with one ORDER_STATUS_METER
							// entry blocks a second card-A order with a tip dialog; with no match
							// the flow continues as for meter orders.
							for (int i = 0; i < orderDataList.size(); i++) {
								// 获取每一条的卡号和状态
								String card_no = orderDataList.get(i).getCard_no();
								String statue = orderDataList.get(i).getStatue_code();
								if (orderDataList.get(position - 1).getCard_no()
										.equals(card_no)
										&& statue.equals("ORDER_STATUS_METER")) {
									String status_reminder = "该卡已存在待插表订单，请先将气量充入表内，再进行充卡操作！";
									showTipDialog(status_reminder);
									flag = false;
									break;
								}
							}
							if (flag) {
								intent.setClass(this, OrderPreCardTableActivity.class);
								this.startActivity(intent);
								this.finish();
							}
						}
					} else {
						Toast.makeText(getBaseContext(), "加载数据中，请稍候！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getBaseContext(), R.string.no_network,
							Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception e) {
			// Any exception during the click is reported with a toast and appended to the log with
			// a timestamp; nothing else changes.
			Toast.makeText(getBaseContext(), "点击订单发生异常！", Toast.LENGTH_SHORT).show();
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(new Date()) + e);
		}
	}

	/**
	 * @Title: deleteOrderInfo
	 * 
	 * @Description: 调用线程对服务端数据进行删除操作
	 * 
	 * @param order_number
	 * @return void
	 * 
	 * @throws
	 */
	private void deleteOrderInfo(String order_number) {
		// 判断网络是否存在
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// A null order number gets an error toast instead of starting the cancel task.
			if (order_number != null) {
				OrderCancelTasks orderform = new OrderCancelTasks(this);
				orderform.execute(order_number);
			} else {
				Toast.makeText(getBaseContext(), R.string.order_error,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getBaseContext(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Title: deleteOrederData
	 * 
	 * @Description: 删除成功回调方法
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	public void deleteOrederData() {
		// deleteposition is the adapter row index stored when cancel was confirmed; it is used
		// here as an index into prepareDataList, and the list is redrawn after the removal.
		prepareDataList.remove(deleteposition);
		// 刷新列表界面
		initDifferentOrder();
		Toast.makeText(getBaseContext(), R.string.order_delete_success,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Title: showTipDialog
	 * 
	 * @Description: 调用自定义Dialog
	 * 
	 * @return void
	 * 
	 * @throws
	 */
	private void showTipDialog(String text) {
		// Dialog is overwritten, so the close listener below dismisses this tip dialog.
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(text, "提示", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/**
	 * Each call resets the resources to default configuration values (for example font scale 1)
	 * before returning them, so layouts do not follow the user's device settings.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults(); // 设置为默认配置，例如默认语言等.

		// 应用默认配置
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 
	 * 类<code>OrderDataAdapter</code>：订单列表适配器
	 * <p>
	 * 修改备注： 自定定listview中的数据
	 * </p>
	 * 
	 */
	class OrderDataAdapter extends BaseAdapter {

		/**
		 * Reads orderDataList at call time, so repointing the alias changes what any adapter
		 * reports.
		 */
		public int getCount() {
			return orderDataList.size();
		}

		public CreateOrderInfoPojo getItem(int position) {
			return orderDataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder; status colour and cancel-button visibility are set
		 * on every bind because a reused row keeps the previous row's state.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int index = position;
			// 定义Holder
			ViewHolder holder;
			// 设置当前界面的item 中设置值
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderFormActivity.this)
						.inflate(R.layout.order_list, null);
				holder = new ViewHolder();
				// 让holder管理彼此的对象关系
				holder.device_name = (TextView) convertView
						.findViewById(R.id.device_name);
				holder.gas_price = (TextView) convertView
						.findViewById(R.id.gas_price);
				holder.remark_datetime = (TextView) convertView
						.findViewById(R.id.remark_datetime);
				holder.statue = (TextView) convertView.findViewById(R.id.statue);
				holder.cancel_order=(Button)convertView.findViewById(R.id.cancel_order);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CreateOrderInfoPojo info = getItem(index);
			holder.device_name.setText(info.getDevice_name());
			// The price is shown with a currency sign before it and 元 after it, e.g. a total of
			// 12.5 shows as ￥12.5元.
			holder.gas_price.setText("￥" + info.getTotal_price() + "元");
			holder.remark_datetime.setText(info.getGas_datetime());
			holder.statue.setText(info.getStatue_name());
			// 设置状态字体颜色
			if (info.getStatue_code().equals("ORDER_STATUS_METER")) {
				holder.statue.setTextColor(holder.statue.getResources()
						.getColor(R.color.order_yellow));
				holder.cancel_order.setVisibility(View.GONE);
			} else if (info.getStatue_code().equals("ORDER_STATUS_CARD")) {
				holder.statue.setTextColor(holder.statue.getResources()
						.getColor(R.color.order_green));
				holder.cancel_order.setVisibility(View.GONE);
			} else if (info.getStatue_code().equals("ORDER_STATUS_NOPAY")) {
				holder.statue.setTextColor(holder.statue.getResources()
						.getColor(R.color.red));
				holder.cancel_order.setVisibility(View.VISIBLE);
				// 取消订单监听
				holder.cancel_order.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Dialog = new CustomDialog(OrderFormActivity.this);
						Dialog.showYesOrNoDialog("确认要取消订单？", "", new OnClickListener()
						{
							@Override
							public void onClick(View v) {
								Dialog.dismiss();
								// Starts the cancel task and records this row's index, which
								// deleteOrederData removes from prepareDataList.
								deleteOrderInfo(info.getOrder_number());
								deleteposition=index;
							}
						}, new OnClickListener()
						{
							@Override
							public void onClick(View v) {
								Dialog.dismiss();
							}
						});
					}
				});
			} else {
				holder.statue.setTextColor(holder.statue.getResources()
						.getColor(R.color.alert_cancle));
				holder.cancel_order.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the row's views so findViewById runs only when a row is first inflated.
		 */
		private class ViewHolder {
			// 设备名称
			TextView device_name;
			// 订单金额
			TextView gas_price;
			// 订单时间
			TextView remark_datetime;
			// 状态信息
			TextView statue;
			// 取消订单
			Button cancel_order;
		}
	}

	/**
	 * @Title: getPayInfoList
	 * 
	 * @Description: 多线程查询订单结果
	 * 
	 */
	class getPayInfoList extends Thread {
		/**
		 * Runs on a worker thread and reports each outcome as a code: 1 no network, 3 socket not
		 * opened, 2 for pay result code 75, 5 for any other code, and 4 for any exception.
		 */
		@Override
		public void run() {
			try {
				// 如果没有网络
				if (!NetWorkUtils.isNetworkAvailable(OrderFormActivity.this)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = payresultservice.initClientSocket();
					if (flag) {
						try {
							payresultesponse = payresultservice
									.sendMessage(payresultvo);
							// An empty response leaves payresultinfo null, so the query ends in the
							// exception path.
							payresultinfo = null;
							if (!"".equals(payresultesponse)) {
								payresultinfo = payresultservice
										.getmessage(payresultesponse);
							}
							// 判断返回结果信息是已在后台购气还是未购气
							if (payresultinfo.getPay_result_code() == 75) {
								threadHandler.sendEmptyMessage(2);
							} else {
								threadHandler.sendEmptyMessage(5);
							}
						} finally {
							// The socket is closed whether the exchange succeeds or throws, once
							// it has been opened.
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

	/**
	 * @Title: threadHandler
	 * 
	 * @Description: 用于接受子线程执行的结果
	 * 
	 * @return
	 * @throws
	 */
	@SuppressLint("HandlerLeak")
	private Handler threadHandler = new Handler() {
		// Created as a field of the activity, so it handles messages on the main thread; the
		// progress dialog is dismissed first for every code.
		@Override
		public void handleMessage(Message msg) {
			// 关闭进度条
			Dialog.dismissProgressDialog();
			switch (msg.what) {
			// 网络异常
			case 1:
				Toast.makeText(getBaseContext(), R.string.no_network,
						Toast.LENGTH_SHORT).show();
				break;
			// 订单支付结果没有找到，直接执行购气操作
			case 2:
				// 页面跳转操作
				Intent intent = new Intent();
				// 跳转参数赋值
				Bundle bundle = new Bundle();
				// Uses payposition from the click, so the payment screen gets the same order that
				// was queried.
				bundle.putSerializable("createorderinfo_key",
						orderDataList.get(payposition));
				intent.putExtra("entry_type", "2");
				intent.putExtras(bundle);
				intent.setClass(OrderFormActivity.this, PrePaymentActivity.class);
				startActivity(intent);
				// The list screen closes after opening payment, as it does for meter orders.
				finish();
				break;
			// 连接失败
			case 3:
				Toast.makeText(getBaseContext(), R.string.socket_error,
						Toast.LENGTH_SHORT).show();
				break;
			// 异常执行操作失败
			case 4:
				// 订单刷新
				enadapter.notifyDataSetChanged();
				Toast.makeText(getBaseContext(),
						R.string.order_pay_result_error, Toast.LENGTH_SHORT)
						.show();
				break;
			// 查询订单结果已执行
			case 5:
				// Codes 0 and 5 have their own messages; any other code is turned into text by
				// SocketStringUtil.SocketErrorReminder.
				if (payresultinfo.getPay_result_code() == 0) {
					Toast.makeText(getBaseContext(), R.string.already_pay,
							Toast.LENGTH_SHORT).show();
				} else if (payresultinfo.getPay_result_code() == 5) {
					Toast.makeText(getBaseContext(), R.string.already_timeout,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), SocketStringUtil.SocketErrorReminder(payresultinfo.getPay_result_code()),
							Toast.LENGTH_SHORT).show();
				}
				enadapter.notifyDataSetChanged();
				break;
			}
		}
	};

}
