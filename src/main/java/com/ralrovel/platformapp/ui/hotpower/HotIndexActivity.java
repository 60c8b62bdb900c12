/*
 * Lets the user pick a billing unit, enter a card number and look up a heating bill, and shows
 * past accounts in a dialog. Clicks call the static request methods of HotIndexServer, whose
 * callbacks hand the raw JSON reply back to initCropData, findPaymentInfo or findHisAccount. The
 * unit list fills waterCropBeans and the parallel name array waterDatas, and waterCropPosition
 * indexes both. The bill lookup and the history query send the unit at that position. A bill that
 * is found is passed on to HotRechargeActivity.
 */
package com.ralrovel.platformapp.ui.hotpower;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.HotHisAccountAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.HotPowerBean;
import com.ralrovel.platformapp.pojo.WaterBean;
import com.ralrovel.platformapp.pojo.WaterCropBean;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热力缴费Activity
 *
 */
@SuppressLint("NewApi")
public class HotIndexActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.water_index_icon_img)
	private ImageView water_index_icon_img;
	
	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;

	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	
	@ViewInject(R.id.water_company_tx)
	private TextView water_company_tx;// 出账单位
	
	@ViewInject(R.id.water_input_edt)
	private EditText water_input_edt;// 卡号输入框
	
	/**
	 * Parsed billing units from the last non-empty reply. This stays null until one arrives, and
	 * null is what the submit click checks.
	 */
	private List<WaterCropBean> waterCropBeans;
	/**
	 * Holds names at the same indices as waterCropBeans and serves as the dialog items. Null means
	 * no unit list has loaded yet.
	 */
	private String[] waterDatas;// 出账单位List
	/**
	 * Index into both waterCropBeans and waterDatas. It is reset to 0 by each new unit list and
	 * set by the unit dialog.
	 */
	private int waterCropPosition=0; // 选择的出账单位位置

	// 查询历史帐户数据
	private List<WaterBean> waterBeans;
	
	/** 查询历史记录弹框 */
	public Dialog hisDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_index);
		// Fields marked with ViewInject stay null until this injection runs, so it must follow
		// setContentView and come before every view call below.
		ViewUtils.inject(this);
		head_tx.setText(getText(R.string.ecgf_recharge_hot_home_title));
		// The header shows a text button with the city name in place of the right image button.
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.VISIBLE);
		water_index_icon_img.setImageResource(R.drawable.icon_hot_index);
		// 设置城市名称
		cng_head_right_bt.setText(UserUtil.getCityName(this) + "");
		// This is paired with the exitHot call in finish. Right after it, the unit list is
		// requested, and its reply arrives through initCropData.
		ExitApplication.getInstance().addHotActivity(this);
		// 获取企业信息
		HotIndexServer.getCropDatas(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that NetWorkUtils reports as a fast repeat are ignored entirely.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:// 返回
				finish();
				break;
			case R.id.water_index_company_rv:// 选择出账单位
				// A null name array means the unit list has not loaded or came back empty. In that
				// case the request is sent again instead of opening the dialog.
				if (null != waterDatas) {
					showCropDialog();//展示出账单位
				} else {
					HotIndexServer.getCropDatas(this);//没有数据重新请求
				}
				break;
			case R.id.water_input_icon:
				if(null == waterDatas){
					showToast("请选择出账单位！");
				}else {
					// History is queried for the unit that waterCropPosition currently selects.
					HotIndexServer.getHisAccountDatas(HotIndexActivity.this,
							waterCropBeans.get(waterCropPosition));
				}
				break;
			case R.id.water_index_submit_bt: // 查询账单
				if (null == waterCropBeans) {//出账单位为空
					showToast("请选择出账单位！");
				}else if(water_input_edt.getText().toString().length()==0){
					showToast("请输入正确的卡号！");
				}else {
					HotIndexServer.getPayDeatilsDatas(HotIndexActivity.this,
							water_input_edt.getText().toString(), waterCropBeans.get(waterCropPosition));
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 获取出账单位
	 * 
	 * @param jsonData
	 */
	public void initCropData(String jsonData) {
		try {
			// The reply's data field goes through XHttpTool.getDataString before it is parsed as a
			// JSON array of units.
			String dataStr = XHttpTool.getDataString((new JSONObject(jsonData)).getString("data"));
			LogOut.logTipsV("dataStr--" + dataStr);
			JSONArray jsonArray = new JSONArray(dataStr);
			// An empty array leaves the previous lists and position untouched, so on first load
			// they stay null.
			if (jsonArray.length() != 0) {
				Gson gson = new Gson();
				waterCropBeans = new ArrayList<WaterCropBean>();
				// Example: a three-element array gives three beans and three names at indices 0 to
				// 2. The position then resets to 0 and the label shows the first name.
				waterDatas = new String[jsonArray.length()];
				// 获取出账单位
				for (int i = 0; i < jsonArray.length(); i++) {
					String crop = jsonArray.getJSONObject(i).toString();
					waterCropBeans.add(gson.fromJson(crop, WaterCropBean.class));
					waterDatas[i] = waterCropBeans.get(i).getCopyrightName();
				}
				waterCropPosition=0;
				water_company_tx.setText(waterDatas[0]);//默认第一个出账单位
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取出账单位失败！");
		}
	}
	
	/**
	 * 查询缴费账单
	 * 
	 * @param jsonData
	 */
	public void findPaymentInfo(String jsonData) {
		try {
			Gson gson = new Gson();
			String dataStr = XHttpTool.getDataString((new JSONObject(jsonData)).getString("data"));
			LogOut.logTipsV("dataStr--" + dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);
			HotPowerBean waterBean= gson.fromJson(jsonObject.toString(), HotPowerBean.class);
			// The unit code and name are copied from the selection as it stands when the reply
			// arrives, not when the request was sent. This way HotRechargeActivity receives them
			// inside the bean.
			waterBean.setCopyrightCode(waterCropBeans.get(waterCropPosition).getCopyrightCode());
			waterBean.setCopyrightName(waterCropBeans.get(waterCropPosition).getCopyrightName());
			Intent it=new Intent(this,HotRechargeActivity.class);
			Bundle bundle=new Bundle();
			// The bean is stored under the key waterBean, which the receiving activity has to
			// read.
			bundle.putSerializable("waterBean", waterBean);
			it.putExtras(bundle);
			startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("查询账单失败！");
		}
	}
	
	/**
	 * 查询帐户数据
	 * 
	 * @param jsonData
	 */
	public void findHisAccount(String jsonData) {
		try {
			String dataStr = XHttpTool.getDataString((new JSONObject(jsonData)).getString("data"));
			// An empty data string gets the no-history toast. A non-empty but empty array shows
			// nothing at all.
			if (TextUtils.isEmpty(dataStr)) {
				showToast("当前城市没有历史记录！");
			} else {
				LogOut.logTipsV("dataStr--" + dataStr);
				JSONArray jsonArray = new JSONArray(dataStr);
				if (jsonArray.length() != 0) {
					Gson gson = new Gson();
					// Each reply replaces the list, which showHisDialog hands to the adapter.
					waterBeans = new ArrayList<WaterBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						String gas = jsonArray.getJSONObject(i).toString();
						waterBeans.add(gson.fromJson(gas, WaterBean.class));
					}
					showHisDialog();
					
				} 
			}
		} catch (JSONException e) {
			// Parse errors are only logged here, with no toast, unlike the other two handlers.
			e.printStackTrace();
		}
	}
	
	/**
	 * 出账单位dialog
	 */
	private void showCropDialog() {
		if (null != waterDatas) {
			new AlertDialog.Builder(this,R.style.cng_dialog_theme).setItems(waterDatas,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// which is the tapped row's index in waterDatas and so also in waterCropBeans.
					// Tapping the third name sets the position to 2.
					waterCropPosition=which;
					water_company_tx.setText(waterDatas[which]);//设置出账单位
				}
			})
			.show();
		}
	}
	
	/**
	 * 历史记录弹框
	 */
	private void showHisDialog() {
		View view = View.inflate(this, R.layout.dialog_water_his, null);
		ListView water_dialog_list = (ListView) view.findViewById(R.id.water_dialog_list);
		// The adapter gets the history list, the unit selected at this moment and this activity.
		water_dialog_list.setAdapter(new HotHisAccountAdapter(waterBeans,waterCropBeans.get(waterCropPosition), this));
		// A new dialog is built on every call and stored in hisDialog, replacing the previous
		// reference.
		hisDialog = new Dialog(this, R.style.dialog_default);
		hisDialog.setContentView(view);
		hisDialog.show();
	}
	
	@Override
	public void finish() {
		// Every call, including the one from the header back button, runs exitHot and then opens
		// MenuActivity.
		super.finish();
		ExitApplication.getInstance().exitHot(this);
		startActivity(MenuActivity.class);
		
	}
}
