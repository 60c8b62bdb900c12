/*
 * First step of password recovery: it reads the typed username, rejects it if empty, and, when a
 * network is available, shows a progress dialog and runs CheckUsernameTasks with the username. The
 * task is built with this activity as its context.
 */
package com.ralrovel.platformapp.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tasks.CheckUsernameTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;

/**
 * @Title: CheckUsernameActivity.java
 * @Package com.ralrovel.platformapp.ui.login
 * @Description:忘记密码步骤1：验证用户名
 */

public class CheckUsernameActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout btn_back;
	private EditText username;
	private Button btn_next;
	private String user_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_username);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		username = (EditText) findViewById(R.id.username);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回键
			finish();
			break;
		case R.id.btn_next:// 下一步
			// The input is trimmed before validation, so input made only of spaces counts as
			// empty.
			user_name = username.getText().toString().trim();
			if (check(true)) {
				checkUsername();
			}
			break;
		}
	}

	/**
	 * 验证用户名是否正确
	 */
	private void checkUsername() {
		if (NetWorkUtils.isNetworkAvailable(CheckUsernameActivity.this)) {
			progressDialog(getString(R.string.checkusername_loading));
			CheckUsernameTasks forgettask = new CheckUsernameTasks(
					CheckUsernameActivity.this);
			// The task gets a two-element array: the username, then the fixed value "1".
			forgettask.execute(new String[] { user_name,"1" });
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * Returns false and shows a toast only when the trimmed username is empty; the flag argument
	 * does not change the result.
	 */
	private boolean check(boolean flag) {
		boolean valueable = true;

		if (TextUtils.isEmpty(user_name)) {
			valueable = false;
			showToast(getString(R.string.username_empty_tip));
			return valueable;
		}
		return valueable;
	}
}
