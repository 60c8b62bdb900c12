/*
 * Takes a card number typed by hand and hands it back to the caller. OK returns the text under
 * "result" with RESULT_OK; back finishes without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.ralrovel.platformapp.ui.blue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.base.BaseActivity;

/**
 * 扫描智能卡卡号：本机没有相机，卡号在输入框中填写，确定后以 "result" 返回 RESULT_OK；返回键为取消
 */
public class BarcodeScannerActivity extends BaseActivity implements View.OnClickListener {
	private EditText add_device_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_scanner);
		add_device_no = (EditText) findViewById(R.id.add_device_no);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			Intent data = new Intent();
			// The text is returned untrimmed and may be empty, so the caller has to check it.
			data.putExtra("result", add_device_no.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
