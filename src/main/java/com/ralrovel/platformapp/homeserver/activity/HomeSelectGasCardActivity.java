/*
 * Lets the user choose a gas card type: ordinary (0) or Bluetooth (1). It can also collect shop
 * items returned from a web page. onCreate injects the views and reads an IsBlueCardPojo from the
 * intent. initView uses that pojo's flags to decide which options to show and whether to preselect
 * one. On submit, onClick posts a HomeSelectCardEvent over EventBus with the chosen type and any
 * collected items, then finishes. onActivityResult adds items to shopList, and onDelete removes
 * them; both share shopList and the empty-list prompt.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.HomeShopListAdpter;
import com.ralrovel.platformapp.homeserver.event.HomeSelectCardEvent;
import com.ralrovel.platformapp.homeserver.pojo.IsBlueCardPojo;
import com.ralrovel.platformapp.homeserver.pojo.ShopReqBean;
import com.ralrovel.platformapp.widget.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择气卡类型
 */
public class HomeSelectGasCardActivity extends HomeBaseActivity implements HomeShopListAdpter.OnDeleteItemListener{

	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.home_select_card_bluetooth_layout)
	private RelativeLayout home_select_card_bluetooth_layout;
	@ViewInject(R.id.home_select_card_ordinary_layout)
	private RelativeLayout home_select_card_ordinary_layout;
	@ViewInject(R.id.home_select_card_bluetooth)
	private TextView home_select_card_bluetooth;
	@ViewInject(R.id.home_select_card_ordinary)
	private TextView home_select_card_ordinary;
	@ViewInject(R.id.home_select_card_god_list)
	private ListViewForScrollView home_select_card_god_list;
	@ViewInject(R.id.home_select_card_ordinary_num)
	private TextView home_select_card_ordinary_num;
	@ViewInject(R.id.home_select_card_prompt)
	private LinearLayout home_select_card_prompt;

	HomeShopListAdpter adapter;
	private List<ShopReqBean> shopList = new ArrayList<ShopReqBean>();
	/**
	 * The current choice: -1 means none, 0 ordinary, 1 Bluetooth. Submit is refused while it is
	 * still -1.
	 */
	private int selectCardType = -1;
	/**
	 * Pixel size of dp_twenty. It is set again after every background change, because setting a
	 * new background drawable can replace the view's padding.
	 */
	private int padding = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_select_gas_card);
		// Must run after setContentView so that the @ViewInject fields and @OnClick bindings can
		// find their views.
		ViewUtils.inject(this);
		if(getIntent() != null){
			// Read before initView, which uses this pojo's flags to build the screen.
			pojo = (IsBlueCardPojo) getIntent().getSerializableExtra("isBlueCardPojo");
		}
		initView();
	}

	private IsBlueCardPojo pojo;
	private void initView(){
		padding = getResources().getDimensionPixelOffset(R.dimen.dp_twenty);
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		cng_head_tx.setText("确认开通条件");
		cng_head_right_bt.setText("条件说明");
		if(pojo.getIsUseBluetooth() == 1){
			home_select_card_bluetooth_layout.setVisibility(View.VISIBLE);
		}

		if(pojo.getIsUseIC() == 1){
			home_select_card_ordinary_layout.setVisibility(View.VISIBLE);
			home_select_card_ordinary_num.setText("附卡气量：" + pojo.getWriteGasNum() + "方");
		}

		// When only one card kind is allowed, it is preselected. For example, IsUseIC=1 and
		// IsUseBluetooth=0 gives type 0 with the ordinary option highlighted. When both flags are
		// 1, the type stays -1 until the user taps one.
		if(pojo.getIsUseIC() ==1 && pojo.getIsUseBluetooth() == 0){
			selectCardType = 0;
			home_select_card_ordinary.setBackgroundResource(R.drawable.home_select_background_press_2);
			home_select_card_ordinary.setPadding(padding,padding,padding,padding);
		}

		if(pojo.getIsUseIC() ==0 && pojo.getIsUseBluetooth() == 1){
			selectCardType = 1;
			home_select_card_bluetooth.setBackgroundResource(R.drawable.home_select_background_press_2);
			home_select_card_bluetooth.setPadding(padding,padding,padding,padding);
		}
	}

	@OnClick({R.id.cng_head_left_imgbt,R.id.home_select_card_ordinary,
		R.id.home_select_card_bluetooth,R.id.home_select_card_online_shopping,
		R.id.home_select_gas_card_submit})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.cng_head_left_imgbt:
				//左按钮
				finish();
				break;
			case R.id.home_select_gas_card_submit:
				//确认提交
				if(selectCardType == -1){
					showToast("请选择燃气卡类型");
					return;
				}

				HomeSelectCardEvent homeSelectCardEvent = new HomeSelectCardEvent();
				homeSelectCardEvent.setCardType(selectCardType);
				// The adapter exists only once at least one shop result has arrived, so a submit
				// with no items sends the event without a list.
				if(null != adapter){
					homeSelectCardEvent.setGodList(adapter.getList());
				}
				EventBus.getDefault().post(homeSelectCardEvent);
				finish();
				break;
			case R.id.home_select_card_bluetooth:
				//蓝牙卡
				home_select_card_bluetooth.setBackgroundResource(R.drawable.home_select_background_press_2);
				home_select_card_ordinary.setBackgroundResource(R.drawable.home_select_background_normal_2);
				home_select_card_ordinary.setPadding(padding,padding,padding,padding);
				home_select_card_bluetooth.setPadding(padding,padding,padding,padding);
				selectCardType = 1;
				break;
			case R.id.home_select_card_ordinary:
				//普通卡
				home_select_card_ordinary.setBackgroundResource(R.drawable.home_select_background_press_2);
				home_select_card_bluetooth.setBackgroundResource(R.drawable.home_select_background_normal_2);
				home_select_card_ordinary.setPadding(padding,padding,padding,padding);
				home_select_card_bluetooth.setPadding(padding,padding,padding,padding);
				selectCardType = 0;
				break;
			case R.id.home_select_card_online_shopping:
				//在线商城
				Intent intent2 = new Intent();
				intent2.putExtra("entry_type", "3");
				intent2.putExtra("title", "在线商城");
				intent2.putExtra("msg_Content", "http://shop.example:8081/shopping/index?client=1");
				intent2.setClass(HomeSelectGasCardActivity.this,HomeWebViewActivity.class);
				// Request code 100 is the one onActivityResult checks for before it reads the
				// returned shop item.
				startActivityForResult(intent2, 100);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100){
			if(data != null){
				try {
					// The web page returns the item as a JSON string. An empty or missing value is
					// ignored, and malformed JSON is caught below.
					String shop = data.getStringExtra("shopInfo");
					if(!TextUtils.isEmpty(shop)){
						Gson gson = new Gson();
						ShopReqBean shopReqBean = gson.fromJson(shop, ShopReqBean.class);
						if(shopReqBean !=null){

							home_select_card_prompt.setVisibility(View.GONE);
							shopList.add(shopReqBean);
							// A new adapter is built over the whole shopList on each result, so
							// the list shows every item gathered so far, not just the latest one.
							adapter = new HomeShopListAdpter(HomeSelectGasCardActivity.this,shopList);
							adapter.setOnDeleteItemListener(this);
							home_select_card_god_list.setAdapter(adapter);
						}
					}
				}catch (JsonSyntaxException e){
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDelete(int position) {
		// Positions outside the list are ignored. When the last item is removed, the prompt is
		// shown again, reversing what onActivityResult hid.
		if(null != shopList && position < shopList.size()){
			shopList.remove(position);
			if(shopList.size() ==0){
				home_select_card_prompt.setVisibility(View.VISIBLE);
			}
		}
	}
}
