/*
 * Shows a paged, pull-to-refresh list of construction teams for a chosen area and appointment
 * time, fetched by POST from the dispatch service. Intent extras supply the business id, area code
 * and date-time event, and onCreate builds the view and then requests page 1. The list callbacks
 * wait three seconds, set pageNo and isOnRefresh, and call geConstructionList again. Its success
 * handler either replaces masterList or appends to it, then hands the list to the adapter. If the
 * very first query comes back empty, it retries once with invokeNum "2" and shows the prompt
 * panel. Picking a new time through the GetDate callback resets all paging state and starts over.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeSelectConstructionAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeDateTimeEvent;
import com.ralrovel.platformapp.homeserver.pojo.HomeConstructionPojo;
import com.ralrovel.platformapp.homeserver.pojo.ServerTimePojo;
import com.ralrovel.platformapp.homeserver.tools.GetDate;
import com.ralrovel.platformapp.homeserver.tools.HomeShowTime;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.widget.PullDownView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法简介: 选择施工页面 
 */
public class HomeSelectConstructionActivity extends HomeBaseActivity implements PullDownView.IXListViewListener, GetDate{
	@ViewInject(R.id.home_select_master_listview)
	private PullDownView mListView;
	private HomeSelectConstructionAdapter adapter;
	/**
	 * Holds every row shown so far. It is null until the first non-empty page arrives and is set
	 * back to null when the time changes. Row positions in the list view map to it offset by one
	 * for the header.
	 */
	private ArrayList<HomeConstructionPojo> masterList ;
	private String businessId;
	private String werks; // 区域编码 
	private static final int pageSize = 10; // 每一页的条数
	private int pageNo = 1;  // 当前的页面. 初始值是 1
	/**
	 * Sent as the invokeNum parameter. It is "1" for the normal query, switches to "2" only after
	 * a first query returns no rows, and getTime sets it back to "1".
	 */
	private String invokeNum = "1";      // 交互次数 invokeNum  表示是交互的第几次, 如果没有合适的选择放遍第二次请求
	/**
	 * Limits the "2" fallback to a single attempt. It is cleared after the first non-empty page or
	 * once the fallback has been fired.
	 */
	private boolean isFirstRequest = true; // 是否是第一次请求.
	@ViewInject(R.id.cng_head_tx)
	private TextView titleTv;
	@ViewInject(R.id.home_select_master_date)
	private TextView dateTv;
	@ViewInject(R.id.home_select_master_refresh)
	private ImageView refreshImg;
	@ViewInject(R.id.select_master_prompt)
	private LinearLayout prompt;
	@ViewInject(R.id.select_master_prompt_top)
	private TextView select_master_prompt_top;;
	@ViewInject(R.id.select_master_prompt_bottom)
	private TextView select_master_prompt_bottom;
	
