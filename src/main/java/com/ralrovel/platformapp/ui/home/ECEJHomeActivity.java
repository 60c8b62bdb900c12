package com.ralrovel.platformapp.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.ECEJHomeAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.homeserver.activity.HomeIndexActivity;
import com.ralrovel.platformapp.homeserver.activity.HomeWebViewActivity;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.pojo.ECEJHomePojo;
import com.ralrovel.platformapp.pojo.ECEJMsgPojo;
import com.ralrovel.platformapp.tasks.CityTasks;
import com.ralrovel.platformapp.tasks.CompanyTasks;
import com.ralrovel.platformapp.tasks.DeviceInfoTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseFragment;
import com.ralrovel.platformapp.ui.cng.CNG_IndexActivity;
import com.ralrovel.platformapp.ui.hotpower.HotIndexActivity;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.message.MessageMainActivity;
import com.ralrovel.platformapp.ui.water.WaterIndexActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.ralrovel.platformapp.widget.MyGridView;
import com.ralrovel.platformapp.widget.ProgressWebView;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ECEJHomeActivity extends BaseFragment implements OnClickListener {
	private CustomDialog Dialog = null;
	/** 网页地址 */
	private final static String BOTTOM_PIC_URL = "http://www.home.example/league.html";
	/** 加入我们 */
	private final static String JOIN_ME_URL = "http://apply.home.example:81/join.html";
	/** 切换城市 */
	private final static int CITY_SELECT_CODE = 1;
	/** 登录状态 */
	private PushSharedPreferences statuePreferences;
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password", "activity_no", "userId", "smartId" };
	/** 水电气网站 */
	private ProgressWebView webView;
	private final String[] citykeys = { "cityname" };
	/** 城市切换 */
	private PushSharedPreferences cityinfor;
	private String cityname = "";
	private ImageButton ecej_msg_imgbt;
	private TextView city_name;
	private LinearLayout btn_select_city;
	private ArrayList<String> roleDataList = new ArrayList<String>();
	private MyGridView home_index_gridview;
	private String message = "";
	private ImageView ecej_home_join_img;
	private MenuActivity context;
	private List<ECEJMsgPojo> ecejMsgPojos = new ArrayList<ECEJMsgPojo>();
	private List<ECEJHomePojo> ecejHomePojos = new ArrayList<ECEJHomePojo>();
	/** 标题 */
	private String[] titleNames = { "燃气普表", "蓝牙智能卡", "内置蓝牙表", "CNG加气","水费",
			"取暖费", "电费", "上门服务" };
	/** 图片 */
	private int[] icons = { R.drawable.icon_ecej_home_item_1,
			R.drawable.icon_ecej_home_item_2, R.drawable.icon_ecej_home_item_3,
			R.drawable.icon_ecej_home_item_4, R.drawable.icon_ecej_home_item_5,
			R.drawable.icon_ecej_home_item_6, R.drawable.icon_ecej_home_item_7,
			R.drawable.icon_ecej_home_item_8 };

	private Handler Handler = new Handler() {
		public void handleMessage(Message msg) {
			context.dismissProgressDialog();
			switch (msg.what) {
			case 1:
				context.showToast(getString(R.string.no_network));
				break;
			case 2:// 获取权限列表成功
				Application appli = context.getApplication();
				ExitApplication mApplication = (ExitApplication) appli;
				mApplication.setRoleDataList(roleDataList);
				break;
			case 3:
				context.showToast(getString(R.string.socket_error));
				break;
			case 4:
				context.showToast(getString(R.string.get_role_error));
				break;
			case 5:
				context.showToast(message);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_ecej_home, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initLister();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		home_index_gridview = (MyGridView) getView().findViewById(
				R.id.home_index_gridview);
		ecej_msg_imgbt = (ImageButton) getView().findViewById(
				R.id.ecej_msg_imgbt);
		ecej_home_join_img = (ImageView) getView().findViewById(
				R.id.ecej_home_join_img);
		webView = (ProgressWebView) getView().findViewById(R.id.ecgf_webview);
		ExitApplication.getInstance().addActivity(this.getActivity());
		context = (MenuActivity) this.getActivity();
		btn_select_city = (LinearLayout) getView().findViewById(
				R.id.btn_select_city);
		ecej_msg_imgbt.setOnClickListener(this);
		btn_select_city.setOnClickListener(this);
		ecej_home_join_img.setOnClickListener(this);
		city_name = (TextView) getView().findViewById(R.id.city_name);
		webView.loadUrl(BOTTOM_PIC_URL);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		cityinfor = new PushSharedPreferences(getActivity(), "cityinfor");
		String[] values = cityinfor.getStringValuesByKeys(citykeys);
		if (!TextUtils.isEmpty(values[0])) {
			cityname = values[0];
			city_name.setText(cityname);
			context.progressDialog(getString(R.string.syn_loading));
			roleDataList.clear();
			new Thread() {
				public void run() {
					getRoleInfor();
				}
			}.start();
		}

		// 首页图标列表数据源
		ecejHomePojos = new ArrayList<ECEJHomePojo>();
		for (int i = 0; i < titleNames.length; i++) {
			ecejHomePojos.add(new ECEJHomePojo(titleNames[i], icons[i]));
		}
		home_index_gridview.setAdapter(new ECEJHomeAdapter(this.getActivity(),
				ecejHomePojos));
	}

	/**
	 * 添加事件监听
	 */
	private void initLister() {
		// 接收消息的广播注册
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("message_id");
		getActivity().registerReceiver(broadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		// 点击图标列表事件
		home_index_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (NetWorkUtils.isNetworkAvailable(context)) {
						Constants.fragmentmark = position;
						switch (position) {
						case 0:// 燃气普表
							if (initroleData("P")) {
								if (isLogin()) {
									if (!TextUtils.isEmpty(cityname)) {
										getCompanyInfor(cityname);
									} else {
										Toast.makeText(
												getActivity(),
												"获取不到城市信息，请重新选择城市！",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(getActivity(),
										"当前城市还未开通此业务!", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 1: // 蓝牙智能卡:
							if (initroleData("I")) {
								PackageManager pm = getActivity()
										.getPackageManager();
								if (!pm.hasSystemFeature(
										PackageManager.FEATURE_BLUETOOTH_LE)) {
									Toast.makeText(
											getActivity(),
											getString(R.string.blue_not_support),
											Toast.LENGTH_SHORT).show();
								} else {
									if (isLogin()) {
										getDeviceData("0");
									}
								}
							} else {
								Toast.makeText(getActivity(),
										"当前城市还未开通此业务!", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 2:// 内置蓝牙表:
							if (initroleData("I")) {
								PackageManager pm = getActivity()
										.getPackageManager();
								if (!pm.hasSystemFeature(
										PackageManager.FEATURE_BLUETOOTH_LE)) {
									Toast.makeText(
											getActivity(),
											getString(R.string.blue_not_support),
											Toast.LENGTH_SHORT).show();
								} else {
									if (isLogin()) {
										getDeviceData("2");
									}
								}
							} else {
								Toast.makeText(getActivity(),
										"当前城市还未开通此业务!", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 3:// CNG加气:
							if (initroleData("C")) {
								if (isLogin()) {
									Intent it = new Intent();
									it.setClass(getActivity(),
											CNG_IndexActivity.class);
									startActivity(it);

								}
							} else {
								Toast.makeText(getActivity(),
										"当前城市还未开通此业务!", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 4:// 水费:
							if (initroleData("W")) {
								if (isLogin()) {
									Intent intent = new Intent(getActivity(),
											WaterIndexActivity.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(getActivity(), "此业务尚未开通，敬请期待!",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 5:// 取暖费
							if (initroleData("H")) {
								if (isLogin()) {
									Intent intent = new Intent(getActivity(),
											HotIndexActivity.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(getActivity(), "此业务尚未开通，敬请期待!",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 6:// 电费
							if (!initroleData("D")) {
								Toast.makeText(getActivity(), "当前城市还未开通此业务!",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 7:// 上门服务:
							if (initroleData("S")) {
								if (isLogin()) {
									Intent it = new Intent();
									it.setClass(getActivity(),
											HomeIndexActivity.class);
									startActivity(it);

								}
							} else {
								Toast.makeText(getActivity(), "此业务尚未开通，敬请期待!",
										Toast.LENGTH_SHORT).show();
							}

							break;
						default:
							break;
						}
					} else {
						context.showToast(getString(R.string.no_network));
					}
				} catch (Exception e) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = format.format(new Date());
					LogOut.appendLog(time + e);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			context.showToast(getString(R.string.no_network));
		} else {
			switch (v.getId()) {
			case R.id.ecej_msg_imgbt:
				// 跳转至消息列表
				getActivity().startActivity(
						new Intent(getActivity(), MessageMainActivity.class));
				
				
				break;
			case R.id.btn_select_city:
				getCityInfor();
				break;
			case R.id.ecej_home_join_img:
				Intent intent = new Intent();
				intent.putExtra("entry_type", "2");
				intent.putExtra("title", "加入我们");
				intent.putExtra("msg_Content", JOIN_ME_URL);
				intent.setClass(getActivity(), HomeWebViewActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	public boolean initroleData(String type) {
		boolean flag = false;
		String roledata;
		for (int i = 0; i < roleDataList.size(); i++) {
			roledata = roleDataList.get(i);
			if (roledata.equals(type)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 判断用户是否登陆
	 */
	public boolean isLogin() {
		boolean flag = true;
		statuePreferences = new PushSharedPreferences(getActivity(), "user");
		String[] values = statuePreferences.getStringValuesByKeys(state);
		if (TextUtils.isEmpty(values[2])) {
			flag = false;
			Dialog = new CustomDialog(getActivity());
			Dialog.showYesOrNoDialog(getString(R.string.login_warnning),
					getString(R.string.warning), new OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog.dismiss();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("flag", 2);
							startActivity(intent);
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog.dismiss();

						}
					});
		}
		return flag;
	}

	private void getCityInfor() {
		if (NetWorkUtils.isNetworkAvailable(context)) { // 是否有网络
			context.progressDialog(getString(R.string.syn_loading));
			// 提交
			CityTasks cityCompanytask = new CityTasks(this);
			cityCompanytask.execute();
		} else {
			context.showToast(getString(R.string.no_network));
		}
	}

	/**
	 * 获取公司信息
	 * 
	 * @param cityname
	 */
	private void getCompanyInfor(String cityname) {
		if (NetWorkUtils.isNetworkAvailable(context)) {
			context.progressDialog(getString(R.string.syn_loading));
			CompanyTasks logintask = new CompanyTasks(context);
			logintask.execute(cityname, "1");// 1 表示普表
		} else {
			context.showToast(getString(R.string.no_network));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CITY_SELECT_CODE:
				initData();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取设备数据
	 */
	private void getDeviceData(String type) {
		if (NetWorkUtils.isNetworkAvailable(context)) { // 是否有网络
			context.progressDialog(getString(R.string.add_device_progress));
			statuePreferences = new PushSharedPreferences(getActivity(), "user");
			String[] loginStates = statuePreferences.getStringValuesByKeys(state);

			// 进行网络连接，请求添加设备
			DeviceInfoTasks devicetask = new DeviceInfoTasks(context);
			devicetask.execute(loginStates[2], type, loginStates[6],
					loginStates[4]);
		} else {
			context.showToast(getString(R.string.no_network));
		}
	}

	/**
	 * 获取角色权限
	 */
	private void getRoleInfor() {
		if (NetWorkUtils.isNetworkAvailable(context)) { // 是否有网络
			HttpTool tool = new HttpTool(getActivity(), 2, true);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cityName", cityname);
			tool.postSend(URLS.GET_ROLER_INFO_URL, map, new HttpToolResult() {
				public void onHttpStart() {

				};

				public void onHttpError(HttpException ex, String msg) {
					context.dismissProgressDialog();
				};

				public void onHttpSucc(String result, String message) {
					try {
						JSONArray mJsonArray;
						String data;
						mJsonArray = new JSONArray(result);
						for (int i = 0; i < mJsonArray.length(); i++) {
							data = mJsonArray.get(i).toString();
							roleDataList.add(data);
						}
						Handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						Handler.sendEmptyMessage(4);
					}

				};

				public void onHttpFullSucc(String result) {

				};
			});
		} else {
			Handler.sendEmptyMessage(1);
		}
	}

	private void onlineView() {
	}

	// ******添加消息推送线程注册的广播接收者**********
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		private int readstate;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("message_id")) {
				readstate = intent.getExtras().getInt("messagecount");
				Constants.MSG_COUNT = readstate;
				showMsgCount(Constants.MSG_COUNT);
			}
		}
	};

	public void showMsgCount(int count) {
		if (count == 0) {
			ecej_msg_imgbt.setImageResource(R.drawable.icon_ecej_message);
		} else {
			if (count > 0) {
				ecej_msg_imgbt.setImageResource(R.drawable.icon_ecej_message_ed);
			} else {
				ecej_msg_imgbt.setImageResource(R.drawable.icon_ecej_message);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
