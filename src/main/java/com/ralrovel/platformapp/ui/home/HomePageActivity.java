/*
 * Fragment shown inside MenuActivity that presents six services on a circular menu and gates each
 * one on a per-city permission list, a login check and network availability. Once the activity is
 * created it reads the saved city name; if there is one, a background thread posts it to the
 * role-info endpoint, and the JSON array reply fills roleDataList. The main-thread Handler, driven
 * by message codes 1 to 5, then dismisses the progress dialog and either stores the list in
 * ExitApplication or shows a toast. Menu taps look up a one-letter code in roleDataList before
 * opening the matching screen or task. A receiver registered for the chat new-message action turns
 * the online button red and is unregistered in onDestroy.
 */
package com.ralrovel.platformapp.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.easemob.activity.LoginActivity;
import com.ralrovel.platformapp.homeserver.activity.HomeIndexActivity;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tasks.CompanyTasks;
import com.ralrovel.platformapp.tasks.DeviceInfoTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.base.BaseFragment;
import com.ralrovel.platformapp.ui.cng.CNG_IndexActivity;
import com.ralrovel.platformapp.ui.hotpower.HotIndexActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.water.WaterIndexActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.view.CircleMenuLayout;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面的首页图标
 */
public class HomePageActivity extends BaseFragment implements OnClickListener {
	private CircleMenuLayout mCircleMenuLayout;
	private LinearLayout btn_select_city;
	private TextView city_name;
	private ImageButton ennew_online_imgbt;
	private MenuActivity context;
	private PushSharedPreferences statuePreferences;
	/**
	 * Labels are paired by index with mItemImgs, and that index is the pos passed to itemClick, so
	 * reordering one array without the other and without the switch sends taps to the wrong
	 * service.
	 */
	private String[] mItemTexts = new String[] { "普表缴费 ", "上门服务", "CNG加气卡",
			"蓝牙智能卡", "水费", "暖气费" };
	private int[] mItemImgs = new int[] { R.drawable.home_meter, R.drawable.home_visit_service,
			R.drawable.home_cng, R.drawable.home_blueic, R.drawable.home_water,R.drawable.home_hot_power};
	/**
	 * Keys read from the "user" preferences; the code reads index 2 of the returned values as the
	 * phone number, which serves as the logged-in test in isLogin and as the task argument in
	 * getDeviceData.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private CustomDialog Dialog = null;
	/**
	 * Request code matched in onActivityResult to reload the city and its permissions when the
	 * result is RESULT_OK.
	 */
	private static final int CITY_SELECT_CODE = 1;
	private final String[] citykeys = { "cityname" };
	private PushSharedPreferences cityinfor;
	private String cityname = "";
	/**
	 * Service codes allowed in the current city, appended from the server reply; initroleData
	 * scans it, so while it is empty every service reports as not opened.
	 */
	private ArrayList<String> roleDataList = new ArrayList<String>();
	/**
	 * Text shown by Handler case 5; only getRoleInfor2 sets it, just before it sends that code.
	 */
	private String message ="";
	NewMessageBroadcastReceiver receiver;

	/**
	 * Background request results are posted here so toasts and view changes run on the fragment's
	 * thread; every code first dismisses the progress dialog opened by initData.
	 */
	private android.os.Handler Handler = new android.os.Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			context.dismissProgressDialog();
			switch (msg.what) {
			// 无网络
			case 1:
				context.showToast(getString(R.string.no_network));
				break;
			// 业务权限获取成功
			case 2:
				// Keeps the list on the app-wide ExitApplication instance, then onlineView shows
				// or hides the online button according to the "ONLINE" code.
				Application application = context.getApplication();
				// 获取APP全局类的实例
				ExitApplication mApplication = (ExitApplication) application;
				// 保存业务权限列表
				mApplication.setRoleDataList(roleDataList);
				// 在线缴费显示
				onlineView();

				break;
			// 确认失败
			case 3:
				context.showToast(getString(R.string.socket_error));
				break;
			// 数据异常
			case 4:
				context.showToast(getString(R.string.get_role_error));
				break;
			// 服务端返回的提示信息
			case 5:
				context.showToast(message);
				break;

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.circle_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView sets context and city_name, which initData and its request
		// thread use.
		initView();
		initData();
		initLister();
	}

