/*
 * Shows the user's service orders in a pull-down list that is loaded ten per page from the order
 * list service. getNetData posts the page number with the user's ids. Its callback either replaces
 * the list (page 1) or appends to it (later pages), then recomputes the page count. onRefresh,
 * onLoadMore, order events and a returned cancel result all lead into getNetData. The clickflag
 * lock is cleared before a refresh, load-more or event request and set again by the callbacks, so
 * overlapping requests from refresh and load-more are dropped. Tapping an order opens the payment
 * screen when it is unpaid, otherwise the details screen, both for a result.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeMyOrderAdpter;
import com.ralrovel.platformapp.homeserver.event.HomeOrderEvent;
import com.ralrovel.platformapp.homeserver.pojo.HomeOrderListBeanData;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.PullDownView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面
 *
 */
public class HomeMyOrder extends HomeBaseActivity implements
		PullDownView.IXListViewListener,AdapterView.OnItemClickListener {

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.my_order_list)
	private PullDownView my_order_list;
	@ViewInject(R.id.no_order_layout)
	private LinearLayout no_order_layout;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	private HomeMyOrderAdpter adpter;
	/**
	 * True while not in edit mode: the next tap on the right header button sets adapter tag 1 and
	 * shows "完成", and the following tap sets tag 0 and restores "编辑".
	 */
	private boolean flag = true;
	/**
	 * Number of the last page requested. onLoadMore raises it before the request and a failed
	 * request lowers it again, e.g. 2 → 3 → back to 2.
	 */
	private int page = 1;
	private static final int REQUEST_CODE = 1;
	/**
	 * Total page count derived from the server message in onHttpSucc; onLoadMore stops once page
	 * reaches it.
	 */
	private int totale;
	/**
	 * The same list instance the adapter shows, so appending later pages to it and notifying the
	 * adapter extends the view.
	 */
	List<HomeOrderListBeanData> list;
	// 网络访问锁，防止短时间重复访问接口，在刚刚开始的时候，需要赋值true
	private boolean clickflag;
	/**
	 * Reused for every request; each call overwrites the same three keys.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	@ViewInject(R.id.home_server_no_order_btn)
	private Button home_server_no_order_btn;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 注册点击事件
	@OnClick({ R.id.cng_head_left_imgbt,R.id.cng_head_right_bt,R.id.home_server_no_order_btn })
	public void onClick(View v) {
		// Fast repeated taps are ignored, so a double tap cannot toggle edit mode twice.
		if(!NetWorkUtils.isFastDoubleClick()){
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		case R.id.home_server_no_order_btn:
			finish();
			break;
		case R.id.cng_head_right_bt:
			if(flag){
				if (adpter != null) {
					adpter.setTag(1);
					adpter.notifyDataSetInvalidated();
				}
				cng_head_right_bt.setText("完成");
				flag = false;
			}else{
				if (adpter != null) {
					adpter.setTag(0);
					adpter.notifyDataSetInvalidated();
				}
				cng_head_right_bt.setText("编辑");
				flag = true;
			}
			break;

		default:
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_my_order);
		ViewUtils.inject(this);
		// Registers onOrderEvent by name so a posted HomeOrderEvent reloads the first page;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this, "onOrderEvent");
		onLoad();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onOrderEvent(HomeOrderEvent event) {
		// Takes the lock before requesting page 1 without checking it, unlike onRefresh, which
		// only fetches while the lock is open.
		clickflag = false;
		getNetData(1);
	}

	

	private void onLoad() {
		// Opens the lock once at start-up; after this only the request callbacks reopen it.
		clickflag = true;//网络访问锁
		my_order_list.stopRefresh();
		my_order_list.stopLoadMore();
		my_order_list.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
		my_order_list.setOnItemClickListener(this);

	}

	private void initData() {
		cng_head_tx.setText("我的订单");
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.GONE);
		cng_head_right_bt.setText("编辑");
		getNetData(page);
	}

	private void getNetData(final int num) {
		map.put("smartId", UserUtil.getSmartId(HomeMyOrder.this));
		map.put("userid", UserUtil.getUserInfo(HomeMyOrder.this)[4]);
		map.put("page", num);
		final HttpTool httpTool = new HttpTool(HomeMyOrder.this,
				2, true);
		httpTool.postSend("http://api.example:8081/comeservice/order/ServiceOrderList", map,
				new HttpToolResult() {

					@Override
					public void onHttpStart() {

					}

					@Override
					public void onHttpError(HttpException e, String strMsg) {
						clickflag = true;
						// A "0" message on error is treated as no orders, so the empty layout is
						// shown instead of a toast.
						if (strMsg.equals("0")) {
							no_order_layout.setVisibility(View.VISIBLE);
							my_order_list.setVisibility(View.GONE);
						} else {
							Toast.makeText(mContext, "访问错误", Toast.LENGTH_SHORT)
									.show();
							// Undoes the increment made by onLoadMore so the same page is
							// requested again on the next pull; page 1 is never lowered.
							if (page > 1) {
								page--;
							}
						}

					}

					@Override
					public void onHttpFullSucc(String resultStr) {

					}

					@Override
					public void onHttpSucc(String resultStr, String strMsg) {
						// 下拉刷新，代表重新刷新列表
						if (strMsg.equals("0")) {
							// "0" means no records: on page 1 the empty view is shown, and on
							// later pages only the load-more spinner is ended.
							if (num == 1) {
								no_order_layout.setVisibility(View.VISIBLE);
								my_order_list.setVisibility(View.GONE);

							} else {
								my_order_list.stopLoadMore();
							}
							clickflag = true;
							
						} else {
							if (num == 1) {
								list = httpTool.getGson().fromJson(
										resultStr,
										new TypeToken<List<HomeOrderListBeanData>>() {
										}.getType());
								if (list != null) {
									no_order_layout.setVisibility(View.GONE);
									my_order_list.setVisibility(View.VISIBLE);
									
										my_order_list.stopRefresh();
										// Page 1 replaces everything, so paging restarts and a
										// fresh adapter is bound to the new list. The refresh and
										// load-more listener is attached only here, after a page-1
										// load that parses to a non-null list.
										page = 1;
									my_order_list.setPullLoadEnable(true);
									my_order_list.setXListViewListener(HomeMyOrder.this);
									adpter = new HomeMyOrderAdpter(mContext, list);
								my_order_list.setAdapter(adpter);
								}
							} else if (num > 1) {
								List<HomeOrderListBeanData> list2 = httpTool
										.getGson()
										.fromJson(
												resultStr,
												new TypeToken<List<HomeOrderListBeanData>>() {
												}.getType());
								my_order_list.stopLoadMore();
								// Needs list and adpter from an earlier page-1 load; later pages
								// are appended in place.
								list.addAll(list2);
								adpter.notifyDataSetChanged();
							}
							clickflag = true;
							// Ceiling of the record count over 10 per page. For example, "23"
							// gives 23/10 = 2 plus 1 for the remainder 3, so 3 pages, while "20"
							// gives exactly 2.
							totale = Integer.valueOf(strMsg)% 10 > 0 ? (Integer.valueOf(strMsg)/ 10) + 1: (Integer.valueOf(strMsg)/ 10);
						}
					}
				});
	}

/**
 * 下拉刷新
 */
	@Override
	public void onRefresh() {
		if (clickflag) {
			clickflag=false;
			getNetData(1);
		}
	}

