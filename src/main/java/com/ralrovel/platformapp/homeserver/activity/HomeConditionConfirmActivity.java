/*
 * Shows the conditions a user must confirm before a business process continues, loading condition
 * images from a server and letting the user step through them. onCreate reads the business type,
 * id and equipment list from the launching Intent, judgingContent picks which views to show for
 * that type, and requestDatas posts to the opencondition endpoint and fills the image list. The
 * field index is shared between the request callback and the click handler: each successful load
 * advances it. The third submit button either loads the next item's conditions or, once all are
 * done, posts a HomeConditionEvent and finishes. For the second type, confirming instead calls
 * judgeWhetherGas, which decides whether to open the card-selection screen.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeOpenConditionImageViewAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;
import com.ralrovel.platformapp.homeserver.event.HomeConditionEvent;
import com.ralrovel.platformapp.homeserver.event.HomeInterFaceEvent;
import com.ralrovel.platformapp.homeserver.pojo.IsBlueCardPojo;
import com.ralrovel.platformapp.homeserver.pojo.OpeningConditionsPojo;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also listens for item clicks on the image list, so tapping an image opens it full screen.
 */
public class HomeConditionConfirmActivity extends HomeBaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.cng_head_right_bt)
	private Button rightBtn;
	@ViewInject(R.id.cng_head_tx)
	private TextView titleTv;
	@ViewInject(R.id.home_condition_confirm_prompt_bottom)
	private TextView home_condition_confirm_prompt_bottom;
	@ViewInject(R.id.condition_prompt)
	private TextView prompt;
	@ViewInject(R.id.home_open_confirm_lv)
	private View home_open_confirm_lv;
	@ViewInject(R.id.home_condition_confirm_prompt_top)
	private TextView home_condition_confirm_prompt_top;
	@ViewInject(R.id.condition_submit_three)
	private Button submit_three;
	@ViewInject(R.id.condition_submit_second)
	private Button submit_second;
	@ViewInject(R.id.two_btn_layout)
	private LinearLayout two_btn_layout;
	private String bussinessID;
	private int subBussinessType;
	private ArrayList<HomeCommDescModel> mList;
	@ViewInject(R.id.home_condition_selection_listview_img)
	private ListViewForScrollView selectImgListView;
	private ArrayList<OpeningConditionsPojo> openConditionImageList;
	private HomeOpenConditionImageViewAdapter mOpenConditionImageViewAdapter;
	/**
	 * Position in mList of the item whose conditions are loaded next; starts at 0 and is raised
	 * only in requestDatas's success callback, never on error.
	 */
	private int index;
	private IsBlueCardPojo pojo;
	/**
	 * Link of the first condition image from the latest successful load; the right header button
	 * opens it only when it is non-empty.
	 */
	private String linkUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_condition);
		ViewUtils.inject(this);
		subBussinessType = getIntent().getIntExtra("businessType", 0);
		bussinessID = getIntent().getStringExtra("businessId");
		// May be null if the extra is absent; requestDatas checks for that, while the first-type
		// branches read it directly.
		mList = (ArrayList<HomeCommDescModel>) getIntent().getSerializableExtra("equipmentList");
		initView();
		judgingContent();
	}

	private void initView() {
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		selectImgListView.setOnItemClickListener(this);
	}

	private void judgingContent() {
		// Type codes are compared against the two android.R.bool constants, used here as plain int
		// values.
		if (subBussinessType == android.R.bool.config_showDefaultEmergency) {// 开通燃气表
			titleTv.setText("确认安装条件");
			home_condition_confirm_prompt_bottom.setVisibility(View.GONE);
			home_condition_confirm_prompt_top.setVisibility(View.GONE);
			String strFormat = this.getResources().getString(R.string.condition_prompt_second);
			// judgingContent runs once from onCreate, so index is 0 here and the prompt names the
			// first item's content.
			String strFinal = String.format(strFormat, mList.get(index).getContent());
			prompt.setVisibility(View.VISIBLE);
			home_open_confirm_lv.setVisibility(View.VISIBLE);
			prompt.setText(strFinal);
			two_btn_layout.setVisibility(View.VISIBLE);
		} else if (subBussinessType == android.R.bool.config_showDefaultAssistant) {// 开通燃气
			titleTv.setText("确认开通条件");
			prompt.setVisibility(View.GONE);
			home_condition_confirm_prompt_bottom.setVisibility(View.VISIBLE);
			home_condition_confirm_prompt_top.setVisibility(View.VISIBLE);
			two_btn_layout.setVisibility(View.VISIBLE);
		}
		// Called for both types and for any other value, in which case neither view branch runs
		// but data is still requested.
		requestDatas();
	}

	private void requestDatas() {
		HashMap<String, String> map = new HashMap<String, String>();
		String serviceID = "";
		// For the first type, only the id of the item at index is sent, so one item's conditions
		// are loaded per request.
		if (subBussinessType == android.R.bool.config_showDefaultEmergency) {// 开通燃气表
			map.put("type", "0");
			if (mList != null && index < mList.size()) {
				serviceID = mList.get(index).getId() + "";
			}
		} else {
			// For every other type all ids are joined with commas; for example ids 4 and 7 give
			// "4,7," and the trailing comma is cut to "4,7". An empty or null list leaves
			// serviceID empty.
			map.put("type", "1");
			if (mList != null) {
				for (HomeCommDescModel info : mList) {
					serviceID = serviceID + info.getId() + ",";
				}
			}
			if (!TextUtils.isEmpty(serviceID)) {
				serviceID = serviceID.substring(0, serviceID.length() - 1);
			}
		}
		map.put("serviceID", serviceID);
		map.put("bussinessID", bussinessID);
		map.put("bukrs", UserUtil.getAeroCode(this));
		final HttpTool httpTool = new HttpTool(this, 2, true);
		httpTool.postSend("http://app.example:8081/comeservice/open/opencondition", map, new HttpToolResult() {

			@Override
			public void onHttpStart() {
				progressDialog("数据加载中....");
			}

			@Override
			public void onHttpSucc(String result, String message) {
				dismissProgressDialog();
				Type type = new TypeToken<ArrayList<OpeningConditionsPojo>>() {
				}.getType();
				// The result is parsed as a JSON array; the new list replaces the old one, and a
				// fresh adapter is set on each load.
				openConditionImageList = httpTool.getGson().fromJson(result, type);
				mOpenConditionImageViewAdapter = new HomeOpenConditionImageViewAdapter(HomeConditionConfirmActivity.this,
						openConditionImageList);
				selectImgListView.setAdapter(mOpenConditionImageViewAdapter);
				if (openConditionImageList != null && openConditionImageList.size() > 0) {
					// 条件说明再次使用，只要切换图片就更新linkUrl
					linkUrl = openConditionImageList.get(0).getLinkUrl();
				}
				// Raising index here means a later submit compares against the next item; with
				// three items, three successful loads take index to 3 and the next submit
				// finishes.
				index++;
			}

			@Override
			public void onHttpFullSucc(String result) {
			}

			@Override
			public void onHttpError(HttpException ex, String msg) {
				dismissProgressDialog();
			}
		});
	}

	@OnClick({ R.id.cng_head_left_imgbt, R.id.cng_head_right_bt, R.id.condition_submit_second, R.id.condition_submit_three })
	public void onClick(View v) {
		// Every click is ignored while NetWorkUtils.isFastDoubleClick returns true.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:
				finish();
				break;
			case R.id.cng_head_right_bt:
				if (!TextUtils.isEmpty(linkUrl)) {
					Intent intent = new Intent();
					intent.putExtra("title", "条件说明");
					intent.putExtra("entry_type", "2");
					intent.putExtra("msg_Content", linkUrl);
					intent.setClass(this, HomeWebViewActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.condition_submit_second:
				LogOut.logTipsE("subBussinessType:" + subBussinessType);
				Intent it = new Intent(HomeConditionConfirmActivity.this, HomeGoSurvey.class);
				// Only the first type starts HomeGoSurvey; the other type only logs, but both post
				// HomeInterFaceEvent and close.
				if (subBussinessType == android.R.bool.config_showDefaultEmergency) {// 开通燃气表
					it.putExtra("tips", "新装燃气条件");
					it.putExtra("businessType", "ZM01");
					it.putExtra("bussinessId", bussinessID);
					startActivity(it);
				} else {
					LogOut.logTipsE("subBussinessType:" + subBussinessType);
				}
				EventBus.getDefault().post(new HomeInterFaceEvent());
				finish();
				break;
			case R.id.condition_submit_three:
				// The list is null after a failed load and between clearing and the next success,
				// so submitting at those moments only shows a toast.
				if (openConditionImageList == null || openConditionImageList.size() == 0) {
					showToast("暂无数据，请重试！");
					return;
				}
				HomeConditionEvent event = new HomeConditionEvent();
				if (subBussinessType == android.R.bool.config_showDefaultEmergency) {// 开通燃气表
					if (index < mList.size()) {
						// Clearing the list and the adapter before the request keeps the previous
						// item's images from being shown or tapped while the next item loads.
						openConditionImageList = null;
						if (mOpenConditionImageViewAdapter != null) {
							mOpenConditionImageViewAdapter.setNewList(null);
						}
						String strFormat = this.getResources().getString(R.string.condition_prompt_second);
						String strFinal = String.format(strFormat, mList.get(index).getContent());
						prompt.setText(strFinal);
						requestDatas();
					} else {
						event.setOpenGasInSubType(android.R.bool.config_showDefaultEmergency);
						event.setMeetCondition(true);
						EventBus.getDefault().post(event);
						finish();
					}
				} else if (subBussinessType == android.R.bool.config_showDefaultAssistant) {// 开通燃气
					event.setOpenGasInSubType(android.R.bool.config_showDefaultAssistant);
					event.setMeetCondition(true);
					EventBus.getDefault().post(event);
					// The event is posted before the check, so listeners are told the conditions
					// are met whatever judgeWhetherGas then decides.
					judgeWhetherGas();
				}
				break;
			}
		}
	}

	/**
	 * 判断设备支持手机开通燃气
	 */
	private void judgeWhetherGas() {
		HttpTool tool = new HttpTool(this, 1, true);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("bukrs", UserUtil.getAeroCode(this));
		tool.postSend("http://app.example:8081/comeservice/open/isBlueCard", map, new HttpToolResult() {
			@Override
			public void onHttpStart() {
				progressDialog("数据加载中...");
			}

			@Override
			public void onHttpSucc(String result, String message) {
				dismissProgressDialog();
				try {
					// An empty result leaves the activity open with no navigation.
					if (!TextUtils.isEmpty(result)) {
						Type type = new TypeToken<IsBlueCardPojo>() {
						}.getType();
						Intent intent = new Intent();
						pojo = new Gson().fromJson(result, type);
						// If the body parses to null or both flags are 0, the activity just
						// closes; otherwise the parsed object is passed on to card selection.
						if (pojo == null || (pojo.getIsUseBluetooth() == 0 && pojo.getIsUseIC() == 0)) {
							finish();
						} else {
							intent.putExtra("isBlueCardPojo", pojo);
							intent.setClass(HomeConditionConfirmActivity.this, HomeSelectGasCardActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpFullSucc(String result) {
			}

			@Override
			public void onHttpError(HttpException ex, String msg) {
				dismissProgressDialog();
				// On a request error the activity closes without opening card selection.
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 图片查看全屏
		if (openConditionImageList != null && openConditionImageList.size() > position) {
			Intent intent = new Intent(this, HomeShowPhotoActivity.class);
			intent.putExtra("imgageUrl", openConditionImageList.get(position).getImgUrl());
			startActivity(intent);
		}
	}
}
