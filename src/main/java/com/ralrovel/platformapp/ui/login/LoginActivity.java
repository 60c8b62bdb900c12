/*
 * Drives the login screen. On creation it fills the form from saved credentials and then resets
 * any previous session: chat-service logout, stored user state, auto-login data and push alias. A
 * valid login press starts a background login task. The login result then flows through synlogin
 * into an optional red-packet step (GetRedPaper, then GetRedPaperReturn). It ends in skipWhere,
 * which picks the next screen from the shared Constants.fragmentmark value. The nickname, state,
 * phone, password, activity number, user id and smart id stored here under the "user" preferences
 * are what later screens read.
 */
package com.ralrovel.platformapp.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.homeserver.activity.HomeIndexActivity;
import com.ralrovel.platformapp.pojo.UserInfoPojo;
import com.ralrovel.platformapp.tasks.CompanyTasks;
import com.ralrovel.platformapp.tasks.DeviceInfoTasks;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tasks.LoginTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.cng.CNG_IndexActivity;
import com.ralrovel.platformapp.ui.hotpower.HotIndexActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.redpaper.RedPaperActivity;
import com.ralrovel.platformapp.ui.water.WaterIndexActivity;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.Set;

public class LoginActivity extends BaseActivity implements OnClickListener{ 
	private RelativeLayout btn_back; 
	private EditText username,password;
	private Button  btn_register,forget_password,btn_login;
	private CheckBox save_password,automatic_login;
	/**
	 * Each wrapper owns one preferences file: "user" for session state, "userinfor" for remembered
	 * credentials, "autologin" for auto-login, and "cityinfor", which is read only in skipWhere.
	 */
	private PushSharedPreferences statePreferences,userinforPreferences,autologinPreferences,cityinfor;
	private final String []keys={"username","password"};
	/**
	 * Positions must match the value arrays written in exitAccount and synlogin; index 1 holds the
	 * "true"/"false" logged-in flag.
	 */
	private final String []state={"nickname","userstate","phonenumber","password","activity_no","userId","smartId"};
	private final String []autologin={"autologin","username","password"};
	/**
	 * Captured from the form on each login press and reused by every later step of the same login:
	 * saving, state, device and red-packet requests.
	 */
	private String loginName,loginPasswords;
	private boolean isSave;
	private boolean isAutoLogin;
	/**
	 * Time of the last back press that showed the exit hint; 0 means the first press always shows
	 * it.
	 */
	private long mExitTime = 0;
	private final String [] citykeys={"cityname"};
	/**
	 * Filled from the login result in synlogin; getDeviceData sends both, so it is only meaningful
	 * after synlogin has run.
	 */
	private String activity_number="",smartId="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		  
		initViews(); 
		initData();
		// Must run after initData, because exitAccount uses the preferences objects created there.
		// The auto-login checkbox has already been set from the stored "YES" before exitAccount
		// clears that file.
		exitHx();
	}  
	
	/**
	 * Marks the stored user as logged out by writing "false" as the state and blanking every other
	 * field. It also drops auto-login data and clears the push alias with an empty string.
	 */
	private void exitAccount(){
		////退出用户时清除SharedPreferences存储的一些信息
		statePreferences.saveStringValuesToSharedPreferences(state, new String[]{"","false","","","","",""});
		autologinPreferences.clearSharedPreferences(); 
		JPushInterface.setAlias(LoginActivity.this,"", new TagAliasCallback() {
	        public void gotResult(int responseCode, String alias, Set<String> tags) {
	        }
	    });
	}
	
	/**
	 * Every branch (logout success, logout error, or not logged in) ends in exitAccount, so
	 * opening this screen always clears the local session. On success it also empties the "shared"
	 * preferences file.
	 */
	private void exitHx(){
		if (EMChat.getInstance().isLoggedIn()) {
			EMChatManager.getInstance().logout(new EMCallBack(){
				@Override
				public void onSuccess() { 
					SharedPreferences sharedPreferences=getSharedPreferences("shared",0);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.clear();
					editor.commit();
					exitAccount();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					showToast("退出客服系统失败！"); 
					exitAccount();
				}
			});
		}else{
			exitAccount();
		}
	}

	private void initViews() {
		ExitApplication.getInstance().addActivity(this);  
		btn_back=(RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		username=(EditText) findViewById(R.id.login_username);
		password=(EditText) findViewById(R.id.login_password);
		
		forget_password=(Button) findViewById(R.id.forget_password);
		forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线功能
		forget_password.setOnClickListener(this);
		
		btn_register=(Button) findViewById(R.id.quick_register);
		btn_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线功能
		btn_register.setOnClickListener(this);
		
		btn_login=(Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		save_password=(CheckBox) findViewById(R.id.save_password);
		automatic_login=(CheckBox) findViewById(R.id.automatic_login);
		
		// These two listeners keep the rule that auto-login implies a saved password. Checking
		// auto-login forces save on, and unchecking save forces auto-login off.
		automatic_login.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					save_password.setChecked(true);
				}
			}
		});
		
		save_password.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					automatic_login.setChecked(false);
				}
			}
		});
	}

	private void initData() {
		statePreferences=new PushSharedPreferences(this,"user");
		userinforPreferences=new PushSharedPreferences(this, "userinfor");
		String [] values=userinforPreferences.getStringValuesByKeys(keys);
		// Credentials are restored only when both name and password were stored; a half-filled
		// record leaves the form blank.
		if(!TextUtils.isEmpty(values[0])&&!TextUtils.isEmpty(values[1])){
			save_password.setChecked(true);
			username.setText(values[0]);
			username.setSelection(values[0].length());
			password.setText(values[1]);
		}
		autologinPreferences=new PushSharedPreferences(this, "autologin");
		String [] autovalues=autologinPreferences.getStringValuesByKeys(autologin);
		if(autovalues[0].equals("YES")){
			automatic_login.setChecked(true);
		}
	}  

	///记住密码将用户名和密码保存到SharedPreferences
	private void savePwd(){
		userinforPreferences.saveStringValuesToSharedPreferences(keys, new String[]{loginName,loginPasswords});
	}
	////清除保存到SharedPreferences密码
    private void clearPwd(){
       userinforPreferences.clearSharedPreferences();
	}
    
    ///自动登录
    private void autoLogin(){
    	autologinPreferences.saveStringValuesToSharedPreferences(autologin, new String[]{"YES",loginName,loginPasswords});
    }
    ///清除自动登录
    private void clearAutoLogin(){
    	autologinPreferences.clearSharedPreferences();
    }
    
	@Override
	public void onClick(View v) {
		// A click flagged as a fast repeat is ignored entirely.
		if(NetWorkUtils.isFastDoubleClick()){
		}else{
			switch (v.getId()) {
			case R.id.btn_back:
				this.finish();
				break;
			case R.id.forget_password:
				//找回密码
				startActivity(CheckUsernameActivity.class);
				break;
			case R.id.btn_login:  
				loginName=username.getText().toString().trim();
				// Moves the cursor to the end of the trimmed name.
				username.setSelection(loginName.length());
				loginPasswords=password.getText().toString().trim();
				// Checkbox states are captured now and applied only in synlogin, so changes made
				// while the request runs have no effect.
				isSave=save_password.isChecked();
				isAutoLogin=automatic_login.isChecked();
				if(check()){ 
					userlogin();
				}
				break;
			case R.id.quick_register:
				////直接跳转
				startActivity(RegisterActivity.class);
				break;
			default:
				break;
			}	
		}
	}

	private void userlogin() {
		if(NetWorkUtils.isNetworkAvailable(this)){
			progressDialog(getString(R.string.login_dialog_loading));
			LoginTasks logintask=new LoginTasks(this);
			logintask.execute(new String[]{loginName,loginPasswords}); 
		}else{
			showToast(getString(R.string.no_network));
		}
	}
	
	
	private boolean check(){
		if(TextUtils.isEmpty(loginName)){
			showToast(getString(R.string.username_empty_tip));
		}else if(TextUtils.isEmpty(loginPasswords)){
			showToast(getString(R.string.pwd_empty_tip));
		}else if(loginPasswords.trim().length()<6||loginPasswords.length()>20){
			showToast(getString(R.string.password_length));
		}else{
			return true;
		} 
		return false;
	}

	/**
	 * Receives the logged-in user's data. It first applies the save and auto-login choices,
	 * writing the entries or clearing the files. It then stores the session under the "user" keys,
	 * with the typed name as the phone number and "true" as the logged-in flag.
	 */
	public void synlogin(UserInfoPojo userinpo){
		if(isSave){///保存用户名
			savePwd();
		}else{///清除用户名
			clearPwd();
		}
		if(isAutoLogin){
			autoLogin();///自动登陆
		}else{
			clearAutoLogin();///清除自动登陆
		}
		activity_number=userinpo.getActivity_no();
		smartId=userinpo.getSmartId();
		///登录之后保存一些信息。保存到 sharedpreferences 
		statePreferences.saveStringValuesToSharedPreferences(state, new String[]{userinpo.getNickName(),"true",loginName,loginPasswords,userinpo.getActivity_no(),userinpo.getUserid(),userinpo.getSmartId()});
		String reg_alisa=("B"+UserUtil.getUserInfo(LoginActivity.this)[2]);
		if(reg_alisa!=null&&!reg_alisa.equals(""))
		{
			JPushInterface.setAlias(LoginActivity.this,reg_alisa, new TagAliasCallback() { 
		        public void gotResult(int responseCode, String alias, Set<String> tags) {
		        }
		    });
		}
		// An activity number of "0" means no red-packet step, so the next screen is chosen at
		// once. Any other value first requests red packets, and routing resumes in
		// GetRedPaperReturn.
		if(!activity_number.equals("0")){
			GetRedPaper();///当有限时红包活动的是偶，先调用领取红包服务
		}else{
			skipWhere();
		}
	}
	/**
	 * Routes on Constants.fragmentmark. For 0, it loads company data for the saved city, or falls
	 * back to the menu when none is stored. For 1 and 2, it requests device data with type "0" or
	 * "2", but falls back to the menu without BLE support. Values 3, 4, 5 and 7 open fixed
	 * screens, and only 4 and 5 also close this one. For 6 it stays here, for 1001 it just
	 * finishes, and any other value goes to the menu.
	 */
	private void skipWhere(){
		if(Constants.fragmentmark==0){
			cityinfor=new PushSharedPreferences(this, "cityinfor");
			String []values=cityinfor.getStringValuesByKeys(citykeys);
			if(!TextUtils.isEmpty(values[0])){
				getCompanyInfor(values[0]);
			}else{
				startActivity(MenuActivity.class);
				Toast.makeText(this, "获取不到城市信息，请重新选择城市！", Toast.LENGTH_SHORT).show();
			}
		}else if(Constants.fragmentmark==1){
			if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				startActivity(MenuActivity.class);
				Toast.makeText(this, getString(R.string.blue_not_support), Toast.LENGTH_SHORT).show(); 
			}else{
				getDeviceData("0");
			}
		}else if(Constants.fragmentmark==2){
			if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				startActivity(MenuActivity.class);
				Toast.makeText(this, getString(R.string.blue_not_support), Toast.LENGTH_SHORT).show(); 
			}else{
				getDeviceData("2");
				}
		}
		else if(Constants.fragmentmark==3){
			Intent it=new Intent(); 
			it.setClass(this, CNG_IndexActivity.class);
			startActivity(it);
			} 
		else if(Constants.fragmentmark==4){
			Intent it=new Intent(); 
			it.setClass(this, WaterIndexActivity.class);
			startActivity(it);
			finish();
		}
		else if(Constants.fragmentmark==5){
			Intent it=new Intent(); 
			it.setClass(this, HotIndexActivity.class);
			startActivity(it);
			finish();
		}else if(Constants.fragmentmark==6){
			//不做跳转
		}else if (Constants.fragmentmark==7){
			Intent it=new Intent(); 
			it.setClass(this, HomeIndexActivity.class);
			startActivity(it);
		 }else if(Constants.fragmentmark==1001){
			finish();
		 }
		else{
			startActivity(MenuActivity.class);
			}
	}
	
	private void getCompanyInfor(String cityname){
		if(NetWorkUtils.isNetworkAvailable(this)){
			progressDialog(getString(R.string.syn_loading));
			CompanyTasks logintask=new CompanyTasks(this);
			logintask.execute(new String[]{cityname,"1"});
		}else{
			showToast(getString(R.string.no_network));
		}
	}
	/**
	 * The type is the only argument that varies; the remaining three come from the current login.
	 */
	private void getDeviceData(String type){
		if(NetWorkUtils.isNetworkAvailable(this)){
			progressDialog(getString(R.string.add_device_progress));
			DeviceInfoTasks devicetask=new DeviceInfoTasks(this);
			devicetask.execute(new String[]{loginName,type,smartId,activity_number}); 
		}else{
			showToast(getString(R.string.no_network));
		}
	}
	private void GetRedPaper(){
		if(NetWorkUtils.isNetworkAvailable(this)){
			progressDialog(getString(R.string.syn_loading));
			GetRedPaperTasks getredpapertasks=new GetRedPaperTasks(this);
			getredpapertasks.execute(new String[]{loginName,"true","L"});
		}else{
			showToast(getString(R.string.no_network));
		}
	}
	
	 /**
	  * Stores the count globally before branching. Zero routes on directly. Otherwise a dialog
	  * offers the packets, so for 3 it reads "恭喜您，收到3个红包，是否立即领取？". Accepting opens the red-packet
	  * screen and skips routing. Declining routes as usual.
	  */
	 public void GetRedPaperReturn(int redPaper) {
		 Constants.REDPAPER_COUNT = redPaper; 
		 if (redPaper == 0) {
		 skipWhere();
		 } else {
			 final CustomDialog dialog = new CustomDialog(this);
	   dialog.showRedpaperDialog("恭喜您，收到" + redPaper + "个红包，是否立即领取？",
			     new OnClickListener() {
			   @Override
			   public void onClick(View v) {
			    // 跳转到红包页面
			    dialog.dismiss();
			    Intent intent = new Intent(LoginActivity.this,
			      RedPaperActivity.class);
			    startActivity(intent);
			   }
			     }, new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	dialog.dismiss();
			     skipWhere();
			    }
			   });
		 }
	}
	
	 /**
	  * Broadcasts the count under the "redpaper_count" action with the "redpapercount" extra, so
	  * any registered receiver can update.
	  */
	 public void sendCountNumber(int count) { 
		   Intent intentcount = new Intent("redpaper_count"); 
		  intentcount.putExtra("redpapercount", count);
		  sendBroadcast(intentcount);
	}
	/**
	 * 返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A second back press within 2000 ms exits the app. For example, presses at t=0 and
			// t=1500 ms exit, while presses at t=0 and t=2500 ms only show the hint twice.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(LoginActivity.this, getString(R.string.off_app),
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().exit(LoginActivity.this);
			}
			// The back key is consumed here so that it never simply closes this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	 
	  
}
