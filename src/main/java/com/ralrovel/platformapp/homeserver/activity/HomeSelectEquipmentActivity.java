/*
 * Lets the user pick service or equipment types for a business, then hands the choice back to the
 * previous screen. Intent extras give the business letter, business id, earlier selections and a
 * HomeConditionEvent. The business letter sets the title and grid width, and getData loads the
 * service list by POST. Items equal to an earlier selection start checked, and the server message
 * decides between single and multiple selection. Submit copies the adapter's selected items into
 * the event, posts it on the default EventBus and closes the screen.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.adapter.EquipmentGriViewAdapter;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;
import com.ralrovel.platformapp.homeserver.event.HomeConditionEvent;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.homeserver.widget.NoScrollGridView;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法简介: 选择用气类型页面 
 */
public class HomeSelectEquipmentActivity extends HomeBaseActivity {
	/**选择返回信息的标识*/
	public static final int RESULT_CODE = 2456;
	/**业务类型值*/
	public static final int TAG_EQUIPMENT_INSTALL = 29541;
		
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tv;
	@ViewInject(R.id.equipment_gridview)
	private NoScrollGridView equipment_gridview;
	@ViewInject(R.id.cng_head_right_bt)
	private TextView head_right_bt;
	@ViewInject(R.id.home_equipment_maintenance_tip)
	private TextView home_equipment_maintenance_tip;
	
	private List<HomeCommDescModel> mList;
	private EquipmentGriViewAdapter mAdapter;
	private HomeConditionEvent event;
	private String businessId;
	private String businessLetter;
	private ArrayList<HomeCommDescModel> selectList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_select_equipment);
		ViewUtils.inject(this);
		if(getIntent() !=null){
			businessLetter = getIntent().getStringExtra("businessLetter");
			businessId = getIntent().getStringExtra("businessId");
			selectList = (ArrayList<HomeCommDescModel>) getIntent().getSerializableExtra("selectList");
			event = (HomeConditionEvent) getIntent().getSerializableExtra("event");
		}
		initView();
	}
	
	private void initView() {
		// Each known business letter gets its own title. All of them except ZM05 use a
		// three-column grid, and only ZM02 shows the maintenance tip. Any other letter keeps the
		// layout defaults.
		if("ZM02".equals(businessLetter)){//维修
			head_tv.setText("选择维修类型");
			equipment_gridview.setNumColumns(3);
			home_equipment_maintenance_tip.setVisibility(View.VISIBLE);
		}else if("ZM05".equals(businessLetter)){//报装
			head_tv.setText("选择通气设备");
		}else if("ZM08".equals(businessLetter)){//改装
			head_tv.setText("选择改装类型");
			equipment_gridview.setNumColumns(3);
		}else if("ZM01".equals(businessLetter)){//用气
			head_tv.setText("选择用气设备");
			equipment_gridview.setNumColumns(3);
		}
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		head_right_bt.setText("服务介绍");
		getData();
	}
	/**查询服务列表信息*/
	private void getData() {
		HttpTool tool = new HttpTool(this, 2, true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bussinessID", businessId);
		//手机唯一标识
		map.put("smartId", UserUtil.getSmartId(this));
		map.put("bukrs", UserUtil.getAeroCode(this));
		tool.postSend("http://service.example:8081/comeservice/service/find", map, new HttpToolResult() {
			@Override
			public void onHttpSucc(String result, String message) {

				// The result is parsed as a JSON array of services, and each entry's serviceID,
				// serviceName, serviceCode and category build one model. If parsing fails partway,
				// the entries read before the failure still reach the adapter.
				if(!TextUtils.isEmpty(result)){
					mList = new ArrayList<HomeCommDescModel>();
					JSONArray array;
					try {
						array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							int id = object.optInt("serviceID");
							String desc = object.optString("serviceName");
							String item = object.optString("serviceCode");
							int category = object.optInt("category");
							HomeCommDescModel model = new HomeCommDescModel(id, desc, item, category);
							// Preselects by equals against the list passed in, so reopening the
							// page shows the earlier choice.
							if(selectList!=null&&selectList.contains(model)){
								model.setSelect(true);
							}
							mList.add(model);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					boolean isRadio = false;
					if(!TextUtils.isEmpty(message)){
						//0 按钮为单选
						isRadio = "0".equals(message);
					}
					mAdapter = new EquipmentGriViewAdapter(HomeSelectEquipmentActivity.this,mList,isRadio);
					equipment_gridview.setAdapter(mAdapter);
				}
				// The progress dialog is closed on every outcome: here, in onHttpFullSucc and in
				// onHttpError. An empty result leaves the grid without an adapter.
				dismissProgressDialog();
			}
			
			@Override
			public void onHttpStart() {
				progressDialog("数据加载中.....");
			}
			
			@Override
			public void onHttpFullSucc(String result) {
				dismissProgressDialog();
			}
			
			@Override
			public void onHttpError(HttpException ex, String strMsg) {
				dismissProgressDialog();
			}
		});
	}
	
	
	@OnClick({R.id.cng_head_left_imgbt,R.id.equipment_submit_btn})
	public void onClick(View v){
		//防止点击过快
		if(NetWorkUtils.isFastDoubleClick()){return;}
		switch(v.getId()){
		case R.id.cng_head_left_imgbt: //返回. 
			finish();
			break;
		case R.id.equipment_submit_btn: //提交.
			if(event == null){event = new HomeConditionEvent();}
			String equipmentDec= "";
			// A switch on a String needs businessLetter to be non-null; a null value throws
			// NullPointerException. Only ZM05 and ZM08 change the meet-condition flag, to true and
			// false respectively; other letters leave it as it was passed in.
			switch (businessLetter) {
			case "ZM01":
				equipmentDec= "用气设备";
				break;
			case "ZM02":
				equipmentDec= "维修类型";
				break;
			case "ZM05":// 报装
				equipmentDec= "通气设备";
				event.setMeetCondition(true);
				break;
			case "ZM08":// 改装
				equipmentDec= "改装类型";
				event.setMeetCondition(false);
				break;
			default:
				break;
			}
			if(mAdapter!=null){
				ArrayList<HomeCommDescModel> list = mAdapter.getSelectList();
				if(list != null && list.size() >0){//选中项不为空
					event.setTypeList(list);
					// The category comes from the first selected item only. The posted event
					// reaches subscribers such as the previous page, and the screen closes only
					// when the selection is non-empty.
					event.setCategory(list.get(0).getCategory());
					EventBus.getDefault().post(event);//将数据传至前一个页面
					finish();
				}else{//选中项为空
					showToast("请选择"+equipmentDec+"！");
				}
			}else{//选中项为空
				showToast("请选择"+equipmentDec+"！");
			}
			break;
		}
		
		
	}
	
	
	
	
}
