/*
 * Renames one stored device, identified by the device_no and device_name extras from the list
 * screen. A TextWatcher shows a live character count and trims input past 30 characters. Save
 * rejects an empty name, reads the stored record for this device and the logged-in phone number,
 * sets the new name, and runs DeviceTasks with "3". initView runs before initData because setting
 * the text fires the watcher, which needs text_words_count.
 */
package com.ralrovel.platformapp.ui.blue;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tasks.DeviceTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;

public class EditDeviceActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout btn_back;
	private Button save_btn;
	private EditText edit_dev;
	private String device_no = "", dev_name = "";
	private DeviceDataService service;

	/**
	 * Maximum name length; the counter text hardcodes "/30", so both must change together.
	 */
	private int words_number = 30;
	private TextView text_words_count;
	private DeviceInfo deviceData = new DeviceInfo();
	private PushSharedPreferences statuePreferences;
	/**
	 * Index 2, "phonenumber", is the key submitInforTask uses to look up the stored record.
	 */
	private final String[] state = new String[] { "nickname", "userstate",
			"phonenumber", "password" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.edit_device);
		initView();
		initData();
	}

	private void initData() {
		device_no = getIntent().getStringExtra("device_no");
		dev_name = getIntent().getStringExtra("device_name");
		edit_dev.setText(dev_name);
		// Places the cursor at the end and requires the device_name extra to be present, since a
		// null name would throw here.
		edit_dev.setSelection(dev_name.length());
	}

	private void initView() {
		ExitApplication.getInstance().addBlueICActivity(this);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		save_btn = (Button) findViewById(R.id.btn_save_devicename);
		save_btn.setOnClickListener(this);
		edit_dev = (EditText) findViewById(R.id.dev_name);
		edit_dev.addTextChangedListener(textWatcher);
		text_words_count = (TextView) findViewById(R.id.words_count);
		service = DeviceDataService.getInstance(this);
	}

	private int selectionStart;
	private int selectionEnd;
	/**
	 * Holds the latest text from onTextChanged, which afterTextChanged checks against the limit.
	 */
	private CharSequence temp;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int number = s.length();
			text_words_count.setText(number + "" + "/30");
			selectionStart = edit_dev.getSelectionStart();
			selectionEnd = edit_dev.getSelectionEnd();
			// Over the limit, the character just before the cursor is removed; for example, typing
			// a 31st character at the end gives a cursor of 31, so delete(30, 31) drops it.
			if (temp.length() > words_number) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				// setText fires the watcher again, but the text is now back within the limit, so
				// no further trimming happens.
				edit_dev.setText(s);
				edit_dev.setSelection(tempSelection);
				showToast(getString(R.string.devicename_too_long));
			}
		}
	};

	private void updateDeviceData() {
		dev_name = edit_dev.getText().toString();
		// Only the exact empty string is rejected; a name made of spaces passes.
		if (!dev_name.equals("")) {
			submitInforTask();
		} else {
			showToast(getString(R.string.devicename_null));
		}
	}

	private void submitInforTask() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showProgressDialog("智能卡名称修改中，请稍候...");
			statuePreferences = new PushSharedPreferences(this, "user");
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);
			// The full stored record is reloaded so that only the name differs from what is saved.
			deviceData = service.readDeviceData(device_no, loginStates[2]);
			deviceData.setDevice_name(dev_name);
			DeviceTasks deviceTask = new DeviceTasks(this);
			deviceTask.execute("3", deviceData);
		} else {
			showToast(getString(R.string.no_network));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_save_devicename:
			updateDeviceData();
			break;
		default:
			break;
		}
	}
}
