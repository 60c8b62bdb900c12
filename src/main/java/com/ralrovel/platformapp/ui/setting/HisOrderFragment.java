/*
 * Shows the order history for one trade type as a paged list with pull-to-refresh and load-more.
 * Every load goes through initData, which posts the smart id, user id, current page and trade
 * type. initData then appends the returned page to buyDetailsDataList, and isRefresh decides
 * whether the list is cleared first. The adapter is created on the first successful response over
 * buyDetailsDataList, which is changed in place afterwards, so later pages only need
 * notifyDataSetChanged.
 */
package com.ralrovel.platformapp.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.BuyDetailsAdapter;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.pojo.BuyDetailsPojo;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.base.BaseFragment;
import com.ralrovel.platformapp.widget.PullDownView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HisOrderFragment extends BaseFragment {
	/** 交易类型 */
	private String payType;
	private PullDownView listView_buy_details;
	private List<BuyDetailsPojo> buyDetailsDataList = new ArrayList<BuyDetailsPojo>();// 订单列表
	private BuyDetailsAdapter buyDetailsAdapter; // 订单列表适配器
	// 刷新操作时间
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * The 1-based page to request next. It advances only when a response holds at least one item,
	 * so after an empty page a load-more asks for the same page again.
	 */
	private int pageNo = 1;
	/** 是否刷新标记 */
	private boolean isRefresh = false;
	/** 是否加载更多标记 */
	private boolean isLoadMore = false;
	
	/**
	 * payType is sent to the server as TRADE_Type to filter the orders.
	 */
	public HisOrderFragment(String payType) {
		super();
		this.payType = payType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView_buy_details = (PullDownView) getView().findViewById(
				R.id.listView_buy_details);
		listView_buy_details.setPullLoadEnable(true);
		listView_buy_details
				.setXListViewListener(new PullDownView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// A refresh restarts at page 1. The flags are set before initData because
						// the success callback reads them.
						isRefresh = true;
						isLoadMore = false;
						pageNo = 1;
						initData();

					}

					@Override
					public void onLoadMore() {
						// Load-more keeps the current pageNo and appends to the list.
						isRefresh = false;
						isLoadMore = true;
						initData();
					}

				});
		initData();
	}

	private void initData() {
		final HttpTool tool = new HttpTool(getActivity(), 2, true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("smartId", UserUtil.getSmartId(getActivity()));
		// The user id is index 4 of the stored user info array.
		map.put("userId", UserUtil.getUserInfo(getActivity())[4]);
		map.put("page",pageNo+"");
		map.put("TRADE_Type", payType);
		tool.postSend("http://orders.example:8081/comeservice/order/payallorderlist", map,
				new HttpToolResult() {
					@Override
					public void onHttpSucc(String json,String reason) { 
						Type ty = new TypeToken<List<BuyDetailsPojo>>() {
						}.getType();
						List<BuyDetailsPojo> list=(List<BuyDetailsPojo>)tool.getGson().fromJson(json, ty);
						// Example: page 1 returns 10 items, so pageNo becomes 2. A later refresh
						// resets pageNo to 1 and clears the list, leaving only the fresh first
						// page.
						if (list.size()>0) {
							pageNo += 1;
						}
						// 判断是否是刷新
						if (isRefresh) {
							buyDetailsDataList.clear();
						}
						
						for (int i = 0; i < list.size(); i++) {
							buyDetailsDataList.add(list.get(i));
						}

						// 实例化adapter
						if (buyDetailsAdapter == null) {
							buyDetailsAdapter = new BuyDetailsAdapter(
									getActivity(),
									buyDetailsDataList);
							listView_buy_details
									.setAdapter(buyDetailsAdapter);
						}
						// 刷新数据
						buyDetailsAdapter.notifyDataSetChanged();

						// Both indicators are stopped on success and on error, so whichever
						// gesture started the load ends its spinner.
						listView_buy_details.stopRefresh();
						listView_buy_details.stopLoadMore();
						listView_buy_details.setRefreshTime(dateFormat
								.format(new Date(System
										.currentTimeMillis())));

					}

					@Override
					public void onHttpStart() {
					}

					@Override
					public void onHttpError(HttpException error,
							String msg) {
						// On error, pageNo and the list stay unchanged, so the next attempt
						// requests the same page.
						listView_buy_details.stopRefresh();
						listView_buy_details.stopLoadMore();
					}

					@Override
					public void onHttpFullSucc(String json) {
					}
				});
	}
}
