/*
 * Runs the launch flow: on first launch it shows a swipeable welcome pager, otherwise a fading
 * splash image, and two seconds later it starts a location request whose single accepted result
 * drives the rest of startup. onCreate also posts an independent request for a download URL and
 * stores it in the "share" preferences. When the location listener fires, initData reconciles the
 * located city with the stored one. Then, except on first run, initial either runs the APK update
 * check or goes to sync, which auto-logs in on a background thread, saves the user state and may
 * show a red-packet dialog before opening the menu.
 */
package com.ralrovel.platformapp.ui.skip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.ApkNeedUpdate;
import com.ralrovel.platformapp.tasks.CheckApkNeedUpdateTask;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.DownloadUtil;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.cng.ACache;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.redpaper.RedPaperActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipActivity extends BaseActivity implements View.OnClickListener {
	/*** 自动登录 ***/
	private final String[] autologin = { "autologin", "username", "password" };
	/**
	 * Stored autologin values in the order of the autologin keys: [0] is compared with "YES", [1]
	 * is the username and [2] the password. sync fills it; login, startMenuAcitivity and
	 * GetRedPaper read it, so sync must run first.
	 */
	private String[] autoins;
	private PushSharedPreferences aPreferences;
	/** user **/
	private final String[] state = { "nickname", "userstate", "phonenumber", "password", "activity_no", "userId",
			"smartId" };
	/**
	 * Filled by login from the server response and written to the "user" preferences by
	 * startMenuAcitivity, in the order of the state keys.
	 */
	private String nickname = "";
	private String smartId = "";
	private String userId = "";
	private String activity_no = "";
	private PushSharedPreferences statePreferences;
	/** 城市相关 **/
	private final String[] citykeys = { "cityname" };
	private PushSharedPreferences cityinfor;
	private String[] values;
	/**
	 * Set only by the location listener; initData treats null or empty as a failed location.
	 */
	private String cityname = "";
	/****************** 引导页相关 ******************/
	private ImageView imageView;
	/**
	 * One dot per guide page, with the same length and order as pageview, so onPageSelected can
	 * index it by page position.
	 */
	private ImageView[] imageViews;
	private Button btn_now_use;// 立即体验按钮
	// 包裹滑动图片LinearLayout
	private ViewGroup group;
	// 装载滑动图片
	private ViewPager viewPager;
	private ArrayList<View> pageview;
	private View view1, view2, view3, view4;
	// JPush
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/** 定位 **/
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Once true, further location callbacks are ignored. It is set by the first callback and by
	 * onDestroy, so initData runs at most once per activity instance.
	 */
	private boolean isLocationClientStop = false;
	/** 自定义 **/
	private CustomDialog Dialog = null;
	/** 是否首次启动 **/
	private boolean isFirstRun = false;
	/* 加载引导页跳过广告Activity */
	private ImageView skipLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// Asynchronous and separate from the rest of startup; its result only lands in
		// preferences.
		getDownloadEcejInfo();
		initView();
	}

	// 获取下载App需要的信息
	private void getDownloadEcejInfo() {
		HttpUtils httpUtils = new HttpUtils();
		// 30 * 1000 = 30000 ms timeout.
		httpUtils.configTimeout(30 * 1000);
		RequestParams requestParams = new RequestParams();
		try {
			// appType is encrypted with the embedded public key (modulus and exponent strings). If
			// encryption throws, the request is still sent without this parameter.
			requestParams.addBodyParameter("appType", RSAUtils.encryptByPublicKey("ANDROID", RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.ECEJ_DOWNLOAD, requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// optString and optBoolean give "" and false for missing keys, so a response
					// without "success" stores nothing.
					String downloadUrl = jsonObject.optString("data");
					boolean isSucceed = jsonObject.optBoolean("success");
					if (isSucceed) {
						SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
						// commit writes synchronously, into the same "share" file that holds
						// isFirstRun.
						preferences.edit().putString("downloadUrl", downloadUrl).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the layout and reschedules location. Because isLocationClientStop is already
		// true after the first callback, a new fix does not rerun initData.
		initView();
	}

	private void initView() {
		/************** 第一次加载引导页,此后加载跳过广告页 *************/
		SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
		// Defaults to true when the key is absent, as on the first launch after install or after
		// data is cleared.
		isFirstRun = preferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = preferences.edit();
		if (isFirstRun) {
			// The flag is cleared before the pager is shown, so the next launch shows the splash
			// even if the user leaves the pager early.
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			/** 首次加载引导页 **/
			setContentView(R.layout.welcome);
			findWelcomeView();
		} else {
			/** 非首次加载跳过广告页 **/
			setContentView(R.layout.skip);
			initMobileState();
			findSkipView();
			startAnimation();
		}
		// 延迟两秒加载定位城市
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the main thread's handler 2000 ms after the layout is set, while the
				// 3000 ms fade is still playing.
				setLocationOption();
			}
		}, 2000L);
	}

	private void findSkipView() {
		skipLayout = (ImageView) findViewById(R.id.skip_layout);
	}

	/*
	 * 查找引导页控件并设置监听
	 */
	public void findWelcomeView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.welcome_item1, null);
		view2 = inflater.inflate(R.layout.welcome_item2, null);
		view3 = inflater.inflate(R.layout.welcome_item3, null);
		view4 = inflater.inflate(R.layout.welcome_item4, null);
		// 包裹滑动图片LinearLayout
		group = (ViewGroup) findViewById(R.id.viewGroup);
		// 显示图片
		show_view();
		// 立即体验
		btn_now_use = (Button) view4.findViewById(R.id.btn_now_use);
		// Only the last guide page holds the start button.
		btn_now_use.setOnClickListener(this);
		// 设置适配器
		viewPager.setAdapter(mPagerAdapter);
		// 设置滑动监听器
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 跳过广告页的动画
	 */
	private void startAnimation() {
		// Fades from transparent to opaque over 3000 ms; fillAfter keeps the image opaque after
		// the animation ends.
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setFillAfter(true);
		animation.setDuration(3000);
		skipLayout.startAnimation(animation);
	}

	/**
	 * 定位城市+版本检测
	 */
	private void setLocationOption() {
		// The location client belongs to the application object. This activity only registers its
		// listener here and unregisters and stops the client in onDestroy.
		mLocClient = ((ExitApplication) getApplication()).mLocationClient;
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Address type "all" makes results carry address data, which supplies the city name read
		// by the listener.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setPriority(2);
		option.disableCache(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * 当前城市与后台城市是否同步
	 */
	private void initData() {
		// Decision table. Located and stored but different: ask via a dialog. Located and equal:
		// proceed. Located with nothing stored: save silently. Not located but stored: toast.
		// Neither: save a fixed default. Each path then calls initial unless this is the first
		// run.
		cityinfor = new PushSharedPreferences(SkipActivity.this, "cityinfor");
		values = cityinfor.getStringValuesByKeys(citykeys);
		if (cityname != null && !cityname.equals("")) {// 定位是否成功
			if (!TextUtils.isEmpty(values[0])) {
				if (!cityname.equals(values[0])) {
					Dialog = new CustomDialog(SkipActivity.this);
					// Example: stored city is A and located city is B. "Yes" saves B and
					// continues, "No" keeps A and continues. Both close the dialog first.
					Dialog.showYesOrNoDialog("定位城市不在常用城市，是否切换？", "提示", new View.OnClickListener() {// 是
								@Override
								public void onClick(View v) {
									Dialog.dismiss();
									PushSharedPreferences cityinfor = new PushSharedPreferences(SkipActivity.this,
											"cityinfor");
									cityinfor.saveStringValuesToSharedPreferences(new String[] { "cityname" },
											new String[] { cityname });
									if (!isFirstRun) {
										initial();
									}
								}
							}, new View.OnClickListener() {// 否
								@Override
								public void onClick(View v) {
									Dialog.dismiss();
									if (!isFirstRun) {
										initial();
									}
								}
							});
				} else {
					if (!isFirstRun) {
						initial();
					}
				}
			} else {
				// No stored city yet, so the located one is saved without asking.
				PushSharedPreferences cityinfor = new PushSharedPreferences(SkipActivity.this, "cityinfor");
				cityinfor.saveStringValuesToSharedPreferences(new String[] { "cityname" }, new String[] { cityname });
				if (!isFirstRun) {
					initial();
				}
			}
		} else {
			if (!TextUtils.isEmpty(values[0])) {
				// Keeps the stored city and only warns.
				showToast("定位不到你的位置，请检查网络或者定位权限！");
			} else {
				PushSharedPreferences cityinfor = new PushSharedPreferences(this, "cityinfor");
				// Fallback default city, so later screens always find a non-empty value.
				cityinfor.saveStringValuesToSharedPreferences(new String[] { "cityname" }, new String[] { "廊坊" });
			}
			if (!isFirstRun) {
				initial();
			}
		}
	}

	private void initial() {
		// Offline, the update check is skipped and sync runs directly; login then falls through to
		// the menu because it rechecks the network.
		if (NetWorkUtils.isNetworkAvailable(SkipActivity.this)) {
			checkApkUpdate();
		} else {
			sync();
		}
	}

	/**
	 * 登录自动同步
	 */
	public void sync() {
		aPreferences = new PushSharedPreferences(SkipActivity.this, "autologin");
		autoins = aPreferences.getStringValuesByKeys(autologin);
		// Auto-login requires the flag to equal exactly "YES" and both username and password to be
		// non-empty; otherwise the menu opens at once.
		if (autoins[0].equals("YES")) {
			if (!autoins[1].equals("") && !autoins[2].equals("")) {
				// login does blocking network I/O through doPost, so it runs on a new thread.
				new Thread() {
					@Override
					public void run() {
						login();
					}
				}.start();
			} else {
				startActivity(MenuActivity.class);
			}
		} else {
			startActivity(MenuActivity.class);
		}
	}

	/**
	 * 自动登录
	 */
	private void login() {
		if (NetWorkUtils.isNetworkAvailable(SkipActivity.this)) {
			try {
				// 加密公钥
				RSAPublicKey pubKey = RSAUtils.getPublicKey(
						"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
						"AQAB");
				// 解密私钥
				RSAPrivateKey priKey = RSAUtils.getPrivateKey(
						"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
						"PRIVATE_EXPONENT_PLACEHOLDER");
				String requestUrl = URLS.getServerUrl() + URLS.USER_LOGIN;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Username and password are encrypted with the public key before being posted as
				// txtUsername and txtPassword.
				params.add(new BasicNameValuePair("txtUsername", RSAUtils.encryptByPublicKey(autoins[1], pubKey)));
				params.add(new BasicNameValuePair("txtPassword", RSAUtils.encryptByPublicKey(autoins[2], pubKey)));
				com.ralrovel.platformapp.tools.HttpUtils_2 httputils = new com.ralrovel.platformapp.tools.HttpUtils_2();
				httputils.getHttpClient();
				// 自动登录判断状态
				String result = httputils.doPost(requestUrl, params);
				// An empty response is treated as a socket error: the menu opens and the error
				// string is shown.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					String message = resultAllata.getString("message");
					if (flag) {
						// An empty nickname falls back to the username; otherwise the nickname is
						// decrypted with the private key.
						if (resultAllata.getString("nickname").equals("")) {
							nickname = autoins[1];
						} else {
							nickname = RSAUtils.decryptByPrivateKey((resultAllata.getString("nickname")), priKey);
						}
						// The "activities" value is kept as a string; startMenuAcitivity compares
						// it with "0".
						activity_no = resultAllata.getString("activities");
						smartId = resultAllata.getString("smartId");
						userId = resultAllata.getString("userid");
						startMenuAcitivity();
					} else {
						startActivity(MenuActivity.class);
						showToast(message);
					}
				} else {
					startActivity(MenuActivity.class);
					showToast(getString(R.string.socket_error));
				}
			} catch (Exception e) {
				startActivity(MenuActivity.class);
			}
		} else {
			startActivity(MenuActivity.class);
		}
	}

	private void startMenuAcitivity() {
		statePreferences = new PushSharedPreferences(SkipActivity.this, "user");
		// The values follow the state key order: nickname, "true" as userstate, username as
		// phonenumber, password, activity_no, userId, smartId.
		statePreferences.saveStringValuesToSharedPreferences(state, new String[] { nickname, "true", autoins[1],
				autoins[2], activity_no, userId, smartId });
		// Any value other than exactly "0", for example "2", fetches red packets; "0" goes
		// straight to the menu.
		if (!activity_no.equals("0")) {
			GetRedPaper();
		} else {
			startActivity(MenuActivity.class);
		}
	}

	public void GetRedPaper() {
		if (NetWorkUtils.isNetworkAvailable(SkipActivity.this)) {
			GetRedPaperTasks getredpapertasks = new GetRedPaperTasks(SkipActivity.this);
			// Passes the stored username with "true" and "S". Offline, only a toast is shown and
			// no screen opens from here.
			getredpapertasks.execute(new String[] { autoins[1], "true", "S" });
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	public void GetRedPaperReturn(final int redPaper) {
		// Stored globally before branching, so it is set even when the count is 0.
		Constants.REDPAPER_COUNT = redPaper;
		if (redPaper == 0) {
			startActivity(MenuActivity.class);
		} else {
			final CustomDialog dialog = new CustomDialog(SkipActivity.this);
			// Example: redPaper 3 puts 3 into the message. Accept opens RedPaperActivity, decline
			// opens the menu.
			dialog.showRedpaperDialog("恭喜您，收到" + redPaper + "个红包，是否立即领取？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(SkipActivity.this, RedPaperActivity.class);
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(MenuActivity.class);
				}
			});
		}
	}

	/**
	 * 手机IMEI号
	 */
	public void initMobileState() {
		String mPhoneDevice = getSimImei();
		// getSimImei never returns null, so only an empty id is skipped.
		if (!mPhoneDevice.equals("")) {
			Constants.PHONEDEVICE_NUMBER = mPhoneDevice;
		}
	}

	/**
	 * 检测版本更新
	 */
	private void checkApkUpdate() {
		PackageInfo info = getApkInfo();
		// getApkInfo returns null only when the app's own package lookup fails; the update check
		// is then skipped.
		if (info == null) {
			sync();
		} else {
			int versionCode = info.versionCode;
			String versionName = info.versionName;
			CheckApkNeedUpdateTask checkApkNeedUpdateTask = new CheckApkNeedUpdateTask(SkipActivity.this);
			// Sends versionName and versionCode as a string; for example, code 12 becomes "12".
			checkApkNeedUpdateTask.execute(new String[] { versionName, versionCode + "" });
		}
	}

	/**
	 * 获取当前安装的apk的info信息 info信息中含有版本号等信息
	 * 
	 * @return PackageInfo
	 */
	private PackageInfo getApkInfo() {
		PackageManager mPackageManager = getPackageManager();
		PackageInfo info = null;
		try {
			info = mPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 获取手机的IMEI号
	 * 
	 * @return
	 */
	public String getSimImei() {
		TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			// Fixed fallback when the device id is unavailable, so callers never receive null.
			imei = "9999999999";
		}
		return imei;
	}

	/**
	 * 发现新版本apk文件，点击更新按钮
	 * 
	 * @param apkNeedUpdate
	 */
	public void downloadNewVersionApk(ApkNeedUpdate apkNeedUpdate) {
		// When the update is flagged to delete the database, the local database file is removed
		// before the download starts.
		if (apkNeedUpdate.isDeleteDB()) {// 删除数据库
			File file = new File(URLS.DB_PATH + "ennappdb.db");
			if (file.exists()) {
				file.delete();
			}
		}
		String downloadPath = URLS.DOWNLOAD_APK_PATH;
		String downloadUrl = apkNeedUpdate.getApkDownLoadNew();
		DownloadUtil du = new DownloadUtil(SkipActivity.this);
		du.setDownloadPath(downloadPath);
		du.download(downloadUrl, 1);
	}

	/*
	 * 填充ViewPager页面的适配器
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// pageview is built in show_view before findWelcomeView sets this adapter; that order
			// keeps it non-null here.
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageview.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageview.get(position));
			return pageview.get(position);
		}
	};

	/***************************** 引导页 *************************/
	/*
	 * 显示引导页，放圆点
	 */
	private void show_view() {
		// 存放引导页面
		pageview = new ArrayList<View>();
		// 创建页面
		pageview.add(view2);
		// The pager's pages are view2, view3 and view4 in this order, and the dots follow the same
		// order.
		pageview.add(view3);
		pageview.add(view4);
		// 有多少张图就设置有多少个imageviews
		imageViews = new ImageView[pageview.size()];
		/****************
		 * 每页都添加一个圆点
		 ****************/
		for (int i = 0; i < pageview.size(); i++) {
			// 圆点大小及右边距，单位px
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			// Each dot is 20x20 px with a 13 px right margin.
			params.setMargins(0, 0, 13, 0);
			imageView = new ImageView(SkipActivity.this);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_press);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.piont_nomal);
			}
			group.addView(imageViews[i]);
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the selected dot and resets the others; for position 1, dot 1 is pressed
			// and dots 0 and 2 are normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.point_press);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.piont_nomal);
				}

			}

		}

	}

	/**
	 * 立即体验按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On first run this button is the only path from this activity to the menu, because
		// initData skips initial.
		case R.id.btn_now_use:
			Intent intent = new Intent();
			intent.setClass(SkipActivity.this, MenuActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 销毁定位监听
	 */
	@Override
	protected void onDestroy() {
		// mLocClient is still null if the activity is destroyed before the 2000 ms delay has run.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		// Set so that a late location callback cannot start the login and navigation chain.
		isLocationClientStop = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Push SDK lifecycle hooks, paired with the one in onPause.
		JPushInterface.onResume(SkipActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(SkipActivity.this);
	}

	/**
	 * 城市定位
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Latitude and longitude are cached as strings under "lat" and "lon" for any
				// non-null location, even one without a city.
				ACache.get(SkipActivity.this).put("lat", location.getLatitude() + "");
				ACache.get(SkipActivity.this).put("lon", location.getLongitude() + "");
			}
			if (location != null && location.getCity() != null && !isLocationClientStop) {
				String city_name = location.getCity();
				// Drops the last character of the city name; for example, a 3-character name keeps
				// its first 2.
				cityname = city_name.substring(0, (city_name.length() - 1));
				if (!isLocationClientStop) {
					isLocationClientStop = true;
					initData();
				}
			} else {
				// No location or no city: cityname stays empty, so initData takes the not-located
				// branch.
				if (!isLocationClientStop) {
					isLocationClientStop = true;
					initData();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

}
