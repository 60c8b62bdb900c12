/*
 * Handles changing the bound mobile number with an SMS verification code. The target number comes
 * from the phoneNumber intent extra, and the cached phone number in the "user" preferences serves
 * as the account. Requesting a code runs an RSA-encrypted HTTP post on a worker thread, which
 * reports back to the main thread through Handler message codes; a success starts a 60-second
 * countdown that locks the code buttons. Submitting sends the account, the intent's number and the
 * entered code to CellphoneTasks, and cellphoneSuccess or cellSuccess then opens
 * SuccessCellUpdateActivity with that number.
 */
package com.ralrovel.platformapp.ui.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.CellphoneTasks;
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
 * 修改绑定手机号界面
 */
public class CellphoneActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout imageview_Verification, btn_back;
	private Button get_checkcode;
	private TextView editText_oldcell, textView_ban;
	private TimeCount time;
	private Button btn_ok;
	private PushSharedPreferences userinforPreferences;
	/**
	 * Index 2, "phonenumber", is read as the account id.
	 */
	private final String[] state={"nickname", "userstate", "phonenumber", "password"}; 
	private final String[] keys={"username", "password"};
	/**
	 * uername holds the cached account phone number, and phoneNumber holds the number from the
	 * intent.
	 */
	private String phoneNumber,uername;
	/**
	 * Server message from the last refused code request; the worker thread writes it and code 5
	 * shows it.
	 */
	private String message;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cellphone);
		initView();
		initData();
	}

	/**
	 * 获取缓存数据
	 */
	private void initData() {
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		userinforPreferences=new PushSharedPreferences(this, "user");
		String[] values = userinforPreferences.getStringValuesByKeys(state);
		if (!TextUtils.isEmpty(values[2])) {
			uername = values[2];
            // Masks the middle digits, so "13812345678" becomes "138 **** 5678"; the extra must be
            // non-null and at least 7 characters long, or substring throws.
            textView_ban.setText(phoneNumber.substring(0,3) + " **** " + phoneNumber.substring(7));
		}
	}

	/**
	 * 控件定义
	 */
	public void initView() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		imageview_Verification = (RelativeLayout) findViewById(R.id.imageview_Verification);
		imageview_Verification.setOnClickListener(this);
		get_checkcode = (Button) findViewById(R.id.get_checkcode);
		get_checkcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		get_checkcode.setOnClickListener(this);
		textView_ban = (TextView) findViewById(R.id.textView_ban);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		editText_oldcell = (TextView) findViewById(R.id.editText_oldcell);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			// editText_oldcell holds the entered verification code, which is only checked for
			// being non-empty here.
			if(!TextUtils.isEmpty(editText_oldcell.getText().toString()))
			{
				updatePhone();
			}else
			{
				showToast("请输入验证码");
			}
			break;
		case R.id.get_checkcode:
			// A valid number is 11 digits starting with 1, e.g. "13812345678" passes and
			// "2381234567" fails.
			if(isMobileNum(phoneNumber)&&!TextUtils.isEmpty(phoneNumber)&&phoneNumber.length()==11)
			{
				// get_checkcode does blocking network I/O, so it runs on a new thread and reaches
				// the UI only through Handler.
				new Thread() {
					@Override
					public void run() {
						get_checkcode();
					}
				}.start();
			}else
			{
				showToast("手机号不正确！");
			}
			break;
		}
	}

	//判断是否是手机号码格式
	public static boolean isMobileNum(String mobiles) 
	  {
		
	      // Anchored pattern: a 1 followed by exactly ten more digits.
	      String regExp = "^[1][0-9]{10}$";//正则表式
	      Pattern p = Pattern.compile(regExp);
	      Matcher m = p.matcher(mobiles);
	      return m.matches();
	   }
	/**
	 * Created as a field on the main thread, so its messages are handled there; the codes are 1 no
	 * network, 2 code sent, 3 empty reply, 4 any exception, 5 refusal with the server's message.
	 */
	private Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				showToast("发送短信成功!");
				// Every successful send creates and starts a new 60 s timer that ticks once a
				// second.
				time = new TimeCount(60000, 1000);
				time.start();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.checkcode_error));
				break;
			case 5:
				showToast(message);
				break;
			}
		};
	};

	/**
	 * 获取验证码函数
	 */
	private void get_checkcode() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			try {
				// The key is built from the two embedded strings and used only to encrypt the
				// mobile number before it is posted.
				RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
						"AQAB");
                String requestUrl = URLS.getServerUrl()+ URLS.GET_CHECKCODE;
                List<NameValuePair> checkCodeParams = new ArrayList<NameValuePair>();
                checkCodeParams.add(new BasicNameValuePair("mobile", RSAUtils.encryptByPublicKey(phoneNumber, pubKey)));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, checkCodeParams);
		
				// An empty reply maps to code 3; a reply whose JSON lacks "success" or "message"
				// throws and ends up as code 4.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					// Stored before the message is sent, so code 5 on the main thread shows this
					// text.
					message = resultAllata.getString("message");
					if (flag) {
						Handler.sendEmptyMessage(2);
					} else {
						Handler.sendEmptyMessage(5);
					}
				} else {
					Handler.sendEmptyMessage(3);
				}

			} catch (Exception e) {
				// Any failure in this block, whether encryption, network, a null result or
				// parsing, shows the check-code error.
				Handler.sendEmptyMessage(4);
			}
		} else {
			Handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 验证码60s倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_checkcode.setText("获取验证码");
			// The verification container and the button are unclickable while counting. Finishing
			// restores them and resets the label.
			imageview_Verification.setClickable(true);
			get_checkcode.setClickable(true);
			cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of millisUntilFinished by 1000 shows, for example, 59400 ms as
			// "59秒"; both code buttons stay unclickable while the countdown runs.
			imageview_Verification.setClickable(false);
			get_checkcode.setClickable(false);
			get_checkcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Stops the countdown so its callbacks cannot touch views after the activity is
			// destroyed.
			time.cancel();
		}
		super.onDestroy();
	}

	public void cellSuccess() {
		// Does the same as cellphoneSuccess: opens the success screen with the intent's number and
		// closes this screen.
		Intent intent = new Intent(this, SuccessCellUpdateActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		startActivity(intent);
		finish();
	}

	/**
	 * 修改手机号请求
	 */
	private void updatePhone() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog("正在发送请求，请稍后...");
			String pjo=editText_oldcell.getText().toString();
			CellphoneTasks registertask = new CellphoneTasks(this);
			// Sends the cached account (null if none was cached), the intent's number and the
			// entered code, in that order.
			registertask.execute(uername, phoneNumber,pjo);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	public void cellphoneSuccess() {
		Intent intent = new Intent(this, SuccessCellUpdateActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		startActivity(intent);
		finish();
	}

}
