/*
 * Runs the water-bill payment screen. On creation it asks WaterIndexServer for the billing
 * companies in the user's city, and the server callbacks pass each response back into
 * initCropData, findPaymentInfo or findHisAccount. The company list is kept twice, as beans in
 * waterCropBeans and as display names in waterDatas, and waterCropPosition indexes both; the
 * picker dialog changes that index. Submitting an account number fetches its payment details and
 * opens WaterRechargeActivity, while the history icon fetches past accounts into a dialog.
 */
package com.ralrovel.platformapp.ui.water;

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
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.WaterHisAccountAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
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

@SuppressLint("NewApi")
public class WaterIndexActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.cng_head_tx)
	private TextView head_tx;
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.water_company_tx)
	private TextView water_company_tx;
	@ViewInject(R.id.water_input_edt)
	private EditText water_input_edt;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;

	/**
	 * Display names for the company picker, in the same order as waterCropBeans; stays null until
	 * a non-empty list has been parsed, and onClick uses that to decide whether to refetch.
	 */
	private String[] waterDatas;
	/**
	 * Index into both waterCropBeans and waterDatas; reset to 0 on every list load.
	 */
	private int waterCropPosition=0;
	private List<WaterCropBean> waterCropBeans;
	private List<WaterBean> waterBeans;
	/**
	 * Holds the most recently shown history dialog; replaced on each showHisDialog call.
	 */
	public Dialog hisDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_index);
		ViewUtils.inject(this);
		head_tx.setText("自来水缴费");
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.VISIBLE);
		// Concatenating with an empty string makes the button show the text null when no city name
		// is stored.
		cng_head_right_bt.setText(UserUtil.getCityName(this)+"");
		// Registration here is undone in finish through exitWater.
		ExitApplication.getInstance().addWaterActivity(this);
		// The request is asynchronous; the company list arrives later in initCropData.
		WaterIndexServer.getCropDatas(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that isFastDoubleClick reports as too quick are ignored entirely.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:
				finish();
				break;
			case R.id.water_index_company_rv:
				// If no list has loaded yet, tapping the company row retries the request instead
				// of opening an empty picker.
				if(waterDatas==null){
					WaterIndexServer.getCropDatas(this);
				}else{
					showCropDialog();
				}
				break;
			case R.id.water_input_icon:
				if(waterDatas==null){
					showToast("请选择出账单位！");
				}else{
					// History is looked up for the currently selected company only.
					WaterIndexServer.getHisAccountDatas(this,waterCropBeans.get(waterCropPosition));
				}
				break;
			case R.id.water_index_submit_bt:
				// Submitting needs a loaded company list and a non-empty account number; each
				// failed check shows a toast and stops.
				if(waterCropBeans==null){
					showToast("请选择出账单位！");
					break;
				}
				if(water_input_edt.getText().toString().length()==0){
					showToast("请输入正确的卡号！");
					break;
				}
				WaterIndexServer.getPayDeatilsDatas(this,water_input_edt.getText().toString(),waterCropBeans.get(waterCropPosition));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives the full response body; its data field goes through XHttpTool.getDataString and is
	 * parsed as a JSON array of companies. An empty array returns early and keeps the previous
	 * state. For example, a three-element array yields three beans with names in waterDatas[0] to
	 * waterDatas[2], and the first is preselected.
	 */
	public void initCropData(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			String dataStr=XHttpTool.getDataString(jsonObject.getString("data"));
			LogOut.logTipsV("dataStr--"+dataStr);
			JSONArray jsonArray=new JSONArray(dataStr);
			if(jsonArray.length()==0){
				return;
			}
			Gson gson=new Gson();
			waterCropBeans=new ArrayList<WaterCropBean>();
			waterDatas=new String[jsonArray.length()];
			for(int i=0;i<jsonArray.length();i++){
				waterCropBeans.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), WaterCropBean.class));
				waterDatas[i]=waterCropBeans.get(i).getCopyrightName();
			}
			// A reload always selects the first company, so an earlier choice is not kept.
			waterCropPosition=0;
			water_company_tx.setText(waterDatas[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取出账单位失败！");
		}
	}

	public void findPaymentInfo(String result){
		try {
			Gson gson=new Gson();
			JSONObject jsonObject=new JSONObject(result);
			String dataStr=XHttpTool.getDataString(jsonObject.getString("data"));
			LogOut.logTipsV("dataStr--"+dataStr);
			// Wrapping dataStr in a JSONObject first means text that is not a JSON object raises
			// JSONException, which the catch below handles.
			WaterBean waterBean=gson.fromJson(new JSONObject(dataStr).toString(),WaterBean.class);
			// The selected company's code and name are copied onto the bean so
			// WaterRechargeActivity receives them with the payment data.
			waterBean.setCopyrightCode(waterCropBeans.get(waterCropPosition).getCopyrightCode());
			waterBean.setCopyrightName(waterCropBeans.get(waterCropPosition).getCopyrightName());
			Intent it=new Intent(this,WaterRechargeActivity.class);
			Bundle  bundle=new Bundle();
			bundle.putSerializable("waterBean", waterBean);
			it.putExtras(bundle);
			startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取缴费信息失败！");
		}
	}

	/**
	 * An empty data string shows a toast, and an empty array returns silently. Otherwise
	 * waterBeans is replaced and the dialog opens. JSON errors are only printed.
	 */
	public void findHisAccount(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			String dataStr=XHttpTool.getDataString(jsonObject.getString("data"));
			if(TextUtils.isEmpty(dataStr)){
				showToast("当前城市没有历史记录！");
				return;
			}
			LogOut.logTipsV("dataStr--"+dataStr);

			JSONArray jsonArray=new JSONArray(dataStr);
			if(jsonArray.length()==0){
				return;
			}
			Gson gson=new Gson();
			waterBeans=new ArrayList<WaterBean>();
			for(int i=0;i<jsonArray.length();i++){
				waterBeans.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), WaterBean.class));
			}
			showHisDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picking an item closes the dialog, stores the item's index and shows its name in the company
	 * label.
	 */
	private void showCropDialog(){
		if(waterDatas!=null){
			new AlertDialog.Builder(this,R.style.cng_dialog_theme).
					setItems(waterDatas,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									waterCropPosition = which;
									water_company_tx.setText(waterDatas[which]);
								}
							}
					).show();
		}
	}
	private void showHisDialog(){
		View view=View.inflate(this, R.layout.dialog_water_his, null);
		ListView water_dialog_list=(ListView) view.findViewById(R.id.water_dialog_list);
		// The adapter gets the history list, the selected company and this activity.
		water_dialog_list.setAdapter(new WaterHisAccountAdapter(waterBeans,waterCropBeans.get(waterCropPosition),this));
		hisDialog=new Dialog(this,R.style.dialog_default);
		hisDialog.setContentView(view);
		hisDialog.show();
	}
	@Override
	public void finish() {
		super.finish();
		ExitApplication.getInstance().exitWater(this);
		startActivity(MenuActivity.class);
	}
}
