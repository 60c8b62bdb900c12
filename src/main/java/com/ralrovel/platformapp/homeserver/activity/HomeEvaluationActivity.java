/*
 * Lets the user rate a finished home-service order. onCreate reads the order from the intent, and
 * init fills in the master's photo, work number, name and average stars, then wires the listeners.
 * The star bar keeps score up to date and the three checkboxes keep feedback up to date. Pressing
 * submit posts order ID, score, typed content and feedback; a success response posts a
 * HomeOrderEvent on the default EventBus and closes the screen. The phone button starts a call to
 * the master's number from the order.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HomeOrderEvent;
import com.ralrovel.platformapp.homeserver.pojo.HomeOrderDetailsBeanData;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.homeserver.tools.StringTools;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 *                                                                        
 *  <p>描述:服务评价界面</p>
 *  
 **************************************************************************/
public class HomeEvaluationActivity extends HomeBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// 标题
	@ViewInject(R.id.cng_head_tx)
	private TextView titleTv;
	// 师傅头像
	@ViewInject(R.id.home_evaluation_head)
	private ImageView master_head;
	// 师傅工号
	@ViewInject(R.id.home_evaluation_work_num)
	private TextView master_work_num;
	// 师傅名字
	@ViewInject(R.id.home_evaluation_name)
	private TextView master_name;
	// 师傅服务次数
	@ViewInject(R.id.home_evaluation_service_times)
	private TextView master_service_times;

	// 评价星
	@ViewInject(R.id.home_evaluation_ratingbar)
	private RatingBar ratingBar_general;
	// 评价星显示（默认）
	@ViewInject(R.id.home_evaluation_rating_bar_default)
	private RatingBar ratingBar_default;
	// 评价内容输入
	@ViewInject(R.id.home_evaluation_edit)
	private EditText home_evaluation_edit;
	// 服务速度
	@ViewInject(R.id.home_evaluation_speed)
	private CheckBox checkBox_speed;
	// 服务态度
	@ViewInject(R.id.home_evaluation_attitude)
	private CheckBox checkBox_attitude;
	// 服务响应
	@ViewInject(R.id.home_evaluation_response)
	private CheckBox checkBox_response;
	// 订单内容
	private HomeOrderDetailsBeanData orderDetail;
	// 位图对象处理类
	private BitmapUtils bitmapUtils;
	// 位图显示配置
	private BitmapDisplayConfig config;
	// 订单号
	private String orderID;
	// 电话号码
	private String phone;
	// 评论内容
	private String content;
	// 评价分数
	private int score = 0;
	// 问题反馈
	private String feedback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_evaluation_detail);
		// Injection must follow setContentView so the @ViewInject fields find their views, and
		// must come before init, which uses them.
		ViewUtils.inject(this);
		// If the extra is missing, orderDetail stays null: init then skips the master's details,
		// and orderID and phone stay null.
		if (getIntent() != null) {
			orderDetail = (HomeOrderDetailsBeanData) getIntent()
					.getSerializableExtra("HomeOrderDetailsBeanData");
		}
		init();
	}

	/**
	 * 方法描述：初始化
	 * 
	 * @see HomeEvaluationActivity init
	 */
	private void init() {
		bitmapUtils = new BitmapUtils(this);
		config = new BitmapDisplayConfig();
		// The same portrait is used while loading and on failure, so an empty or broken icon
		// address still shows the default picture.
		config.setLoadingDrawable(getResources().getDrawable(
				R.drawable.home_photo_man));
		config.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.home_photo_man));
		// Capping decoded size at the screen size and using RGB_565 (2 bytes per pixel instead of
		// 4) keeps the portrait's memory small.
		config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		config.setBitmapConfig(Bitmap.Config.RGB_565);
		findViewById(R.id.cng_head_right_imgbt).setVisibility(View.GONE);
		titleTv.setText("服务评价");
		if (orderDetail != null) {
			orderID = orderDetail.getOrderId();
			phone = orderDetail.getMasterPhone();
			bitmapUtils
					.display(master_head, orderDetail.getMasterIcon(), config);
			String masterScore = orderDetail.getMasterScore();
			// Only a non-empty value that passes StringTools.isNum reaches Float.valueOf, so a
			// blank or text score leaves the default bar as it is instead of throwing.
			if(!TextUtils.isEmpty(masterScore) && StringTools.isNum(masterScore)){
				//判断是否为数字
				ratingBar_default.setRating(Float.valueOf(orderDetail
						.getMasterScore()));
			}
			master_work_num.setText("工号" + orderDetail.getMasterNumber());
			master_name.setText(orderDetail.getMasterName());
		}
		// All three checkboxes share onCheckedChanged, which tells them apart by view id.
		checkBox_speed.setOnCheckedChangeListener(this);
		checkBox_attitude.setOnCheckedChangeListener(this);
		checkBox_response.setOnCheckedChangeListener(this);
		ratingBar_general
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						try {
							// Truncates to whole stars: 3.5 becomes 3, and anything below 1
							// becomes 0, which onClick treats as not rated.
							score = (int) rating;
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * ViewUtils.inject binds these three ids to this method; taps that
	 * NetWorkUtils.isFastDoubleClick reports as quick repeats are ignored, so one press triggers
	 * one action.
	 */
	@OnClick({ R.id.cng_head_left_imgbt, R.id.condition_submit_three,
			R.id.home_evaluation_phone })
	@Override
	public void onClick(View v) {
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:
				finish();
				break;
			case R.id.condition_submit_three:
				// 未评分时不能提交
				content = home_evaluation_edit.getText().toString();
				if (score == 0) {
					showToast("请给出评分");
				} else {
					submitOrderEvaluation();
				}
				break;
			case R.id.home_evaluation_phone:
				// No call starts without a number, as when no order was passed or the order had no
				// master phone.
				if (!TextUtils.isEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phone));
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 方法描述：提交服务评价
	 * 
	 * @see HomeEvaluationActivity submitOrderEvaluation
	 */
	private void submitOrderEvaluation() {
		// feedback is still null if no checkbox was ever ticked, and content may be empty; both go
		// into the map as they are.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderID", orderID);
		map.put("score", score + "");
		map.put("content", content);
		map.put("feedback", feedback);
		HttpTool tool = new HttpTool(this, 1, true);
		tool.postSend("http://app.example:8081/comeservice/orderattached/addevaluation", map,
				new HttpToolResult() {
					@Override
					public void onHttpSucc(String httpResult, String path) {
					}

					@Override
					public void onHttpStart() {
						progressDialog("评价提交中...");
					}

					@Override
					public void onHttpFullSucc(String result) {
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								// Only success true closes the screen; a false or missing flag
								// just hides the dialog and leaves the form open for another try.
								if (jsonObject.optBoolean("success")) {
									showToast("评价成功！");
									// Lets any subscriber to HomeOrderEvent react to the new
									// evaluation before this screen finishes.
									EventBus.getDefault().post(
											new HomeOrderEvent());
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after both a parsed result and a JSONException, so the dialog is
						// hidden in either case.
						dismissProgressDialog();
					}

					@Override
					public void onHttpError(HttpException exception, String str) {
						// A failed request only hides the dialog, with no message, and the form
						// stays open.
						dismissProgressDialog();
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// feedback holds comma-separated codes in ticking order: speed 1, attitude 2, response 3.
		// For example, ticking speed then response gives "1,3".
		switch (buttonView.getId()) {
		case R.id.home_evaluation_speed:
			if (isChecked) {
				if (!TextUtils.isEmpty(feedback)) {
					feedback = feedback + "," + "1";
				} else {
					feedback = "1";
				}

			} else {
				if (!TextUtils.isEmpty(feedback)) {
					int index = feedback.indexOf("1");
					// index > 0 means the code follows a comma, so ",1" is removed: "3,1" becomes
					// "3". At index 0 it is first, so "1," or a lone "1" is removed: "1,3" becomes
					// "3", and "1" becomes "".
					if (index > 0) {
						feedback = feedback.replace(",1", "");
					} else {
						feedback = feedback.replace("1,", "").replace("1", "");
					}

				}
			}
			break;
		// Same scheme with code 2.
		case R.id.home_evaluation_attitude:
			if (isChecked) {
				if (!TextUtils.isEmpty(feedback)) {
					feedback = feedback + "," + "2";
				} else {
					feedback = "2";
				}

			} else {
				if (!TextUtils.isEmpty(feedback)) {
					int index = feedback.indexOf("2");
					// From "1,2", index 2 removes ",2" to give "1"; from "2,3", index 0 removes
					// "2," to give "3".
					if (index > 0) {
						feedback = feedback.replace(",2", "");
					} else {
						feedback = feedback.replace("2,", "").replace("2", "");
					}
				}
			}
			break;
		// Same scheme with code 3.
		case R.id.home_evaluation_response:
			if (isChecked) {
				if (!TextUtils.isEmpty(feedback)) {
					feedback = feedback + "," + "3";
				} else {
					feedback = "3";
				}

			} else {
				if (!TextUtils.isEmpty(feedback)) {
					int index = feedback.indexOf("3");
					if (index > 0) {
						feedback = feedback.replace(",3", "");
					} else {
						feedback = feedback.replace("3,", "").replace("3", "");
					}
				}
			}
			break;
		default:
			break;
		}

	}

}
