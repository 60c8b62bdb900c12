/*
 * Shows and edits the signed-in user's basic profile and handles logout. onCreate binds the views,
 * then starts SeleteBasicTask for the username passed in the intent, and cellphoneSuccess fills
 * the screen from that result map. Saving runs UpdateNicknameTask with the space-stripped
 * nickname, while submitBasic caches the nickname in the "user" preferences and closes the screen.
 * Logout asks for confirmation, leaves the chat session if one is active, and then wipes the
 * cached login state and returns to LoginActivity whether that chat logout succeeds or fails.
 */
package com.ralrovel.platformapp.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.SeleteBasicTask;
import com.ralrovel.platformapp.tasks.UpdateNicknameTask;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基本资料
 */
public class BasicActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_Preservation;
	private LinearLayout btn_device_add;
	private EditText edittext_nickname;
	private TextView textview_username, textview_registered;
	private PushSharedPreferences statePreferences,autologinPreferences;
	/**
	 * Keys of the "user" preferences; exitAccount writes its values to them by position, so this
	 * order must match its value array.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };
	private final String[] nicknames = { "nickname" };
	/**
	 * Keys of the "autologin" preferences file; logout clears that whole file, not just these
	 * keys.
	 */
	private final String[] autologin = { "autologin", "username", "password" };
	private Button btn_ok;
	private String username;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic);
		init();
		initData();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// The username extra is the account both tasks on this screen are run for; if the extra is
		// absent, null is passed to them.
		username = getIntent().getStringExtra("username");
		autologinPreferences=new PushSharedPreferences(this, "autologin");
		autologinPreferences.getStringValuesByKeys(autologin);
		statePreferences = new PushSharedPreferences(this, "user");
		progressDialog("正在获取数据，请稍后...");
		// Runs asynchronously, so onCreate returns before the profile arrives and the fields stay
		// empty until cellphoneSuccess fills them.
		SeleteBasicTask task = new SeleteBasicTask(this);
		task.execute(username);
	}

	/**
	 * 初始化类
	 */
	private void init() {
		btn_Preservation = (RelativeLayout) findViewById(R.id.btn_Preservation);
		btn_device_add = (LinearLayout) findViewById(R.id.btn_device_add);
		edittext_nickname = (EditText) findViewById(R.id.textview_nickname);
		textview_username = (TextView) findViewById(R.id.textview_username);
		textview_registered = (TextView) findViewById(R.id.textview_registered);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_device_add.setOnClickListener(this);
		btn_Preservation.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * 获取用户信息成功后回调
	 * 
	 * @param pojo
	 *            用户信息
	 */
	public void cellphoneSuccess(Map<String, String> pojo) {
		// Reads the keys "nickname", "userName" and "postDate" from the result, then moves the
		// cursor to the end of the nickname so typing appends to it.
		edittext_nickname.setText(pojo.get("nickname"));
		Editable etext = edittext_nickname.getText();
		Selection.setSelection(etext, etext.length());
		textview_username.setText(pojo.get("userName"));
		textview_registered.setText(pojo.get("postDate"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_device_add:
			finish();
			break;
		case R.id.btn_Preservation:
			progressDialog("正在保存，请稍后...");
			// Every space is removed before the emptiness check, so a nickname made only of spaces
			// is rejected and "a b" is sent as "ab".
			String tmpstr = edittext_nickname.getText().toString()
					.replace(" ", "");
			if (!TextUtils.isEmpty(tmpstr)) {
				UpdateNicknameTask task = new UpdateNicknameTask(this);
				task.execute(username, tmpstr);
			} else {
				// The progress dialog was opened before validation, so the reject path has to
				// close it itself.
				dismissProgressDialog();
				showToast("请填写昵称信息");
			}

			break;
			// 退出登录操作
		case R.id.btn_ok:
			// Only the positive button of this confirm dialog goes on to exitHx; the other one
			// just closes it.
			final CustomDialog dialog1 = new CustomDialog(BasicActivity.this);
			dialog1.showYesOrNoDialog(getString(R.string.login_exit),
					getString(R.string.warning), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
							exitHx();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
			break;
		}
	}

	private void exitAccount() {
		// Blanks nickname, phone number and password and sets userstate to "false", each value
		// matched to its key by position in state.
		statePreferences.saveStringValuesToSharedPreferences(state,
				new String[] { "", "false", "", "" });
		autologinPreferences.clearSharedPreferences();
		Intent intent=new Intent(BasicActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void exitHx() {
		// When no chat session is active, the account is cleared at once without showing a
		// progress dialog.
		if (EMChat.getInstance().isLoggedIn()) {
			progressDialog("正在退出...");
			EMChatManager.getInstance().logout(new EMCallBack() {

				@Override
				public void onSuccess() {
					// Only a successful chat logout also wipes the "shared" preferences file; the
					// error path leaves it in place.
					SharedPreferences sharedPreferences = getSharedPreferences(
							"shared", BasicActivity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.clear();
					editor.commit();
					exitAccount();
					dismissProgressDialog();
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
					// A failed chat logout still logs the account out locally after the toast.
					showToast("退出客服系统失败！");
					exitAccount();
					dismissProgressDialog();
				}
			});
		} else {
			exitAccount();
		}

	}

	/**
	 * 判断是否不含特殊字符
	 */
	public static boolean hasSpecialCharacter(String str) {
		// Matches any single backslash, slash, colon, asterisk, question mark, angle bracket, pipe
		// or double quote; the method returns true when none of them occurs, e.g. "name" gives
		// true and "a/b" gives false.
		String regEx = "[\\\\/:*?<>|\"]"; // 之间含有\\\\每一个字符都解析成字符串
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return !m.find();
	}

	public void submitBasic() {
		showToast("保存成功");
		// Opens a new preferences handle instead of reusing the field, and stores the field's text
		// as it stands, spaces included.
		statePreferences = new PushSharedPreferences(this, "user");
		statePreferences.saveStringValuesToSharedPreferences(nicknames,
				new String[] { edittext_nickname.getText().toString() });
		finish();
	}

}
