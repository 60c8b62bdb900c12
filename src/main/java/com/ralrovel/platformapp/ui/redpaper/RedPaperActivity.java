/*
 * Shows the logged-in user's red packets in two tabs, unclaimed and claimed, and lets the user
 * claim an unclaimed one. Both tabs share one PullDownView, and mtabmark picks which list is
 * fetched and drawn. onResume, the tab radios, pull-to-refresh and load-more all end in
 * getPrepareOrderInfor or getSuccessOrderInfor, which start a GetRedPaperListTasks. initOrderData
 * and initSuccessOrderData take a fetched list, dismiss the progress dialog and redraw. A claim
 * snapshots the tapped row, posts it from a worker thread, and sends a result code to
 * openRedPaperHandler, which shows a toast or opens OpenRedPaperActivity.
 */
package com.ralrovel.platformapp.ui.redpaper;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.GetRedPaperPojo;
import com.ralrovel.platformapp.tasks.GetRedPaperListTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.PullDownView;

import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements the PullDownView listener for refresh and load-more gestures, and OnClickListener for
 * the back button and the two tab radios.
 */
public class RedPaperActivity extends TabActivity implements
		PullDownView.IXListViewListener, View.OnClickListener {
	private TabHost mTabHost;
	/**
	 * 0 selects the unclaimed tab and 1 the claimed tab. initData, setBackground and mUIHandler
	 * all branch on it. It starts at 0, which matches the default tab chosen in initTab.
	 */
	private int mtabmark = 0;
	private RelativeLayout btn_back;
	private PushSharedPreferences statuePreferences;
	/**
	 * Values are read for the keys in state, in that order, so index 2 holds the "phonenumber"
	 * value that every request sends as the user name.
	 */
	private String[] loginStates;
	/**
	 * initOrderData replaces this list as a whole, while doneDataList below grows page by page
	 * through initSuccessOrderData.
	 */
	private List<GetRedPaperPojo> prepareDataList = new ArrayList<GetRedPaperPojo>();
	private List<GetRedPaperPojo> doneDataList = new ArrayList<GetRedPaperPojo>();
	private RadioButton btn_prepare;
	private RadioButton btn_already_done;
	private TextView already_done_textview;
	private TextView prepare_textview;
	private ImageView image_btn_prepare;
	private ImageView image_btn_already_done;
	/**
	 * A new progress dialog is created before each request, and each result path dismisses it.
	 */
	private CustomDialog Dialog = null;
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };
	/**
	 * Used only in onLoad, to stamp the last refresh time.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private PullDownView red_paper_list;
	/**
	 * These are message codes for mUIHandler, posted by onRefresh and onLoadMore.
	 */
	private static final int WHAT_DID_REFRESH = 0;
	private static final int WHAT_DID_MORE = 1;
	/**
	 * This is an index into prepareDataList for the red packet being claimed. GetRedPaper copies
	 * that row into openRedpaper, which the worker thread and openRedPaperHandler read.
	 */
	private int openRedpaperPosition;
	private GetRedPaperPojo openRedpaper;
	private TextView red_paper_nodata;
	private TextView redpaper_number;
	private LinearLayout redpaper_number_logo_linearlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before setBackground because setBackground colors views found there.
		// No data is loaded here, because onResume calls initData right after.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_paper);
		initView();
		initTab();
		setBackground();
	}

	private void initTab() {
		mTabHost = this.getTabHost();
		// Both tabs point at the same red_paper_list view, so switching tabs does not swap
		// content. What is drawn depends on mtabmark and the adapter set in showPrepareData or
		// showdoneData.
		mTabHost.addTab(mTabHost
				.newTabSpec("redpaper_already_done")
				.setIndicator("已领取")
				.setContent(R.id.red_paper_list));
		mTabHost.addTab(mTabHost
				.newTabSpec("redpaper_prepare")
				.setIndicator("未领取")
				.setContent(R.id.red_paper_list));
		mTabHost.setCurrentTabByTag("redpaper_prepare");
	}

	private void initView() {
		// Registers the activity with ExitApplication.
		ExitApplication.getInstance().addActivity(this);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		image_btn_prepare = (ImageView) findViewById(R.id.prepare_imageview);
		image_btn_already_done = (ImageView) findViewById(R.id.already_done_imageview);
		red_paper_list=(PullDownView) findViewById(R.id.red_paper_list);
		// Turns on the load-more footer, which triggers onLoadMore.
		red_paper_list.setPullLoadEnable(true);
		redpaper_number_logo_linearlayout=(LinearLayout) findViewById(R.id.redpaper_number_logo_linearlayout);
		redpaper_number=(TextView) findViewById(R.id.redpaper_number);
		red_paper_nodata=(TextView) findViewById(R.id.red_paper_nodata);
		prepare_textview = (TextView) findViewById(R.id.prepare_textview);
		already_done_textview = (TextView) findViewById(R.id.already_done_textview);
		btn_prepare = (RadioButton) findViewById(R.id.rb_prepare);
		btn_prepare.setOnClickListener(this);
		btn_already_done = (RadioButton) findViewById(R.id.rb_already_done);
		btn_already_done.setOnClickListener(this);
	}

	private void initData() {
		try {
			Dialog = new CustomDialog(this);
			Dialog.loadprogressDialog(getString(R.string.syn_loading));
			// The stored login is read again on every resume, so a changed account is picked up
			// before the fetch.
			statuePreferences = new PushSharedPreferences(this, "user");
			loginStates = statuePreferences.getStringValuesByKeys(state);
			if (mtabmark == 0) {
				// The unclaimed list is fetched as a single page and replaced, so nothing needs
				// clearing first.
				getPrepareOrderInfor();
			} else {
				// The claimed list appends pages, so it is emptied and the shared page counter is
				// reset to 1 before page 1 is fetched again. Without this, rows would be
				// duplicated.
				doneDataList.clear();
				Constants.successCardapplyPages=1;
				getSuccessOrderInfor();
			}
		} catch (Exception ex) {
			Toast.makeText(getBaseContext(), "加载红包信息异常！", Toast.LENGTH_SHORT)
					.show();
			if (mtabmark == 0) {
				showPrepareData();
			} else {
				showdoneData();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		// Switches to the unclaimed tab and refetches. No clear is needed because initOrderData
		// swaps in the new list.
		case R.id.rb_prepare:
			mTabHost.setCurrentTabByTag("redpaper_prepare");
			mtabmark = 0;
			setBackground();
			Dialog = new CustomDialog(this);
			Dialog.loadprogressDialog(getString(R.string.syn_loading));
			getPrepareOrderInfor();
			break;
		// Mirrors the claimed-tab reset in initData: it clears the list, restarts at page 1 and
		// shows a new dialog.
		case R.id.rb_already_done:
			mTabHost.setCurrentTabByTag("redpaper_already_done");
			mtabmark = 1;
			setBackground();
			doneDataList.clear();
			Constants.successCardapplyPages=1;
			Dialog = new CustomDialog(this);
			Dialog.loadprogressDialog(getString(R.string.syn_loading));
			getSuccessOrderInfor();
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights the selected tab with the yellow background and red text, and resets the other
	 * tab to white with black text.
	 */
	private void setBackground() {
		switch (mtabmark) {
		case 0:
			image_btn_prepare
					.setBackgroundResource(R.drawable.page_background_yellow);
			image_btn_already_done
					.setBackgroundResource(R.drawable.page_background_white);
			prepare_textview.setTextColor(getResources().getColor(
					R.color.ecej_home_head_red_bg));
			already_done_textview.setTextColor(getResources().getColor(
					R.color.black));
			break;
		case 1:
			image_btn_prepare
					.setBackgroundResource(R.drawable.page_background_white);
			image_btn_already_done
					.setBackgroundResource(R.drawable.page_background_yellow);
			already_done_textview.setTextColor(getResources().getColor(
					R.color.ecej_home_head_red_bg));
			prepare_textview.setTextColor(getResources().getColor(
					R.color.black));
			break;

		default:
			break;
		}
	}

	private void showPrepareData() {
		// Ends any running refresh or load-more animation before either branch redraws.
		onLoad();
		if (prepareDataList.size() > 0) {
			LinearLayout nodataLayout=(LinearLayout) findViewById(R.id.nodataLayout);
			nodataLayout.setVisibility(View.GONE);
			red_paper_list.setVisibility(View.VISIBLE);
			redpaper_number_logo_linearlayout.setVisibility(View.VISIBLE);
			// For example, 12 packets gives "收到12个红包", with the red span covering indices 2 up to
			// 4.
			SpannableStringBuilder stylebuilder = new SpannableStringBuilder("收到"+prepareDataList.size()+"个红包");
		    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The span covers every digit of the count, starting at index 2 after "收到".
			stylebuilder.setSpan(redSpan, 2, 2 + String.valueOf(prepareDataList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            redpaper_number.setText(stylebuilder);
			// A new adapter is built on each redraw. Its getCount reads the prepareDataList field,
			// so the list swapped in by initOrderData is shown.
			red_paper_list.setAdapter(new PrepareDataAdapter());
			red_paper_list.setXListViewListener(this);
		} else {
			// With no rows, the list is hidden and the no-data layout is shown with the
			// unclaimed-tab message.
			red_paper_list.setVisibility(View.GONE);
			redpaper_number_logo_linearlayout.setVisibility(View.GONE);
			LinearLayout nodataLayout=(LinearLayout) findViewById(R.id.nodataLayout);
			nodataLayout.setVisibility(View.VISIBLE);
			red_paper_nodata.setText("暂时没有红包可领哦！");
		}

	}

	private void showdoneData() {
		onLoad();
		if (doneDataList.size() > 0) {
			LinearLayout nodataLayout=(LinearLayout) findViewById(R.id.nodataLayout);
			nodataLayout.setVisibility(View.GONE);
			red_paper_list.setVisibility(View.VISIBLE);
			redpaper_number_logo_linearlayout.setVisibility(View.VISIBLE);
			// For example, 25 claimed packets gives "已领取25个红包", with the red span covering indices
			// 3 up to 5.
			SpannableStringBuilder stylebuilder = new SpannableStringBuilder("已领取"+doneDataList.size()+"个红包");
		    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The span covers every digit of the count, starting at index 3 after "已领取".
			stylebuilder.setSpan(redSpan, 3, 3 + String.valueOf(doneDataList.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            redpaper_number.setText(stylebuilder);
			red_paper_list.setAdapter(new DoneDataAdapter());
			red_paper_list.setXListViewListener(this);
		} else {
			red_paper_list.setVisibility(View.GONE);
			redpaper_number_logo_linearlayout.setVisibility(View.GONE);
			LinearLayout nodataLayout=(LinearLayout) findViewById(R.id.nodataLayout);
			nodataLayout.setVisibility(View.VISIBLE);
			red_paper_nodata.setText("还没有红包哦！");
		}

	}

	/**
	 * 获取未领取的列表信息
	 */
	public void getPrepareOrderInfor() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			GetRedPaperListTasks orderform = new GetRedPaperListTasks(this);
			// Arguments are the user name from loginStates, the flag "true" and page "1".
			// getSuccessOrderInfor sends "false" with a page counter for the claimed list.
			orderform.execute(loginStates[2], "true", "1");
		} else {
			// Without a network, the dialog is dismissed and the data already held is redrawn, so
			// the previous list stays visible.
			Dialog.dismissProgressDialog();
			showPrepareData();
			Toast.makeText(getBaseContext(), R.string.no_network, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取已领取的列表信息
	 */
	private void getSuccessOrderInfor() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			GetRedPaperListTasks orderform = new GetRedPaperListTasks(this);
			// The page comes from the shared Constants.successCardapplyPages counter, which this
			// class only resets to 1.
			orderform.execute(loginStates[2], "false",
					Constants.successCardapplyPages + "");
		} else {
			Dialog.dismissProgressDialog();
			showdoneData();
			Toast.makeText(getBaseContext(), R.string.no_network, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 未领取的数据
	 */
	public void initOrderData(List<GetRedPaperPojo> orderlist) {
		// Stores the list reference itself; the adapter created in showPrepareData reads it from
		// this field.
		prepareDataList = orderlist;
		Dialog.dismissProgressDialog();
		showPrepareData();
	}

	/**
	 * 已领取的数据
	 */
	public void initSuccessOrderData(List<GetRedPaperPojo> orderlist) {
		// 把每次查询的数据，追加到已领取列表数据后
		for (int i = 0; i < orderlist.size(); i++) {
			// Appends, so callers that want a fresh list must clear doneDataList first, as
			// initData, onClick and the refresh branch do.
			doneDataList.add(orderlist.get(i));
		}
		Dialog.dismissProgressDialog();
		showdoneData();
	}

	private void onLoad() {
		// Stops both indicators and sets the shown refresh time to the current clock time.
		red_paper_list.stopRefresh();
		red_paper_list.stopLoadMore();
		red_paper_list.setRefreshTime(dateFormat
				.format(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// The thread only posts a message. The fetch itself runs in mUIHandler on the main thread,
		// because it touches the dialog and the views.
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

	/**
	 * Created during construction on the main thread, so handleMessage runs there.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:// 刷新
				// On refresh, the unclaimed list is fetched whole again. The claimed list is
				// cleared and restarted from page 1.
				if (mtabmark == 0) {
					getPrepareOrderInfor();
				} else {
					doneDataList.clear();
					Constants.successCardapplyPages=1;
					getSuccessOrderInfor();
				}
				break;
			case WHAT_DID_MORE:// 加载更多
				// For the unclaimed tab, load-more makes the same single-page fetch as refresh.
				// For the claimed tab, it fetches the counter's current page, which
				// initSuccessOrderData then appends.
				if (mtabmark == 0) {
					getPrepareOrderInfor();
				} else {
					getSuccessOrderInfor();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * The worker thread writes this before it sends code 5, and openRedPaperHandler reads it when
	 * handling that code.
	 */
	private String message = "";

	/**
	 * Runs on the main thread. It snapshots the row, shows the dialog, and then starts the network
	 * call on a new thread, because Android rejects network I/O on the main thread.
	 */
	public void GetRedPaper() {
		openRedpaper = prepareDataList.get(openRedpaperPosition);
		Dialog = new CustomDialog(this);
		Dialog.loadprogressDialog(getString(R.string.syn_loading));
		new Thread() {
			@Override
			public void run() {
				OpenRedPaperTasks();
			}
		}.start();
	}

	/**
	 * 领取红包
	 */
	private void OpenRedPaperTasks() {
		// Runs on the worker thread and reports only through openRedPaperHandler codes: 1 means no
		// network, 2 success, 3 empty response, 4 exception, and 5 a refusal with a server
		// message.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			try {
				String priKey = "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
				String pubKey = "AQAB";
				// Builds one public key from these two strings through RSAUtils. Both request
				// values below are encrypted with it.
				RSAPublicKey keyPub = RSAUtils.getPublicKey(priKey, pubKey);
				String requestUrl = URLS.getServerUrl()
						+ URLS.OPEN_REDPAPER_TASKS;
				List<NameValuePair> openredpaper = new ArrayList<NameValuePair>();
				openredpaper.add(new BasicNameValuePair("username",
						RSAUtils.encryptByPublicKey(loginStates[2], keyPub)));
				// The row was taken in GetRedPaper, when the claim started.
				openredpaper.add(new BasicNameValuePair("uuid", RSAUtils
						.encryptByPublicKey(openRedpaper.getUuid(), keyPub)));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, openredpaper);
				// An empty response body is reported as code 3 rather than parsed.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(
							result.toString());
					// If "success" is missing or not a boolean, getBoolean throws, and the catch
					// below reports code 4.
					boolean flag = resultAllata.getBoolean("success");
					if (flag) {
						openRedPaperHandler.sendEmptyMessage(2);
					} else {
						message = resultAllata.getString("message");
						openRedPaperHandler.sendEmptyMessage(5);
					}

				} else {
					openRedPaperHandler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				openRedPaperHandler.sendEmptyMessage(4);
			}
		} else {
			openRedPaperHandler.sendEmptyMessage(1);
		}
	
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Built on the main thread, so it can show toasts and start activities for the codes sent by
	 * OpenRedPaperTasks.
	 */
	private Handler openRedPaperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getBaseContext(), R.string.no_network,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// On success, opens OpenRedPaperActivity with the amount of the snapshotted row.
				// The list is not refreshed here; onResume refetches it when the user comes back.
				Intent intent = new Intent(RedPaperActivity.this,
						OpenRedPaperActivity.class);
				intent.putExtra("amount",
						openRedpaper.getAmount());
				startActivity(intent);
				break;
			case 3:
				// 网络异常
				Toast.makeText(getBaseContext(), R.string.socket_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getBaseContext(), R.string.openredpaper_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
			// Runs after the switch, so the dialog is dismissed for every code, including unknown
			// ones.
			Dialog.dismissProgressDialog();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, goes to MenuActivity, finishes and
		// consumes the event. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reads prepareDataList live, so it shows whatever list the field holds when the view asks.
	 */
	class PrepareDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return prepareDataList.size();
		}

		@Override
		public GetRedPaperPojo getItem(int index) {
			return prepareDataList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int index, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Inflates and caches the row's child views only when no recycled view is passed in.
			// Otherwise it reuses the holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(RedPaperActivity.this)
						.inflate(R.layout.prepare_redpaper_list, null);
				holder = new ViewHolder();
				holder.redpaper_name = (TextView) convertView
						.findViewById(R.id.redpaper_name);
				holder.gaindate = (TextView) convertView
						.findViewById(R.id.gaindate);
				holder.open_redpaper_linearlayout = (LinearLayout) convertView
						.findViewById(R.id.open_redpaper_linearlayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GetRedPaperPojo info = getItem(index);
			holder.redpaper_name.setText(info.getRedpaper_name());
			holder.gaindate.setText(info.getGaindate());
			// The listener is attached again on every bind, so a recycled row claims its current
			// index and not the one it was first built for.
			holder.open_redpaper_linearlayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The tapped index is stored before the claim starts, because
							// GetRedPaper reads the row through this field.
							openRedpaperPosition = index;
							GetRedPaper();
						}
					});
			return convertView;
		}

		private class ViewHolder {
			TextView redpaper_name;
			TextView gaindate;
			LinearLayout open_redpaper_linearlayout;
		}
	}

	/**
	 * Draws claimed rows read from doneDataList; these rows have no click handling.
	 */
	class DoneDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return doneDataList.size();
		}

		@Override
		public GetRedPaperPojo getItem(int index) {
			return doneDataList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int index, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RedPaperActivity.this)
						.inflate(R.layout.done_redpaper_list, null);
				holder = new ViewHolder();
				holder.redpaper_name = (TextView) convertView
						.findViewById(R.id.redpaper_name);
				holder.gaindate = (TextView) convertView
						.findViewById(R.id.gaindate);
				holder.amount = (TextView) convertView.findViewById(R.id.amount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GetRedPaperPojo info = getItem(index);
			holder.redpaper_name.setText(info.getRedpaper_name());
			// For example, an amount of 5 is shown as "+5元".
			holder.amount.setText("+"+info.getAmount()+"元");
			holder.gaindate.setText(info.getGaindate());
			return convertView;
		}

		private class ViewHolder {
			TextView redpaper_name;
			TextView gaindate;
			TextView amount;
		}
	}
}
