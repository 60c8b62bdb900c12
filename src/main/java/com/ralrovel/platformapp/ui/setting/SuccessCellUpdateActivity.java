/*
 * Lets the user bind or change their phone number by entering a new number and an SMS verification
 * code. The "get code" button checks that the number differs from the one passed in the
 * "phoneNumber" extra and is 11 digits starting with 1. It then sends the request on a worker
 * thread and reports the result to the main thread through the Handler's message codes. On success
 * a 60-second countdown disables that button. The OK button checks the code and the number the
 * same way, then starts CellSuccessTask with the stored value, the new number and the code.
 */
package com.ralrovel.platformapp.ui.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.CellSuccessTask;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 输入新手机号码和验证码，点击确定之后提交至后台绑定手机号
 *
 */

public class SuccessCellUpdateActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btn_back;
	private EditText phone_number;
	private EditText editText_oldcell;
	private Button get_checkcode_success;
	private String phoneNumber;//新手机号
	private String old_phoneNumber;//旧手机号
	/**
	 * Holds the verification code typed by the user, read again on each OK tap.
	 */
	private String Cell;
	/**
	 * Filled from index 2 of STATE, the "phonenumber" key of the "user" preferences. It stays null
	 * when that value is empty, and is passed as the first argument to CellSuccessTask.
	 */
	private String uername;
	private PushSharedPreferences statePreferences;
	private RelativeLayout imageview_Verification;
	/**
	 * Key order matters, because initData reads the result by position and index 2 maps to
	 * "phonenumber".
	 */
	private final String STATE[] = {"nickname", "userstate", "phonenumber", "password" };
	private Button btn_ok;
	/**
	 * Written by the worker thread before it sends code 5, and read by the Handler on the main
	 * thread to show the server's failure text.
	 */
	private String message;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_cell_update);
		init();
		initData();
	}

	@Override
	protected void onDestroy() {
		// The timer is null until a code has been sent successfully. Cancelling it stops
		// onTick/onFinish from touching the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	private void initData() {
		statePreferences = new PushSharedPreferences(this, "user");
		String localData[] = statePreferences.getStringValuesByKeys(STATE);
		if (!TextUtils.isEmpty(localData[2])) {
			uername = localData[2];
		}
	}

	private void init() {

		// May be null if the extra is absent. In that case equals() returns false, so any new
		// number passes the "same as old" test.
		old_phoneNumber=getIntent().getStringExtra("phoneNumber");
		
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		phone_number=(EditText) findViewById(R.id.editText_ban);
		editText_oldcell=(EditText) findViewById(R.id.editText_oldcell);//验证码
		get_checkcode_success=(Button) findViewById(R.id.get_checkcode_success);//获得验证码
		get_checkcode_success.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		get_checkcode_success.setOnClickListener(this);
		btn_ok=(Button) findViewById(R.id.btn_ok);//确定
		btn_ok.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_ok:
			//获取新手机号和验证码
			phoneNumber=phone_number.getText().toString();
			Cell=editText_oldcell.getText().toString();
				// The code is checked first. A missing code is reported even when the number is
				// also invalid.
				if(TextUtils.isEmpty(Cell)){
					showToast(getString(R.string.cell_empty_tip));
				}else{
					// This is an exact string comparison, so re-entering the same 11 digits shows
					// the "same number" toast and nothing is sent.
					if(!phoneNumber.equals(old_phoneNumber)){
						if (check()) {
						progressDialog("正在修改 请稍候..." );
						CellSuccessTask task = new CellSuccessTask(this);
						task.execute(uername, phoneNumber,Cell
								);
						}
					}else{
						showToast("新手机号码与旧手机一致，请重新输入");
					}
				}
				break;
		case R.id.get_checkcode_success://发送验证码
			phoneNumber=phone_number.getText().toString();
			if(!phoneNumber.equals(old_phoneNumber)){
				if(check()){
					// Networking runs off the main thread because Android forbids it there.
					// Results come back only through Handler messages.
					new Thread(){
						@Override
						public void run() {
							get_checkcode_success();
						};
						
					}.start();
				}
			}else{
				showToast("新手机号码与旧手机一致，请重新输入");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 检查手机号是否为空且格式正确，不正确则提示用户重新输入
	 * @return
	 */
	private boolean check() {
		
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast(getString(R.string.user_empty_tip));
		} else if (!isMobileNum(phoneNumber) || (phoneNumber.length() != 11)) {
			showToast(getString(R.string.phone_number_length));
		} else {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Example: "13812345678" matches. "23812345678" fails on the leading digit, and "1381234567"
	 * fails with only 10 digits.
	 */
	public static boolean isMobileNum(String mobiles){
		//开头必须是1 后面10位是【0-9】
		String regExp="^[1][0-9]{10}$";
		Pattern p=Pattern.compile(regExp);
		Matcher m=p.matcher(mobiles);
		return m.matches();
	}
	
	// 获取验证码的计时器
	private TimeCount time;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there. Codes: 1 no
	 * network, 2 sent, 3 empty response, 4 exception, 5 server-reported failure.
	 */
	private Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 网络不可用
			case 1:
				showToast(getString(R.string.no_network));
				break;
			// 网络连不正常，请检查网络
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			// 验证码发送成功
			case 2:
				showToast("发送短信成功!");
				// 60000 ms total with 1000 ms ticks, so the button label counts down roughly one
				// second at a time for a minute.
				time = new TimeCount(60000, 1000);
				time.start();
				break;
			// 请求出现异常
			case 4:
				showToast(getString(R.string.checkcode_error));
				break;
			// 后台返回失败信息
			case 5:
				showToast(message);
				break;
			
			}
		};
	};
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and makes the button clickable again once the minute is
			// over.
			get_checkcode_success.setText("获取验证码");
			get_checkcode_success.setClickable(true);
			cancel();
			
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, so no second request can start during the
			// countdown. Example: 42500 ms left shows "42秒".
			get_checkcode_success.setClickable(false);
			get_checkcode_success.setText(millisUntilFinished / 1000 + "秒"); // 设置倒计时时间
		}
	}
	
	/**
	 * 请求发送验证码
	 */
	private void get_checkcode_success() {
		// Runs on the worker thread and never touches views directly; every outcome is posted to
		// the Handler.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			try {

				RSAPublicKey pubKey = RSAUtils.getPublicKey(
						"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz" ,
						"AQAB");
				
				String requestUrl = URLS.getServerUrl() + URLS.GET_CHECKCODE;
				List<NameValuePair> checkCodeParams = new ArrayList<NameValuePair>();
				// The "mobile" parameter carries the result of RSAUtils.encryptByPublicKey on the
				// number with this key, not the plain number.
				checkCodeParams
						.add(new BasicNameValuePair("mobile", RSAUtils
								.encryptByPublicKey(phoneNumber,
										pubKey)));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, checkCodeParams);
				// An empty body maps to code 3. Non-JSON text, or a missing "success" or "message"
				// key, throws and lands in code 4.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					// Read before branching on the flag, so code 5 can show it. A missing
					// "message" sends even a successful reply to code 4.
					message = resultAllata.getString("message");
					if (flag) {
						Handler.sendEmptyMessage(2);
					} else {
						Handler.sendEmptyMessage(5);
					}
				} else {
					Handler.sendEmptyMessage(3);
				}
				// 请求出现异常
			} catch (Exception e) {
				Handler.sendEmptyMessage(4);
			}
		} else {
			Handler.sendEmptyMessage(1);
		}
	
	}
	
}
