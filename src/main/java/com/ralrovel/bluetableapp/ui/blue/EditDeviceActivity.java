/*
 * Renames a device: it shows the current name from the intent extras, limits input to 30
 * characters with a live counter, and on save rejects names containing \ / : * ? < > | ". A valid
 * name is set on the locally stored record for the logged-in user and uploaded on a worker thread.
 * The handler then stores the name the server returns and closes the screen. updateDeviceData
 * loads deviceData, which the worker thread and the handler then read.
 */
package com.ralrovel.bluetableapp.ui.blue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.tasks.UploadDeviceTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.vo.CiphertextReturn;
import com.ralrovel.bluetoothtable.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改设备名称
 * 
 **/
public class EditDeviceActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btn_back;
	private Button save_btn;
	private EditText edit_dev;
	private TextView text_words_count;
	private SaveSharedPreferences userPreferences;
	private DeviceDataService service;
	private String device_no = "";
	private String dev_name = "";
	/**
	 * Matches the "/30" counter text; afterTextChanged trims input beyond this length.
	 */
	private int words_number = 30;
	private DeviceInfo deviceData = new DeviceInfo();
	private final String[] keys = { "username" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_edit_device);
		initView();
		initData();
	}

	private void initData() {
		// Both extras are expected; device_name must be non-null because its length places the
		// cursor at the end.
		device_no = getIntent().getStringExtra("device_no");
		dev_name = getIntent().getStringExtra("device_name");
		edit_dev.setText(dev_name);
		edit_dev.setSelection(dev_name.length());
	}

	/**
	 * 初始化组件
	 * 
	 */
	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		save_btn = (Button) findViewById(R.id.btn_save_devicename);
		save_btn.setOnClickListener(this);
		edit_dev = (EditText) findViewById(R.id.dev_name);
		edit_dev.addTextChangedListener(textWatcher);
		text_words_count = (TextView) findViewById(R.id.words_count);
		service = DeviceDataService.getInstance(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
		if (v.getId() == R.id.btn_save_devicename) {
			dev_name = edit_dev.getText().toString().trim();
			// True here means the name is valid, with none of the forbidden characters.
			boolean flag = hasSpecialCharacter(dev_name);
			if (flag == true) {
				updateDeviceData();
			} else {
				showToast("请输入正确的名称！");
			}
		}
	}

	// 名称中不含 \ / : * ? < > | " 时返回 true
	public static boolean hasSpecialCharacter(String str) {
		// After Java unescaping, the regex is the class [\\/:*?<>|"], where \\ matches a single
		// backslash; for example, "a/b" finds a match, so the method returns false.
		String regEx = "[\\\\/:*?<>|\"]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find() ? false : true;
	}

	// 更改设备名称
	private void updateDeviceData() {
		// The name was trimmed, so a name of only spaces is also rejected.
		if (!dev_name.equals("")) {
			if (NetWorkUtils.isNetworkAvailable(this)) {
				showProgressDialog("蓝牙表名称修改中，请稍候...");
				userPreferences = new SaveSharedPreferences(this,
						"tableuserinfor");
				String[] loginStates = userPreferences
						.getStringValuesByKeys(keys);
				// The stored record for this number and username receives the new name before
				// upload.
				deviceData = service.readDeviceData(device_no, loginStates[0]);
				deviceData.setDevice_name(dev_name);
				submitInforTask();
			} else {
				showToast(getString(R.string.table_no_network));
			}
		} else {
			showToast(getString(R.string.table_devicename_null));
		}
	}

	private void submitInforTask() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					UploadDeviceTasks uploadDeviceTasks = new UploadDeviceTasks(
							EditDeviceActivity.this);
					CiphertextReturn mReturn = uploadDeviceTasks
							.uploadDevice(deviceData);
					if (mReturn.isReturnCode()) {
						Message msg = uploadDevicehandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getData();
						msg.sendToTarget();
					} else {
						Message msg = uploadDevicehandler.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}
				}

			});
			thread.start();
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	private Handler uploadDevicehandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for both outcomes before branching.
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// The server's returned string, not the typed text, is what gets saved locally.
				deviceData.setDevice_name((String) msg.obj);
				service = DeviceDataService.getInstance(EditDeviceActivity.this);
				boolean updatetag = service.updateDeviceData(deviceData);
				if (updatetag) {
					// On success the device number is marked in Constants.BLUE_STATUE and the
					// screen closes; on failure it stays open with a toast.
					Constants.BLUE_STATUE = deviceData.getDevice_no();
					finish();
				} else {
					showToast(getString(R.string.table_devicename_change_failure));
				}
				break;
			case -1:
				showToast((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * onTextChanged sets this and afterTextChanged compares its length with words_number.
	 */
	private CharSequence temp;// 变化后的文本
	private int selectionStart;
	private int selectionEnd;

	private TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			int number = s.length();
			// The counter shows the length after each change, for example "12/30".
			text_words_count.setText(number + "/30");
			selectionStart = edit_dev.getSelectionStart();
			selectionEnd = edit_dev.getSelectionEnd();
			// Over the limit, the range from one before the selection start to the selection end
			// is deleted; typing a 31st character at the end puts the cursor at 31, so index 30 is
			// removed.
			if (temp.length() > words_number) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				edit_dev.setText(s);
				edit_dev.setSelection(tempSelection);
				showToast(getString(R.string.table_devicename_too_long));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only this callback records the changed text used by the length check.
			temp = s;
		}

	};
}