	private HomeDateTimeEvent dateTimeEvent ; 
	private Handler mHandler = new Handler();
	/**
	 * True when the next response should replace the list (pull-down refresh or a new time), false
	 * when it should be appended (load more).
	 */
	protected boolean isOnRefresh = false; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_select_master);
		ViewUtils.inject(this);
		addActivity(this);
		if(getIntent() != null){
			businessId = getIntent().getStringExtra("businessId");
			werks = getIntent().getStringExtra("werks");
			dateTimeEvent = (HomeDateTimeEvent) getIntent().getSerializableExtra("HomeDateTimeEvent");
		}
		initView();
		pageNo = 1;
		geConstructionList();
	}
	/**
	 * 根据初始的数据.获取施工列表; 
	 */
	private void geConstructionList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("invokeNum", invokeNum);
		params.addBodyParameter("werks", werks);
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		if(dateTimeEvent!=null){
			// Sent only when a time was chosen; ":00" is appended to the value from
			// getDateAndFirstTime to add a seconds field.
			params.addBodyParameter("expectdate", dateTimeEvent.getDateAndFirstTime()+":00");
		}
		params.addBodyParameter("bukrs", UserUtil.getLFAeroCode(this));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this)); 	
		/**添加用户唯一标识*/
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example:8082/dispatch/api/home/master/constructionList.json", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissProgressDialog();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// Undoes the pageNo++ from onLoadMore, so the next load-more asks for the same
				// page again. A refresh always uses page 1, so there is nothing to undo.
				if(!isOnRefresh && pageNo > 1){
					pageNo --;
				}
				showToast("数据加载失败");
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					String json = responseInfo.result;
					LogOut.logTipsI("http://service.example:8082/dispatch/api/home/master/constructionList.json" + "_:" +json);  // 返回的Json数据 
					if(!TextUtils.isEmpty(json)){
						JSONObject object = new JSONObject(json);
						boolean isSuccess = object.optBoolean("success");
						if(isSuccess){
							String listStr = object.optString("list");
							if(!TextUtils.isEmpty(listStr)){
								Type type=new TypeToken<ArrayList<HomeConstructionPojo>>(){}.getType(); 
								ArrayList<HomeConstructionPojo> tempList = new Gson().fromJson(listStr, type);
								if(tempList != null && tempList.size() > 0){
									if(masterList == null){
										masterList = new ArrayList<HomeConstructionPojo>();
									}
									// A refresh keeps only the new page. Load more appends only
									// rows not already present by equals, so a page that overlaps
									// earlier results adds no duplicates.
									if(isOnRefresh){
										masterList.clear();
										masterList = tempList;
									}else{
										for (int i = 0; i < tempList.size(); i++) {
											if(!masterList.contains(tempList.get(i))){
												masterList.add(tempList.get(i));
											}
										}
									}
									showMasterList();
									isFirstRequest = false;
								}else if("1".equals(invokeNum) && isFirstRequest){
									invokeNum = "2";
									judgeShowPromptLayout();
									geConstructionList();
									isFirstRequest = false; 
								}else{
									mListView.stopLoadMore();
									mListView.stopRefresh();
								}
							}else{
								showToast("获取数据失败");
							}
						}else{
							String msg = object.optString("message");
							if(!TextUtils.isEmpty(msg)){
								showToast(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				progressDialog("数据加载中.....");
			}
		});

		
	}
	
	/**
	 * Shows the prompt panel and its two texts only while invokeNum is "2", that is, while the
	 * list comes from the fallback query; otherwise the panel is hidden.
	 */
	protected void judgeShowPromptLayout() {
		if("2".equals(invokeNum)){
			prompt.setVisibility(View.VISIBLE);
			titleTv.setText("选择施工队");
			select_master_prompt_top.setText(R.string.select_construction_prompt_top);
			select_master_prompt_bottom.setText(R.string.select_construction_prompt_bottom);
		}else{
			prompt.setVisibility(View.GONE);
		}
	}
	private void initView() {
		titleTv.setText("选择施工队");
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		if(dateTimeEvent!=null){
			dateTv.setText(dateTimeEvent.getDateAndTimeSolt());
		}
	}
	//详细和预约
	@OnItemClick(R.id.home_select_master_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// 列表第 0 项是下拉刷新的头部
		if(masterList != null && position > 0 && position <= masterList.size()){
			// Subtracts one for the header row, so clicking position 1 opens masterList.get(0).
			// The detail screen gets the chosen team plus the current time and business id.
			HomeConstructionPojo model = masterList.get(position-1);
			Intent intent = new Intent(this, HomeConstructionDetailActivity.class);
			intent.putExtra("constructionId", model.getConstructionId());
			intent.putExtra("HomeDateTimeEvent", dateTimeEvent);
			intent.putExtra("businessId", businessId);
			intent.putExtra("stationCode", model.getStationCode());
			startActivity(intent);
		}
	}
	//刷新和更改时间
	@OnClick({R.id.home_select_master_refresh,R.id.home_select_master_date,R.id.cng_head_left_imgbt})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.cng_head_left_imgbt: //返回. 
			finish();
			break;
		case R.id.home_select_master_refresh://刷新
			break;
		case R.id.home_select_master_date://时间选择
			HomeShowTime timeTool = new HomeShowTime();
			// Opens the time picker. The chosen time comes back through getTime because this
			// activity is passed in as the GetDate listener.
			timeTool.showTime(this, dateTv, businessId, HomeShowTime.userTpyeConstruction,HomeSelectConstructionActivity.this); 
			break;
		case R.id.cng_head_right_imgbt://地图
			Intent it = new Intent(this, HomeMapActivity.class);
			startActivity(it);
			break;
		}
	}
	/**
	 * Stops both spinners and stamps the refresh time. On first use it creates the adapter, with a
	 * scroll listener that pauses image loading while flinging; after that it hands the adapter
	 * the current masterList.
	 */
	public void showMasterList(){
			onLoad();
			if(adapter == null){
				adapter = new HomeSelectConstructionAdapter(this, masterList);
				mListView.setOnScrollListener(new PauseOnScrollListener(adapter.getBitmapUtils(), false, true));
				mListView.setAdapter(adapter);
			}else{
				adapter.setNewList(masterList);
			}
			mListView.setXListViewListener(this);
	}
	private void onLoad() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// The request starts three seconds after the pull. If the activity is destroyed first,
		// onDestroy removes the pending Runnable.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOnRefresh = true; 
				pageNo = 1;
				geConstructionList();
			}
		}, 3000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOnRefresh = false; 
				// Moves to the next page; onFailure steps it back if the request fails.
				pageNo ++;
				geConstructionList();
			}
		}, 3000);

	}

	@Override
	protected void onStop() {
		if(mListView != null){
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
		isShowDialog = false;
		dismissProgressDialog();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Drops any pending delayed refresh or load-more so that no request starts after the
		// screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		removeActivity(this);
	}
	@Override
	public void get(List<ServerTimePojo> list) {}
	@Override
	public void getNo(boolean flag) {}
	/**
	 * Called by the time picker with the chosen date and two time values. It rebuilds
	 * dateTimeEvent and empties the list, passing null to the adapter. It restores invokeNum "1"
	 * and isFirstRequest so the fallback can fire again, marks the next response as a replacement,
	 * hides the prompt and fetches page 1.
	 */
	@Override
	public void getTime(String dateName, String timeName, String timeTwo) {
		dateTimeEvent = new HomeDateTimeEvent();
		dateTimeEvent.setDate(dateName);
		dateTimeEvent.setFirstTime(timeName);
		dateTimeEvent.setSecondTime(timeTwo);
		masterList = null; 
		invokeNum = "1"; 
		if(adapter!=null){
			adapter.setNewList(masterList);
		}
		isFirstRequest = true; 
		isOnRefresh = true; 
		judgeShowPromptLayout();
		pageNo = 1;
		geConstructionList();
		
	}
}
