/*
 * Manages three tabs of bound accounts in one ListView: gas, CNG and Bluetooth devices. A static
 * Mark records the chosen tab. onResume reloads the tab named by Mark, so returning from an add
 * screen refreshes it. The gas and CNG tabs fetch through network tasks that are given this
 * activity and the stored phone number and city, and obtainBlue loads devices from
 * DeviceDataService. The obtain methods swap in a new adapter or show the empty-state panel, then
 * restyle the three tab labels. New accounts are added through a three-button dialog or the
 * empty-state button; both branch on the same three card kinds.
 */
package com.ralrovel.platformapp.ui.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.AccountNumberAdapterBlue;
import com.ralrovel.platformapp.adapter.AccountNumberAdapterCNG;
import com.ralrovel.platformapp.adapter.AccountNumberAdapterGAS;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.AccountNumberCNGPojo;
import com.ralrovel.platformapp.pojo.AccountNumberGASPojo;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tasks.AccountManageCngTask;
import com.ralrovel.platformapp.tasks.AccountManageGasTask;
import com.ralrovel.platformapp.tasks.DeviceInfoTasks;
import com.ralrovel.platformapp.tasks.OrderMeterDetailsTasksByAccount;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.cng.CNG_AddActivity;
import com.ralrovel.platformapp.vo.OrderDetailsVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
* 功能描述:账户信息管理
*/
public class AccountManageActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private RelativeLayout btn_back;
	private ListView listView_acount;
	private TextView textViewgas, textViewcng, textViewbluetooth;
	private RelativeLayout btn_account_add;
	private AccountNumberAdapterGAS adapterGAS;
	private AccountNumberAdapterCNG adapterCNG;
	private AccountNumberAdapterBlue adapterBlue;
	private RelativeLayout relative_null;
	private Button button_null_prompt;
	//0为气；1为cng；2为蓝牙
	private static int Mark = 0;
	/**
	 * This field and statuePreferences both open the "user" preferences; the Bluetooth methods
	 * recreate statuePreferences on every call rather than reusing either one.
	 */
	private PushSharedPreferences statePreferences;
	private String uername;
	private DeviceDataService service;
	private PushSharedPreferences statuePreferences;
	private List<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();
	/**
	 * Keys are read from the "user" preferences in this order, so index 2 (phonenumber) is the
	 * value every account query sends as the owner.
	 */
	private final String []state={"nickname","userstate","phonenumber","password"};
	private String[] loginStates;
	private CustomDialog Dialog = null;//顶部弹出
	private PushSharedPreferences cityinfor;
	private final String[] citykeys = {"cityname"};
	private String[] values;
	/**
	 * Stays an empty string when no city is stored, and is sent that way to the gas and CNG tasks.
	 */
	private String city = "";
	/**
	 * Filled in initData from the application object; initroleData scans it.
	 */
	private ArrayList<String> roleDataList = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage_activity);
		init();
		initData();
	}

	/**
	 * uername is set only when a non-empty phone number is stored; otherwise it keeps its previous
	 * value and is passed unchanged to the gas and CNG tasks.
	 */
	public void init() {
		textViewgas = (TextView) findViewById(R.id.textViewgas);
		textViewcng = (TextView) findViewById(R.id.textViewcng);
		textViewbluetooth = (TextView) findViewById(R.id.textViewbluetooth);
		btn_account_add = (RelativeLayout) findViewById(R.id.btn_account_add);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		relative_null = (RelativeLayout) findViewById(R.id.relative_null);
		button_null_prompt = (Button) findViewById(R.id.button_null_prompt);
		button_null_prompt.setOnClickListener(this);
		btn_account_add.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		textViewgas.setOnClickListener(this);
		textViewcng.setOnClickListener(this);
		textViewbluetooth.setOnClickListener(this);
		listView_acount = (ListView) findViewById(R.id.listView_acount);
		statePreferences=new PushSharedPreferences(this, "user");
		String[] userstate=statePreferences.getStringValuesByKeys(state);
		if(!TextUtils.isEmpty(userstate[2])){
			uername=userstate[2];
		}
		/**获取城市信息**/
		cityinfor = new PushSharedPreferences(this, "cityinfor");
		values=cityinfor.getStringValuesByKeys(citykeys);
		if(!TextUtils.isEmpty(values[0])){
			city = values[0];
		}
	}

	public void initData(){
		ExitApplication mobileApplication =  (ExitApplication) getApplication();
		roleDataList = mobileApplication.getRoleDataList();
	}
	
	/**
	 * Builds a fresh adapter on every call rather than updating the old one. An empty list hides
	 * the list view and shows the empty panel. In both cases the gas label is styled as the
	 * pressed tab, the other two as normal, and all three get text size 15.
	 */
	public void obtainGas(List<AccountNumberGASPojo> gaslist) {
			if(gaslist.size()>0){
				relative_null.setVisibility(View.GONE);//空页面隐藏
				listView_acount.setVisibility(View.VISIBLE);
				adapterGAS = new AccountNumberAdapterGAS(this, gaslist);
				listView_acount.setAdapter(adapterGAS);
				
			}else{
				relative_null.setVisibility(View.VISIBLE);//空页面显示
				listView_acount.setVisibility(View.GONE);
			}
			textViewgas.setBackgroundResource(R.drawable.order_press);
			textViewgas.setTextColor(Color.WHITE);
			textViewgas.setTextSize(15);
			textViewcng.setBackgroundResource(R.drawable.order_normal);
			textViewcng.setTextSize(15);
			textViewcng.setTextColor(Color.BLACK);
			textViewbluetooth.setBackgroundResource(R.drawable.order_normal);
			textViewbluetooth.setTextSize(15);
			textViewbluetooth.setTextColor(Color.BLACK);	
	}

	/** 气*/
	public void notifyGasData() {
		// Mark is set before the network check, so the tab switch is remembered even when offline
		// and onResume retries it later.
		Mark = 0;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			AccountManageGasTask gasTask = new AccountManageGasTask(this);
			gasTask.execute(uername,city);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * Mirrors obtainGas for CNG accounts: new adapter or empty panel, then the CNG label becomes
	 * the pressed tab.
	 */
	public void obtainCNG(List<AccountNumberCNGPojo> cnglist) {
		 if(cnglist.size()>0){
			 relative_null.setVisibility(View.GONE);//空页面隐藏
			 listView_acount.setVisibility(View.VISIBLE);
			 adapterCNG = new AccountNumberAdapterCNG (this,cnglist);
			 listView_acount.setAdapter(adapterCNG);
				
			}else{
			 relative_null.setVisibility(View.VISIBLE);//空页面显示
			 listView_acount.setVisibility(View.GONE);
			}
			textViewcng.setBackgroundResource(R.drawable.order_press);
			textViewcng.setTextColor(Color.WHITE);
			textViewcng.setTextSize(15);
			textViewgas.setBackgroundResource(R.drawable.order_normal);
			textViewgas.setTextSize(15);
			textViewgas.setTextColor(Color.BLACK);
			textViewbluetooth.setTextColor(Color.BLACK);
			textViewbluetooth.setBackgroundResource(R.drawable.order_normal);
			textViewbluetooth.setTextSize(15);
		}

	public void notifyCngData() {
		// Same flow as notifyGasData, but records tab 1 and runs the CNG task with the same phone
		// number and city.
		Mark = 1;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			AccountManageCngTask gasTask = new AccountManageCngTask(this);
			gasTask.execute(uername,city);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * Unlike the gas and CNG versions, takes no list argument. It re-reads the phone number from
	 * the "user" preferences and loads that user's devices from DeviceDataService, then shows them
	 * or the empty panel and styles the Bluetooth label as pressed.
	 */
	public void obtainBlue() {
		service = DeviceDataService.getInstance(this);
		statuePreferences=new PushSharedPreferences(this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
        deviceDataList =service.readDeviceDataList(loginStates[2]);
        if(deviceDataList.size()>0){
			relative_null.setVisibility(View.GONE);//空页面隐藏
			listView_acount.setVisibility(View.VISIBLE);
			adapterBlue = new AccountNumberAdapterBlue (this,deviceDataList);
			listView_acount.setAdapter(adapterBlue );
        }else{
			relative_null.setVisibility(View.VISIBLE);//空页面显示
			listView_acount.setVisibility(View.GONE);
        }
        textViewbluetooth.setBackgroundResource(R.drawable.order_press);
		textViewbluetooth.setTextColor(Color.WHITE);
		textViewbluetooth.setTextSize(15);
		textViewgas.setBackgroundResource(R.drawable.order_normal);
		textViewgas.setTextSize(15);
		textViewgas.setTextColor(Color.BLACK);
		textViewcng.setTextColor(Color.BLACK);
		textViewcng.setBackgroundResource(R.drawable.order_normal);
		textViewcng.setTextSize(15);
	}

	public void notifyBlueData() {
		Mark = 2;
		if (NetWorkUtils.isNetworkAvailable(this)) {
			statuePreferences=new PushSharedPreferences(this, "user");
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);
			progressDialog(getString(R.string.syn_loading));
			DeviceInfoTasks gasTask = new DeviceInfoTasks(this);
			// The second argument "1" is what separates this listing call from getDeviceData,
			// which runs the same task with "0".
			gasTask.execute(loginStates[2],"1");
		} else {
			showToast(getString(R.string.no_network));
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, including after
		// onActivityResult, so the tab named by Mark is fetched again each time.
		switch (Mark) {
		case 0:// GAS
    		notifyGasData();
			break;
		case 1:// CNG
			notifyCngData();
			break;
		case 2://BLUEDATA
    		notifyBlueData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true as soon as any role entry contains type as a substring; for example, type "gas"
	 * matches an entry "gas_admin". An empty list gives false.
	 */
	public boolean initroleData(String type){
		for(int i=0;i<roleDataList.size();i++){
			if(roleDataList.get(i).contains(type)){
				return true;
			}
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回键
			AccountManageActivity.this.finish();
			break;
		case R.id.btn_account_add://添加账号
			addAccount();
			break;
		case R.id.textViewgas://气账号信息
			notifyGasData();
			break;
		case R.id.textViewcng://CNG账号信息
			notifyCngData();
			break;
		case R.id.textViewbluetooth://蓝牙账号信息
			notifyBlueData();
			break;
		case R.id.button_null_prompt://空页面添加
			// The empty-state button adds an account of the kind shown in the current tab, so it
			// branches on Mark exactly as onResume does.
			switch (Mark) {
			case 0:// GAS
				Intent intent = new Intent(this,AddAccountNumberActivity.class);
				startActivity(intent);
				break;
			case 1:// CNG
				Intent it = new Intent();
				it.setClass(this,CNG_AddActivity.class);
				startActivity(it);
				break;
			case 2://BLUEDATA
				// Adding a Bluetooth device needs the BLE system feature; without it only a toast
				// is shown and no task starts.
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					Toast.makeText(this, getString(R.string.blue_not_support), Toast.LENGTH_SHORT).show();
				}else{
					getDeviceData();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Maps request codes 0, 1 and 2 directly onto Mark. Android delivers this before onResume,
		// so the tab matching the returning request is the one reloaded; other codes leave Mark
		// unchanged.
		switch (requestCode) {
		case 0:// GAS
    		Mark = 0;
			break;
		case 1:// CNG
    		Mark = 1;
			break;
		case 2://BLUEDATA
    		Mark = 2;
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void addAccount() {
		// The three buttons come in gas, CNG, Bluetooth order, matching Mark values 0, 1 and 2.
		// Each handler starts the matching add flow and then dismisses the dialog. The Bluetooth
		// handler dismisses it even when BLE is unsupported and only the toast was shown.
		Dialog = new CustomDialog(this);   //顶部弹出
		Dialog.showThreeDialog("卡类型选择",//string 标题
				new View.OnClickListener() {//button1
					@Override
					public void onClick(View v) {//气卡
						Intent intent = new Intent(AccountManageActivity.this,AddAccountNumberActivity.class);
						startActivity(intent);
						Dialog.dismiss();
					}
		         },new View.OnClickListener() {//button2
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setClass(AccountManageActivity.this,CNG_AddActivity.class);
						startActivity(it);
						Dialog.dismiss();
					}
		     },new View.OnClickListener() {//button3
					@Override
					public void onClick(View v) {
						if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							Toast.makeText(AccountManageActivity.this, getString(R.string.blue_not_support), Toast.LENGTH_SHORT).show();
						}else{
							getDeviceData();
						}
						Dialog.dismiss();
					}
		});  
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		// Darkens the view on press and restores white on release; returning false leaves the
		// event unconsumed, so click handling still runs.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(Color.BLACK);
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundColor(Color.WHITE);
		}
		return false;
	}
	/**
	 * @param gasPojo 点击事件，向服务器发送请求
	 */
	public void goGasPayDetails(AccountNumberGASPojo gasPojo){
		// The order number is System.nanoTime() written as decimal text, a relative nanosecond
		// counter rather than a wall-clock time. The bank code is fixed, and the phone number
		// comes from Constants, not from the "user" preferences.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			OrderDetailsVo orderdetailsvo = new OrderDetailsVo();// 创建OrderDetailsVo																			
			orderdetailsvo.setCity_name(gasPojo.getExt3());     //ext3        ---city_name
			orderdetailsvo.setCompany_code(gasPojo.getExt2());//ext2 	-- companyCode
			orderdetailsvo.setCompany_name(gasPojo.getExt1());//ext1          -----company_name
			orderdetailsvo.setPayment_no(gasPojo.getCardid());//cardid    ---合同编号
			orderdetailsvo.setBank_code("AI0001");
			orderdetailsvo.setOrder_number(System.nanoTime() + "");
			orderdetailsvo.setPhone_number(Constants.PHONEDEVICE_NUMBER);			
			OrderMeterDetailsTasksByAccount custmerbaseinfo = new OrderMeterDetailsTasksByAccount(this);
			custmerbaseinfo.execute(orderdetailsvo);		
		} else {
			showToast(getString(R.string.no_network));
		}
	}
	 /**
	  * Starts the same DeviceInfoTasks as notifyBlueData but with "0" and a different progress
	  * message. Both the add dialog and the empty-state button reach it only after the BLE feature
	  * check.
	  */
	 private void getDeviceData(){
		 if (NetWorkUtils.isNetworkAvailable(this)) {
			    progressDialog(getString(R.string.add_device_progress));
				statuePreferences=new PushSharedPreferences(this, "user");
				String[] loginStates = statuePreferences.getStringValuesByKeys(state);			
				DeviceInfoTasks devicetask=new DeviceInfoTasks(this);
				devicetask.execute(loginStates[2],"0");
		 }else {
				showToast(getString(R.string.no_network));
			}
     }
}
