/*
 * Shows one account's details taken from the launching Intent and lets the user delete the account
 * or move it to another group. The id extra is the key for both actions. deleteGas passes it to
 * DeleteGasAccountManageTask after a yes/no confirmation. group opens a list dialog, and tapping a
 * row sends the id and the chosen name to UpdateGroupAccountManagerTasks. cellphoneData and
 * deleteSuccess each toast a message, set result code 2 and finish.
 */
package com.ralrovel.platformapp.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.AccountNumberGroupAdapter;
import com.ralrovel.platformapp.tasks.DeleteGasAccountManageTask;
import com.ralrovel.platformapp.tasks.UpdateGroupAccountManagerTasks;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class GasDetailsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btnDeviceAdd;
	private RelativeLayout layout_group;
	private TextView textView_name, textView_contract, textView_address,
			textView_group;
	private Dialog dialog;
	/**
	 * Read from the "id" extra and passed unchanged to both the delete and the group-update tasks.
	 */
	private String id;
	private Button btn_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_details);
		// init must run first, because initData and setListener use the views it looks up.
		init();
		initData();
		setListener();
	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		textView_address.setText(intent.getStringExtra("address"));
		textView_contract.setText(intent.getStringExtra("contract"));
		textView_name.setText(intent.getStringExtra("textname"));

		textView_group.setText(intent.getStringExtra("group"));
	}

	public void init() {
		btnDeviceAdd = (LinearLayout) findViewById(R.id.btn_device_add);
		layout_group = (RelativeLayout) findViewById(R.id.layout_group);
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_contract = (TextView) findViewById(R.id.textView_contract);
		textView_address = (TextView) findViewById(R.id.textView_address);
		textView_group = (TextView) findViewById(R.id.textView_group);
		btn_ok = (Button) findViewById(R.id.btn_ok);

	}

	public void setListener() {
		btnDeviceAdd.setOnClickListener(this);
		layout_group.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// This button closes the screen without setting a result.
		case R.id.btn_device_add:
			finish();
			break;
		case R.id.btn_ok:
			// This local dialog shadows the field. Only the list dialog built in group is kept in
			// the field.
			final CustomDialog dialog = new CustomDialog(this);
			dialog.showYesOrNoDialog(getString(R.string.warn_is_delete),
					getString(R.string.warning), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							deleteGas();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
			break;
		case R.id.layout_group:

			group();
			break;
		}

	}

	public void deleteGas() {
		progressDialog(getString(R.string.delete_data));
		DeleteGasAccountManageTask task = new DeleteGasAccountManageTask(this);
		task.execute(id);
	}

	public void group() {
		// The tapped row's position indexes this array to choose the name that is sent. The
		// adapter is built from the same names in the same order, so row positions line up with
		// them.
		final String[] groupNames = { "我家", "亲友家", "朋友家", "其他" };
		final List<String> list = new ArrayList<String>();
		for (int i = 0; i < groupNames.length; i++) {
			list.add(groupNames[i]);
		}

		dialog = new Dialog(this, R.style.dialog_default);
		View view = LayoutInflater.from(this).inflate(R.layout.builder_group,
				null);
		dialog.setContentView(view);

		ListView listView = (ListView) view
				.findViewById(R.id.listView_builder);
		AccountNumberGroupAdapter adapter = new AccountNumberGroupAdapter(list,
				this);
		listView.setAdapter(adapter);

		// A single task instance is created per dialog and shared by every row tap in that dialog.
		final UpdateGroupAccountManagerTasks tasks = new UpdateGroupAccountManagerTasks(
				this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				progressDialog(getString(R.string.update_data));
				tasks.execute(id, groupNames[arg2]);

			}
		});

		dialog.show();

	}

	/**
	 * Sets result code 2 with an intent for AccountManageActivity, finishes, and then dismisses
	 * the list dialog that group stored in the field.
	 */
	public void cellphoneData(String message) {
		showToast(message);
		Intent intent = new Intent(this, AccountManageActivity.class);
		setResult(2, intent);

		finish();
		dialog.dismiss();
	}

	/**
	 * Checks the dialog before dismissing it, because a delete can finish without group ever
	 * having opened one.
	 */
	public void deleteSuccess(String message) {
		showToast(message);
		Intent intent = new Intent(this, AccountManageActivity.class);
		setResult(2, intent);

		finish();
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

}
