/*
 * Lets the user choose a contact, either by typing a name and phone or by tapping an entry in a
 * history list fetched from the server. The choice is posted as a HistoryPersonEvent on the
 * default EventBus, and then the activity finishes. onCreate injects the views, configures the
 * header and the list click handler, and then requests the history. The success callback parses
 * the JSON array into mList, which the item click handler later reads by position.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HistoryContactAdapter;
import com.ralrovel.platformapp.homeserver.event.HistoryPersonEvent;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.widget.ListViewForScrollView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeContactActivity extends HomeBaseActivity{

	@ViewInject(R.id.home_contact_listview)
	private ListViewForScrollView mListView;
	@ViewInject(R.id.home_contact_person)
	private EditText edit_name;
	@ViewInject(R.id.home_contact_phone)
	private EditText edit_phone;
	@ViewInject(R.id.cng_head_tx)
	private TextView tv_head;
	
	private HttpTool tool = new HttpTool(this, 2, true);
	private ArrayList<HistoryPersonEvent> mList;
	private HistoryContactAdapter mAdapter;
	
	/**
	 * Both header buttons share this handler. The confirm button posts an event only when both
	 * trimmed fields are non-empty; otherwise it shows a prompt and the screen stays open.
	 */
	@OnClick({R.id.cng_head_left_imgbt, R.id.cng_head_right_bt})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;

		case R.id.cng_head_right_bt:
			String name = edit_name.getText().toString().trim();
			String phone = edit_phone.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast("请输入联系人姓名！");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入联系人电话！");
				return;
			}
			HistoryPersonEvent pojo = new HistoryPersonEvent();
			pojo.setName(name);
			pojo.setPhone(phone);
			// The event goes to whatever subscribers are registered on the default bus when it is
			// posted, which happens before the activity closes.
			EventBus.getDefault().post(pojo);
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_contact);
		// Injection must run before initView, because it fills the annotated view fields that
		// initView dereferences.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("smartId", UserUtil.getSmartId(this));
		map.put("userId", UserUtil.getUserInfo(this)[4]);
		// The progress dialog opened in onHttpStart is dismissed in each of the other three
		// callbacks.
		tool.postSend("http://api.example:8081/comeservice/address/getHisContants", map, new HttpToolResult() {
			
			@Override
			public void onHttpSucc(String result, String flag) {
				try {
					// An empty response leaves mList null and sets no adapter, so the list stays
					// blank. A parse failure is caught and printed, and the dialog still closes.
					if (!TextUtils.isEmpty(result)) {
						Type type = new TypeToken<ArrayList<HistoryPersonEvent>>() {}.getType();
						mList = tool.getGson().fromJson(result, type);
						mAdapter = new HistoryContactAdapter(HomeContactActivity.this, mList);
						mListView.setAdapter(mAdapter);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}
			
			@Override
			public void onHttpStart() {
				progressDialog("正在获取历史联系人.....");
			}
			
			@Override
			public void onHttpFullSucc(String result) {
				dismissProgressDialog();
			}
			
			@Override
			public void onHttpError(HttpException error, String string) {
				dismissProgressDialog();
			}
		});
	}

	private void initView() {
		// head
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		findViewById(R.id.cng_head_right_bt).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.cng_head_right_bt)).setText("确认");
		tv_head.setText("选择联系人");
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes mList directly, which matches the rows because the adapter
				// was built from that same list.
				HistoryPersonEvent pojo = mList.get(position);
				EventBus.getDefault().post(pojo);
				finish();
			}
		});
		// Pre-fills the phone field from an entry of the stored user info, so the user can confirm
		// without typing a number.
		edit_phone.setText(""+UserUtil.getUserInfo(this)[2]);
	}

	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from outliving the visible activity while a request is
		// still pending.
		dismissProgressDialog();
		super.onStop();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
