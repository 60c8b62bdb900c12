/*
 * Runs the "my" tab as a fragment inside MenuActivity. It inflates the settings layout and sends
 * every row tap through one click handler, where most rows first pass isLogin. On each resume it
 * redraws the name, avatar and red-paper badge from stored preferences. Changing the avatar takes
 * several activity results in turn: a camera or gallery request, then IconActivity under
 * PHOTO_UPLOAD, then decoding the file named by imageSDname under path and starting
 * UploadAvatarTask. A receiver registered once the views exist keeps the badge count current, and
 * onDestroy unregisters it.
 */
package com.ralrovel.platformapp.ui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.easemob.utils.DialogUtil;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.tasks.GetCardApplyListTasks;
import com.ralrovel.platformapp.tasks.GetHandFileTask;
import com.ralrovel.platformapp.tasks.UploadAvatarTask;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.DownloadUtil;
import com.ralrovel.platformapp.tools.ImageManager;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.base.BaseFragment;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.redpaper.RedPaperActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseFragment implements OnClickListener {

	private View setting;
	/**
	 * Cast from getActivity in initView, so the fragment must be hosted by a MenuActivity. It is
	 * used for toasts, progress dialogs and receiver registration.
	 */
	private MenuActivity context;// 主界面引用
	private RelativeLayout account_manage, buy_details, user_safe, wallet,
			red_paper, app_update, idea_notice, about_us,share_app, other_function_title, card_apply;// 按钮对象
	private ImageButton update_new;
	private RelativeLayout layout_white_bg;
	private ImageView my_usericon; // 显示用户登陆信息的头像
	private TextView my_username, message_name;// 显示用户登陆信息的用户名
	private PushSharedPreferences statePreferences, updataPreferences;
	private String username = "";// 用户名
	/**
	 * Index order matters: index 0 (nickname) is shown as the display name, and index 2 (phone
	 * number) serves as username and as the login test.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password" };// 获取的登陆时用户信息属性名
	/**
	 * Keys into the "newVersion" preferences: index 0 is the newest version name, index 1 the
	 * download URL, and index 2 equal to "true" makes downloadNewVersionApk delete the local
	 * database first.
	 */
	private final String[] lastdata = { "newVersion", "downLoadUrl", "deleteDB" };
	private String[] versions;
	private CustomDialog Dialog = null;
	/**
	 * Stays true unless initData finds the stored version empty or equal to the installed one; the
	 * update row downloads only while it is true.
	 */
	private Boolean versionflag = true;

	private static final int PHOTO_WITH_CAMERA = 0;// 拍摄照片
	private static final int PHOTO_WITH_DATA = 1;// 从图库中选择图片
	private static final int PHOTO_UPLOAD = 2;// 上传头像

	private File file; // 头像
	private Bitmap bitmap = null;
	/**
	 * Static, so its value outlives this instance. It is set by takepicture or by the gallery
	 * branch and read when PHOTO_UPLOAD returns, to locate the file under path.
	 */
	public static String imageSDname; // 创建的图片文件名称

	/**
	 * Evaluated once, when the class loads, from the external storage directory.
	 */
	public static final String path = Environment.getExternalStorageDirectory()
			.getPath().toString() + "/ENN"; // 头像存储的路径

	private TextView redpaper_count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup arg1,
			Bundle arg2) {
		setting = inflater.inflate(R.layout.setting, arg1, false);
		return setting;
	}

	/**
	 * initView must run first, because initData and registerBoradcastReceiver both use the views
	 * and the context it assigns.
	 */
	public void onActivityCreated(Bundle arg2) {
		super.onActivityCreated(arg2);
		initView();
		initData();
		registerBoradcastReceiver();
	}

	private void initView() {
		ExitApplication.getInstance().addActivity(getActivity());
		context = (MenuActivity) getActivity();
		
		my_usericon = (ImageView) setting.findViewById(R.id.my_usericon);//显示用户头像
		my_usericon.setOnClickListener(this);
		my_username = (TextView) setting.findViewById(R.id.my_username);
		account_manage = (RelativeLayout) setting.findViewById(R.id.account_manage_title);//个人资料填写
		account_manage.setOnClickListener(this);
		buy_details = (RelativeLayout) setting.findViewById(R.id.buy_details_title);//购买记录
		buy_details.setOnClickListener(this);
		user_safe = (RelativeLayout) setting.findViewById(R.id.user_safe_title);//账户安全
		user_safe.setOnClickListener(this);
		wallet = (RelativeLayout) setting.findViewById(R.id.wallet_title);//钱包 
		wallet.setOnClickListener(this);
		red_paper = (RelativeLayout) setting.findViewById(R.id.red_paper_title);//红包
		red_paper.setOnClickListener(this);
		app_update = (RelativeLayout) setting.findViewById(R.id.app_update_title);//软件更新 
		app_update.setOnClickListener(this);
		update_new = (ImageButton) setting.findViewById(R.id.update_new);
		idea_notice = (RelativeLayout) setting.findViewById(R.id.idea_notice_title);//意见咨询
		idea_notice.setOnClickListener(this);
		about_us = (RelativeLayout) setting.findViewById(R.id.about_us_title);//关于我们 
		about_us.setOnClickListener(this);
		share_app = (RelativeLayout) setting.findViewById(R.id.share_app);
		share_app.setOnClickListener(this);
		card_apply = (RelativeLayout) setting.findViewById(R.id.card_apply_title);//申请卡片
		card_apply.setOnClickListener(this);
		message_name = (TextView) setting.findViewById(R.id.message_name);
		
		layout_white_bg = (RelativeLayout) setting
				.findViewById(R.id.layout_white_bg);//个人资料填写
		layout_white_bg.setOnClickListener(this);
		other_function_title = (RelativeLayout) setting
				.findViewById(R.id.other_function_title);
		other_function_title.setOnClickListener(this);
		redpaper_count = (TextView) setting.findViewById(R.id.redpaper_count);
	}

	/** 初始化数据 */
	private void initData() {
		updataPreferences = new PushSharedPreferences(getActivity(),
				"newVersion");
		versions = updataPreferences.getStringValuesByKeys(lastdata);
		// Example: installed "1.2" and stored "1.3" shows the update badge and leaves versionflag
		// true. A stored "1.2", "" or null hides the badge and sets versionflag false. With a null
		// info the whole check is skipped.
		PackageInfo info = getApkInfo();
		if (info != null) {
			String version = info.versionName;
			if (!version.equals(versions[0])) {
				if (versions[0] == null || versions[0].equals("")) {
					versionflag = false;
					update_new.setVisibility(View.GONE);
				} else {
					update_new.setVisibility(View.VISIBLE);
				}
			} else {
				versionflag = false;
				update_new.setVisibility(View.GONE);
			}

		}
		
		// When the configured server port is "8080", the title gets a test label plus the
		// installed version name.
		if(URLS.SERVER_PORT.equals("8080")){
			message_name.setText("我的（测试" + info.versionName + "）");
		}else{
			message_name.setText("我的");
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// This action string must match the one tested in onReceive.
		myIntentFilter.addAction("redpaper_count");
		// 注册广播
		context.registerReceiver(broadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * A count of zero or below hides the badge; a positive count such as 3 shows the text "3".
	 */
	public void showMsgCount(int count) {
		if (count == 0) {
			redpaper_count.setVisibility(View.GONE);
		} else if (count > 0) {
			redpaper_count.setVisibility(View.VISIBLE);
			redpaper_count.setText(count + "");
		} else {
			redpaper_count.setVisibility(View.GONE);
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// 判断接收的是那个广播
			if (intent.getAction().equals("redpaper_count")) {
				// The count is stored in Constants.REDPAPER_COUNT so that resume can redraw the
				// badge later. A missing extra reads as 0 and hides the badge.
				int readstate = intent.getExtras().getInt("redpapercount"); // 获取Extras里传的数据
				Constants.REDPAPER_COUNT = readstate;
				showMsgCount(Constants.REDPAPER_COUNT);
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		resume();
	}

	public void resume() {
		// The user counts as logged in here only when both the nickname and the phone number are
		// non-empty.
		statePreferences = new PushSharedPreferences(getActivity(), "user");// 读取登陆时记录的用户信息
		String[] userstate = statePreferences.getStringValuesByKeys(state);
		if (!TextUtils.isEmpty(userstate[0]) && !TextUtils.isEmpty(userstate[2])) {
			my_username.setText(userstate[0]);
			// The avatar is fetched only when the phone number differs from the cached username.
			// Returning to the tab as the same user skips the fetch, and logging out resets
			// username to "" so the next login fetches again.
			if (!userstate[2].equals(username)) {
				username = userstate[2];
				// 当前记录的用户手机号变化时，重新获取用户的头像
				GetHandFileTask fileTask = new GetHandFileTask(this);
				fileTask.execute(username);
			}
			username = userstate[2];
			showMsgCount(Constants.REDPAPER_COUNT);
		} else {
			username = "";
			my_username.setText("e城公服登录");
			my_usericon.setImageResource(R.drawable.icon_default);
		}
	}

	/**
	 * Shows a rounded copy of the bitmap and caches the original as touxiang.jpg under path. A
	 * null bitmap falls back to the default icon.
	 */
	public void setAvatar(Bitmap bm) {
		if (bm != null) {
			my_usericon.setImageBitmap(ImageManager.toRoundBitmap(bm));
			saveBitmap(bm);
		} else {
			my_usericon.setImageResource(R.drawable.icon_default);
		}
	}

	/**
	 * Uses the bitmap decoded in the PHOTO_UPLOAD branch. It removes the temporary file named by
	 * imageSDname, then writes the bitmap to the fixed touxiang.jpg.
	 */
	public void setIcon() {
		if (bitmap != null) {
			my_usericon.setImageBitmap(ImageManager.toRoundBitmap(bitmap));
			File file = new File(path + "/" + imageSDname);
			if (file.exists()) {
				file.delete();
			}
			saveBitmap(bitmap);
		} else {
			context.showToast("头像显示异常，请重试！");
		}
	}

	/**
	 * Checks only the phone number, unlike resume, which also needs the nickname. It returns false
	 * at once while the dialog stays open; the confirm button opens LoginActivity.
	 */
	public boolean isLogin() {
		PushSharedPreferences statuePreferences = new PushSharedPreferences(getActivity(), "user");
		String[] userstate = statuePreferences.getStringValuesByKeys(state);
		if (TextUtils.isEmpty(userstate[2]))// 先判断是否登录，然后才可访问
		{
			Dialog = new CustomDialog(getActivity());
			Dialog.showYesOrNoDialog(getString(R.string.login_warnning),
					getString(R.string.warning), new OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog.dismiss();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class); // 登陆窗口
							startActivity(intent);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog.dismiss();
						}
					});
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are dropped before any dispatch.
		if (NetWorkUtils.isFastDoubleClick())
			return;
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_white_bg: // 个人资料填写
			if (isLogin()) {
				intent = new Intent(getActivity(), BasicActivity.class);
				intent.putExtra("username", username);
				startActivityForResult(intent, 6);
			}
			break;
		case R.id.my_usericon:
			if (isLogin()) {
					DialogUtil.showDownIntegrateVersionDialog(getActivity());
			}
			break;
		case R.id.account_manage_title: // 个人资料填写
			if (isLogin()) {
				intent = new Intent(getActivity(), AccountManageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.buy_details_title: // 购买记录
			if (isLogin()) {
				Intent inte = new Intent(getActivity(),HisOrderListActivity.class);
				startActivity(inte);
			}
			break;
		case R.id.user_safe_title: // 账户安全
			if (isLogin()) {
				DialogUtil.showDownIntegrateVersionDialog(getActivity());
			}
			break;
		case R.id.wallet_title: // 钱包
			if (isLogin()) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					intent = new Intent(getActivity(), WalletActivity.class);
					 startActivity(intent);
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.red_paper_title: // 红包
			if (isLogin()) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					intent = new Intent(getActivity(), RedPaperActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.card_apply_title: // 申请卡片
			if (isLogin()) {
				// Card applications need Bluetooth LE. Without it the method returns before the
				// card list request starts.
				PackageManager pm = getActivity().getPackageManager();
				if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					context.showToast(getString(R.string.blue_not_support));
					return;
				}
				getCardApplyInfor();
			}
			break;
		
		case R.id.share_app:
			if (isLogin()) {
				Intent i = new Intent(getActivity(),SharedAppActivity.class);
				startActivity(i);
			}
			break;
		case R.id.idea_notice_title: // 意见咨询
			if (isLogin()) {
				intent = new Intent(getActivity(), IdeaNoticeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.app_update_title: // APP更新
			// An update needs both a network connection and versionflag; otherwise a toast
			// explains why nothing happened.
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				if (versionflag) {
					downloadNewVersionApk();
				} else {
					Toast.makeText(getActivity(), "已经是最新版本！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.about_us_title: // 关于我们
			// The about page is the only branch that opens an activity without a login check.
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void getTokenInfo() {
		// Posts the stored smartId. On success it saves the returned token into the "usertoken"
		// preferences and opens WalletActivity; an empty token shows a toast instead. The progress
		// dialog opens in onHttpStart and is dismissed in each completion callback.
		HttpTool tool = new HttpTool(context, 1, true);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("smartId", UserUtil.getSmartId(context));
		
		tool.postSend(URLS.GET_INFO_TOKEN_URL, map, new HttpToolResult() {

			@Override
			public void onHttpSucc(String result, String tag) {
				context.dismissProgressDialog();
				
				try {
					JSONObject obj = new JSONObject(result);
					if(TextUtils.isEmpty(obj.optString("token"))){
						context.showToast("获取用户信息失败！");
					}else{
						SharedPreferences sharedPreferences = context.getSharedPreferences("usertoken", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("token", obj.optString("token")+"");
						editor.commit();
						
						Intent intent = new Intent(getActivity(), WalletActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onHttpStart() {
				context.progressDialog("正在加载中...");
			}

			@Override
			public void onHttpFullSucc(String result) {
				context.dismissProgressDialog();
			}

			@Override
			public void onHttpError(HttpException arg0, String tag) {
				context.dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 发卡\申领信息
	 */
	public void getCardApplyInfor() {
		// Shows the progress dialog, then runs GetCardApplyListTasks with the username and "1".
		// The task receives the host activity, not this fragment.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			context.progressDialog(getString(R.string.syn_loading));
			GetCardApplyListTasks getcardapplylisttasks = new GetCardApplyListTasks(
					context);
			getcardapplylisttasks.execute(username, "1");
		} else {
			context.showToast(getString(R.string.no_network));
		}
	}
	
	/**
	 * The dialog has three buttons. The first shares the same page to WeChat Moments and then to
	 * WeChat friends in one tap, the second shares to QQ, and the third opens the SMS composer.
	 * The share listeners are empty, so share results are not acted on.
	 */
	public void showDialogShare() {

		Dialog = new CustomDialog(getActivity());
		Dialog.showShareDialog(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Dialog.dismiss();
				//朋友圈分享的微信客户端版本
				Wechat.ShareParams sp1 = new Wechat.ShareParams();
				sp1.setTitle("e城公服，方便千万家");
				sp1.setText(getString(R.string.share_text));
				sp1.setImageUrl("http://share.example/app/logo.png");

				sp1.setShareType(Platform.SHARE_WEBPAGE);
				sp1.setUrl("http://share.example/app/");
				// initSDK runs before each getPlatform call, because each button can be the first
				// share of the session.
				ShareSDK.initSDK(getActivity());
				Platform qzone = ShareSDK
						.getPlatform("WechatMoments");
				// isClientValid tells whether the platform client is installed; if it is not, the
				// user only gets a toast.
				if (qzone.isClientValid()) {
					qzone.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});

					qzone.share(sp1);
				} else {
					context.showToast("你没有安装微信 ，请安装!");
				}
			   //微信好友
				Wechat.ShareParams friendParams = new Wechat.ShareParams();
				friendParams.setTitle("e城公服，方便千万家");
				friendParams.setText(getString(R.string.share_text));
				friendParams.setImageUrl("http://share.example/app/logo.png");

				friendParams.setShareType(Platform.SHARE_WEBPAGE);
				friendParams.setUrl("http://share.example/app/");
				ShareSDK.initSDK(getActivity());
				Platform friendPlatform = ShareSDK
						.getPlatform(Wechat.NAME);
				if (friendPlatform.isClientValid()) {
					friendPlatform.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});

					friendPlatform.share(friendParams);
				} else {
					context.showToast("你没有安装微信 ，请安装!");
				}

			
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Dialog.dismiss();
				// 分享到QQ
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.setTitle("e城公服，方便千万家");
				sp.setTitleUrl("http://share.example/app/");
				sp.setImageUrl("http://share.example/app/logo.png");
				sp.setText(getString(R.string.share_text));

				ShareSDK.initSDK(getActivity());
				Platform qzone = ShareSDK.getPlatform(QQ.NAME);
				if (qzone.isClientValid()) {
					qzone.setPlatformActionListener(new PlatformActionListener() {
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
						}

						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}

						public void onCancel(Platform arg0, int arg1) {
						}
					});

					qzone.share(sp);
				} else {
					context.showToast("你没有安装QQ ，请安装!");
				}

			}
		}, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 发送短信
				Dialog.dismiss();
				// 到系统提供的短息发送界面，并且初始化短信内容
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
				sendIntent.putExtra("sms_body", getString(R.string.sms_recommended));
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivityForResult(sendIntent, 1001); // 代码1001随自己需要定义
			}
		});
	}

	/**
	 * Offers the gallery, the camera or cancel, and each choice dismisses the dialog. The chosen
	 * request's result comes back through onActivityResult.
	 */
	public void showDialogIcon() {

		Dialog = new CustomDialog(getActivity());
		Dialog.showIconDialog(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imageKu();
				Dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takepicture();
				Dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dialog.dismiss();
			}
		});
	}

	public void imageKu() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Limits the picker to JPEG images.
		intent.setType("image/jpeg"); // 可以选择图片类型
		startActivityForResult(intent, PHOTO_WITH_DATA);
	}

	public void takepicture() {
		try {
			// nanoTime gives each shot a new name, so an earlier capture is not overwritten. The
			// directory is created first so the camera can write to the EXTRA_OUTPUT location.
			imageSDname = System.nanoTime() + ".jpg"; // 每次调用用时间戳命名

			file = new File(path + "/" + imageSDname);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用android自带的照相机
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 文件保存地址
			startActivityForResult(intent, PHOTO_WITH_CAMERA);

		} catch (Exception e) {
			context.showToast("调用系统相机异常!");

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK deletes the file recorded by takepicture, if there is one.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_WITH_CAMERA: // 拍照

				// The camera branch opens IconActivity with no extras. The gallery branch below
				// passes type "uri", the picked URI and the username.
				if (imageSDname != null) {
					Intent intent = new Intent(getActivity(),
							IconActivity.class);
					startActivityForResult(intent, PHOTO_UPLOAD);
				}

				break;
			case PHOTO_WITH_DATA: // 图库获取文件
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					// The gallery image is not copied here. Only its URI is passed on, under a new
					// millisecond-based name for the later file.
					imageSDname = System.currentTimeMillis() + ".jpg"; // 将拍取的头像用时间戳命名
					Intent intent = new Intent(getActivity(),
							IconActivity.class);
					intent.putExtra("type", "uri");
					intent.putExtra("uri", originalUri.toString());
					intent.putExtra("username", username);
					startActivityForResult(intent, PHOTO_UPLOAD);

				}
				break;
			case PHOTO_UPLOAD:

				try {
					// PHOTO_UPLOAD reads path/imageSDname. If the file is missing, the method
					// returns at once with no toast.
					File file = new File(path, imageSDname); // 获取本地SD卡的文件
					FileInputStream fis;
					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						return;
					}
					try {
						// decodeStream returns null for undecodable data, which leads to the
						// gethead_error toast below. The stream is closed in every case.
						bitmap = BitmapFactory.decodeStream(fis);
					} finally {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}

					if (NetWorkUtils.isNetworkAvailable(context)) {

						if (bitmap != null) {
							context.progressDialog(getString(R.string.updata_head_loading));
							// The upload task receives the username and the full file path, not
							// the decoded bitmap.
							UploadAvatarTask task = new UploadAvatarTask(this);
							task.execute(username, path + "/" + imageSDname);
						} else {
							context.showToast(getString(R.string.gethead_error));
						}

					} else {
						context.showToast(getString(R.string.no_network));
					}

				} catch (Exception e) {
					context.showToast(getString(R.string.gethead_error));
				}
				break;
			default:
				break;
			}
		} else {
			if (file != null) {
				file.delete(); // 如果出错，删除原来文件
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取应用程序版本号信息
	 */
	private PackageInfo getApkInfo() { // 获取SOFT版本信息
		// Returns null if the package lookup fails, which makes initData skip the version
		// comparison.
		PackageManager mPackageManager = getActivity()
				.getPackageManager();
		PackageInfo info = null;
		try {
			info = mPackageManager.getPackageInfo(getActivity()
					.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	public void downloadNewVersionApk() {
		// When the stored flag is "true", ennappdb.db under URLS.DB_PATH is deleted before the new
		// package is downloaded from the stored URL.
		if (versions[2].equals("true")) {
			File file = new File(URLS.DB_PATH + "ennappdb.db"); // 检查版本中是否有新的数据库刷新标记
			if (file.exists()) {
				file.delete();
			}
		}
		String downloadPath = URLS.DOWNLOAD_APK_PATH;
		String downloadUrl = versions[1];
		DownloadUtil du = new DownloadUtil(getActivity());
		du.setDownloadPath(downloadPath);
		du.download(downloadUrl, 2);
	}
	
	public void saveBitmap(Bitmap bm) {
		// Always writes to the same touxiang.jpg, replacing any earlier avatar and creating the
		// directory if needed.
		File file = new File(path + "/" + "touxiang.jpg");
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The data is written as PNG, for which Bitmap.compress ignores the quality value
				// of 90.
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			context.showToast("保存头像异常!");
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
         // Pairs with the registration done in onActivityCreated through the same host activity.
         context.unregisterReceiver(broadcastReceiver);
	}

}
