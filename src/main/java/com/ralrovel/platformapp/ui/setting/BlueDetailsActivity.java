/*
 * Shows one bound smart card, identified by the deviceNo and deviceName intent extras, and lets
 * the user rename or delete it. Renaming loads the stored DeviceInfo for the card, changes its
 * name and hands it to DeviceTasks with operation "3"; obtainBlue, the rename-success callback,
 * returns result code 2 and closes the screen. Deleting asks for confirmation and runs
 * DeviceDeleteTasks with the card number, the account and "1". Both requests are skipped with a
 * toast when no network is available.
 */
package com.ralrovel.platformapp.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tasks.DeviceDeleteTasks;
import com.ralrovel.platformapp.tasks.DeviceTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.CustomDialog;

public class BlueDetailsActivity extends BaseActivity implements View.OnClickListener
{
	private PushSharedPreferences statePreferences,statuePreferences, updataPreferences;
	private String username,deviceName,deviceNo;
	/**
	 * Index 2, "phonenumber", is the value this screen uses as the account id.
	 */
	private final  String[] state={"nickname", "userstate", "phonenumber", "password"}; 
	private RelativeLayout btn_Preservation;
	private LinearLayout btn_device_add;
	private EditText textview_nickname;
	private Button btn_ok;
	private DeviceDataService service;
	private DeviceInfo deviceData=new DeviceInfo();
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_details_activity);
		init();
	}
	
	private void init()
	{
		//获得用户数据
		statePreferences = new PushSharedPreferences(this, "user");
		// The account is taken only when the cached phone number is non-empty; otherwise username
		// stays null and the delete button answers with a toast.
		String[] userstate = statePreferences.getStringValuesByKeys(state);
		if (!TextUtils.isEmpty(userstate[2]))
		{
		 username = userstate[2];
		}
		deviceNo = getIntent().getStringExtra("deviceNo");
		deviceName =getIntent().getStringExtra("deviceName");
		textview_nickname = (EditText) findViewById(R.id.textview_nickname);
		btn_Preservation = (RelativeLayout) findViewById(R.id.btn_Preservation);
		btn_device_add = (LinearLayout) findViewById(R.id.btn_device_add);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		textview_nickname.setText(deviceName);
		Editable etext = textview_nickname.getText();
		// Puts the cursor after the current card name so edits append to it.
		Selection.setSelection(etext, etext.length());
		btn_ok.setOnClickListener(this);
		btn_Preservation.setOnClickListener(this);
		btn_device_add.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_device_add:
			finish();
			break;
		case R.id.btn_Preservation:
			// Spaces are not stripped here, so a name made only of spaces passes the emptiness
			// check.
			String nickname =textview_nickname.getText().toString();
	        //修改智能卡名称
	        if(!TextUtils.isEmpty(nickname))
	        {
	        	if(NetWorkUtils.isNetworkAvailable(this))
		    	{
		    		service = DeviceDataService.getInstance(this);
		    		showProgressDialog("智能卡名称修改中，请稍候...");
		    		statuePreferences = new PushSharedPreferences(this, "user");
		    		// Preferences are re-read on every save, and loginStates[2] is used even when
		    		// empty, unlike the username field that is checked before deleting.
		    		String[] loginStates = statuePreferences.getStringValuesByKeys(state);
		    		// The full stored record is fetched so that only its name changes; the whole
		    		// object is then sent to DeviceTasks.
		    		deviceData=service.readDeviceData(deviceNo, loginStates[2]);
		    		deviceData.setDevice_name(nickname);
		    		
		    		 DeviceTasks deviceTask = new DeviceTasks(this);
		    		 deviceTask.execute("3",deviceData);
		    	}
		    	else
			    {
			    	showToast(getString(R.string.no_network));
			    }
	        }else
	        {
	        	showToast(getString(R.string.nick_is_empty));
	        }
			break;
		case R.id.btn_ok:
			// Deletion needs the account id read in init; the confirm dialog proceeds only on its
			// positive button.
			if(!TextUtils.isEmpty(username))
			{
				final CustomDialog dialog = new CustomDialog(BlueDetailsActivity.this);
				dialog.showYesOrNoDialog(getString(R.string.warn_is_delete), getString(R.string.warning), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						deleteInforTask(deviceNo, username);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}else
			{
				showToast("用户账号获取失败");
			}
			break;
		}

	}
	
	/**
	 * 修改智能卡名称成功返回
	 */
	public void obtainBlue()
	{
		Intent intent =new  Intent(BlueDetailsActivity.this,AccountManageActivity.class);
		// The starting activity receives result code 2 with an intent that carries no extras.
		BlueDetailsActivity.this.setResult(2, intent);
		finish();
	}
	/**
	 * 删除绑定的智能卡
	 */
	private void deleteInforTask(String device_no,String username) {
		if (NetWorkUtils.isNetworkAvailable(this)) 
		{
			showProgressDialog("智能卡删除中，请稍候...");
			DeviceDeleteTasks deviceDeletetask = new DeviceDeleteTasks(this);
			// Arguments are the card number, the account and then the fixed "1", in that order.
			deviceDeletetask.execute(device_no, username, "1");
		} else 
		{
			showToast(getString(R.string.no_network));
		}
	}
}
