/*
 * Shows paged evaluations, ten per page, for either a master or a construction, chosen by the
 * intent's id and isFromMasterDetail flag. getEvaluationList posts the current page. On success it
 * replaces the list on a refresh or appends to it on a load-more, then showEvaluationList hands
 * the list to the adapter. onRefresh and onLoadMore set isOnRefresh and pageNum before each
 * request. The failure callback steps pageNum back after a failed load-more, so the same page is
 * asked for again.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeMasterEvaluationListAdapter;
import com.ralrovel.platformapp.homeserver.pojo.HomeMasterEvaluationPojo;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.widget.PullDownView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 *                                                                        
 *  <p>描述:评价列表</p>
 *  
 **************************************************************************/
public class HomeEvaluationListActivity extends HomeBaseActivity implements
		PullDownView.IXListViewListener {

	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.home_master_evaluation_list)
	private PullDownView home_master_evaluation_list;
	private HttpTool tool;
	private HomeMasterEvaluationListAdapter mAdapter;
	private List<HomeMasterEvaluationPojo> evaluationList;
	/**
	 * true makes the next response replace evaluationList; false makes it append.
	 */
	protected boolean isOnRefresh = true;
	/**
	 * Starts at 1 and is the page requested next.
	 */
	private int pageNum = 1;
	private String id;
	private boolean isFromMasterDetail = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_evaluation_list);
		ViewUtils.inject(this);
		initView();
		// Must exist before the first response arrives, since onSuccess parses with
		// tool.getGson().
		tool = new HttpTool(this, 2, true);
		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			// Without the extra the screen queries by masterId.
			isFromMasterDetail = getIntent().getBooleanExtra(
					"isFromMasterDetail", true);
		}
		// The first load runs with isOnRefresh true and page 1, so its result becomes the whole
		// list.
		getEvaluationList();
	}

	private void initView() {
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		cng_head_tx.setText("评价列表");
		home_master_evaluation_list.setPullLoadEnable(true);
		home_master_evaluation_list.setXListViewListener(this);
	}

	public void getEvaluationList() {
		String URL = "";
		RequestParams params = new RequestParams();
		// The same id is sent as masterId or constructionId, each with its own list address.
		if (isFromMasterDetail) {
			params.addBodyParameter("masterId", id);
			URL = "http://app.example:8082/dispatch/api/home/master/commentList.json";
		} else {
			params.addBodyParameter("constructionId", id);
			URL = "http://app.example:8082/dispatch/api/home/master/conCommentList.json";
		}
		params.addBodyParameter("pageNum", pageNum + "");
		params.addBodyParameter("pageCount", "10");
		params.addBodyParameter("type", "0");
		// smartId goes in the query string, while the paging fields go in the body.
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(this));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						// Only a failed load-more rolls back. If onLoadMore raised pageNum from 2
						// to 3, failure returns it to 2, so the next pull asks for page 3 again; a
						// refresh stays at page 1.
						if (!isOnRefresh && pageNum > 1) {
							pageNum = pageNum - 1;
						}
						home_master_evaluation_list.stopRefresh();
						home_master_evaluation_list.stopLoadMore();
						showToast("数据加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						try {
							String result = responseInfo.result;
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.optBoolean("success")) {
									// The list arrives as a JSON string and Gson turns it into
									// typed objects; an empty list shows the server message
									// instead.
									String list = jsonObject.optString("list");
									if (!TextUtils.isEmpty(list)) {
										// The anonymous TypeToken subclass keeps the generic
										// element type so Gson builds HomeMasterEvaluationPojo
										// items.
										Type type = new TypeToken<List<HomeMasterEvaluationPojo>>() {
										}.getType();
										ArrayList<HomeMasterEvaluationPojo> tempList = tool
												.getGson().fromJson(list, type);
										if (isOnRefresh) {
											evaluationList = tempList;
										} else {
											// Appends only when both lists exist; if no refresh
											// has filled evaluationList yet, a load-more page is
											// not kept.
											if (tempList != null
													&& evaluationList != null) {
												for (int i = 0; i < tempList
														.size(); i++) {
													evaluationList
															.add(tempList
																	.get(i));
												}
											}
										}
										showEvaluationList();
									} else {
										String message = jsonObject
												.optString("message");
										if (!TextUtils.isEmpty(message)) {
											showToast(message);
										}
									}
								} else {
									String message = jsonObject
											.optString("message");
									if (!TextUtils.isEmpty(message)) {
										showToast(message);
									}
								}
							}
							// Both pull indicators are stopped whatever the success flag was, so
							// the list never stays in a loading state.
							home_master_evaluation_list.stopRefresh();
							home_master_evaluation_list.stopLoadMore();
						} catch (JSONException e) {
							e.printStackTrace();
							home_master_evaluation_list.stopRefresh();
							home_master_evaluation_list.stopLoadMore();
							showToast("数据加载失败");
						}
					}

					@Override
					public void onStart() {
						progressDialog("数据加载中.....");
					}
				});
	}

	@OnClick({ R.id.cng_head_left_imgbt })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		default:
			break;
		}
	}

	public void showEvaluationList() {
		onLoad();
		// The adapter is built on the first successful result; every later call only passes the
		// current list through setNewList.
		if (mAdapter == null) {
			mAdapter = new HomeMasterEvaluationListAdapter(this,
					evaluationList);
			home_master_evaluation_list.setAdapter(mAdapter);
			home_master_evaluation_list.setPullLoadEnable(true);
			home_master_evaluation_list.setXListViewListener(this);
		}
		mAdapter.setNewList(evaluationList);
	}

	private void onLoad() {
		// Shows the refresh label as yyyy-MM-dd HH:mm:ss in the device locale.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		home_master_evaluation_list.stopRefresh();
		home_master_evaluation_list.stopLoadMore();
		home_master_evaluation_list
				.setRefreshTime(sf.format(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		isOnRefresh = true;
		// A refresh always restarts from the first page.
		pageNum = 1;
		getEvaluationList();
	}

	@Override
	public void onLoadMore() {
		isOnRefresh = false;
		// The page is raised before the request; onFailure lowers it again if the load fails.
		pageNum = pageNum + 1;
		getEvaluationList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the dialog when the screen leaves the foreground with a request still pending.
		dismissProgressDialog();
	}

}
