/*
 * Shows a fixed agreement page; its only action is back, which finishes and returns to the caller
 * without a result.
 */
package com.ralrovel.platformapp.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.base.BaseActivity;

/** 用户注册协议: shows the agreement text of layout user_agreement. */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener.
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
