/*
 * Lets the signed-in user change their password. onClick reads the three fields and loads the
 * saved profile from the "user" preferences, then check validates them on the UI thread before a
 * background thread runs change_password. change_password RSA-encrypts the phone number, the
 * stored password and the new password, posts them, and reports the outcome to handler as a
 * message code. handler runs on the main thread, hides the progress dialog, and either shows a
 * toast or calls synlogin, which rewrites the local login data and closes the screen. The fields
 * old_passWord, new_passWord, values and message carry data between these steps, so values must be
 * loaded before check or change_password runs.
 */
package com.ralrovel.platformapp.ui.setting;

import android.os.Bundle;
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

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldpassword, password, confirmpassword;
	private Button saved;
	private RelativeLayout btn_back;
	private CheckBox old_password_checkbox, new_password_checkbox,
			confirm_password_checkbox;
	private String old_passWord, new_passWord, confirm_new_passWord;
	private PushSharedPreferences autoPreferences, userinforPreferences,
			statePreferences;
	/**
	 * The order of these keys fixes the indexes of values: values[2] is the phone number and
	 * values[3] is the stored password, and synlogin writes back in the same order.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };
	/**
	 * Reloaded from statePreferences on each save tap. check, change_password and synlogin read it
	 * by position in state.
	 */
	private String[] values;
	/**
	 * Written by the worker thread just before it sends code 5, then read by handler on the main
	 * thread.
	 */
	private String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initView();
	}

	private void initView() {

		oldpassword = (EditText) findViewById(R.id.old_password);
		password = (EditText) findViewById(R.id.new_password);
		confirmpassword = (EditText) findViewById(R.id.confirm_password);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		saved = (Button) findViewById(R.id.saved);
		saved.setOnClickListener(this);
		old_password_checkbox = (CheckBox) findViewById(R.id.old_password_checkbox);
		new_password_checkbox = (CheckBox) findViewById(R.id.new_password_checkbox);
		confirm_password_checkbox = (CheckBox) findViewById(R.id.confirm_password_checkbox);
		// Each checkbox switches its field between plain and masked text. setSelection then puts
		// the cursor back at the end of the text after the swap.
		old_password_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							oldpassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							oldpassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						oldpassword.setSelection(oldpassword.getText()
								.toString().length());
					}
				});
		new_password_checkbox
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
						password.setSelection(password.getText().toString()
								.length());
					}
				});
		confirm_password_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							confirmpassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							confirmpassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
						confirmpassword.setSelection(confirmpassword.getText()
								.toString().length());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.saved:
			// All three inputs are trimmed, so leading and trailing spaces never reach validation
			// or the server.
			old_passWord = oldpassword.getText().toString().trim();
			new_passWord = password.getText().toString().trim();
			confirm_new_passWord = confirmpassword.getText().toString().trim();
			// The profile is read again on every tap, so check compares against the password that
			// is stored at that moment.
			statePreferences = new PushSharedPreferences(this, "user");
			values = statePreferences.getStringValuesByKeys(state);
			if (check()) {
				showProgressDialog(getString(R.string.change_pwd_loading));
				// The request runs off the main thread, and its results come back only through
				// handler messages.
				new Thread() {
					public void run() {
						change_password();
					}
				}.start();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when every rule passes. Otherwise it shows the toast for the first rule
	 * that fails, in this order: empty fields, new length, stored old password, new equal to old,
	 * and confirmation match. For example, old "abc123" with new "abc12" fails at the length rule.
	 */
	private boolean check() {

		if (TextUtils.isEmpty(old_passWord)) {
			showToast(getString(R.string.pwd_empty_tip));
		} else if (TextUtils.isEmpty(new_passWord)) {
			showToast(getString(R.string.pwd_empty_tip));
		} else if (!(new_passWord.trim().length() >= 6 && new_passWord.length() <= 20)) {
			showToast(getString(R.string.password_length));
		} else if (TextUtils.isEmpty(confirm_new_passWord)) {
			showToast(getString(R.string.pwd_empty_tip));
		} else if (!old_passWord.equals(values[3])) {
			showToast(getString(R.string.old_password_confirm));
		} else if (new_passWord.equals(values[3])) {
			showToast(getString(R.string.old_new_equal));
		} else if (!confirm_new_passWord.equals(new_passWord)) {
			showToast(getString(R.string.pwd_confirm));
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Created as a field initializer on the UI thread, so handleMessage runs on the main thread.
	 * The progress dialog is dismissed first for every code: 1 no network, 2 success, 3 empty
	 * response, 4 any exception, 5 server-reported failure with its message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				synlogin();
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
		}
	};

	/**
	 * Runs on the worker thread and touches the UI only by sending codes to handler.
	 */
	private void change_password() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			try {
				RSAPublicKey pubKey = RSAUtils
						.getPublicKey(
								"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
								"AQAB");
				String requestUrl = URLS.getServerUrl() + URLS.CHANGE_PASSWORD;
				// 参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The phone number from preferences is sent as the username, and each value is
				// encrypted separately with the same public key.
				params.add(new BasicNameValuePair("txtUsername",
						RSAUtils.encryptByPublicKey(values[2], pubKey)));
				params.add(new BasicNameValuePair("txtPassword",
						RSAUtils.encryptByPublicKey(values[3], pubKey)));
				params.add(new BasicNameValuePair("txtNewPassword", RSAUtils
						.encryptByPublicKey(new_passWord, pubKey)));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, params);
				// An empty result maps to code 3. A non-empty result is parsed as JSON with a
				// boolean "success" and, on failure, a "message". Malformed JSON or missing keys
				// throw and end up as code 4.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata
							.getBoolean("success");
					if (flag) {
						handler.sendEmptyMessage(2);
					} else {
						message = resultAllata
								.getString("message");
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
			}
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Reached through handler code 2 after the server reports success. It clears the "userinfor"
	 * and "autologin" stores. It reuses statePreferences from onClick and keeps nickname, state
	 * and phone, replacing only the password, so the next check compares against the new one.
	 */
	private void synlogin() {
		userinforPreferences = new PushSharedPreferences(this, "userinfor");
		userinforPreferences.clearSharedPreferences();
		autoPreferences = new PushSharedPreferences(this, "autologin");
		autoPreferences.clearSharedPreferences();
		statePreferences.saveStringValuesToSharedPreferences(state,
				new String[] { values[0], values[1], values[2], new_passWord });
		showToast(getString(R.string.change_pwd_sucess));
		this.finish();
	}

}
