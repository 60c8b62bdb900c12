/*
 * Loads one service order by the id passed in the intent, fills the details screen from the
 * returned bean and offers one action button whose meaning depends on the order. getNetData posts
 * the id, parses the response into bean and calls showData. showData sets the status text, fields,
 * ratings and button label. onClick then reads bean, state and isOrderPay to decide what the
 * button does. Pull-to-refresh repeats the fetch, guarded by netLock. A successful cancel returns
 * result code 1 with a "back" extra so the calling order list reloads.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeOrderDetailsBeanData;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.homeserver.tools.OrderState;
import com.ralrovel.platformapp.homeserver.widget.RefreshableView;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.view.RoundImageView;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情界面
 *
 */
public class HomeOrderDetailsActivity extends HomeBaseActivity implements RefreshableView.RefreshListener {
	@ViewInject(R.id.cng_head_left_imgbt)
	private ImageButton cng_head_left_imgbt;
	@ViewInject(R.id.cng_head_tx)
	private TextView cng_head_tx;
	@ViewInject(R.id.cng_head_right_imgbt)
	private ImageButton cng_head_right_imgbt;
	@ViewInject(R.id.cng_head_right_bt)
	private Button cng_head_right_bt;
	// 取消订单成功后回传的结果码
	public static final int RESULT_CODE = 1;
	@ViewInject(R.id.order_details_businessname)
	private TextView order_details_businessname;
	@ViewInject(R.id.order_details_phone)
	private TextView order_details_phone;
	@ViewInject(R.id.order_details_orderid)
	private TextView order_details_orderid;
	@ViewInject(R.id.home_details_hopetime)
	private TextView home_details_hopetime;
	@ViewInject(R.id.home_details_typename)
	private TextView home_details_typename;
	@ViewInject(R.id.home_details_typename_charge)
	private TextView home_details_typename_charge;
	@ViewInject(R.id.home_order_details_text_comment)
	TextView home_order_details_text_comment;
	@ViewInject(R.id.order_details_phone_name)
	private TextView order_details_phone_name;
	@ViewInject(R.id.home_details_address)
	private TextView home_details_address;
	@ViewInject(R.id.home_order_details_text_tips)
	TextView home_order_details_text_tips;
	@ViewInject(R.id.home_order_details_image)
	private ImageView home_order_details_image;

	@ViewInject(R.id.home_order_details_man)
	private RelativeLayout home_order_details_man;
	@ViewInject(R.id.home_order_details_man_line)
	private View home_order_details_man_line;

