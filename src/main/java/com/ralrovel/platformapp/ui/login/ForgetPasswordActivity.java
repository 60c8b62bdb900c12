/*
 * Second step of password recovery: it shows the masked phone number passed in from the previous
 * step, sends an SMS verification code, and submits that code with a new password. Sending the
 * code runs get_checkcode on a plain worker thread, which reports back only through integer
 * messages to the Handler field. Toasts and the 60-second resend countdown therefore run on the
 * main thread. Submitting goes through ForgetPasswordTasks, while synlogin clears the saved
 * "userinfor" preferences and closes the page. check guards both actions, and its flag decides
 * whether the code and password are also required.
 */
package com.ralrovel.platformapp.ui.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.ForgetPasswordTasks;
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
 * @Title: ForgetPasswordActivity.java
 * @Package com.ralrovel.platformapp.ui.login
 * @Description:忘记密码步骤2:发送验证码或修改密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btn_back;
	private TextView phone_number;
	private Button get_checkcode;
	private Button reset_login;
	/**
	 * Server message text written by the worker thread and shown by the Handler for message 5.
	 */
	private String message;
	private CheckBox show_password;
	private EditText check_code;
	private EditText password;
	/**
	 * Resend countdown; it stays null until a code has been sent successfully.
	 */
	private TimeCount time;// 计时器
	private String username = "";
	private String phoneNumber;
	private String checkCode;
	private String passWord_new;
	private PushSharedPreferences kPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer touch the button once the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		phone_number = (TextView) findViewById(R.id.phone_number);
		check_code = (EditText) findViewById(R.id.check_code);
		password = (EditText) findViewById(R.id.new_password);
		get_checkcode = (Button) findViewById(R.id.get_checkcode);
		get_checkcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		get_checkcode.setOnClickListener(this);
		show_password = (CheckBox) findViewById(R.id.show_password);
		show_password
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							password.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							password.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
						// Puts the cursor back after the last character once the transformation
						// method changes.
						password.setSelection(
								password.getText().toString().length());
					}
				});
		reset_login = (Button) findViewById(R.id.reset_login);
		reset_login.setOnClickListener(this);
	}

	/**
	 * Both extras come from the launching Intent, and the phone number must be present and at
	 * least seven characters long for the masking. The mask keeps the first three characters and
	 * everything from the eighth on: "12345678901" becomes "123 **** 8901".
	 */
	private void initData() {
		username = getIntent().getStringExtra("username");
		phoneNumber = getIntent().getStringExtra("phonenumber");
		// 隐藏手机号第4到7位
		phone_number.setText(phoneNumber.substring(0, 3) + " **** "
				+ phoneNumber.substring(7));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回键
			finish();
			break;
		case R.id.get_checkcode:// 获取验证码
			// Only the phone number is validated before requesting a code; the network call runs
			// off the main thread.
			if (check(false)) {
				new Thread() {
					public void run() {
						get_checkcode();
					}
				}.start();
			}
			break;
		case R.id.reset_login:// 重置密码
			// Fields are read here, before check(true), because check validates the stored fields
			// rather than the views.
			checkCode = check_code.getText().toString().trim();
			passWord_new = password.getText().toString().trim();
			if (check(true)) {
				reset_login();
			}
			break;
		}
	}

	/**
	 * 执行修改密码操作
	 */
	private void reset_login() {
		if (NetWorkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
			progressDialog(getString(R.string.pwd_forget_loading));
			ForgetPasswordTasks forgettask = new ForgetPasswordTasks(
					ForgetPasswordActivity.this);
			// Argument order for the task: phone number, verification code, new password,
			// username.
			forgettask.execute(new String[] { phoneNumber, checkCode,
					passWord_new, username });
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * 发送手机验证码
	 */

	private void get_checkcode() {
		if (NetWorkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
			try {
				// The public key is built from two fixed strings, and only the phone number is
				// encrypted with it before posting.
				RSAPublicKey pubKey = RSAUtils
						.getPublicKey(
								"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
								"AQAB");
				String requestUrl = URLS.getServerUrl() + URLS.GET_CHECKCODE;
				List<NameValuePair> checkCodeParams = new ArrayList<NameValuePair>();
				checkCodeParams
						.add(new BasicNameValuePair("mobile", RSAUtils
								.encryptByPublicKey(phoneNumber, pubKey)));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, checkCodeParams);
				// An empty response maps to message 3, a reply with success true maps to 2, and
				// one with success false maps to 5 with its message. Any exception, including
				// malformed JSON, maps to 4.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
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
				Handler.sendEmptyMessage(4);
			}
		} else {
			// Even the no-network case goes through the Handler, so the toast is shown from the
			// main thread.
			Handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper even though messages come from the worker thread.
	 */
	private Handler Handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				showToast("发送短信成功!");
				// 60000 ms in total with 1000 ms ticks locks the send button for about one minute.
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

	// 验证手机号、验证码和密码
	private boolean check(boolean flag) {
		// Checks run in order and stop at the first failure with its toast: phone present, then
		// phone format. With flag true they go on to the code, the password, and a trimmed
		// password length of 6 to 20, so "abc12" fails the last check.
		boolean valueable = true;

		if (TextUtils.isEmpty(phoneNumber)) {
			valueable = false;
			showToast(getString(R.string.username_empty_tip));
			return valueable;
		}

		if (!isMobileNum(phoneNumber) || !(phoneNumber.length() == 11)) {
			valueable = false;
			showToast(getString(R.string.phone_number_length));
			return valueable;
		}

		if (TextUtils.isEmpty(checkCode) && flag) {
			valueable = false;
			showToast(getString(R.string.check_code_empty_tip));
			return valueable;
		}

		if (TextUtils.isEmpty(passWord_new) && flag) {
			valueable = false;
			showToast(getString(R.string.pwd_empty_tip));
			return valueable;
		}

		if (flag) {
			if (passWord_new.trim().length() < 6
					|| passWord_new.trim().length() > 20) {
				valueable = false;
				showToast(getString(R.string.password_length));
				return valueable;
			}
		}

		return valueable;
	}

	/***
	 * 验证手机号码是否合法
	 * */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly eleven digits starting with 1: "12345678901" passes, while "22345678901"
		// or any ten-digit string fails.
		String regExp = "^[1][0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 修改密码成功后清除保存的用户信息并关闭页面
	 */
	public void synlogin() {
		// Clears every saved entry in the "userinfor" preferences before confirming the change and
		// closing the page.
		kPreferences = new PushSharedPreferences(this, "userinfor");
		kPreferences.clearSharedPreferences();
		showToast(getString(R.string.change_pwd_sucess));
		finish();
	}

	/**
	 * Countdown that disables the send button and shows the remaining seconds, then restores the
	 * label and clickability when done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_checkcode.setText("获取验证码");
			get_checkcode.setClickable(true);
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_checkcode.setClickable(false);
			// Integer division floors the remaining time, so 45300 ms left shows "45秒".
			get_checkcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