/**
 *  上拉加载
 */
	@Override
	public void onLoadMore() {
		// With totale 3 and page 3, or with a request in flight, nothing is fetched and the user
		// is told there is no more data.
		if (clickflag&&page < totale) {
			clickflag=false;
			page++;
			getNetData(page);
		} else {
			my_order_list.stopLoadMore();
			Toast.makeText(mContext, "没有数据了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// HomeOrderDetailsActivity returns an extra "back" after a successful cancel, and any
		// non-empty value reloads page 1. The result code is not checked.
		if (requestCode == REQUEST_CODE && data!=null) {
			Bundle b = data.getExtras(); //data为B中回传的Intent
			String str =b.getString("back");//str即为回传的值
			if (str!=null&&!str.equals("")) {
			page=1;
			getNetData(page);
			}
		}
	}

	/**
	 * Opens HomeWaitPay for an unpaid order (pay status 0) with its local order number and id as
	 * strings, otherwise the details screen with the id. The position is offset by one, so row 1
	 * maps to list index 0. Both screens are started for a result so that a cancellation there
	 * refreshes this list.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//0代表未支付
		if (list.get(arg2-1).getPayStatus()==0) {
			Intent intent=new Intent();
			intent.putExtra("lorderId", list.get(arg2-1).getLocalOrderNo()+"");
			intent.putExtra("orderId", list.get(arg2-1).getOrderId()+"");
			intent.setClass(HomeMyOrder.this, HomeWaitPay.class);
			startActivityForResult(intent,REQUEST_CODE);
		}else {
			Intent intent=new Intent();
			intent.putExtra("orderId", list.get(arg2-1).getOrderId()+"");
			intent.setClass(HomeMyOrder.this, HomeOrderDetailsActivity.class);
			startActivityForResult(intent,REQUEST_CODE);
		}

		
	}

}
