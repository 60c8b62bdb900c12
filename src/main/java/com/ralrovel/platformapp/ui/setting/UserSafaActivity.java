/*
 * Security settings screen that shows the current phone number masked and routes to password
 * change or to phone change or binding. The number comes from the "phoneNumber" extra, and the
 * value passed to CheckUsernameTasks comes from index 2 of the "user" preferences. Each onResume
 * reruns that task when the network is up. cellPhoneRefresh replaces the shown number with a given
 * one. Tapping the phone row opens CellphoneActivity for a valid number or
 * SuccessCellUpdateActivity when there is none, and shows a toast for a malformed one.
 */
package com.ralrovel.platformapp.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.CheckUsernameTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实现用户手机号码的修改
 *
 */

public class UserSafaActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btn_back;
	private LinearLayout changePassword;
	private LinearLayout cellphone;
	private PushSharedPreferences userinforPreferences;
	private final String STATE[] = {"nickname", "userstate", "phonenumber", "password" };
	private TextView textView_tel;
	/**
	 * Defaults to "", so the task still gets a non-null argument when no stored value exists.
	 */
	private String username="";
    private String phoneNumber="";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_safa);
		initView();
		// initView must run first, because cellPhone writes into textView_tel.
		initData();
	}
	
	private void initData() {
		cellPhone();
		userinforPreferences = new PushSharedPreferences(this, "user");
		String localData[] = userinforPreferences.getStringValuesByKeys(STATE);
		if (!TextUtils.isEmpty(localData[2])) {
			username = localData[2];
		}
	}
	
	/**
	 * 从Intent获取手机号码，并以中间四位隐藏的形式显示
	 */
	public void cellPhone(){
		phoneNumber=getIntent().getStringExtra("phoneNumber");
		if(!TextUtils.isEmpty(phoneNumber)){
			// Masks the middle four digits, e.g. "13812345678" becomes "138 **** 5678". The number
			// must be at least 7 characters long for substring(7).
			textView_tel.setText(phoneNumber.substring(0, 3) + " **** "
					+ phoneNumber.substring(7));
		
		}
	}
	
	 @Override
		protected void onResume() {
			// Runs after onCreate and on every return to this screen, for example after the phone
			// screens close, so the check reruns each time with the username set in initData.
			if (NetWorkUtils.isNetworkAvailable(this)) {
				progressDialog(getString(R.string.checkusername_loading));
				CheckUsernameTasks forgettask = new CheckUsernameTasks(this);
				forgettask.execute(username,"3");
			}else {
				showToast(getString(R.string.no_network));
			}
	      super.onResume();
	    }
	
	//修改手机号码刷新页面的手机号显示
	public void cellPhoneRefresh(String phone){
		phoneNumber=phone;
		if(!TextUtils.isEmpty(phoneNumber)){
			textView_tel.setText(phoneNumber.substring(0, 3) + " **** "
					+ phoneNumber.substring(7));
		
		}
	}
	
	public void initView(){
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		changePassword = (LinearLayout) findViewById(R.id.LinearLayout_change_password);
		changePassword.setOnClickListener(this);
		
		cellphone = (LinearLayout) findViewById(R.id.LinearLayout_cellphone);
		cellphone.setOnClickListener(this);
		
		textView_tel=(TextView) findViewById(R.id.textView_tel);
		
	}
	
	public  static boolean isMobileNum(String mobiles){
		//开头必须是1 后面10位是【0-9】
		String regExp="^[1][0-9]{10}$";
		Pattern p=Pattern.compile(regExp);
		Matcher m=p.matcher(mobiles);
		return m.matches();
	}
	
	/*
	 * 校验13、15、18号段的手机号码
	 */
	public boolean isMobileNO(String mobiles){
	// Example: any 13x prefix passes, and "15012345678" passes. "15412345678" fails, because the
	// class excludes 4, the comma and non-digits. For 18x, only 180 and 185–189 pass.
	Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	Matcher m = p.matcher(mobiles);
	 System.out.println(m.matches()+"---");
	return m.matches();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.LinearLayout_change_password:
			// When offline, this row does nothing and shows no message.
			if (NetWorkUtils.isNetworkAvailable(this)) {
				Intent intent2=new Intent(UserSafaActivity.this,ChangePasswordActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.LinearLayout_cellphone:
			if (NetWorkUtils.isNetworkAvailable(this)) {
				// An empty number means none is bound, so the binding screen is opened with the
				// empty extra to compare against.
				if(!TextUtils.isEmpty(phoneNumber)){
					if(isMobileNum(phoneNumber)){
						//跳转到修改手机号码页面
				Intent intent=new Intent(UserSafaActivity.this,CellphoneActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				startActivity(intent);
					}else{
						showToast("手机号异常");
					}
				}else{
					//跳转到绑定手机号码页面
					Intent intent=new Intent(UserSafaActivity.this,SuccessCellUpdateActivity.class);
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
				}
				
			} else {
				Toast.makeText(UserSafaActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