	private void initLister() {
		// 注册一个接收消息的TextMessageReceiver
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority only matters for ordered broadcasts, where higher values run first; the
		// receiver's abortBroadcast then keeps lower-priority receivers from getting the message.
		intentFilter.setPriority(4);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	private void initData() {
		// 获取定位的城市信息
		cityinfor = new PushSharedPreferences(getActivity(), "cityinfor");
		String cityinfors[] = cityinfor.getStringValuesByKeys(citykeys);
		// With no saved city nothing is requested, the progress dialog is not opened, and
		// roleDataList keeps its current contents.
		if (!TextUtils.isEmpty(cityinfors[0])) {
			cityname = cityinfors[0];
			city_name.setText(cityname);
			// 业务权限List---用来判断登录的用户在当前城市是否可以用
			context.progressDialog(getString(R.string.syn_loading));
			// Clearing first stops codes from a previous city carrying over, because the reply
			// handlers only append.
			roleDataList.clear();
			// The request runs off the main thread; its outcome comes back through Handler.
			new Thread() {
				public void run() {
					// 获取当前城市的业务权限信息
					getRoleInfor();
				};
			}.start();

		}
	}

	private void initView() {
		// 添加到销毁队列
		ExitApplication.getInstance().addActivity(getActivity());
		// Cast assumes the host is MenuActivity, whose progressDialog, dismissProgressDialog and
		// showToast are used throughout.
		context = (MenuActivity) getActivity();

		btn_select_city = (LinearLayout) getView().findViewById(
				R.id.btn_select_city);
		btn_select_city.setOnClickListener(this);
		city_name = (TextView) getView().findViewById(R.id.city_name);
		
		mCircleMenuLayout = (CircleMenuLayout) getView().findViewById(
				R.id.id_menulayout);
		ennew_online_imgbt = (ImageButton) getView().findViewById(R.id.ennew_online_imgbt);
		ennew_online_imgbt.setOnClickListener(this);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);

		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

					@Override
					public void itemClick(View view, int pos) {
						try {
							if (NetWorkUtils.isNetworkAvailable(context)) {
								// 记录进入的业务下标
								Constants.fragmentmark = pos;
								// Each case follows the same order: permission code, then login
								// (which may show a dialog), then launch; for example pos 2 needs
								// "C" in roleDataList and a stored phone number before
								// CNG_IndexActivity starts.
								switch (pos) {
								// 燃气缴费
								case 0:
									if (!initroleData("P")) {
										Toast.makeText(getActivity(),
												"当前城市还未开通此业务!",
												Toast.LENGTH_SHORT).show();
									} else {
										if (isLogin()) {
											if (!TextUtils.isEmpty(cityname)) {
												// Gas payment runs CompanyTasks with the city name
												// instead of opening an activity directly.
												getCompanyInfor(cityname);
											} else {
												Toast.makeText(
														getActivity(),
														"获取不到城市信息，请重新选择城市！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
									break;
								// 上门服务
								case 1:
								    if(!initroleData("S")){
									    Toast.makeText(getActivity(),
											  "此业务尚未开通，敬请期待!",
											  Toast.LENGTH_SHORT).show();
								    }else{
								    	  if (isLogin()) {
										      Intent it = new Intent();
										      it.setClass(getActivity(),HomeIndexActivity.class);
										      startActivity(it);
								    	    }
								    	}
								    //CNG
								    break;
								case 2:
									if(!initroleData("C")){
										Toast.makeText(getActivity(),"当前城市还未开通此业务!",Toast.LENGTH_SHORT).show();
								    }else{
								    	  if(isLogin()){
								    		    Intent it = new Intent();
										        it.setClass(getActivity(),CNG_IndexActivity.class);
										        startActivity(it);
								    	  }
								    }
									break;
								//蓝牙	       
								case 3:
									if(!initroleData("I")){
										Toast.makeText(getActivity(),"当前城市还未开通此业务!",Toast.LENGTH_SHORT).show();
				     					}else{
										// BLE hardware is checked before login, so a device
										// without it gets the not-supported toast and never the
										// login prompt.
										if (!getActivity().getPackageManager().hasSystemFeature(
												PackageManager.FEATURE_BLUETOOTH_LE)) {
											Toast.makeText(getActivity(),
													getString(R.string.blue_not_support),
													Toast.LENGTH_SHORT).show();
										} else {
											if(isLogin()){
									            getDeviceData();
											}
										}
								    }
							        break;
								//水费
								case 4:
									if(!initroleData("W")){
										Toast.makeText(getActivity(),"此业务尚未开通，敬请期待!",Toast.LENGTH_SHORT).show();
				    				}else{
										if(isLogin()){
											 Intent intent= new Intent(getActivity(),WaterIndexActivity.class);
											 startActivity(intent);
										}
				    				}
									break;
								//暖气费
								case 5:
									if(!initroleData("H")){
										Toast.makeText(getActivity(),"此业务尚未开通，敬请期待!",Toast.LENGTH_SHORT).show();
				    				}else{
										if(isLogin()){
											 Intent intent= new Intent(getActivity(),HotIndexActivity.class);
											 startActivity(intent);
										}
				    				}
									break;
									
								default:
									break;

								}
							} else {
								context.showToast(getString(R.string.no_network));
							}
						} catch (Exception e) {
							// Any exception during tap handling is logged through LogOut with a
							// timestamp instead of propagating.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());
							LogOut.appendLog(formatter.format(curDate) + e);
						}
					}

					@Override
					public void itemCenterClick(View view) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_city:
			getCityInfor();
			break;
		case R.id.ennew_online_imgbt:
			// 因为参数太少---只需要用户id
			if (isLogin()) {
				Intent intent = new Intent();
				// Index 2 of UserUtil.getUserInfo is what is sent as "userId".
				intent.putExtra("userId",  UserUtil.getUserInfo(getActivity())[2]);
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				// Restores the normal icon after the receiver has set the red new-message icon.
				ennew_online_imgbt.setImageResource(R.drawable.icon_online);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断当前城市是否开通了指定业务
	 * 
	 * @return
	 */
	public boolean initroleData(String type) {
		// Exact, case-sensitive match: with ["P","W"] the call returns true for "W" and false for
		// "w" or "C".
		for (int i = 0; i < roleDataList.size(); i++) {
			if (roleDataList.get(i).equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断用户是否登入
	 */
	public boolean isLogin() {
		// Preferences are re-read on every call, so a login completed on another screen counts
		// without recreating the fragment.
		statuePreferences = new PushSharedPreferences(getActivity(), "user");
		final String[] statues = statuePreferences
				.getStringValuesByKeys(state);
		// An empty phone number means not logged in: a yes/no dialog appears and false is returned
		// immediately so callers stop, and choosing yes opens the login screen with flag 2.
		if (TextUtils.isEmpty(statues[2])) {
			Dialog = new CustomDialog(getActivity());
			Dialog.showYesOrNoDialog(getString(R.string.login_warnning),
					getString(R.string.warning), new OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog.dismiss();
							Intent intent = new Intent(getActivity(),
									com.ralrovel.platformapp.ui.login.LoginActivity.class);
							intent.putExtra("flag", 2);
							startActivity(intent);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog.dismiss();
						}
					});
			return false;
		}
		return true;
	}

	/**
	 * 网络可用时显示加载提示，否则提示无网络
	 */
	private void getCityInfor() {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			context.progressDialog(getString(R.string.syn_loading));
		} else {
			context.showToast(getString(R.string.no_network));
		}
	}

	/**
	 * 自动定位公司信息并判断当前城市
	 */
	private void getCompanyInfor(String cityname) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			// Dialog初始化,必须在login任务前执行。
			context.progressDialog(getString(R.string.syn_loading));
			// 初始化获取集团信息的任务
			CompanyTasks logintask = new CompanyTasks(context);
			logintask.execute(cityname, "1");
		} else {
			context.showToast(getString(R.string.no_network));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CITY_SELECT_CODE:
				// Re-running initData shows the newly saved city and fetches its permissions
				// again.
				initData();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 连接表
	 */
	private void getDeviceData() {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			// 开始加载提示
			context.progressDialog(getString(R.string.add_device_progress));
			// 获取用户登录信息
			statuePreferences = new PushSharedPreferences(getActivity(), "user");
			final String[] statues = statuePreferences
					.getStringValuesByKeys(state);
			DeviceInfoTasks devicetask = new DeviceInfoTasks(context);
			// Passes the stored phone number and "0" to DeviceInfoTasks, which is built with the
			// host activity.
			devicetask.execute(statues[2], "0");
		} else {
			context.showToast(getString(R.string.no_network));
		}

	}

	/**
	 * 请求当前城市的业务权限信息
	 */
	private void getRoleInfor() {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			HttpTool tool = new HttpTool(getActivity(), 2, true);
			// 设置提交参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("cityName", cityname);
			// Only onHttpSucc handles the reply: the result is parsed as a JSON array of code
			// strings, so ["P","C","ONLINE"] adds three codes and makes the online button visible,
			// while a parse failure sends code 4.
			tool.postSend(URLS.GET_ROLER_INFO_URL, map, new HttpToolResult() {
				@Override
				public void onHttpFullSucc(String result) {
				}

				@Override
				public void onHttpSucc(String result, String message) {
					JSONArray mJsonArray;
					try {
						mJsonArray = new JSONArray(result);
						for (int i = 0; i < mJsonArray.length(); i++) {
							String data = mJsonArray.get(i).toString();
							roleDataList.add(data);
						}
						// Sending through Handler keeps view updates on the main thread whichever
						// thread runs this callback.
						Handler.sendEmptyMessage(2);
					} catch (Exception ex) {
						ex.printStackTrace();
						Handler.sendEmptyMessage(4);
					}
				}

				@Override
				public void onHttpError(HttpException ex, String msg) {
				}

				@Override
				public void onHttpStart() {

				}

			});

		} else {
			Handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 请求当前城市的业务权限信息
	 */
	private void getRoleInfor2() {
		// Blocking GET that expects an object with success, data and message: success true appends
		// the data codes and sends 2, false stores message and sends 5, an empty body sends 3, and
		// any exception sends 4.
		if (NetWorkUtils.isNetworkAvailable(context)) {
			try {
				String requestUrl = URLS.getServerUrl()
						+ URLS.GET_ROLEINFOR_TASKS;
				// 设置提交参数
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("cityName", cityname);
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doGet(requestUrl, params1);

				if (!result.toString().equals("")) {

					// 处理返回的JSON数据
					JSONObject resultAllata = new JSONObject(result.toString());
					LogOut.logTipsI(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					if (flag) {
						JSONArray mJsonArray = resultAllata
								.getJSONArray("data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							String data = mJsonArray.get(i).toString();
							roleDataList.add(data);
						}
						Handler.sendEmptyMessage(2);
					} else {
						message = resultAllata.getString("message");
						Handler.sendEmptyMessage(5);
					}
				} else {
					// 确认失败
					Handler.sendEmptyMessage(3);
				}

			} catch (Exception e) {
				Handler.sendEmptyMessage(4);
			}
		} else {
			Handler.sendEmptyMessage(1);
		}
	}
	private void onlineView() {
		// 是否显示--在线缴费按钮
		if (initroleData("ONLINE")) {
			ennew_online_imgbt.setVisibility(View.VISIBLE);
		} else {
			ennew_online_imgbt.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		
				abortBroadcast(); 
				intent.getStringExtra("from");
				String msgid = intent.getStringExtra("msgid");

				// 用消息id从sdk获取message对象
				EMChatManager.getInstance().getMessage(msgid);
				
				// Red icon signals an unread chat message; tapping the button while logged in
				// restores the normal icon.
				ennew_online_imgbt.setImageResource(R.drawable.icon_online_red);
				
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initLister, using the same activity.
		getActivity().unregisterReceiver(receiver);
	}
	
}
