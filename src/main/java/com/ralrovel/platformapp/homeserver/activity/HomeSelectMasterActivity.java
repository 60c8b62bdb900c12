/*
 * Shows a paged, pull-to-refresh list of service workers for a home gas appointment, fetched from
 * a dispatch server. initData picks one of three queries: supplier numbers, contract number or
 * station id. onCreate reads the query inputs and the appointment slot from Intent extras.
 * onRefresh and onLoadMore set pageNo and isOnRefresh before calling initData again. Each response
 * callback replaces or merges masterList and passes it to the adapter through showMasterList. If
 * the first request with invokeNum "1" returns an empty list, it is repeated once with "2" and the
 * prompt layout shown, while getTime resets all of this for a newly chosen slot.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.SelectMasterListViewAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeDateTimeEvent;
import com.ralrovel.platformapp.homeserver.event.HomeMaterEvent;
import com.ralrovel.platformapp.homeserver.event.MasterModel;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭燃气-选择上门师傅页面（包含根据信息号、合同号和店铺三种查询方式）
 */
public class HomeSelectMasterActivity extends HomeBaseActivity implements
		PullDownView.IXListViewListener,GetDate {
	// 合同号
	private String vertrag;
	/**
	 * Not sent in any list request; only forwarded to the detail screen, the map screen and the
	 * time picker.
	 */
	private String businessId;
	// 站点
	private String werks;
	// 预约时间
	@ViewInject(R.id.home_select_master_date)
	private TextView dateTv;
	@ViewInject(R.id.cng_head_tx)
	private TextView titleTv;
	@ViewInject(R.id.home_select_master_listview)
	private PullDownView mListView;
	/**
	 * One-based page number sent to the server. onLoadMore increments it, refresh and getTime
	 * reset it to 1, and a failed load-more decrements it again.
	 */
	private int pageNo = 1;
	private static final int pageSize = 10;
	private SelectMasterListViewAdapter adapter;
	/**
	 * Null until the first non-empty response arrives. A refresh replaces it, a load-more appends
	 * to it, and getTime sets it back to null.
	 */
	private ArrayList<MasterModel> masterList;
	@ViewInject(R.id.select_master_prompt)
	private LinearLayout prompt;
	@ViewInject(R.id.home_select_master_refresh)
	private ImageView refreshImg;

	//选择的供应商信息号
	String iv_suppl1="";
	String iv_suppl2="";
	String iv_suppl3="";
	String iv_suppl4="";
	private String stationId;
	/**
	 * Sent with every query as "1" or "2". The callbacks switch it to "2" after an empty first
	 * result, and getTime resets it to "1".
	 */
	private String invokeNum ="1";
	
	/**
	 * Allows exactly one automatic retry after an empty first result. It becomes false after any
	 * non-empty result or once that retry has been issued.
	 */
	private boolean isFirstRequest = true;
	/**
	 * When true, the next non-empty result replaces masterList. When false, its items are appended
	 * to masterList, skipping any already contained.
	 */
	private boolean isOnRefresh = true;
	/**
	 * Delays refresh and load-more requests by 3000 ms; onDestroy removes its pending callbacks.
	 */
	private Handler mHandler;
	/**
	 * The chosen appointment slot. While it is null, no expectdate or expectenddate is sent and
	 * the date text is left as the layout sets it.
	 */
	private HomeDateTimeEvent dateTimeEvent;
	
	/**
	 * Overwritten by every successful response, even one with an empty list, and forwarded to the
	 * detail screen on item click.
	 */
	private String vstelle = "";
	/**
	 * Extras are read before initView, because initView displays the date from dateTimeEvent. Only
	 * then does the first query run with pageNo 1.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_select_master);
		ViewUtils.inject(this);
		addActivity(this);
		mHandler = new Handler();
		// Any missing extra leaves its field null. If iv_suppl1, vertrag and stationId all end up
		// empty, initData sends no request.
		if (getIntent() != null) {
			businessId = getIntent().getStringExtra("businessId");
			vertrag = getIntent().getStringExtra("vertrag");
			stationId = getIntent().getStringExtra("stationId");
			werks = getIntent().getStringExtra("werks");
			iv_suppl1 = getIntent().getStringExtra("iv_suppl1");
			iv_suppl2 = getIntent().getStringExtra("iv_suppl2");
			iv_suppl3 = getIntent().getStringExtra("iv_suppl3");
			iv_suppl4 = getIntent().getStringExtra("iv_suppl4");
				
			dateTimeEvent = (HomeDateTimeEvent) getIntent().getSerializableExtra("HomeDateTimeEvent");
		}
		initView();
		pageNo = 1;
		initData();
		
		// Registers this object so that onCLoseEvent receives posted HomeMaterEvent objects;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this, "onCLoseEvent");
	}
	
	
	/**
	 * Every HomeMaterEvent closes this screen; the event's content is not read.
	 */
	public void onCLoseEvent(HomeMaterEvent homeMaterEvent){
		
		finish();
	}
	
	/**
	 * Only the first non-empty input decides the query. For example, with iv_suppl1 "A" and
	 * vertrag "B" both set, only the supplier query runs and the contract number is ignored.
	 */
	private void initData() {
		// 判断信息来源（如果是店铺信息则不需要调用合同号查询上门师傅列表）
		/***
		 * flag=1 :合同号查询 flag=2、信息号查询
		 */
		
		//如果选择的信息号存在，则优先按照信息号查询，否则按照合同号查询，再否则按照店铺站点查询
		if(!TextUtils.isEmpty(iv_suppl1)){
			getMsterListForSuppl();
		}else if (!TextUtils.isEmpty(vertrag)) {
			getMsterList();
		} else if (!TextUtils.isEmpty(stationId)) {
			getMsterList_NotVertrag();
		}
	}
	 
	/***
	 * 根据供应商跟城市查询师傅列表，排除经纬度查询
	 */
	private void getMsterListForSuppl() {
		RequestParams params = new RequestParams();
		// sb repeats the body parameters as a query string only for the log line below; it is
		// never sent.
		StringBuffer sb = new StringBuffer();
		params.addBodyParameter("invokeNum", invokeNum);
		sb.append("invokeNum="+invokeNum);
		
		params.addBodyParameter("bukrs", UserUtil.getLFAeroCode(HomeSelectMasterActivity.this));
		sb.append("&bukrs="+UserUtil.getLFAeroCode(HomeSelectMasterActivity.this));
		
		params.addBodyParameter("flag", "2");
		sb.append("&flag=2");
		params.addBodyParameter("iv_suppl1", iv_suppl1);
		sb.append("&iv_suppl1="+iv_suppl1);
		params.addBodyParameter("iv_suppl2", iv_suppl3);
		sb.append("&iv_suppl2="+iv_suppl3);
		params.addBodyParameter("iv_suppl3", iv_suppl2);
		sb.append("&iv_suppl3="+iv_suppl2);
		params.addBodyParameter("iv_suppl4", iv_suppl4);
		sb.append("&iv_suppl4="+iv_suppl4);
		
		params.addBodyParameter("city1", UserUtil.getCityName(HomeSelectMasterActivity.this));
		sb.append("&city1="+UserUtil.getCityName(HomeSelectMasterActivity.this));
		params.addBodyParameter("werks", werks);
		sb.append("&werks="+werks);
		params.addBodyParameter("pageNo",new StringBuilder(String.valueOf(pageNo)).toString());
		sb.append("&pageNo="+pageNo);
		
		if(dateTimeEvent != null){
			// The slot start and end gain ":00" so the server receives seconds. For example, a
			// value ending in "09:00" is sent ending in "09:00:00".
			params.addBodyParameter("expectdate", new StringBuilder(String.valueOf(dateTimeEvent.getDateAndFirstTime())).append(":00").toString()); 
			params.addBodyParameter("expectenddate", new StringBuilder(String.valueOf(dateTimeEvent.getDateAndSecondTime())).append(":00").toString());
		}
		
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		sb.append("&pageSize="+String.valueOf(pageSize));
		
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		sb.append("&auart="+UserUtil.getBussineLetter(this));
		// smartId travels in the URL query string, while every other parameter is in the POST
		// body.
		params.addQueryStringParameter("smartId",UserUtil.getSmartId(this));
		
		
		LogOut.logTipsV("http://dispatch.example:8082/dispatch/api/home/master/list.do"+"?"+sb.toString());
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://dispatch.example:8082/dispatch/api/home/master/list.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("数据加载失败");
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// A load-more has already incremented pageNo before sending. A failure on
						// page 3 therefore returns pageNo to 2, so the next load-more asks for
						// page 3 again; a refresh stays on page 1.
						if (!isOnRefresh && pageNo > 1) {
							pageNo--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Here the dialog is closed before the response is handled, whereas the
						// other two queries close it after.
						dismissProgressDialog();
						String json;
						try {
							json = arg0.result;
							LogOut.logTipsV(json);
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);
								if (obj.optBoolean("success")) {
									String listStr = obj.optString("list");
									vstelle = obj.optString("vstelle");
									
									if (!TextUtils.isEmpty(listStr)) {
										Type listType = new TypeToken<ArrayList<MasterModel>>() {
										}.getType();
										Gson gson = new Gson();

										// Gson may yield null, which the size check below treats
										// like an empty list.
										ArrayList<MasterModel> temList = gson
												.fromJson(listStr, listType);

										if (temList != null && temList.size() > 0) {

											if (masterList == null) {
												masterList = new ArrayList<MasterModel>();
											}

											// On refresh the previous list object is emptied, then
											// the reference switches to the freshly parsed list.
											if (isOnRefresh) {

												masterList.clear();
												masterList = temList;

											} else {

												// Load-more merge: an item is added only if
												// masterList does not already contain it by equals,
												// so overlapping pages add no duplicates.
												for (int i = 0; i < temList
														.size(); i++) {

													if (!masterList
															.contains(temList
																	.get(i))) {

														masterList.add(temList
																.get(i));
													}
												}
											}
											showMasterList();

										

											// Cleared so that later empty pages no longer trigger
											// the invokeNum "2" retry.
											isFirstRequest = false;
										} else {
											// Trace: the first call with invokeNum "1" gets an
											// empty list, so invokeNum becomes "2", the prompt
											// appears and the same query is resent with the same
											// pageNo. If that retry is also empty, invokeNum is
											// "2" and only the list indicators stop.
											if ("1".equals(invokeNum)){
												if(isFirstRequest){
													invokeNum = "2";
													judgeShowPromptLayout();
													getMsterListForSuppl();
													isFirstRequest = false;
												}else {
													mListView.stopRefresh();
													mListView.stopLoadMore();
												}
												
												
											}else{
												mListView.stopRefresh();
												mListView.stopLoadMore();
												
											}
											
										}
									} else {
										// Reached when "list" is missing or empty in a successful
										// response.
										showToast("获取数据失败");
									}
								} else {
									// Server-reported failure: its message is shown only if it is
									// non-empty.
									String msg = obj.optString("message");
									if (!TextUtils.isEmpty(msg)) {
										showToast(msg);
									}
								}
							}

						} catch (JSONException e) {
							// Unparseable JSON is treated like a network failure, but pageNo is
							// not rolled back here.
							e.printStackTrace();
							showToast("数据加载失败");
							mListView.stopRefresh();
							mListView.stopLoadMore();
						}
					}

					@Override
					public void onStart() {
						// Shows the loading dialog before the request is sent; each outcome path
						// above dismisses it.
						progressDialog("数据加载中.....");
					}
				});

		
	}
	/***
	 * 根据合同号查询师傅列表
	 */
	private void getMsterList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("invokeNum", invokeNum);
		
		// 燃气公司编号
		params.addBodyParameter("bukrs", UserUtil.getLFAeroCode(HomeSelectMasterActivity.this));
		params.addBodyParameter("lat", UserUtil.getLat(HomeSelectMasterActivity.this));
		params.addBodyParameter("lon", UserUtil.getLon(HomeSelectMasterActivity.this));
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		params.addBodyParameter("flag", "1");
		params.addBodyParameter("vertrag", vertrag);
		
		params.addBodyParameter("werks", werks);
		params.addBodyParameter("pageNo",new StringBuilder(String.valueOf(pageNo)).toString());
		
		if(dateTimeEvent != null){
			params.addBodyParameter("expectdate", new StringBuilder(String.valueOf(dateTimeEvent.getDateAndFirstTime())).append(":00").toString()); 
			params.addBodyParameter("expectenddate", new StringBuilder(String.valueOf(dateTimeEvent.getDateAndSecondTime())).append(":00").toString());
		}
		
		params.addBodyParameter("pageSize", String.valueOf(pageSize));

		params.addQueryStringParameter("smartId",UserUtil.getSmartId(this));
		
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://dispatch.example:8082/dispatch/api/home/master/list.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("数据加载失败");
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (!isOnRefresh && pageNo > 1) {
							pageNo--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String json = arg0.result;
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);
								// On success, vstelle and the list are read exactly as in the
								// supplier query.
								if (obj.optBoolean("success")) {
									
									vstelle = obj.optString("vstelle");
									
									String listStr = obj.optString("list");
									if (!TextUtils.isEmpty(listStr)) {
										Type listType = new TypeToken<ArrayList<MasterModel>>() {
										}.getType();
										Gson gson = new Gson();

										ArrayList<MasterModel> temList = gson
												.fromJson(listStr, listType);

										if (temList != null && temList.size() > 0) {

											if (masterList == null) {
												masterList = new ArrayList<MasterModel>();
											}

											if (isOnRefresh) {

												masterList.clear();
												masterList = temList;

											} else {

												for (int i = 0; i < temList
														.size(); i++) {

													if (!masterList
															.contains(temList
																	.get(i))) {

														masterList.add(temList
																.get(i));
													}
												}
											}
											showMasterList();

										

											isFirstRequest = false;
										} else {
											if ("1".equals(invokeNum)){
												if(isFirstRequest){
													invokeNum = "2";
													judgeShowPromptLayout();
													getMsterList();
													isFirstRequest = false;
												}else {
													mListView.stopRefresh();
													mListView.stopLoadMore();
												}
												
												
											}else{
												mListView.stopRefresh();
												mListView.stopLoadMore();
												
											}
											
										}
									} else {
										showToast("获取数据失败");
									}
								} else {
									String msg = obj.optString("message");
									if (!TextUtils.isEmpty(msg)) {
										showToast(msg);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据加载失败");
							mListView.stopRefresh();
							mListView.stopLoadMore();
						}
						// Runs after every handled response, including after a caught
						// JSONException.
						dismissProgressDialog();
					}

					@Override
					public void onStart() {
						progressDialog("数据加载中.....");
					}
				});

		
	}
	
	/**
	 * 店铺选择上门师傅站点
	 */
	private void getMsterList_NotVertrag() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("invokeNum", invokeNum);
		params.addBodyParameter("bukrs", UserUtil.getLFAeroCode(HomeSelectMasterActivity.this));
		params.addBodyParameter("pageNo",new StringBuilder(String.valueOf(pageNo)).toString());
		params.addBodyParameter("auart", UserUtil.getBussineLetter(this));
		params.addBodyParameter("facCode", UserUtil.getFactoryCode(this));
		if(dateTimeEvent != null){
			params.addBodyParameter("expectdate", new StringBuilder(String.valueOf(dateTimeEvent.getDateAndFirstTime())).append(":00").toString()); 
			params.addBodyParameter("expectenddate", new StringBuilder(String.valueOf(dateTimeEvent.getDateAndSecondTime())).append(":00").toString());
		}
	
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		params.addBodyParameter("stationId", stationId);

		params.addQueryStringParameter("smartId",UserUtil.getSmartId(this));
		
		
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://dispatch.example:8082/dispatch/api/home/master/listByStationId.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("数据加载失败");
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if (!isOnRefresh && pageNo > 1) {
							pageNo--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String json = arg0.result;
							if (!TextUtils.isEmpty(json)) {
								JSONObject obj = new JSONObject(json);
								if (obj.optBoolean("success")) {
									
									vstelle = obj.optString("vstelle");
									
									String listStr = obj.optString("list");
									if (!TextUtils.isEmpty(listStr)) {
										Type listType = new TypeToken<ArrayList<MasterModel>>() {
										}.getType();
										Gson gson = new Gson();

										ArrayList<MasterModel> temList = gson
												.fromJson(listStr, listType);

										if (temList != null && temList.size() > 0) {

											if (masterList == null) {
												masterList = new ArrayList<MasterModel>();
											}

											if (isOnRefresh) {

												masterList.clear();
												masterList = temList;

											} else {

												for (int i = 0; i < temList
														.size(); i++) {

													if (!masterList
															.contains(temList
																	.get(i))) {

														masterList.add(temList
																.get(i));
													}
												}
											}
											showMasterList();

										

											isFirstRequest = false;
										} else {
											if ("1".equals(invokeNum)){
												if(isFirstRequest){
													invokeNum = "2";
													judgeShowPromptLayout();
													// Retry reuses this station query with invokeNum now
													// "2".
													getMsterList_NotVertrag();
													isFirstRequest = false;
												}else {
													mListView.stopRefresh();
													mListView.stopLoadMore();
												}
												
												
											}else{
												mListView.stopRefresh();
												mListView.stopLoadMore();
												
											}
											
										}
									} else {
										showToast("获取数据失败");
									}
								} else {
									String msg = obj.optString("message");
									if (!TextUtils.isEmpty(msg)) {
										showToast(msg);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据加载失败");
							mListView.stopRefresh();
							mListView.stopLoadMore();
						}
						dismissProgressDialog();
					}

					@Override
					public void onStart() {
						progressDialog("数据加载中.....");
					}
				});

	
	}
	
	/**
	 * The prompt is visible only while invokeNum is "2". getTime calls this after resetting
	 * invokeNum to "1", which hides the prompt again.
	 */
	protected void judgeShowPromptLayout() {
		// 判断是否显示提示搜索范围扩大
		if("2".equals(invokeNum)){
			prompt.setVisibility(View.VISIBLE);
		}else{
			prompt.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Enables pull-to-load and registers this activity for refresh and load-more. It then swaps
	 * the header's right image button for a text button used to open the map.
	 */
	private void initView() {

		titleTv.setText("选择上门师傅");
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// 标题栏右侧的地图按钮
		(findViewById(R.id.cng_head_right_imgbt)).setVisibility(View.GONE);
		Button rightBt = (Button) findViewById(R.id.cng_head_right_bt);
		rightBt.setVisibility(View.VISIBLE);
		rightBt.setText("地图");
		if(dateTimeEvent != null){
			dateTv.setText(dateTimeEvent.getDateAndTimeSolt());
		}
	}

	/**
	 * Position 0 is the pull header, so the list is offset by one. For example, position 1 opens
	 * masterList[0], while position 0 and any position past the list size are ignored.
	 */
	@OnItemClick(R.id.home_select_master_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 列表第0项为下拉刷新头部
		if (masterList != null && position > 0 && position <= masterList.size()) {
			MasterModel model = masterList.get(position - 1);
			
			Intent intent = new Intent(HomeSelectMasterActivity.this,
					HomeMasterDetailActivity.class);
			// The detail screen gets the tapped worker's id and station code plus this screen's
			// slot, businessId and vstelle.
			intent.putExtra("masterId", model.getMasterId());
			intent.putExtra("HomeDateTimeEvent", dateTimeEvent);
			intent.putExtra("businessId", businessId);
			intent.putExtra("stationCode", model.getStationCode());
			intent.putExtra("vstelle", vstelle);
			startActivity(intent);
		}
	}

	@OnClick({ R.id.cng_head_left_imgbt, R.id.cng_head_right_bt,
			R.id.home_select_master_date })
	public void onClick(View view) {

		switch (view.getId()) {
		
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		
		//地图
		case R.id.cng_head_right_bt:

            // The map screen receives every query input this screen holds: contract, supplier
            // fields, station and slot.
            Intent it = new Intent(HomeSelectMasterActivity.this,
					HomeGaoDeiMapActivity.class);
			it.putExtra("vertrag", vertrag);
			it.putExtra("werks", werks);
			it.putExtra("businessId", businessId);
			// Sends the text currently shown in dateTv, not a formatted timestamp.
			it.putExtra("expectdate", dateTv.getText().toString());
			if (dateTimeEvent != null) {
				it.putExtra("point_time", dateTimeEvent.getDateAndFirstTime());
			}
			if(dateTimeEvent != null){
				 it.putExtra("HomeDateTimeEvent", dateTimeEvent);
			}
			
			it.putExtra("iv_suppl1", iv_suppl1);
			it.putExtra("iv_suppl2", iv_suppl2);
			it.putExtra("iv_suppl3", iv_suppl3);
			it.putExtra("iv_suppl4", iv_suppl4);
			it.putExtra("stationId", stationId);
			
			startActivity(it);
			break;
		// 日期设置
		case R.id.home_select_master_date:
			// This activity implements GetDate and is passed to HomeShowTime as its receiver;
			// getTime below handles a newly chosen slot.
			HomeShowTime timeTool = new HomeShowTime();
			timeTool.showTime(HomeSelectMasterActivity.this,
					dateTv, businessId,
					HomeShowTime.userTpyeMaster, this);

			break;

		default:
			break;
		}
	}

	/***
	 * 刷新列表适配器
	 */
	public void showMasterList() {
		onLoad();

		if (adapter == null) {
			adapter = new SelectMasterListViewAdapter(this, masterList);
			mListView.setOnScrollListener(new PauseOnScrollListener(adapter
					.getBitmapUtils(), false, true));
			mListView.setAdapter(adapter);
		} else {
			adapter.setNewList(masterList);
		}
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

	}

	/**
	 * Stops both pull indicators and stamps the header with the current local time in "yyyy-MM-dd
	 * HH:mm:ss" form.
	 */
	private void onLoad() {
		SimpleDateFormat mDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(mDateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	/**
	 * After 3000 ms, switches to replace mode and reloads page 1 using the same query choice as
	 * initData.
	 */
	@Override
	public void onRefresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOnRefresh = true;
				pageNo = 1;
				initData();
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOnRefresh = false;
				pageNo++;
				initData();
			}
		}, 3000);
	}

	/**
	 * Clears the inherited isShowDialog flag and closes any open progress dialog before the screen
	 * stops.
	 */
	@Override
	protected void onStop() {
		isShowDialog = false;
		dismissProgressDialog();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed refresh or load-more runnables so they cannot call initData after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		removeActivity(this);
		EventBus.getDefault().unregister(this);
		
	}


	/**
	 * GetDate callbacks that this screen leaves empty.
	 */
	@Override
	public void get(List<ServerTimePojo> timeList) {
		
		
	}

	@Override
	public void getNo(boolean isRequestNow) {
		
	}
	/**
	 * 改变了时间则重置状态，重新查询数据
	 */
	@Override
	public void getTime(String dateName,String timeName, String timeTwo) {

		// A slot picked here creates dateTimeEvent if no slot came in the extras. Resetting
		// invokeNum, masterList, the adapter data, both flags, the prompt and pageNo makes the new
		// query behave like a first load, including its one retry with invokeNum "2".
		if (dateTimeEvent == null) {
			dateTimeEvent = new HomeDateTimeEvent();
		}
		dateTimeEvent.setDate(dateName);
		dateTimeEvent.setFirstTime(timeName);
		dateTimeEvent.setSecondTime(timeTwo);
		
		invokeNum = "1";
		masterList = null;
		if(adapter != null){
			adapter.setNewList(masterList);
		}
		
		isFirstRequest = true;
		isOnRefresh = true; 
		judgeShowPromptLayout();
		pageNo = 1;
		initData();
	}
}
