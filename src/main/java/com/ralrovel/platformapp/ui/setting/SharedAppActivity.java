/*
 * Builds the invite-friends screen from two chained POST requests. The first asks the server
 * whether a registration activity runs in the user's city. Its callbacks then start the second,
 * which fetches the user's invitation code and fills the code, description, count, period and QR
 * image views. Because getCode only starts from the first request's callbacks, activityCode is
 * settled before getCode reads it. The invitation code, dates and rules stored from the second
 * reply are later read by onClick for the share texts and by showDialog for the rules popup.
 */
package com.ralrovel.platformapp.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedAppActivity extends BaseActivity {
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.shared_app_code_layout)
	private LinearLayout shared_app_code_layout;
	@ViewInject(R.id.shared_app_zxing_layout)
	private LinearLayout shared_app_zxing_layout;
	@ViewInject(R.id.shared_app_code)
	private TextView shared_app_code;
	@ViewInject(R.id.shared_app_desc)
	private TextView shared_app_desc;
	@ViewInject(R.id.shared_app_count)
	private TextView shared_app_count;
	@ViewInject(R.id.shared_app_time)
	private TextView shared_app_time;
	@ViewInject(R.id.shared_app_zxing)
	private ImageView shared_app_zxing;

	/**
	 * Used only to load the QR image into shared_app_zxing, with the settings in config.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Caps the decoded size at the screen size and uses RGB_565, which takes 2 bytes per pixel
	 * instead of 4, so a large QR image costs less memory.
	 */
	private BitmapDisplayConfig config;
	/**
	 * Arrives as a server-relative path and is overwritten with the absolute URL just before
	 * loading.
	 */
	private String dimensionCodeImgUrl;
	/**
	 * Stays empty unless the activity lookup returns a non-empty "code". getCode sends this
	 * parameter only when it is non-empty.
	 */
	private String activityCode = "";
	/**
	 * Stays empty until getCode succeeds. While it is empty, onClick shares the generic wording
	 * instead of the invitation wording.
	 */
	private String invitationCode = "";
	/**
	 * startDate, endDate and rules are set only from a successful getCode reply. If showDialog
	 * runs before that, they are still null, and concatenating them yields the text "null".
	 */
	protected String startDate;
	protected String endDate;
	private String rules;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_app);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		// getScreenSize supplies the width and height limit that images are downsampled to.
		config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		config.setBitmapConfig(Bitmap.Config.RGB_565);
		cng_head_tx.setText("邀请好友");
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		// Starts the request chain; everything else on the screen is filled asynchronously from
		// its callbacks.
		judgeShowCodeLayout();
	}

	/**
	 * Every body parameter is RSA-encrypted with the same public key that getCode uses. If
	 * building the key or encrypting throws, the catch below only logs it, no request is sent, and
	 * getCode is never reached.
	 */
	private void judgeShowCodeLayout() {

		try {
			// RSAUtils builds the key from the two encoded strings as given; the identical pair
			// appears again in getCode.
			RSAPublicKey publicKey = RSAUtils
					.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
							"AQAB");
			RequestParams params = new RequestParams();
			params.addBodyParameter("activityType", RSAUtils.encryptByPublicKey("ACTIVITY_TYPE_REGISTOR", publicKey));
			params.addBodyParameter("city", RSAUtils.encryptByPublicKey(
					UserUtil.getCityName(SharedAppActivity.this), publicKey));
			XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, URLS.APP_CODE_TRACE, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// Each of the two requests shows its own progress dialog and dismisses
							// it in its callbacks.
							progressDialog("数据加载中...");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On network failure, getCode still runs, but activityCode is
							// unchanged, so the activityCode parameter is left out. The hide on
							// the next line can be undone later when getCode's reply arrives,
							// because that reply is asynchronous.
							getCode();
							dismissProgressDialog();
							shared_app_code_layout.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissProgressDialog();
							try {
								String response = arg0.result;
								// An empty body, success=false or an empty "code" all hide the
								// code layout but still fall through to getCode below. A
								// JSONException also ends in getCode, from the catch.
								if (!TextUtils.isEmpty(response)) {
									JSONObject obj = new JSONObject(response);
									boolean success = obj.optBoolean("success");
									if (success) {// 有活动
										JSONObject dataObj = obj
												.optJSONObject("data");
										// optString returns an empty string when "code" is absent,
										// so a missing key hides the layout just like an empty
										// value does.
										activityCode = dataObj
												.optString("code");
										if (TextUtils.isEmpty(activityCode)) {
											shared_app_code_layout
													.setVisibility(View.GONE);
										}
									} else {
										shared_app_code_layout
												.setVisibility(View.GONE);
									}
								} else {
									dismissProgressDialog();
									shared_app_code_layout
											.setVisibility(View.GONE);
								}
								// 获取邀请码
								getCode();
							} catch (JSONException e) {
								e.printStackTrace();
								getCode();
							}
						}
					});

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	// 获取邀请码
	private void getCode() {
		// Uses a request body like judgeShowCodeLayout's, plus the username taken from index 2 of
		// the array returned by UserUtil.getUserInfo.
		try {
			RSAPublicKey publicKey = RSAUtils
					.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
							"AQAB");
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", RSAUtils.encryptByPublicKey(UserUtil.getUserInfo(SharedAppActivity.this)[2], publicKey));
			// An empty activityCode leaves the parameter out entirely rather than encrypting an
			// empty string.
			if (!TextUtils.isEmpty(activityCode)) {
				params.addBodyParameter("activityCode", RSAUtils.encryptByPublicKey(
						activityCode, publicKey));
			}
			params.addBodyParameter("city", RSAUtils.encryptByPublicKey(
					UserUtil.getCityName(SharedAppActivity.this), publicKey));
			XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, URLS.SHARED_APP_CODE, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							progressDialog("数据加载中...");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgressDialog();
							shared_app_code_layout.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// The layout is shown before parsing. So a JSONException, which only
							// logs, leaves it visible, while the empty-body and success=false
							// branches hide it again.
							shared_app_code_layout.setVisibility(View.VISIBLE);
							dismissProgressDialog();
							try {
								String response = arg0.result;
								if (!TextUtils.isEmpty(response)) {
									JSONObject obj = new JSONObject(response);
									boolean success = obj.optBoolean("success");
									if (success) {
										shared_app_code_layout.setVisibility(View.VISIBLE);
										invitationCode = obj
												.optString("invitationCode");
										shared_app_code.setText(invitationCode);
										String description = obj
												.optString("description");
										shared_app_desc.setText(description);
										dimensionCodeImgUrl = obj
												.optString("dimensionCode");
										String invitationCount = obj
												.optString("invitationCount") ;
										// A reply count of "5" shows "已邀请5位". A missing or empty
										// count shows 0 instead of an empty number.
										if (TextUtils.isEmpty(invitationCount)) {
											shared_app_count.setText("已邀请0位");
										}else {
											shared_app_count.setText("已邀请"+invitationCount+"位");
										}
										startDate = obj.optString("startDate");
										endDate = obj.optString("endDate");
										// The two dates are joined with a hyphen, so if both are
										// missing the view shows just "-".
										shared_app_time.setText(startDate+"-"+endDate);
										rules = obj.optString("rules");
										if (!TextUtils.isEmpty(dimensionCodeImgUrl)) {
											shared_app_zxing_layout
													.setVisibility(View.VISIBLE);
											dimensionCodeImgUrl = "http://"
													+ URLS.SERVER_IP
													+ ":"
													+ URLS.SERVER_PORT
													+ dimensionCodeImgUrl;
											bitmapUtils.display(
													shared_app_zxing,
													dimensionCodeImgUrl, config);
										}
									} else {
										// With success=false the code block is hidden, but a QR
										// image is still shown when the reply carries a
										// dimensionCode. That one goes through the same URL
										// building as above.
										shared_app_code_layout
												.setVisibility(View.GONE);
										shared_app_zxing_layout
												.setVisibility(View.VISIBLE);
										String dimensionCode = obj.optString("dimensionCode");   
										if(!TextUtils.isEmpty(dimensionCode)){
											dimensionCode = "http://"
													+ URLS.SERVER_IP
													+ ":"
													+ URLS.SERVER_PORT
													+ dimensionCode;
									
											bitmapUtils.display(
													shared_app_zxing,
													dimensionCode, config);  
										}

									}

								} else {
									shared_app_code_layout
											.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the share wording first. Without an invitation code it uses the fixed slogan and the
	 * share_text string resource. With a code, for example "AB12", the title becomes the "这是我的邀请码"
	 * line quoting AB12, and the body becomes the download prompt.
	 */
	@OnClick({ R.id.cng_head_left_imgbt, R.id.shared_sms, R.id.shared_qq,
			R.id.shared_friends_circle, R.id.shared_friends,
			R.id.shared_app_code_layout })
	public void onClick(View v) {
		String shareText = "e城公服，方便千万家";
		String shareText2 = this.getString(R.string.share_text);
		if (!TextUtils.isEmpty(invitationCode)) {
			shareText = "这是我的邀请码：“" + invitationCode + "”";
			shareText2 = "下载它，安装它，注册时填我的邀请码，就酱！";
		}
		switch (v.getId()) {
		case R.id.shared_sms:
			// An "smsto:" URI with no number opens the SMS composer with the recipient left blank.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					smsToUri);
			if (!TextUtils.isEmpty(invitationCode)) {
				// The download link is appended directly after shareText2 with no separator.
				// Without a code, the body comes from the sms_recommended resource instead.
				shareText = shareText + "," + shareText2
						+ URLS.SHARED_APP_DOWNLOAD;
				intent.putExtra("sms_body", shareText);
			} else {
				intent.putExtra("sms_body", this.getString(R.string.sms_recommended));
			}
			intent.setType("vnd.android-dir/mms-sms");
			this.startActivityForResult(intent, 1001);
			break;

		case R.id.shared_qq:
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.setTitle(shareText);
			sp.setTitleUrl(URLS.SHARED_APP_DOWNLOAD); // 标题的超链接
			sp.setImageUrl(URLS.SHARE_PIC_URL);
			sp.setText(shareText2);
			// The SDK is initialised before every platform lookup, in each share branch, rather
			// than once per screen.
			ShareSDK.initSDK(this);
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			// isClientValid is false when the QQ client is not installed; in that case only a
			// toast is shown and nothing is shared.
			if (qzone.isClientValid()) {// 判断QQ是否可用
				// All three callbacks are empty, so the outcome of the share is ignored.
				qzone.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {

					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {

					}
				});
				qzone.share(sp);
			} else {
				this.showToast("你没有安装QQ ，请安装!");
			}
			break;

		case R.id.shared_friends_circle:
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			// Moments gets its own shorter wording, and the title and text both carry the joined
			// string rather than the title/body split used for QQ and chat.
			if (!TextUtils.isEmpty(invitationCode)) {
				shareText = "我的邀请码：" + invitationCode + "，";
				shareText2 = "下载它，安装它，注册时填我的邀请码，就酱！";
			}
			sp1.setTitle(shareText + "," + shareText2);
			sp1.setText(shareText + "," + shareText2);
			sp1.setImageUrl(URLS.SHARE_PIC_URL);
			sp1.setShareType(Platform.SHARE_WEBPAGE);
			sp1.setUrl(URLS.SHARED_APP_DOWNLOAD);
			ShareSDK.initSDK(this);
			// Looked up by the literal platform name, whereas the other two branches use the NAME
			// constants.
			Platform wcfc = ShareSDK.getPlatform("WechatMoments");

			if (wcfc.isClientValid()) {
				wcfc.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {

					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				wcfc.share(sp1);
			} else {
				this.showToast("你没有安装微信 ，请安装!");
			}
			break;

		case R.id.shared_friends:
			Wechat.ShareParams sp2 = new Wechat.ShareParams();
			sp2.setTitle(shareText);
			sp2.setText(shareText2);
			sp2.setImageUrl(URLS.SHARE_PIC_URL);
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			sp2.setUrl(URLS.SHARED_APP_DOWNLOAD);
			ShareSDK.initSDK(this);
			// Sends to a WeChat chat as a webpage share, with the download URL as the link and the
			// title/body split kept.
			Platform wcf = ShareSDK.getPlatform(Wechat.NAME);
			if (wcf.isClientValid()) {
				wcf.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {

					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
					}
				});
				wcf.share(sp2);
			} else {
				this.showToast("你没有安装微信 ，请安装!");
			}

			break;
		case R.id.cng_head_left_imgbt:
			finish();
			break;
		// Tapping the code block opens the rules popup, which is filled from the fields stored by
		// getCode.
		case R.id.shared_app_code_layout:
			showDialog();
			break;
		default:
			break;
		}
	}

	// 显示dialog
	private void showDialog() {
		// Builds a new dialog on each tap; nothing keeps a reference to it after it is shown.
		Dialog dialog = new Dialog(this, R.style.dialog_default);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.dialog_activities_rule, null,false);
		TextView tv_address = (TextView) view
				.findViewById(R.id.dialog_rule_address);
		TextView tv_time = (TextView) view.findViewById(R.id.dialog_rule_time);
		TextView tv_desc = (TextView) view.findViewById(R.id.dialog_rule_desc);
		tv_desc.setText(rules);
		String time = startDate+"-"+endDate;
		tv_time.setText(time);
		// The city is read again at display time from UserUtil, not taken from what was sent in
		// the requests.
		String city = UserUtil.getCityName(SharedAppActivity.this);
		tv_address.setText("活动地点："+city);
		// Touching outside the popup dismisses it, so it needs no close button.
		dialog.setCanceledOnTouchOutside(true);// 点击外部可取消
		dialog.setContentView(view);
		dialog.show();
	}
}
