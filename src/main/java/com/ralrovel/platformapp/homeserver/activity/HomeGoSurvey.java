/*
 * Android screen that gathers a contact, a preferred visit date and time slot, and a service
 * address, then posts them as a survey order (isprospect "1") and opens the order details once the
 * server returns an orderId. The contact arrives through the EventBus callback
 * onContactCallBackEvent, the time through the HomeShowTime callback, and the address through
 * onActivityResult or the static getAddress and getAddress2 methods. Those static methods write
 * the static fields address, strAddress and survey_loca_text, which all instances share. checkData
 * gates sumbitData, and GreenOrGay turns the submit button blue once all three rows have left
 * their placeholder texts.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HistoryPersonEvent;
import com.ralrovel.platformapp.homeserver.pojo.Home_Server_Address;
import com.ralrovel.platformapp.homeserver.pojo.ServerTimePojo;
import com.ralrovel.platformapp.homeserver.tools.GetDate;
import com.ralrovel.platformapp.homeserver.tools.HomeShowTime;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeGoSurvey extends HomeBaseActivity {
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	
	@ViewInject(R.id.survey_three)
	private RelativeLayout survey_three;
	@ViewInject(R.id.sumbit_bt)
	private Button sumbit_bt;
	@ViewInject(R.id.survey_go_time_text)
	private TextView survey_go_time_text;
	@ViewInject(R.id.survey_phone_text)
	private TextView survey_phone_text;
	@ViewInject(R.id.sever_gosurvy_people_phone_text)
	private TextView sever_gosurvy_people_phone_text;

	/**
	 * Static so the static getAddress methods can update the address row; onDestroy clears it.
	 */
	@ViewInject(R.id.survey_loca_text)
	private static TextView survey_loca_text;
	/**
	 * Starts non-null and is shared by every instance. onCreate clears strAddress but not this
	 * object, so a later opening still takes the non-null branches in onClick and sumbitData.
	 */
	private static Home_Server_Address address = new Home_Server_Address();
	@ViewInject(R.id.tips_tx)
	private TextView tips_tx;
	private String bussinessId;
	/**
	 * The %s is filled from the "tips" intent extra in initData.
	 */
	private String tips = "根据你【%s】的确认,\n无法立即给你安排师傅上门服务。\n需派勘察员到现场查是不是符合开通条件";
	private String peopleName = "";
	private String propleNum = "";
	/**
	 * Text sent as the order's "address" field; checkData needs it to be non-empty.
	 */
	private static String strAddress = "";
	private String timeName = "";
	private String dateName = "";
	private String vertag = "";
    List<ServerTimePojo> list_time=new ArrayList<ServerTimePojo>();
	@OnClick({ R.id.cng_head_left_imgbt, R.id.survey_one, R.id.survey_two, R.id.survey_three, R.id.sumbit_bt })
	public void onClick(View v) {
		// Repeated taps in quick succession are dropped before any branch runs.
		if(NetWorkUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		case R.id.survey_one:
			Intent intent = new Intent();
			// address starts non-null, so this branch runs only after an assignment has stored
			// null.
			if(address==null){
				intent.setClass(this, HomeServiceAddress.class);
				intent.putExtra("address", address);
				intent.putExtra("facCode", UserUtil.getFactoryCode(mContext));
				intent.putExtra("num", 1);
				startActivityForResult(intent, 1);// 请求代码可以自己设置，这里设置成1
			}else{
				if(!(address.getAddress() == null)){
					// An address string containing "&" opens HomeChooeseServerAddress without a
					// result request, so onActivityResult is not involved there. Every other case
					// opens HomeServiceAddress with request code 1.
					if(address.getAddress().contains("&")){
						intent.setClass(this, HomeChooeseServerAddress.class);
						intent.putExtra("num", 1);
						intent.putExtra("address", address.getAddress());
						startActivity(intent);
					}else{
						intent.setClass(this, HomeServiceAddress.class);
						intent.putExtra("address", address);
						intent.putExtra("facCode", UserUtil.getFactoryCode(mContext));
						intent.putExtra("num", 1);
						startActivityForResult(intent, 1);// 请求代码可以自己设置，这里设置成1
					}
				}else{
					intent.setClass(this, HomeServiceAddress.class);
					intent.putExtra("address", address);
					intent.putExtra("facCode", UserUtil.getFactoryCode(mContext));
					intent.putExtra("num", 1);
					startActivityForResult(intent, 1);// 请求代码可以自己设置，这里设置成1
				}
			}
			
			break;
		case R.id.survey_three:
			showTime();
			break;
		case R.id.survey_two:
			startActivity(new Intent(this, HomeContactActivity.class));
			break;
		case R.id.sumbit_bt:
			checkData();
			break;
		default:
			break;
		}
	}
	public static void getAddress2(Home_Server_Address newAddress) {
		address = newAddress;
		// newAddress and its address string must be non-null. Each "&" is removed, so "A&B" is
		// both stored and shown as "AB".
		strAddress = address.getAddress().replace("&", "");
		if (survey_loca_text != null) {
			survey_loca_text.setTextColor(Color.BLACK);
			survey_loca_text.setText(address.getAddress().replace("&", ""));
		}
	}
	public static void getAddress(Home_Server_Address newAddress) {
		address = newAddress;
		// The submitted text and the shown text differ: neighborhood "N", unit "2", floor "3",
		// room "301" submits "N-2-3-301" but shows "N,3,2,301".
		strAddress = address.getNeighborhood() + "-" + address.getUnitId() + "-" + address.getFloor() + "-" + address.getRoom();
		if (survey_loca_text != null) {
			survey_loca_text.setTextColor(Color.BLACK);
			survey_loca_text.setText(address.getNeighborhood() + "," + address.getFloor() + "," + address.getUnitId() + "," + address.getRoom());
		}
	}
	private void checkData() {
		// Checks run in the order contact, time, address; the first one that fails shows a toast
		// and stops the submit.
		if(TextUtils.isEmpty(peopleName)
				|| TextUtils.isEmpty(propleNum)){
			showToast("请选择联系人！");
			return;
		}
		if(TextUtils.isEmpty(dateName)
				|| TextUtils.isEmpty(timeName)){
			showToast("请选择希望上门时间！");
			return;
		}
		if(TextUtils.isEmpty(strAddress)){
			showToast("请选择服务地址！");
			return;
		}
		
		sumbitData();

	}
	/**
	 * 提交数据
	 */
	private void sumbitData() {
		HttpTool it=new HttpTool(this, 1, true);
		Map<String, String> order_map = new HashMap<String, String>();
		order_map.put("smartId",UserUtil.getSmartId(mContext) + "");
		// Index 4 of the user info array is sent as userId, while initData reads index 2 as the
		// default phone.
		order_map.put("userId", UserUtil.getUserInfo(mContext)[4] + "");
		order_map.put("cityName", UserUtil.getCityName(mContext) + "");
		order_map.put("copyrightCode", UserUtil.getAeroCode(mContext) + "");
		order_map.put("businessType", getIntent().getStringExtra("businessType"));
		order_map.put("address",strAddress+ "");
		// "1" marks the order as a survey request.
		order_map.put("isprospect", "1");
		order_map.put("dateName", dateName);
		order_map.put("timeName", timeName);
		order_map.put("name", peopleName);
		order_map.put("phone", propleNum);
		order_map.put("factoryCode", UserUtil.getFactoryCode(mContext)+"");
		// The four location parts are sent only when a floor is present; otherwise each is an
		// empty string and only "address" carries the location.
		if(address != null){
			if(TextUtils.isEmpty(address.getFloor())){
				order_map.put("floor", "");
				order_map.put("room", "");
				order_map.put("unitId", "");
				order_map.put("neighborhood", "");
			}else{
				order_map.put("floor", address.getFloor());
				order_map.put("room", address.getRoom());
				order_map.put("unitId", address.getUnitId());
				order_map.put("neighborhood", address.getNeighborhood());
			}
		}else{
			order_map.put("floor", "");
			order_map.put("room", "");
			order_map.put("unitId","" );
			order_map.put("neighborhood", "");
		}
		
		it.postSend("http://api.example:8081/comeservice/order/createServiceOrder", order_map, new HttpToolResult() {
			
			@Override
			public void onHttpStart() {
				HomeGoSurvey.this.progressDialog(HomeGoSurvey.this.getString(R.string.syn_loading));
			}

			@Override
			public void onHttpSucc(String result,String message) {
				dismissProgressDialog();
				try {
					// A reply that is not JSON or lacks "orderId" shows the retry toast and leaves
					// the user on this screen.
					JSONObject js = new JSONObject(result);
					String orderId = js.getString("orderId");
					Intent it = new Intent(HomeGoSurvey.this, HomeOrderDetailsActivity.class);
					it.putExtra("orderId", orderId);
					startActivity(it);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("提交失败，请重试！");
				}
			}
			@Override
			public void onHttpFullSucc(String result) {
			}
			
			@Override
			public void onHttpError(HttpException error, String msg) {
				// Only the dialog is closed; no message is shown for a failed request.
				dismissProgressDialog();

			}
		});
	}

	/**
	 * 显示时间
	 */
	private void showTime() {
		HomeShowTime st = new HomeShowTime();
		st.showTime(HomeGoSurvey.this, survey_go_time_text, bussinessId, HomeShowTime.userTpyeAny, new GetDate() {

			@Override
			public void getTime(String dateName, String timeName,String timeTwo) {
				HomeGoSurvey.this.dateName = dateName;
				// A date plus times "09:00" and "11:00" stores timeName as "09:00-11:00".
				HomeGoSurvey.this.timeName = timeName + "-" + timeTwo;
				GreenOrGay();
			}

			@Override
			public void getNo(boolean flag) {
			}
			@Override
			public void get(List<ServerTimePojo> list) {
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_go_surve);
		// Cleared on each creation, so address text left in the static field from an earlier
		// screen cannot satisfy checkData.
		strAddress = "";
		ViewUtils.inject(this);
		// Registers the named handler method; onDestroy unregisters it.
		EventBus.getDefault().register(HomeGoSurvey.this, "onContactCallBackEvent");
		initData();
	}

	private void initData() {
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.VISIBLE);
		cng_head_right_bt.setText("服务介绍");
		
		cng_head_tx.setText("上门勘察");
		// The phone defaults to index 2 of the user info, and the name defaults to the label
		// "联系人", so the contact check passes even without picking a contact.
		propleNum = UserUtil.getUserInfo(HomeGoSurvey.this)[2];
		peopleName = "联系人";
		survey_phone_text.setText(propleNum);
		survey_phone_text.setTextColor(Color.BLACK);
		sever_gosurvy_people_phone_text.setText("联系人");
		sever_gosurvy_people_phone_text.setTextColor(Color.BLACK);
		
		bussinessId = getIntent().getStringExtra("bussinessId");
		// Whatever the "tips" extra holds is inserted into the tips template.
		tips_tx.setText(String.format(tips,getIntent().getStringExtra("tips")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, for example after backing out of the picker, leaves the current address
		// unchanged. Neither requestCode nor resultCode is checked.
		if (data == null) {
			;// 直接返回，防止用户点击空白处取值，导致异常退出
		} else {
			address = (Home_Server_Address) data.getSerializableExtra("address");
			vertag = address.getVertrag();
			// An address string is preferred, with "&" removed. Without one, the dash-joined
			// neighborhood, unit, floor and room are used for both display and submission.
			if(address.getAddress()!=null){
				strAddress = address.getAddress().replace("&", "");
				survey_loca_text.setText(address.getAddress().replace("&", ""));
				survey_loca_text.setTextColor(Color.BLACK);
			}else{
				strAddress = address.getNeighborhood() + "-" + address.getUnitId() + "-" + address.getFloor() + "-" + address.getRoom();
				survey_loca_text.setText(address.getNeighborhood() + "-" + address.getUnitId() + "-" + address.getFloor() + "-" + address.getRoom());
				survey_loca_text.setTextColor(Color.BLACK);
			}
			
		}
		// Runs after the address has been applied, for both null and non-null data.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 联系人回调
	 * 
	 * @param event
	 */
	public void onContactCallBackEvent(HistoryPersonEvent event) {
		if (event != null) {
			// The phone text is set twice with the same value, so the second call changes nothing.
			survey_phone_text.setText(event.getPhone());
			propleNum = event.getPhone();
			peopleName = event.getName();
			survey_phone_text.setText(propleNum);
			sever_gosurvy_people_phone_text.setText(peopleName);
			survey_phone_text.setTextColor(Color.BLACK);
			sever_gosurvy_people_phone_text.setTextColor(Color.BLACK);
		}
	}
	
	@Override
	protected void onResume() {
		// Re-evaluated each time the screen returns, for instance after the contact or address
		// screens close.
		GreenOrGay();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Clears the static view only when it belongs to this activity, so a newer instance keeps
		// its own view and this destroyed activity is not held by the static field.
		if (survey_loca_text != null && survey_loca_text.getContext() == this) {
			survey_loca_text = null;
		}
		super.onDestroy();
	}
	private void GreenOrGay() {
		// The blue background is applied only when none of the three rows shows its placeholder.
		// Nothing here switches the button back to another background.
		if(survey_go_time_text.getText().toString().trim().equals("希望上门时间")
				|| survey_phone_text.getText().toString().trim().equals("填写联系电话")
				|| survey_loca_text.getText().toString().trim().equals("选择服务地址")){
			
		}else{
			sumbit_bt.setBackgroundResource(R.drawable.home_sever_interface_blue_normal_shape);
		}
	}
}
