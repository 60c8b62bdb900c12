/*
 * Lists the user's card applications in a pull-down list view, or a no-data panel when the list is
 * empty. The data comes either from the launching intent when entry_type is "1", or from
 * GetCardApplyListTasks using the stored phone number; initCardApplyData takes those results,
 * stops the refresh indicators and rebinds the list. Each row shows extra panels according to its
 * status code, and its button asks for confirmation, records the row index in changeposition and
 * sends a status-change request. ChangeCardApplyData then marks that same row completed in memory.
 * Pull-to-refresh and load-more both reload the whole list through a handler.
 */
package com.ralrovel.platformapp.ui.cardapply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CardApplyPojo;
import com.ralrovel.platformapp.tasks.ChangeCardapplyStatueTasks;
import com.ralrovel.platformapp.tasks.GetCardApplyListTasks;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCardApplyActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.IXListViewListener {
	private RelativeLayout btn_back;
	private PushSharedPreferences statuePreferences;
	/**
	 * Starts empty so initData can be called safely before any data arrives; it is replaced rather
	 * than appended to on each load.
	 */
	private ArrayList<CardApplyPojo> applyDataList = new ArrayList<CardApplyPojo>();
	private PullDownView card_apply_list;
	/**
	 * Same key order as the form screen: index 2 holds the stored phone number, which identifies
	 * the user in requests.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password", "activity_no" };
	private String entry_type = "";
	private TextView btn_new_cardapply;
	/**
	 * Index of the row whose button was confirmed; ChangeCardApplyStatue and ChangeCardApplyData
	 * both read it, so it must be set before the request is sent.
	 */
	private int changeposition;
	private CustomDialog Dialog = null;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final int WHAT_DID_REFRESH = 0;
	private static final int WHAT_DID_MORE = 1;
	private ApplyDataAdapter enadapter;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * worker threads run getCardApplyInfor on the UI thread. Refresh and load-more do the same
	 * thing: a full reload, not paging.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				getCardApplyInfor();
				break;
			case WHAT_DID_MORE:
				getCardApplyInfor();
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card_apply);
		initView();
		getCardApplyDada();
	}

	private void initView() {
		ExitApplication.getInstance().addActivity(MyCardApplyActivity.this);
		btn_back = (RelativeLayout) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_new_cardapply = (TextView) this.findViewById(R.id.btn_new_cardapply);
		btn_new_cardapply.setOnClickListener(this);
		card_apply_list = (PullDownView) this.findViewById(R.id.card_apply_list);
		card_apply_list.setPullLoadEnable(true);
	}

	private void getCardApplyDada() {
		// "1" means the caller passed a ready list under "applyDataList_key"; any other value,
		// including the "2" sent by the form screen, fetches from the server.
		entry_type = getIntent().getStringExtra("entry_type");
		// 1:使用传入的申请列表；其他:查询我的申请列表
		if (entry_type.equals("1")) {
			applyDataList = (ArrayList<CardApplyPojo>) getIntent()
					.getSerializableExtra("applyDataList_key");
			initData();
		} else {
			getCardApplyInfor();
		}

	}

	public void getCardApplyInfor() {
		if (NetWorkUtils.isNetworkAvailable(MyCardApplyActivity.this)) {
			progressDialog(getString(R.string.syn_loading));
			statuePreferences = new PushSharedPreferences(
					MyCardApplyActivity.this, "user");
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);
			GetCardApplyListTasks getcardapplylisttasks = new GetCardApplyListTasks(
					MyCardApplyActivity.this);
			// The stored phone number and a fixed "2" are passed positionally to the list task.
			String[] params = { loginStates[2], "2" };
			getcardapplylisttasks.execute(params);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	public void initCardApplyData(ArrayList<CardApplyPojo> datalist) {

		// Replaces the list wholesale and stops both indicators before rebinding, so a refresh or
		// load-more always ends with the server's full current list.
		applyDataList = datalist;
		onLoad();
		initData();

	}

	public void initData() {
		// A new adapter and listener are attached on each non-empty load; an empty list hides the
		// list view and shows the no-data layout.
		if (applyDataList.size() > 0) {
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.GONE);
			card_apply_list.setVisibility(View.VISIBLE);
			enadapter = new ApplyDataAdapter();
			card_apply_list.setAdapter(enadapter);
			card_apply_list.setXListViewListener(this);
		} else {
			card_apply_list.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_new_cardapply:
			Intent intent = new Intent();
			intent.setClass(MyCardApplyActivity.this, CardApplyActivity.class);
			startActivity(intent);
			break;
		case R.id.card_apply_add_bt:
			Intent it = new Intent();
			it.setClass(MyCardApplyActivity.this, CardApplyActivity.class);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	class ApplyDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return applyDataList.size();
		}

		@Override
		public CardApplyPojo getItem(int position) {
			return applyDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder = null;
			final int index = position;
			// Recycles row views through the tag-stored holder, so every branch below sets both
			// panels' visibility explicitly; otherwise a reused row would keep the previous row's
			// panels.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCardApplyActivity.this)
						.inflate(R.layout.my_card_apply_list, null);
				holder = new ViewHolder();
				holder.apply_statue = (TextView) convertView
						.findViewById(R.id.apply_statue);
				holder.customer_name = (TextView) convertView
						.findViewById(R.id.customer_name);
				holder.apply_date = (TextView) convertView
						.findViewById(R.id.apply_date);

				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				holder.sendperson_name = (TextView) convertView
						.findViewById(R.id.sendperson_name);
				holder.phone_number = (TextView) convertView
						.findViewById(R.id.phone_number);
				holder.failure_tip = (TextView) convertView
						.findViewById(R.id.failure_tip);
				holder.layout_cardapply_nopay = (LinearLayout) convertView
						.findViewById(R.id.layout_cardapply_nopay);
				holder.layout_failure_tip = (LinearLayout) convertView
						.findViewById(R.id.layout_failure_tip);
				holder.btn_get_redpaper = (android.widget.Button) convertView
						.findViewById(R.id.btn_get_redpaper);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CardApplyPojo info = getItem(position);
			holder.customer_name.setText(info.getCustomer_name());
			holder.apply_date.setText(info.getApply_date());
			holder.address.setText(info.getAddress());
			holder.apply_statue.setText(info.getApply_statue_name());
			// Sender name and phone are filled only for the no-pay status, the only case where
			// their panel is visible.
			if (info.getApply_statue_code().equals("PROPOSER_STATUS_NOPAY")) {
				holder.layout_cardapply_nopay.setVisibility(View.VISIBLE);
				holder.layout_failure_tip.setVisibility(View.GONE);
				holder.sendperson_name.setText(info.getSendperson_name());
				holder.phone_number.setText(info.getPhone_number());

			} else if (info.getApply_statue_code().equals(
					"PROPOSER_STATUS_DISABLE")) {
				holder.layout_cardapply_nopay.setVisibility(View.GONE);
				holder.layout_failure_tip.setVisibility(View.VISIBLE);
				// Disabled applications show the server's description after a fixed prefix.
				holder.failure_tip.setText("系统提示："
						+ info.getDescription());
			} else {
				holder.layout_cardapply_nopay.setVisibility(View.GONE);
				holder.layout_failure_tip.setVisibility(View.GONE);
			}
			// The listener is reattached on every bind so that a recycled button captures the
			// current row's index, not the one it was first built for.
			holder.btn_get_redpaper
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog = new CustomDialog(MyCardApplyActivity.this);
							Dialog.showYesOrNoDialog(
									"请确认蓝牙卡已收货并可正常使用",
									"提示", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Dialog.dismiss();
											// The index is stored only after confirmation, so
											// cancelling leaves changeposition unchanged.
											changeposition = index;
											ChangeCardApplyStatue();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Dialog.dismiss();
										}
									});
						}
					});
			return convertView;
		}

		private class ViewHolder {
			TextView apply_statue;
			TextView customer_name;
			TextView apply_date;
			TextView address;
			TextView sendperson_name;
			TextView phone_number;
			TextView failure_tip;
			LinearLayout layout_cardapply_nopay, layout_failure_tip;
			Button btn_get_redpaper;
		}

	}

	private void onLoad() {
		card_apply_list.stopRefresh();
		card_apply_list.stopLoadMore();
		// Shows the current time in the "yyyy-MM-dd HH:mm:ss" pattern as the last-refresh label.
		card_apply_list.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// The thread only posts a message; the reload itself runs on the main thread through
		// mUIHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();

	}

	public void ChangeCardApplyStatue() {
		if (NetWorkUtils.isNetworkAvailable(MyCardApplyActivity.this)) {
			progressDialog(getString(R.string.syn_loading));
			statuePreferences = new PushSharedPreferences(
					MyCardApplyActivity.this, "user");
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);
			ChangeCardapplyStatueTasks changecardapplystatue = new ChangeCardapplyStatueTasks(
					MyCardApplyActivity.this);
			// Sends the stored phone number with the payment code and application id of the
			// confirmed row.
			String[] params = { loginStates[2],
					applyDataList.get(changeposition).getPayment_code(),
					applyDataList.get(changeposition).getCardapply_id() };
			changecardapplystatue.execute(params);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	/**
	 * Updates the row locally instead of reloading: the completed code matches neither special
	 * case in getView, so both extra panels hide on the next bind.
	 */
	public void ChangeCardApplyData() {
		applyDataList.get(changeposition).setApply_statue_code(
				"PROPOSER_STATUS_COMPLETED");
		applyDataList.get(changeposition).setApply_statue_name("完成");
		enadapter.notifyDataSetChanged();
	}

	public void GetRedPaper() {
		if (NetWorkUtils.isNetworkAvailable(MyCardApplyActivity.this)) {
			progressDialog(getString(R.string.syn_loading));
			statuePreferences = new PushSharedPreferences(
					MyCardApplyActivity.this, "user");
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);
			GetRedPaperTasks getredpapertasks = new GetRedPaperTasks(
					MyCardApplyActivity.this);
			// Sends the stored phone number with the fixed values "true" and "I" to the red-packet
			// task.
			String[] params = { loginStates[2], "true", "I" };

			getredpapertasks.execute(params);
		} else {
			showToast(getString(R.string.no_network));
		}
	}
}