	@ViewInject(R.id.my_order_mastername)
	private TextView my_order_mastername;
	@ViewInject(R.id.home_details_masternumber)
	private TextView home_details_masternumber;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.my_order_photo_man)
	private RoundImageView my_order_photo_man;
	private HomeOrderDetailsBeanData bean;
	@ViewInject(R.id.home_master_detail_rating)
	private RatingBar home_master_detail_rating;
	@ViewInject(R.id.home_detail_rating)
	private RatingBar home_detail_rating;

	@ViewInject(R.id.detail_content_star_lv)
	private View detail_content_star_lv;
	@ViewInject(R.id.detail_content_lv)
	private View detail_content_lv;

	@ViewInject(R.id.detail_content_tx)
	private TextView detail_content_tx;

	@ViewInject(R.id.home_details_call_imageview)
	private ImageView home_details_call_imageview;
	// 取消、评价、支付订单按钮
	@ViewInject(R.id.home_order_delete)
	private Button home_order_delete;
	/**
	 * Empty until it is read from the intent; while it is empty, pull-to-refresh never fetches.
	 */
	private String orderId = "";
	// 刷新控件
	@ViewInject(R.id.refresh_root)
	private RefreshableView refresh_root;
	// 查看详情按钮，订单状态为6且有链接时显示
	@ViewInject(R.id.home_order_look_bt)
	private Button home_order_look_bt;

	/**
	 * Shared by the details and cancel requests, both of which put the same orderId key.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	// 网络访问锁，防止短时间重复访问接口，在刚刚开始的时候，需要赋值true
	private boolean netLock = true;
	/**
	 * Parsed from the bean's state in showData. A value below 3 shows the cancel label, and 6 with
	 * a link shows the look button.
	 */
	private int state;
	//记录是否订单支付，0为未支付
	private int isOrderPay=-1;
	// 注册点击事件
	@OnClick({ R.id.cng_head_left_imgbt, R.id.home_order_delete,R.id.home_order_look_bt,R.id.home_details_typename_charge,R.id.home_details_call_imageview})
	public void onClick(View v) {
		// Repeated fast taps are ignored so the action button cannot start two screens or two
		// cancels.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.cng_head_left_imgbt:
				finish();
				break;
			case R.id.home_details_call_imageview:
				showDialog();
				break;
			// Branches are tried in this order: an unevaluated order opens the evaluation screen,
			// then an unpaid one opens payment, and only otherwise is a state of 0–2 cancelled.
			// The evaluation and payment branches finish this screen after starting the next one.
			case R.id.home_order_delete:
				//评价状态为0时，可以评价
				if (bean.getEvaluateStatus() == 0) {
					Intent it=new Intent(HomeOrderDetailsActivity.this, HomeEvaluationActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("HomeOrderDetailsBeanData", bean);
					it.putExtras(bundle);
					startActivity(it);
					finish();
					
				}else if (isOrderPay==0) {
					Intent it=new Intent(HomeOrderDetailsActivity.this, HomeWaitPay.class);
					it.putExtra("orderId", bean.getOrderId());
					it.putExtra("lorderId", bean.getLocalOrderNo());
					startActivity(it);
					finish();
				}else {
					//当订单状态为0、1、2时，  可以取消订单
					if (state<3) { 
						failOrder();
					}
				}
				
				break;
			case R.id.home_details_typename_charge://收费说明
				Intent intent1=new Intent(HomeOrderDetailsActivity.this, HomeChargeActivity.class);
				intent1.putExtra("orderId", bean.getOrderId());
				// Passes the status text as shown, including any "（待评价）" or "（待支付）" suffix
				// appended by showData.
				intent1.putExtra("orderStatus", home_order_details_text_comment.getText().toString());
				startActivity(intent1);
				break;
			case R.id.home_order_look_bt:
				// The agreement page opens only when a link came back; otherwise a retry prompt is
				// shown.
				if (bean!=null&&!TextUtils.isEmpty(bean.getUrlLink())) {
					Intent intent = new Intent();
					intent.putExtra("title", "燃气供气协议");// 网络地址传的标题
					intent.putExtra("entry_type", "2");
					intent.putExtra("msg_Content", bean.getUrlLink());// 地址
					intent.setClass(HomeOrderDetailsActivity.this, HomeWebViewActivity.class);
					startActivity(intent);
				}else {
					showToast("暂无数据，请重试！");
				}
				
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_order_details);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		// 拿到订单号
		if (getIntent().getExtras() != null) {
			orderId=getIntent().getExtras().getString("orderId");
			getNetData();
		}
		initData();
	}

	private void initData() {
		cng_head_right_imgbt.setVisibility(View.GONE);
		cng_head_right_bt.setVisibility(View.GONE);
		cng_head_tx.setText("订单详情");
		refresh_root.setRefreshListener(this);

	}

	private void showData() {
		// State "1" reveals the tip text and image.
		if (bean.getState().equals("1")) {
			home_order_details_image.setVisibility(View.VISIBLE);
			home_order_details_text_tips.setVisibility(View.VISIBLE);
		}
		order_details_orderid.setText(bean.getLocalOrderNo() + "");

		// 预约公司

		if (!TextUtils.isEmpty(bean.getBusinessName())) {
			// Only the part before the first '|' is shown, e.g. "A|B" shows "A". The length check
			// covers a value made only of separators, such as "|", which splits to an empty array.
			String[] names = bean.getBusinessName().split("\\|");
			if (names.length > 0) {
				order_details_businessname.setText(names[0]);
			}
		}
		if (!TextUtils.isEmpty(bean.getTypeName())) {

			String[] names = bean.getTypeName().split("\\|");
			if (names.length > 0) {
				home_details_typename.setText(names[0]);
			}
		}
		// 服务地址
		home_details_address.setText(bean.getAddress());
		// 联系电话
		order_details_phone.setText(bean.getPhone());
		// 预约时间
		home_details_hopetime.setText(bean.getHopeTime());
		// The master row and its divider are shown only when a master name is present.
		if (bean.getMasterName() != null && !bean.getMasterName().equals("")) {
			home_order_details_man.setVisibility(View.VISIBLE);
			home_order_details_man_line.setVisibility(View.VISIBLE);
		} else {
			home_order_details_man.setVisibility(View.GONE);
			home_order_details_man_line.setVisibility(View.GONE);

		}
		order_details_phone_name.setText(bean.getName());
		bitmapUtils.display(my_order_photo_man, bean.getMasterIcon());
		// 师傅的名字
		my_order_mastername.setText(bean.getMasterName());
		// 工号
		home_details_masternumber.setText("工号:" + bean.getMasterNumber());
		// A missing score shows zero stars; otherwise the string is parsed as a float, e.g. "4.5".
		if (bean.getMasterScore() == null) {
			home_master_detail_rating.setRating(0);
		} else {
			
			home_master_detail_rating.setRating(Float.valueOf(bean.getMasterScore()));
		}
		
		// hasCost "1" hides the charge link, any other value shows it, and null leaves the layout
		// default.
		if (bean.getHasCost() != null) {
			if (bean.getHasCost().equals("1")) {
				home_details_typename_charge.setVisibility(View.GONE);
			} else {
				home_details_typename_charge.setVisibility(View.VISIBLE);
			}
		}
		// 订单状态，没开工之前都可以取消订单
		try {
			// A non-numeric state throws into the catch below, which returns and leaves the status
			// text and buttons unset.
			state = Integer.parseInt(bean.getState());
			home_order_details_text_comment.setText(OrderState.getOrderState(state));
			isOrderPay = bean.getPayStatus();
			// Later checks overwrite the label set here: an unevaluated order reads "评价订单", and an
			// unpaid one ends as "支付订单" because that check comes last.
			if (state<3) {
				home_order_delete.setVisibility(View.VISIBLE);
				home_order_delete.setText("取消订单");
			}
			
			if (bean.getEvaluateStatus() == 0) {
				home_order_delete.setVisibility(View.VISIBLE);
				home_order_delete.setText("评价订单");
				home_order_details_text_comment.setText(home_order_details_text_comment.getText().toString()+"（待评价）");
			}
			//评价星级和内容
			if (bean.getEvaluateStatus() == 1) {
				// Evaluated orders show the user's own rating and text. The score is parsed as an
				// integer, so "4" gives four stars, while a decimal throws into the catch and
				// skips the remaining checks.
				detail_content_star_lv.setVisibility(View.VISIBLE);
				detail_content_lv.setVisibility(View.VISIBLE);
				detail_content_tx.setText(bean.getContent() + "");
				if (bean.getScore() == null || bean.getScore().equals("")) {
					home_detail_rating.setRating(0);
				} else {
					home_detail_rating.setRating(Integer.parseInt(bean.getScore()));
				}

			}
			if (isOrderPay==0) {
				home_order_delete.setVisibility(View.VISIBLE);
				home_order_delete.setText("支付订单");
				home_order_details_text_comment.setText(home_order_details_text_comment.getText().toString()+"（待支付）");
			}
			
			// 状态为6且有链接时，显示查看详情按钮
			if (state == 6&&!TextUtils.isEmpty(bean.getUrlLink())) {
				//用web 显示
				home_order_look_bt.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			return;
		}
		
	}

	/**
	 * Asks for confirmation before dialing the master's phone with ACTION_CALL; nothing happens
	 * until the details have loaded.
	 */
	private void showDialog() {
		if (bean == null) {
			return;
		}
		final CustomDialog dialog = new CustomDialog(this);
		dialog.showYesOrNoDialog("拨打：" + bean.getMasterPhone(), "提示", "拨打", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMasterPhone()));
				startActivity(intent);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both the success and error callbacks reopen netLock and end the refresh animation. A null
	 * parse result leaves the screen as it was.
	 */
	private void getNetData() {
		map.put("orderId",orderId);
		final HttpTool httpTool = new HttpTool(HomeOrderDetailsActivity.this, 1, true);
		httpTool.postSend("http://api.example:8081/comeservice/order/orderInfo", map, new HttpToolResult() {

			@Override
			public void onHttpStart() {

			}

			@Override
			public void onHttpError(HttpException e, String strMsg) {
				// Errors only show a toast; bean keeps whatever was loaded before, so a failed
				// refresh leaves the earlier details on screen.
				netLock = true;
				refresh_root.finishRefresh();
				Toast.makeText(mContext, "访问错误", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onHttpFullSucc(String resultStr) {

			}

			@Override
			public void onHttpSucc(String resultStr, String strMsg) {
				bean = httpTool.getGson().fromJson(resultStr, HomeOrderDetailsBeanData.class);
				netLock = true;
				refresh_root.finishRefresh();
				if (bean != null) {
					showData();
				}

			}
		});
	}
	/**
	 * Reuses the shared map with the current orderId. On success it sets RESULT_CODE with "back"
	 * and closes, which HomeMyOrder's onActivityResult turns into a reload of page 1. On failure
	 * the screen stays open with a retry message.
	 */
	private void failOrder() {
		// 取消订单接口，成功后提示用户，并且finish界面，刷新界面
		map.put("orderId", orderId);
		HttpTool httpTool3 = new HttpTool(HomeOrderDetailsActivity.this,3, true);
		httpTool3.postSend("http://api.example:8081/comeservice/orderattached/cancelorder", map, new HttpToolResult() {
			@Override
			public void onHttpSucc(String resultStr, String strMsg) {
				showToast("取消订单成功！");
				Intent intent = new Intent();
				intent.putExtra("back", "back");
				HomeOrderDetailsActivity.this.setResult(RESULT_CODE, intent); 
				HomeOrderDetailsActivity.this.finish();
			}
			@Override
			public void onHttpStart() {

			}

			@Override
			public void onHttpError(HttpException e, String strMsg) {
				showToast("取消订单失败，请重试！");
			}

			@Override
			public void onHttpFullSucc(String resultStr) {

			}
		});
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// While the lock is taken, the refresh is ended at once instead of starting a second
		// request; getNetData's callbacks release the lock.
		if (netLock) {
			if (!orderId.equals("")) {
				netLock = false;
				getNetData();
			}
		} else {
			refresh_root.finishRefresh();
		}

	}

}
