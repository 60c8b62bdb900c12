package com.ralrovel.platformapp.ui.message;

import android.os.Bundle;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.base.BaseActivity;

/** The message screen: hosts the MessageActivity fragment (layout activity_message). */
public class MessageMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
	}
}
